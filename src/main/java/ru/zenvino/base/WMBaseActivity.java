package ru.zenvino.base;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;

import java.util.List;

/**
 * Activity base that answers app bar events: the home action finishes the activity, and the other
 * events have empty handlers that subclasses can override. One optional listener may take back
 * presses before the default handling.
 */
public abstract class WMBaseActivity extends EnumActivity implements AppBar.AppBarEventsListener
{
    @Override
    public void onHomeAction(AppBar appBar)
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // A listener that returns true consumes the press; with no listener, or false, the default
        // back handling runs.
        if (onBackPressedListener != null && onBackPressedListener.onBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    public void onTitleAction(AppBar appBar)
    {

    }

    @Override
    public void onAction(AppBar appBar, AppBarAction action)
    {

    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState searchState, String s, List<Object> list)
    {

    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object o)
    {

    }

    /**
     * Only one listener is kept; setting another replaces it, and null restores the default.
     */
    private BackPressedListener onBackPressedListener;

    public interface BackPressedListener
    {
        boolean onBackPressed();
    }

    public void setOnBackPressedListener(BackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public BackPressedListener getOnBackPressedListener()
    {
        return onBackPressedListener;
    }


}
