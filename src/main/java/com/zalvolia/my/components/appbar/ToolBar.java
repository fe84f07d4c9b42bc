/*
 * Builds a row of ToolBarButtons from AppBarActions inside the toolbarRoot container of an
 * inflated layout. Each tap is forwarded, as the button's action, to one ToolBarEventsListener.
 * Buttons can later be shown or hidden by the tag of their action.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ru.zenvino.R;

public class ToolBar extends FrameLayout
{

    public void setToolBarEventsListener(ToolBarEventsListener listener) {
        this.toolBarEventsListener = listener;
    }

    public interface ToolBarEventsListener
    {
        void onToolBarAction(AppBarAction action);
    }

    protected LinearLayout buttonsRoot;
    protected ToolBarEventsListener toolBarEventsListener;

    public ToolBar(Context context)
    {
        super(context);
        initUI();
    }

    public ToolBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this frame as the parent attaches the layout, so the returned root is
        // this frame and toolbarRoot is found inside it.
        View root = inflater.inflate(getToolbarLayout(), this);
        buttonsRoot = (LinearLayout) root.findViewById(R.id.toolbarRoot);
    }

    public void addAction(AppBarAction action)
    {
        addAction(action, ToolBarButton.ButtonStyle.Regular);
    }

    public void addAction(AppBarAction action, ToolBarButton.ButtonStyle style)
    {
        ToolBarButton btn = new ToolBarButton(getContext(), style);
        btn.setAction(action);
        // The clicked view is the button's inner view, whose tag setAction set to the action.
        btn.setOnClickListener(v -> onActionClick((AppBarAction) v.getTag()));
        addButtonToToolbar(btn);
    }

    protected void addButtonToToolbar(ToolBarButton button)
    {
        buttonsRoot.addView(button);
    }

    public void setActionVisible(Object tag, boolean visible)
    {
        ToolBarButton btn = findButtonForTag(tag);
        if (btn != null)
        {
            btn.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each child must carry an AppBarAction tag, as those added by addButtonToToolbar do. Tags are
     * compared by identity, so an equal but distinct object does not match. The first match wins,
     * and null means none was found.
     */
    private ToolBarButton findButtonForTag(Object tag)
    {
        int count = buttonsRoot.getChildCount();
        for (int i = 0; i < count; ++i)
        {
            View v = buttonsRoot.getChildAt(i);
            AppBarAction act = (AppBarAction) v.getTag();
            if (act.getTag() == tag)
            {
                return (ToolBarButton) v;
            }
        }
        return null;
    }

    private void onActionClick(AppBarAction action)
    {
        // Taps that arrive before a listener is set are dropped.
        if (toolBarEventsListener != null)
        {
            toolBarEventsListener.onToolBarAction(action);
        }
    }

    protected int getToolbarLayout()
    {
        return R.layout.view_toolbar;
    }

}
