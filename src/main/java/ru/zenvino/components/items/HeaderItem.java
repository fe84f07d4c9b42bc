/*
 * Shows a section header that holds one title line, from the separator layout. The title comes
 * from index 0 of the StandardItem attributes when inflated from XML, or from setTitle.
 */
package ru.zenvino.components.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.zenvino.R;

/**
 * Custom reusable widget that represent a visual separator for the name-listing items
 *
 */

public class HeaderItem extends FrameLayout
{

    protected TextView title;

    public HeaderItem(final Context context)
    {
        super(context);
        initUI(null);
    }

    public HeaderItem(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initUI(attrs);
    }

    public HeaderItem(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    public void setTitle(final int title)
    {
        setTitle(getContext().getString(title));
    }

    /**
     * Unlike list items, the header stays visible even when the text is empty.
     */
    public void setTitle(final String title)
    {
        this.title.setText(title);
    }

    private void initUI(final AttributeSet attrs)
    {
        TypedArray typedArray = null;
        if (attrs != null)
        {
            // Reads only when XML attributes are given; code-created headers start with the
            // layout's text.
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StandardItem);
        }

        final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.view_item_separator, this, true);
        title = (TextView) findViewById(R.id.view_item_title);

        if (typedArray != null)
        {
            setTitle(typedArray.getString(0));
            // Frees the typed array after its single value is copied.
            typedArray.recycle();
        }
    }

}
