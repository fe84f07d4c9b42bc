/*
 * Collects three values through a chain of dialogs. A number dialog for the pnr leads to an amount
 * dialog, which leads to a key dialog, and only the last step calls Callback.onAmountConfirmed.
 * Each step's lambda passes the values gathered so far as arguments, so no fields hold state
 * between steps, and cancelling any dialog ends the chain without reaching the callback.
 * showConfirmationDialog is a separate one-step flow that reports a single entry through
 * onValueEntered. Every dialog is shown on the activity's support fragment manager under its own
 * tag.
 */
package ru.zenvino.app.view;

import com.zalvolia.my.R;
import com.zalvolia.my.components.dialogs.WMAmountDialog;
import com.zalvolia.my.components.dialogs.WMNumberDialog;
import com.zalvolia.my.v3.screen.BaseActivity;

public class ChallengeScreens {

    /**
     * This is the only entry point to the three-step chain. It is package-private, so only this
     * package can start it.
     */
    static void showPhaseOneDialog(final BaseActivity activity, final Callback callback) {
        WMNumberDialog numberDialog = new WMNumberDialog();
        numberDialog.b(12);
        numberDialog.a(R.string.dialog_enum_entering);
        numberDialog.a(false);
        numberDialog.b(false);
        numberDialog.c(activity.getString(R.string.lbAdded));
        numberDialog.d(activity.getString(R.string.lbNoAdded));
        numberDialog.a(pnrValue -> onPhaseOneEntered(activity, callback, pnrValue));
        numberDialog.show(activity.getSupportFragmentManager(), "en_pc_phase1");
    }

    private static void onPhaseOneEntered(final BaseActivity activity, final Callback callback, String pnr) {
        showPhaseTwoDialog(activity, callback, pnr);
    }

    private static void showPhaseTwoDialog(final BaseActivity activity, final Callback callback, String pnr) {
        // The call passes 0.0 and Double.MAX_VALUE after the from and to labels, and its lambda
        // carries the earlier pnr forward together with the entered amount.
        WMAmountDialog.a(activity.getString(R.string.dialog_enum_amount_entering), activity
                .getString(R.string.dialog_enum_amount_from), activity.getString(R.string.dialog_enum_amount_to), 0.0, Double
                .MAX_VALUE, amount -> onPhaseTwoEntered(activity, callback, pnr, amount))
                .a(true)
                .a(R.drawable.wm_ico_rub)
                .show(activity.getSupportFragmentManager(), "en_pc_phase2");
    }

    private static void onPhaseTwoEntered(final BaseActivity activity, final Callback callback, String pnr, double amount) {
        showPhaseThreeDialog(activity, callback, pnr, amount);
    }

    private static void showPhaseThreeDialog(final BaseActivity activity, final Callback callback, final String pnr, final double amount) {
        WMNumberDialog numberDialog = new WMNumberDialog();
        numberDialog.b(5);
        numberDialog.a(false);
        numberDialog.b(false);
        numberDialog.a(R.string.dialog_enum_key_entering);
        numberDialog.c(R.drawable.wm_ico_rub);
        numberDialog.c(activity.getString(R.string.lbContinue));
        numberDialog.d(activity.getString(R.string.lbCancel));
        numberDialog.a(key -> notifyChallengeResult(callback, pnr, amount, key));

        numberDialog.show(activity.getSupportFragmentManager(), "en_pc_phase3");
    }

    /**
     * The key comes first, matching the Callback signature. Since pnr and key are both Strings,
     * swapping them would still compile but would deliver the wrong values.
     */
    private static void notifyChallengeResult(Callback callback, String pnr, double amount, String key) {
        callback.onAmountConfirmed(key, pnr, amount);
    }

    /**
     * This runs apart from the chain, and its single entry goes straight to onValueEntered.
     */
    static void showConfirmationDialog(final BaseActivity activity, final Callback callback) {
        WMNumberDialog numberDialog = new WMNumberDialog();
        numberDialog.b(5);
        numberDialog.a(2131755157);
        numberDialog.a(false);
        numberDialog.b(false);
        numberDialog.c(activity.getString(R.string.lbContinue));
        numberDialog.d(activity.getString(R.string.lbCancel));
        numberDialog.a(callback::onValueEntered);
        numberDialog.show(activity.getSupportFragmentManager(), "EnumConfirmationDialog");
    }

    /**
     * One method per flow: onAmountConfirmed ends the three-step chain, and onValueEntered
     * receives the single confirmation entry.
     */
    public interface Callback {
        void onAmountConfirmed(String keyEntered, String pnrEntered, double amountEntered);
        void onValueEntered(String value);
    }
}
