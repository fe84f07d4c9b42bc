/*
 * Wide dashboard button with a title, a subtitle and an icon, and no badge. Construction inflates
 * a tablet or phone layout into the view, binds the three child views, then applies the title,
 * subtitle and icon from XML attributes. It reads the DashboardButton attribute set, so the same
 * XML attributes set up both buttons.
 */
package ru.zenvino.components.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import ru.zenvino.App;
import ru.zenvino.R;

public class HorizontalDashboardButton extends LinearLayout
{

    public void setTitle(String title)
    {
        this.title.setText(title);
        // A null or empty title becomes INVISIBLE, so its space in the layout is kept.
        this.title.setVisibility((TextUtils.isEmpty(title)) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle.setText(subtitle);
        // The subtitle follows the same rule: hidden when empty, but its space remains.
        this.subtitle.setVisibility((TextUtils.isEmpty(subtitle)) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setIconResource(@DrawableRes int resource)
    {
        this.icon.setImageResource(resource);
    }

    public HorizontalDashboardButton(Context context) {
        super(context);
        initUI(null);
    }

    public HorizontalDashboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public HorizontalDashboardButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(attrs);
    }

    private void initUI(AttributeSet attrs)
    {
        TypedArray attributes = null;
        if (attrs != null){
            // Reuses the DashboardButton styleable; index 2 supplies the subtitle here, and index
            // 0 is not read.
            attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DashboardButton);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is chosen by App.isTablet; both layouts must hold the three ids looked up
        // below.
        inflater.inflate(App.isTablet(getContext()) ? R.layout.view_button_horizontal_dashboardbutton_tablet :  R.layout.view_button_horizontal_dashboardbutton,this,true);

        title = (TextView) findViewById(R.id.view_button_horizontaldashboard_title);
        subtitle = (TextView) findViewById(R.id.view_button_horizontaldashboard_subtitle);
        icon = (ImageView) findViewById(R.id.view_button_horizontaldashboard_icon);

        if (attributes != null)
        {
            setTitle(attributes.getString(3));
            setSubtitle(attributes.getString(2));
            // A missing or zero resource id is skipped by the check for a value above zero.
            int drawableResourceId = attributes.getResourceId(1, -1);
            if (drawableResourceId > 0)
            {
                // A drawable that fails to load is ignored, and the layout's own icon stays.
                try
                {
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(),drawableResourceId,getContext().getTheme());
                    icon.setImageDrawable(drawable);
                }
                catch (Throwable ignored)
                {}
            }
        }

        // Recycled only after all attribute reads are done.
        if (attributes != null)
            attributes.recycle();
    }

    private TextView title;
    private TextView subtitle;
    private ImageView icon;
}
