/*
 * A vertical section header whose inflated layout holds one title TextView. The view binds that
 * title, then applies optional XML attributes for the title text and the background color. Every
 * setter acts on the bound title, which configure prepares from each constructor.
 */
package com.zalvolia.my.v3.component.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.zenvino.R;

public class SettingsSectionView extends LinearLayout {

  @BindView(R.id.cv_settings_section_title)
  TextView title;


  public SettingsSectionView(Context context) {
    super(context);
    configure(null);
  }

  public SettingsSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    configure(attrs);
  }

  public SettingsSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    configure(attrs);
  }

  public SettingsSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    configure(attrs);
  }


  private void configure(AttributeSet attrs) {
    // The orientation is set before inflating, so the inflated children stack vertically.
    setOrientation(VERTICAL);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.v3_view_settings_section, this, true);
    ButterKnife.bind(this);

    if (attrs != null) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsViewsFramework);
      // Only entries 6 and 0 of the shared styleable are read here, and any other entries are
      // ignored.
      if (ta.hasValue(6)) {
        title.setText(ta.getString(6));
      }
      if (ta.hasValue(0)) {
        setBackgroundColor(ta.getColor(0, Color.WHITE));
      }
      ta.recycle();
    }


  }


  public void setTitle(int resource) {
    title.setText(resource);
  }

  public void setTitle(String text) {
    title.setText(text);
  }

  /**
   * Takes a color resource id rather than a color value and resolves it through ContextCompat.
   */
  public void setTitleColor(int color_) {
    title.setTextColor(ContextCompat.getColor(getContext(),color_));
  }

  /**
   * Replaces only the title's bottom padding and keeps the left, top and right padding as they
   * are.
   */
  public void setBottomPadding(int dp) {
    title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), title.getPaddingRight(), dp);
  }


}
