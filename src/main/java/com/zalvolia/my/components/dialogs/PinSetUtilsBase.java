/*
 * Runs the dialog sequences that pick a PIN type and create, change or remove a PIN, while
 * subclasses supply storage, dialog hosting and toasts. Creating shows one pinpad that stores the
 * entry in newPin, then a second that accepts only an equal entry and calls doAssignNewPin.
 * Changing first confirms the user by fingerprint or the current PIN, then runs the same two entry
 * steps in ChangePin mode. Removing confirms the same way and then calls doRemovePin. newPin is
 * the state shared between the entry steps; it is cleared when each sequence starts, so the
 * confirm step must run after the first one.
 */
package com.zalvolia.my.components.dialogs;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;
import com.zalvolia.my.v3.component.dialog.auth.FingerprintConfirmMessageDialog;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.EnumLoginManager;

public abstract class PinSetUtilsBase {
    /**
     * Holds the entry from the first pinpad of a new or change sequence; the confirm pinpad
     * compares against it and doAssignNewPin reads it.
     */
    protected String newPin;

    final Context context;
    /**
     * When not null, moves between dialogs are posted on this view after SWITCH_DIALOG_DELAY; when
     * null, the next dialog opens at once.
     */
    final View transitionDelayView;
    final Callback callback;

    /**
     * Delay in milliseconds, as postDelayed takes it.
     */
    final static long SWITCH_DIALOG_DELAY = 50;

    public PinSetUtilsBase(Context context, View transitionDelayView, Callback callback){
        this.context = context;
        this.transitionDelayView = transitionDelayView;
        this.callback = callback;
    }


    /**
     * Each option is tagged with its PinType so the listener can read the choice back through
     * getTag; only the option equal to currentType is marked selected.
     */
    protected void selectPinType(PinType currentType, PinType[] types, WMOptionsDialog.WMOptionsDialogResultListener callback){
        WMOptionsDialog dlg = WMOptionsDialog.newInstance(R.string.settings_item_security_select_pin_type, callback);
        for(PinType item:types){
            WMDialogOption option = new WMDialogOption(PinType.getIcon(item), PinType.getName(context, item)).tag(item);
            if(currentType != null && currentType == item)
                option.selected(true);
            dlg.addOption(option);
        }
        showDialog(dlg);
    }

    /**
     * Skips the options dialog and calls the listener as if the user had picked type, passing a
     * null dialog, so the listener must not rely on that argument.
     */
    protected void assignNewPin(final PinType type, WMOptionsDialog.WMOptionsDialogResultListener callback){
        callback.onOptionSelected(null, new WMDialogOption().tag(type));
    }

    protected void doShowRemovePinAuthScreen(final PinType curPinType) {

        // Uses the active activity when there is one, otherwise the application context, for both
        // the dialog and its title string.
        Context ac = App.getActiveActivity();
        if (ac == null) ac = App.getContext();
        FingerprintConfirmMessageDialog d = new FingerprintConfirmMessageDialog(ac, ac.getString(R.string.action_confirmation), false, new FingerprintConfirmMessageDialog.Callback() {
            @Override
            public void onAuthCompleted() {
                // A successful fingerprint check removes the PIN; cancel and timeout leave
                // everything as it is and notify nobody.
                doRemovePin(curPinType);
            }

            @Override
            public void onAuthCancelled() {

            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onManualEntry(boolean isSetupRequired) {
                PinDialogs.showAndGetPinpadDialog(isSetupRequired, new PinVerifier() {
                    @Override
                    public boolean verifyPIN(final String pinString) {
                        // Any Throwable from getting or querying the login manager counts as a
                        // wrong PIN, so manual entry rejects instead of crashing.
                        try {
                            EnumLoginManager loginManager = App.getLoginManager();
                            return loginManager.verifyPin(pinString);
                        } catch (Throwable e) {
                            return false;
                        }
                    }
                }, new PinEventsListener() {
                    @Override
                    public void pinApproved() {
                        doRemovePin(curPinType);
                    }

                    @Override
                    public void pinRejected() {
                        if (callback != null)
                            callback.onPinRejected();
                    }

                    @Override
                    public void pinCancelled() {

                    }
                });
            }
        });

        d.setSimpleMessage(R.string.pin_removal_action_conf);
        d.show();
    }

    /**
     * First step of creating a PIN; the verifier accepts any entry and only records it, so a
     * finished entry always reaches pinApproved.
     */
    public void doShowNewPinFirstScreen(final PinType pinType){
        newPin = null;
        String pinTypeNameLow = PinType.getNameLow(context, pinType);
        PinDialogs.showPinpadDialog(context.getString(R.string.settings_select_new_pin_title1)+" "+ pinTypeNameLow, pin -> {
            newPin = pin;
            return true;
        }, new PinEventsListener() {
            @Override
            public void pinApproved() {
                // Passes pinType on so the confirm step uses the same type and lowercase name in
                // its title.
                if(transitionDelayView!=null)
                    transitionDelayView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doShowNewPinSecondScreen(pinType);
                        }
                    }, SWITCH_DIALOG_DELAY);
                else
                    doShowNewPinSecondScreen(pinType);
            }

            @Override
            public void pinRejected() {
                if(callback!=null)
                    callback.onPinRejected();
            }

            @Override
            public void pinCancelled() {
                if(callback!=null)
                    callback.onPinCancelled();
            }
        }, pinType, PinDialogFactory.ShowMode.NewPin);
    }

    /**
     * Confirm step of creating a PIN; it approves only an entry equal to newPin, for example
     * "1234" then "1234" assigns, while "1234" then "1243" shows the mismatch toast and reports
     * onPinRejected.
     */
    private void doShowNewPinSecondScreen(final PinType pinType){
        String pinTypeNameLow = PinType.getNameLow(context, pinType);

        PinDialogs.showPinpadDialog(R.drawable.ic_close_white_24px, true, context.getString(R.string.settings_confirm_new_pin_title1, pinTypeNameLow), pin -> newPin.equals(pin), new PinEventsListener() {
            @Override
            public void pinApproved() {
                doAssignNewPin(pinType);
            }

            @Override
            public void pinRejected() {
                showToast(context.getString(R.string.settings_pin_did_not_match1, pinTypeNameLow));
                if (callback != null)
                    callback.onPinRejected();
            }

            @Override
            public void pinCancelled() {
                if (callback != null)
                    callback.onPinCancelled();
            }
        }, pinType, PinDialogFactory.ShowMode.NewPin);
    }

    /**
     * Confirm step of changing a PIN; it matches newPin like the creation confirm step, but a
     * mismatch only shows a toast and does not notify the callback.
     */
    private void doShowChangePinThirdScreen(final PinType pinType){
        String pinTypeNameLow = PinType.getNameLow(context, pinType);

        PinDialogs.showPinpadDialog(R.drawable.ic_close_white_24px, true, context.getString(R.string.settings_confirm_new_pin_title1, pinTypeNameLow), pin -> newPin.equals(pin), new PinEventsListener() {
            @Override
            public void pinApproved() {
                doAssignNewPin(pinType);
            }

            @Override
            public void pinRejected() {
                showToast(context.getString(R.string.settings_pin_did_not_match1, pinTypeNameLow));
            }

            @Override
            public void pinCancelled() {
            }
        }, pinType, PinDialogFactory.ShowMode.ChangePin);
    }

    /**
     * First entry step of changing a PIN; it clears newPin and then records whatever is entered,
     * like the creation first step, but in ChangePin mode.
     */
    private void doShowChangePinSecondScreen(final PinType pinType){
        newPin = null;
        String pinTypeNameLow = PinType.getNameLow(context, pinType);
        PinDialogs.showPinpadDialog(R.drawable.ic_close_white_24px, true, context.getString(R.string.settings_select_new_pin_title1)+" "+ pinTypeNameLow, pin -> {
            newPin = pin;
            return true;
        }, new PinEventsListener() {
            @Override
            public void pinApproved() {
                if(transitionDelayView!=null)
                    transitionDelayView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doShowChangePinThirdScreen(pinType);
                        }
                    }, SWITCH_DIALOG_DELAY);
                else
                    doShowChangePinThirdScreen(pinType);
            }

            @Override
            public void pinRejected() {
                // Only the Text type shows a mismatch toast on rejection here; other types reject
                // silently and the callback is not notified.
                if(pinType!=null && PinType.Text==pinType) {
                    showToast(context.getString(R.string.settings_pin_did_not_match1, pinTypeNameLow));
                }
            }

            @Override
            public void pinCancelled() {
            }
        }, pinType, PinDialogFactory.ShowMode.ChangePin);
    }

    abstract PinVerifier getPinVerifier();

    /**
     * Confirms the user, then starts the change entry steps for setPinType; both fingerprint
     * success and an approved manual PIN lead to doShowChangePinSecondScreen.
     */
    public void doShowChangePinFirstScreen(final PinType oldType, final PinType setPinType){

        final Context ac = App.getActiveActivity();
        // Falls back to the application context for both the dialog and its title string when no
        // activity is active.
        FingerprintConfirmMessageDialog dlg = new FingerprintConfirmMessageDialog(ac == null ? App.getContext() : ac, ac == null ? App.getContext().getString(R.string.action_confirmation) : ac.getString(R.string.action_confirmation), false, new FingerprintConfirmMessageDialog.Callback() {
            @Override
            public void onAuthCompleted() {
                if(transitionDelayView!=null)
                    transitionDelayView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doShowChangePinSecondScreen(setPinType);
                        }
                    }, SWITCH_DIALOG_DELAY);
                else
                    doShowChangePinSecondScreen(setPinType);
            }

            @Override
            public void onAuthCancelled() {
                // Unlike the removal flow, cancelling fingerprint here calls
                // App.disposeFingerPrint.
                App.disposeFingerPrint();
            }

            @Override
            public void onManualEntry(boolean isSetupRequired) {
                PinDialogs.showAndGetPinpadDialog(isSetupRequired, new PinVerifier() {
                    @Override
                    public boolean verifyPIN(final String pinString) {
                        try {
                            EnumLoginManager loginManager = App.getLoginManager();
                            return loginManager.verifyPin(pinString);
                        }catch (Throwable ex){
                            return false;
                        }
                    }
                }, new PinEventsListener() {
                    @Override
                    public void pinApproved() {
                        if(transitionDelayView!=null)
                            transitionDelayView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doShowChangePinSecondScreen(setPinType);
                                }
                            }, SWITCH_DIALOG_DELAY);
                        else
                            doShowChangePinSecondScreen(setPinType);
                    }

                    @Override
                    public void pinRejected() {
                        if(callback!=null)
                            callback.onPinRejected();
                    }

                    @Override
                    public void pinCancelled() {
                    }

                });
            }

            @Override
            public void onTimeout() {

            }
        });
        dlg.setSimpleMessage(R.string.pin_chpincode_action_conf);
        dlg.show();
    }

    /**
     * Called once the confirm entry matches; implementations persist newPin for the given type.
     */
    abstract void doAssignNewPin(final PinType type);
    protected abstract void doRemovePin(final PinType type);

    public abstract void showDialog(DialogFragment dlg);
    public abstract void showToast(final String text);

    /**
     * Receives the outcome of each flow; every call site checks it for null first.
     */
    public static interface Callback {
        void onPinSet(String pin);
        void onPinRemoved();
        void onPinRejected();
        void onPinCancelled();
    }
}
