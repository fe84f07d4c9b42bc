/*
 * Builds a clickable list item from an inflated layout with a title, a subtitle and a large
 * auto-resizing result text. Title and subtitle can come from XML attributes or from setters, and
 * each is hidden when its text is empty. A click anywhere on the root view is passed to an
 * optional StandardItemListener with this item as the source. Callers can also attach any payload
 * object to the item.
 */
package ru.zenvino.components.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zenvino.R;
import ru.zenvino.components.text.AutoresizeTextView;

/**
 * Custom reusable widget that represent normal MyWM item that looks like defined in the designs
 *
 */

public class BigResultItem extends FrameLayout
{

    /**
     * Root of the inflated layout; it takes clicks for the whole item.
     */
    private View masterRoot;
    private TextView title, subtitle;
    private StandardItemListener standardItemListener;
    /**
     * Caller-owned data kept with the item; this class never reads it.
     */
    private Object payload;
    private AutoresizeTextView bigresult;

    public BigResultItem(final Context context)
    {
        super(context);
        initUI(null);
    }

    public BigResultItem(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initUI(attrs);
    }

    public BigResultItem(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    public Object getPayload()
    {
        return payload;
    }

    public void setPayload(final Object payload)
    {
        this.payload = payload;
    }

    public StandardItemListener getStandardItemListener()
    {
        return standardItemListener;
    }

    public void setStandardItemListener(final StandardItemListener standardItemListener)
    {
        this.standardItemListener = standardItemListener;
    }

    /**
     * Resource-id overload; resolves the string, then goes through the String version so the
     * visibility rule applies.
     */
    public void setTitle(final int title)
    {
        setTitle(getContext().getString(title));
    }

    public void setTitle(final String title)
    {
        this.title.setText(title);
        // Null or empty text collapses the title so it takes no space.
        this.title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setSubtitle(final int subtitle)
    {
        setSubtitle(getContext().getString(subtitle));
    }

    public void setSubtitle(final String subtitle)
    {
        this.subtitle.setText(subtitle);
        this.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }
    /*
    * big result title
    * */
    public void setBigResultTitle(final int info)
    {
        setBigResultTitle(getContext().getString(info));
    }

    public void setBigResultTitle(final String info)
    {
        bigresult.setText(info);
    }

    /**
     * One line or fewer (including 0 or negative) gives a single scrolling marquee line. More
     * lines allow wrapping up to the given count with no ellipsis.
     */
    public void setSubtitleLinesCount(final int lines)
    {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subtitle.getLayoutParams();

        if (lines <= 1)
        {
            subtitle.setSingleLine(true);
            subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        else
        {
            subtitle.setSingleLine(false);
            subtitle.setEllipsize(null);
            subtitle.setMaxLines(lines);
        }
    }

    /**
     * TextView marquee text scrolls only while the view is selected, so this switches the title's
     * scrolling on or off.
     */
    public void setTitleAutoscrollEnabled(boolean as)
    {
        title.setSelected(as);
    }

    public void setSubtitleAutoscrollEnabled(boolean as)
    {
        subtitle.setSelected(as);
    }

    /**
     * Resource ids go on the subtitle's left and right; 0 leaves that side without an icon.
     */
    public void setSubtitleIcons(int leftRes, int rightRes)
    {
        subtitle.setCompoundDrawablesWithIntrinsicBounds(leftRes, 0, rightRes, 0);
    }

    public void setSubtitleIcons(Drawable left, Drawable right)
    {
        subtitle.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }

    private void initUI(final AttributeSet attrs)
    {
        TypedArray typedArray = null;
        if (attrs != null)
        {
            // Attributes are read only when inflated from XML; code-created items skip this and
            // keep the layout defaults.
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StandardItem);
        }

        final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view lets the findViewById calls below find the children.
        vi.inflate(R.layout.view_item_bigresult, this, true);

        masterRoot = findViewById(R.id.view_item_master_root);
        title = (TextView) findViewById(R.id.view_item_title);
        subtitle = (TextView) findViewById(R.id.view_item_subtitle);
        bigresult = (AutoresizeTextView) findViewById(R.id.view_item_bigresulttitle);

        if (typedArray != null)
        {
            // Index 0 feeds the title, index 1 the subtitle, and index 7 the subtitle line count,
            // with a default of 1.
            setTitle(typedArray.getString(0));
            setSubtitle(typedArray.getString(1));
            setSubtitleLinesCount(typedArray.getInt(7, 1));
            // The typed array is released once its values are copied.
            typedArray.recycle();
        }

        masterRoot.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onItemClick();
            }
        });

    }

    private void onItemClick()
    {
        if (standardItemListener != null)
        {
            // Of the four listener methods, the shown code only calls onItemClick, and only when a
            // listener is set.
            standardItemListener.onItemClick(BigResultItem.this);
        }
    }

    /**
     * Places the icon to the right of the big result text, not on the title view.
     */
    public void setTitleIcon(int res){
        bigresult.setCompoundDrawablesWithIntrinsicBounds(0,0,res,0);
    }

    /**
     * Event sink interface to receive UI events from a MyWM item
     *
     */
    public interface StandardItemListener
    {
        public void onItemClick(BigResultItem src);

        public void onBadgeClick(BigResultItem src);

        public void onActionClick(BigResultItem src);

        public void onActionValueChanged(BigResultItem src);
    }
}
