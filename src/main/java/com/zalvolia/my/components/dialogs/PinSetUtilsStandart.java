/*
 * Concrete PIN flow that saves, replaces and removes the PIN through the app's login manager and
 * offers all four PinType values. SelectPinTypeDialogListener turns a chosen type into a flow:
 * with a PIN installed, None starts removal and any other type starts a change. Without a PIN, any
 * type other than None starts creation.
 */
package com.zalvolia.my.components.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zalvolia.my.components.buttons.PinVerifier;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.EnumLoginManager;

public class PinSetUtilsStandart extends PinSetUtilsBaseWithView {

    @Override
    protected void doRemovePin(final PinType type) {
        // Removes the stored PIN, shows a toast naming the type, then reports onPinRemoved.
        App.getLoginManager().removePin();
        App.showToast(this.context.getString(R.string.settings_pin_was_removed1, PinType.getNameLow(context, type)));
        if(callback!=null)
            callback.onPinRemoved();
    }

    public PinSetUtilsStandart(Activity activity, View transitionDelayView, Callback callback) {
        super(activity, transitionDelayView, callback);
    }

    @Override
    void doAssignNewPin(PinType type) {
        // Does nothing when newPin is null or empty. A null type falls back to the login manager's
        // current type, and an installed PIN is removed before the new one is installed. newPin is
        // cleared before onPinSet, so the callback gets a local copy.
        if (!TextUtils.isEmpty(newPin)) {
            EnumLoginManager loginManager = App.getLoginManager();
            PinType t = type;
            if (t == null) t = loginManager.getPinType();

            loginManager.checkPin(t, newPin);
            if (loginManager.isPinInstalled())
                loginManager.removePin();
            loginManager.installPin(t, newPin);
            String pin = newPin;
            newPin = null;
            App.showToast(this.context.getString(R.string.settings_pin_set1, PinType.getNameLow(context, type)));
            if(callback!=null)
                callback.onPinSet(pin);
        }
    }

    @Override
    PinVerifier getPinVerifier() {
        return new PinVerifier() {
            @Override
            public boolean verifyPIN(String pin) {
                return App.getLoginManager().verifyPin(pin);
            }
        };
    }

    public void selectPinType(PinType currentType, boolean setOnlyIfTypeChanged){
        selectPinType(currentType, new PinType[]{PinType.None, PinType.Numeric, PinType.LockPattern, PinType.Text}, new SelectPinTypeDialogListener(setOnlyIfTypeChanged, currentType));
    }

    /**
     * Uses None as the current type with setOnlyIfTypeChanged on: assignPinType(Numeric) starts
     * the change or creation flow, while assignPinType(None) only reports onPinCancelled.
     */
    public void assignPinType(PinType newType){
        assignNewPin(newType, new SelectPinTypeDialogListener(true, PinType.None));
    }

    private final class SelectPinTypeDialogListener implements WMOptionsDialog.WMOptionsDialogResultListener {
        private final boolean setOnlyIfTypeChanged;
        private final PinType current;

        private SelectPinTypeDialogListener(final boolean setOnlyIfTypeChanged, final PinType current){

            this.setOnlyIfTypeChanged = setOnlyIfTypeChanged;
            this.current = current;
        }

        @Override
        public void onOptionSelected(WMOptionsDialog dialog, WMDialogOption option) {
            PinType type = (PinType)option.getTag();
            // With setOnlyIfTypeChanged true and current Numeric, picking Numeric again only
            // cancels. When no PIN is installed and None is picked, no flow starts and no callback
            // fires.
            if(!setOnlyIfTypeChanged || type != current) {
                boolean hasPin = App.getLoginManager().isPinInstalled();
                if (hasPin) {
                    if (PinType.None == type)
                        doShowRemovePinAuthScreen(current);
                    else
                        doShowChangePinFirstScreen(current, type);
                } else if (PinType.None != type)
                    doShowNewPinFirstScreen(type);
            } else{
                if(callback!=null)
                    callback.onPinCancelled();
            }
        }

        @Override
        public void onOptionSelectionCancelled() {
            if(callback!=null)
                callback.onPinCancelled();
        }
    }
}
