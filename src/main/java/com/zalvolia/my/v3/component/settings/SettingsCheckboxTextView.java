/*
 * A settings row with a title, a subtitle, an optional right icon, a checkbox and two alternative
 * separators. It inflates its own layout into itself and binds the children. Every constructor
 * runs configure, so the fields are bound before any setter is called. When XML attributes are
 * present they go through the same public setters that callers use, and the checkbox listener is
 * attached last. The Callback hears checkbox changes except those made through setSwitchValue,
 * which detaches the listener around its own change.
 */
package com.zalvolia.my.v3.component.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.zenvino.R;

public class SettingsCheckboxTextView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

  @BindView(R.id.cv_settings_item_root)
  ViewGroup root;

  @BindView(R.id.cv_settings_item_right_icon)
  ImageView rightIcon;

  @BindView(R.id.cv_settings_item_title)
  TextView title;
  @BindView(R.id.cv_settings_item_subtitle)
  TextView subtitle;

  @BindView(R.id.cv_settings_item_sw)
  CheckBox aSwitch;

  @BindView(R.id.cv_settings_item_separator)
  View separator;

  @BindView(R.id.cv_settings_item_separator_shorter)
  View separatorShort;

  /**
   * Receives checkbox toggles. It may stay null, in which case toggles show only through
   * getSwitchValue.
   */
  Callback callback;

  public SettingsCheckboxTextView(Context context) {
    super(context);
    configure(null);
  }

  public SettingsCheckboxTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    configure(attrs);
  }

  public SettingsCheckboxTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    configure(attrs);
  }

  public SettingsCheckboxTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    configure(attrs);
  }


  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Inflating with attachToRoot set to true makes this view the parent of the layout, which is
   * where bind looks up the ids. Until bind has run, every bound field is null.
   */
  private void configure(AttributeSet attrs) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.v3_view_settings_section_item_text_withcheckbox, this, true);
    ButterKnife.bind(this);
    if (attrs != null) {
      // The styleable is read by index. If entry 6 is absent, the title keeps the layout's own
      // text, and if entry 0 is absent, the default background stays. Absent entries 5, 1, 2 and 7
      // still call their setters with empty or false values, so those parts start hidden.
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsViewsFramework);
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
      // This runs after the full separator is set. Because showShortSeparator hides the full one,
      // only the short separator is visible when both flags are true.
      if (ta.hasValue(3) && ta.getBoolean(3, false)) {
        showShortSeparator(true);
      } else {
        // The short separator is hidden directly, because showShortSeparator(false) would also
        // hide the full separator set just above.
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
      // A TypedArray has to be recycled once its values have been read.
      ta.recycle();
    }

    aSwitch.setOnCheckedChangeListener(this);

  }


  /**
   * Resource id 0 hides the title and keeps whatever text it had before.
   */
  public void setTitle(int resource) {
    if (resource != 0) {
      title.setText(resource);
      title.setVisibility(VISIBLE);
    } else {
      title.setVisibility(GONE);
    }
  }

  /**
   * Null or empty text hides the title but leaves its previous text in place.
   */
  public void setTitle(CharSequence text) {
    if (TextUtils.isEmpty(text)) {
      title.setVisibility(GONE);
    } else {
      title.setVisibility(VISIBLE);
      title.setText(text);
    }


  }

  public void setSubtitle(int resource) {
    if (resource != 0) {
      subtitle.setText(resource);
      subtitle.setVisibility(VISIBLE);
    } else {
      subtitle.setVisibility(GONE);
    }
  }

  public void setSubtitle(CharSequence text) {
    if (!TextUtils.isEmpty(text)) {
      subtitle.setText(text);
      subtitle.setVisibility(VISIBLE);
    } else {
      subtitle.setVisibility(GONE);
    }
  }

  /**
   * The text is parsed as HTML, and LinkMovementMethod makes any links in it respond to taps. The
   * link color comes from a color resource. Null or empty text hides the subtitle.
   */
  public void setSubtitleAsHtml(String text) {
    if (!TextUtils.isEmpty(text)) {
      subtitle.setText(Html.fromHtml(text));
      subtitle.setMovementMethod(LinkMovementMethod.getInstance());
      subtitle.setVisibility(VISIBLE);
      subtitle.setLinkTextColor(getContext().getResources().getColor(R.color.wm_item_link_n));
    } else {
      subtitle.setVisibility(GONE);
    }
  }

  public void setIcon(int builder) {
  }

  public void setAnimatedIcon(int badgeemptyanim) {
  }

  /**
   * The two separators exclude each other: both methods always hide the other one, so
   * showSeparator(false) leaves no separator visible.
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
   * Enabling or disabling this FrameLayout does not reach its children, so the checkbox is set
   * explicitly.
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
   * Taps no longer toggle the checkbox, but setSwitchValue can still change it.
   */
  public void setSwitchReadonly() {
    aSwitch.setClickable(false);
  }

  /**
   * The listener is removed around setChecked so that a programmatic change never reaches the
   * Callback. It is then attached again.
   */
  public void setSwitchValue(boolean value) {
    aSwitch.setOnCheckedChangeListener(null);
    aSwitch.setChecked(value);
    aSwitch.setOnCheckedChangeListener(this);
  }

  public boolean getSwitchValue() {
    return aSwitch.isChecked();
  }

  public void setRightIcon(int ico) {
    if (ico != 0) {
      rightIcon.setImageResource(ico);
      rightIcon.setVisibility(VISIBLE);
    } else {
      rightIcon.setVisibility(GONE);
    }
  }

  public void setTitleColor(int color) {
    title.setTextColor(color);
  }

  /**
   * Reports the checkbox's current state, which equals the b argument here.
   */
  @Override
  public void onCheckedChanged(CompoundButton switchCompat, boolean b) {
    if (callback != null)
      callback.onSwitchChangedInteractively(this, aSwitch.isChecked());
  }


  public interface Callback {
    public void onSwitchChangedInteractively(SettingsCheckboxTextView view, boolean value);
  }
}
