/*
 * Base for secondary screens. After the superclass onCreate, it registers this activity as
 * listener of the app bar fragment when the layout has one, then calls the subclass's onInflateUI.
 */
package ru.zenvino.app.view;

import android.os.Bundle;

import ru.zenvino.R;
import ru.zenvino.app.view.actionbar.ActionBarFragment;
import ru.zenvino.base.WMBaseActivity;

public abstract class EnumSecondaryScreenAbstractActivityOld extends WMBaseActivity {

    private ActionBarFragment actionBarFragment;

    private void initAppBar() {

        actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.wm_id_appbar);
        if (actionBarFragment != null) {
            actionBarFragment.setAppBarEventsListener(this);
        }
    }

    /**
     * An override that skips super leaves the app bar without a listener, and getAppBar then
     * returns null.
     */
    protected void initWMUI() {
        initAppBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initWMUI();
        onInflateUI();
    }

    protected abstract void onInflateUI();

    public ActionBarFragment getAppBar() {
        return actionBarFragment;
    }

}
