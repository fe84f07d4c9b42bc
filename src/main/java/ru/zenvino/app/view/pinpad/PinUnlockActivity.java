/*
 * Activity hosting a PinUnlockFragment, which reports PIN results back through this class's
 * PinEventsListener methods. The result starts as RESULT_CANCELED and becomes RESULT_OK only in
 * pinApproved. If the keychain is already unlocked when the activity starts, it finishes at once
 * with the cancelled result.
 */
package ru.zenvino.app.view.pinpad;

import android.app.Activity;
import android.content.Intent;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.pinpad.fragment.PinUnlockFragment;
import ru.zenvino.base.WMBaseUserActivity;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;

public class PinUnlockActivity extends WMBaseUserActivity implements PinEventsListener {

    private PinUnlockFragment pinUnlockFragment;

    /**
     * Returns false, telling the base activity that this screen itself needs no authentication.
     */
    @Override
    protected boolean requiresAuthentication() {
        return false;
    }

    @Override
    protected int getActivityLayoutResource() {
        return R.layout.activity_pinunlocker;
    }

    @Override
    protected int getMenuDrawerLayoutId() {
        return 0;
    }

    @Override
    protected int getMenuDrawerToggleIconResource() {
        return 0;
    }

    @Override
    protected void onInflateUI() {
        // Casts the fragment found under that id, so the layout must hold a PinUnlockFragment
        // there; once registered, this activity receives its PIN events.
        pinUnlockFragment = (PinUnlockFragment) getSupportFragmentManager().findFragmentById(R.id.activity_pinunlocker);
        pinUnlockFragment.setPinUnlockEventListener(this);
    }

    @Override
    protected void onBindBroadcastEventsAndServices() {

    }

    @Override
    protected void onUnbindBroadcastEventsAndServices() {

    }

    @Override
    protected void onReceiveResultFromActivity(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onStartBusiness() {
        // Set first so that any finish other than approval reports cancellation.
        this.setResult(Activity.RESULT_CANCELED);
        if (!App.getLoginManager().isKeychainLocked()) {
            finish();
        }
    }

    @Override
    protected void onPauseBusiness() {

    }

    @Override
    protected void onResumeBusiness() {

    }

    @Override
    protected void onStopBusiness() {

    }

    @Override
    public void onAction(AppBar appBar, AppBarAction appBarAction) {

    }

    @Override
    public void onHomeAction(AppBar appBar) {

    }

    @Override
    public void onTitleAction(AppBar appBar) {

    }

    @Override
    public void onPrepareAppbarMenu(AppBar appBar) {

    }

    /**
     * Only approval sets RESULT_OK before closing.
     */
    @Override
    public void pinApproved() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Leaves the activity open and the result unchanged.
     */
    @Override
    public void pinRejected() {

    }

    @Override
    public void pinCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
