/*
 * A settings row with a left icon, a title, a subtitle, a Switch and two alternative separators.
 * It inflates its own layout into itself, binds the children, applies optional XML attributes
 * through the same setters callers use, and attaches the switch listener last. The Callback hears
 * switch changes except those made by setSwitchValue, which detaches the listener while it changes
 * the state. The icon can be a static image resource or a looping frame animation.
 */
package com.zalvolia.my.v3.component.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.zenvino.R;

public class SettingsTextNoIconTintView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

  @BindView(R.id.cv_settings_item_root)
  ViewGroup root;

  @BindView(R.id.cv_settings_item_icon)
  ImageView icon;

  @BindView(R.id.cv_settings_item_title)
  TextView title;
  @BindView(R.id.cv_settings_item_subtitle)
  TextView subtitle;

  @BindView(R.id.cv_settings_item_sw)
  Switch aSwitch;

  @BindView(R.id.cv_settings_item_separator)
  View separator;

  @BindView(R.id.cv_settings_item_separator_shorter)
  View separatorShort;

  /**
   * Optional listener for switch toggles. When it is null, toggles are not reported.
   */
  Callback callback;

  public SettingsTextNoIconTintView(Context context) {
    super(context);
    configure(null);
  }

  public SettingsTextNoIconTintView(Context context, AttributeSet attrs) {
    super(context, attrs);
    configure(attrs);
  }

  public SettingsTextNoIconTintView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    configure(attrs);
  }

  public SettingsTextNoIconTintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    configure(attrs);
  }


  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * With attachToRoot set to true, the layout becomes this view's child tree, and bind finds the
   * ids there.
   */
  private void configure(AttributeSet attrs) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.v3_view_settings_section_item_notint_text, this, true);
    ButterKnife.bind(this);
    if (attrs != null) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsViewsFramework);
      // If entry 6 is absent, the title keeps the layout's text. Absent entries 5, 1, 2 and 7 hide
      // the subtitle, icon, separator and switch, because their setters are called with 0, null or
      // false.
      if (ta.hasValue(6)) {
        setTitle(ta.getString(6));
      }
      if (ta.hasValue(5)) {
        setSubtitle(ta.getString(5));
      } else {
        setSubtitle(null);
      }


      if (ta.hasValue(1)) {
        setIcon(ta.getResourceId(1, 0));
      } else {
        setIcon(0);
      }
      if (ta.hasValue(2)) {
        showSeparator(ta.getBoolean(2, false));
      } else {
        showSeparator(false);
      }
      // This runs after the full separator, and showShortSeparator hides the full one, so the
      // short one wins when both flags are true. The else branch hides only the short separator
      // and keeps the full one as already set.
      if (ta.hasValue(3) && ta.getBoolean(3, false)) {
        showShortSeparator(true);
      } else {
        separatorShort.setVisibility(GONE);
      }

      if (ta.hasValue(7)) {
        showSwitch(ta.getBoolean(7, false));
      } else {
        showSwitch(false);
      }
      if (ta.hasValue(0)) {
        setBackgroundColor(ta.getColor(0, Color.WHITE));
      }
      ta.recycle();
    }

    aSwitch.setOnCheckedChangeListener(this);

  }


  /**
   * Unlike the subtitle, the title stays visible whatever is passed.
   */
  public void setTitle(int resource) {
    title.setText(resource);
  }

  public void setTitle(String text) {
    title.setText(text);
  }

  public void setSubtitle(int resource) {
    if (resource != 0) {
      subtitle.setText(resource);
      subtitle.setVisibility(VISIBLE);
    } else {
      subtitle.setVisibility(GONE);
    }
  }

  /**
   * Null or empty text hides the subtitle without clearing its old text.
   */
  public void setSubtitle(String text) {
    if (!TextUtils.isEmpty(text)) {
      subtitle.setText(text);
      subtitle.setVisibility(VISIBLE);
    } else {
      subtitle.setVisibility(GONE);
    }
  }

  /**
   * Each of the two separator methods also hides the other, so after either call at most one
   * separator is visible.
   */
  public void showSeparator(boolean show) {
    separator.setVisibility(show ? VISIBLE : GONE);
    separatorShort.setVisibility(GONE);
  }

  public void showShortSeparator(boolean show) {
    separatorShort.setVisibility(show ? VISIBLE : GONE);
    separator.setVisibility(GONE);
  }


  /**
   * Enabling this FrameLayout does not cascade to its children, so the switch is set explicitly.
   */
  @Override
  public void setEnabled(boolean value) {
    aSwitch.setEnabled(value);
    super.setEnabled(value);
  }

  public void showSwitch(boolean show) {
    aSwitch.setVisibility(show ? VISIBLE : GONE);
  }

  /**
   * The listener is detached around setChecked so that a programmatic change skips the Callback.
   */
  public void setSwitchValue(boolean value) {
    aSwitch.setOnCheckedChangeListener(null);
    aSwitch.setChecked(value);
    aSwitch.setOnCheckedChangeListener(this);
  }

  public boolean getSwitchValue() {
    return aSwitch.isChecked();
  }

  /**
   * Id 0 hides the icon. Any other id is loaded as an image and shown.
   */
  public void setIcon(int builder) {
    if (builder != 0) {
      icon.setImageResource(builder);
      icon.setVisibility(VISIBLE);
    } else {
      icon.setVisibility(GONE);
    }
  }

  /**
   * A drawable of another type throws on the cast, before the try block is reached.
   * setOneShot(false) makes the frames loop, and a failure while starting is logged rather than
   * thrown. The icon's visibility is left as it is.
   */
  public void setAnimatedIcon(int userAnimatorId) {
    AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), userAnimatorId);
    icon.setImageDrawable(animation);
    try {
      animation.setOneShot(false);
      animation.start();
    } catch (Throwable ex) {
      Log.e(getClass().getSimpleName(), ex.getMessage(), ex);
    }
  }

  public void setTitleColor(int color) {
    title.setTextColor(color);
  }

  /**
   * Reports the switch's current state, which is the same value as b.
   */
  @Override
  public void onCheckedChanged(CompoundButton switchCompat, boolean b) {
    if (callback != null)
      callback.onSwitchChangedInteractively(this, aSwitch.isChecked());
  }


  public interface Callback {
    public void onSwitchChangedInteractively(SettingsTextNoIconTintView view, boolean value);
  }
}
