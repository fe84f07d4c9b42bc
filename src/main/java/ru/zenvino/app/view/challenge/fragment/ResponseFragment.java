/*
 * Shows the response to a challenge in a dialog, either as an authorization or, when a purse is
 * given, as a payment with purse, amount and seller details. setData stores the values in a
 * DelayedData and tries to render at once, but rendering happens only after inflateUI has bound
 * the views, so onFragmentReady renders again for data set earlier. The first render starts a
 * once-a-second countdown whose end closes the dialog the same way as the close button. Timer
 * ticks run on a background thread and hand all view work to btnClose.post.
 */
package ru.zenvino.app.view.challenge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.BaseDialogFragment;
import com.zalvolia.my.components.appbar.AppBar;
import ru.zenvino.components.items.BigResultItem;
import ru.zenvino.components.items.StandardItem;
import ru.zenvino.util.EnumPushData;
import ru.zenvino.util.EnumUtils;
import ru.zenvino.util.ResponseFormatter;

public class ResponseFragment extends BaseDialogFragment {

    /**
     * Receives close requests and taps on the response value; it may stay null, and every call
     * site checks for that.
     */
    private ResponseFragmentListener responseFragmentListener;

    private StandardItem purseItem;
    private StandardItem amountItem;
    private StandardItem challengeItem;
    private StandardItem websiteNameItem;
    private StandardItem websiteUrlItem;
    private StandardItem sellerGoodItem;
    private StandardItem sellerNameItem;
    private BigResultItem responseItem;

    private TextView btnClose;

    /**
     * Response copied from delayedData on each render and handed out by onResponseTap.
     */
    private String response;

    /**
     * Guards the countdown: only the first call to startCountdownTimer, seeing 0, starts a timer,
     * so later renders of the same fragment do not restart it.
     */
    private int responseDisplayed = 0;
    /**
     * Written by the timer thread and read in the posted runnable on the UI thread.
     */
    private int countdownSeconds;
    private Timer countdownTimer;

    /**
     * Values from the latest setData call; null before the first call, in which case
     * updateResponseView renders nothing.
     */
    private DelayedData delayedData;

    /**
     * Close is reported after the countdown ends or the close button is pressed, but not for the
     * home action.
     */
    public interface ResponseFragmentListener {
        void onResponseCloseRequest();
        void onResponseValueTap(String responseValue);
    }

    public void setResponseFragmentListener(ResponseFragmentListener listener) {
        responseFragmentListener = listener;
    }

    /**
     * Authorization variant: purse and amount stay null, so updateResponseView takes the
     * empty-purse branch.
     */
    public void setData(String challenge, String response, boolean displayedFromHTML, EnumPushData pushExtras) {
        this.delayedData = new DelayedData();
        this.delayedData.challenge = challenge;
        this.delayedData.response = response;
        this.delayedData.cameFromWebsite = displayedFromHTML;
        this.delayedData.extras = pushExtras;
        updateResponseView();
    }

    /**
     * Payment variant; a non-empty purse selects the payment layout, while an empty or null purse
     * still falls back to the authorization layout.
     */
    public void setData(String purse, String amount, String challenge, String response, boolean displayedFromHTML, EnumPushData pushExtras) {
        this.delayedData = new DelayedData();
        this.delayedData.challenge = challenge;
        this.delayedData.response = response;
        this.delayedData.purse = purse;
        this.delayedData.amount = amount;
        this.delayedData.cameFromWebsite = displayedFromHTML;
        this.delayedData.extras = pushExtras;
        updateResponseView();
    }

    /**
     * The purseItem check stands for "views inflated", since inflateUI assigns all items together.
     * Synchronized on this fragment, like both timer methods.
     */
    private synchronized void updateResponseView() {
        if (delayedData != null && purseItem != null) {

            response = delayedData.response;

            // Empty purse means authorization: purse and amount are hidden, and website details
            // are shown instead of seller details.
            if (TextUtils.isEmpty(delayedData.purse)) {
                purseItem.setVisibility(View.GONE);
                amountItem.setVisibility(View.GONE);
                challengeItem.setVisibility(View.VISIBLE);
                challengeItem.setSubtitle(delayedData.challenge);
                responseItem.setBigResultTitle(ResponseFormatter.format(delayedData.response));
                // The copy hint is set only when the request came from a website; otherwise the
                // subtitle is left unchanged.
                if (delayedData.cameFromWebsite) {
                    responseItem.setSubtitle(R.string.tap_to_copy);
                }

                if (delayedData.extras != null) {
                    websiteNameItem.setSubtitle(delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.operationDescription) ? delayedData.extras.operationDescription : "");
                    websiteUrlItem.setSubtitle(delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.targetUrl) ? delayedData.extras.targetUrl : "");
                }
                // Website rows are visible only when extras carry a non-empty value, so null
                // extras hide both.
                websiteNameItem.setVisibility(delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.operationDescription) ? View.VISIBLE : View.GONE);
                websiteUrlItem.setVisibility(delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.targetUrl) ? View.VISIBLE : View.GONE);
                sellerNameItem.setVisibility(View.GONE);
                sellerGoodItem.setVisibility(View.GONE);

                App.getSettings().logLastChallenge(delayedData.challenge);

                if (getAppBar() != null)
                    getAppBar().setTitle(R.string.enum_response_screen_title_auth);

            } else {
                purseItem.setVisibility(View.VISIBLE);
                amountItem.setVisibility(View.VISIBLE);
                challengeItem.setVisibility(View.VISIBLE);

                // Without extras an empty currency string is passed to the purse formatter.
                purseItem.setSubtitle(EnumUtils.formatWMPurse(delayedData.purse, (delayedData.extras != null ? delayedData.extras.currency : "")));
                challengeItem.setSubtitle(delayedData.challenge);
                // With a currency in extras, the amount becomes the formatted amount, a space,
                // then the formatted currency; without one, only the formatted amount is shown.
                if (delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.currency)) {
                    amountItem.setSubtitle(EnumUtils.formatTextAmount(delayedData.amount) + " " + EnumUtils.formatWMCurrency(delayedData.extras.currency));
                } else {
                    amountItem.setSubtitle(EnumUtils.formatTextAmount(delayedData.amount));
                }
                responseItem.setBigResultTitle(ResponseFormatter.format(response));
                if (delayedData.cameFromWebsite) {
                    responseItem.setSubtitle(R.string.tap_to_copy);
                }

                if (delayedData.extras != null) {
                    sellerGoodItem.setSubtitle(delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.operationDescription) ? delayedData.extras.operationDescription : "");
                    sellerNameItem.setSubtitle(delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.seller) ? delayedData.extras.seller : "");
                }
                // Seller rows follow the same rule as the website rows: visible only with
                // non-empty values in extras.
                sellerGoodItem.setVisibility(delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.operationDescription) ? View.VISIBLE : View.GONE);
                sellerNameItem.setVisibility(delayedData.extras != null && !TextUtils.isEmpty(delayedData.extras.seller) ? View.VISIBLE : View.GONE);
                websiteNameItem.setVisibility(View.GONE);
                websiteUrlItem.setVisibility(View.GONE);

                App.getSettings().logLastChallenge(delayedData.challenge);

                if (getAppBar() != null)
                    getAppBar().setTitle(R.string.enum_response_screen_title_payment);

            }

            // The copy icon is set in both modes; taps on the item go to onResponseTap.
            responseItem.setTitleIcon(R.drawable.wm_ic_item_action_copy);

            startCountdownTimer();
        }
    }

    /**
     * No state is restored from the bundle; content arrives only through setData.
     */
    @Override
    protected void onRecoverSavedInstanceState(Bundle bundle) {

    }

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_response;
    }

    @Override
    protected void inflateUI(View view) {

        purseItem = (StandardItem) view.findViewById(R.id.fragment_response_purse);
        amountItem = (StandardItem) view.findViewById(R.id.fragment_response_amount);
        challengeItem = (StandardItem) view.findViewById(R.id.fragment_response_challenge);

        websiteNameItem = (StandardItem) view.findViewById(R.id.fragment_response_website_name);
        websiteUrlItem = (StandardItem) view.findViewById(R.id.fragment_response_website_url);

        sellerGoodItem = (StandardItem) view.findViewById(R.id.fragment_response_seller_item);
        sellerNameItem = (StandardItem) view.findViewById(R.id.fragment_response_seller_name);

        responseItem = (BigResultItem) view.findViewById(R.id.fragment_response_response);

        btnClose = (TextView) view.findViewById(R.id.fragment_response_btnclose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseResponse();
            }
        });

        // Only a tap on the whole item is handled; the action, badge and value-change callbacks do
        // nothing.
        responseItem.setStandardItemListener(new BigResultItem.StandardItemListener() {
            @Override
            public void onActionClick(BigResultItem sourceItem) {
            }

            @Override
            public void onBadgeClick(BigResultItem sourceItem) {
            }

            @Override
            public void onActionValueChanged(BigResultItem sourceItem) {
            }

            @Override
            public void onItemClick(BigResultItem sourceItem) {
                onResponseTap();
            }
        });

    }

    /**
     * Renders any data that arrived through setData before the views existed.
     */
    @Override
    protected void onFragmentReady() {
        if (getAppBar() != null) {
            getAppBar().setHomeButton(R.drawable.wm_ic_back);
        }
        updateResponseView();
    }

    /**
     * The back arrow dismisses without calling onResponseCloseRequest, unlike the close button.
     */
    @Override
    public void onHomeAction(AppBar sender) {
        stopCountdownTimer();
        dismiss();
    }

    /**
     * Stops the timer so no further ticks post work to the destroyed view.
     */
    @Override
    public void onDestroyView() {
        stopCountdownTimer();
        super.onDestroyView();
    }

    /**
     * An empty string is passed instead of a null or empty response.
     */
    private void onResponseTap() {
        if (responseFragmentListener != null) {
            responseFragmentListener.onResponseValueTap(TextUtils.isEmpty(response)? "" : response);
        }
    }

    /**
     * Shared by the close button and the countdown's end; the timer stops before dismissing, so no
     * tick runs after closing.
     */
    private void onCloseResponse() {

        stopCountdownTimer();

        // Dismisses only when an app bar exists, and any failure from dismiss is ignored so the
        // listener is still notified.
        if (getAppBar() != null) {

            try {
                dismiss();
            } catch (Throwable e) {
            }
        }

        if (responseFragmentListener != null) {
            responseFragmentListener.onResponseCloseRequest();
        }
    }

    /**
     * Cancels the running timer, if any, and resets the button label to its text without a
     * countdown; startCountdownTimer calls this before creating a new timer.
     */
    private synchronized void stopCountdownTimer() {
        if (countdownTimer != null) {
            try {countdownTimer.cancel();} catch (Throwable e) {}
        }
        btnClose.setText(R.string.enum_response_btnclose_nocountdown);
    }

    /**
     * функция запускает таймер обратного отсчета до закрытия диалогового окна с ответом на запрос
     */
    private synchronized void startCountdownTimer() {

        if (responseDisplayed == 0) {

            responseDisplayed++;

            stopCountdownTimer();

            // A timeout of 1 or less leaves the plain label and starts no timer, so the dialog
            // stays until closed by hand.
            if (App.getSettings().getCodeDisplayTimeout() > 1) {

                // запускаем таймер обратного отсчета
                countdownSeconds = App.getSettings().getCodeDisplayTimeout() + 1;
                // The count starts one above the timeout because the first tick fires immediately
                // and decrements first: with a timeout of 5 it starts at 6, labels 5 down to 0
                // appear at 0 to 5 seconds, and the tick at 6 seconds reaches -1 and closes the
                // dialog.
                countdownTimer = new Timer("enumCountdown");
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // продолжаем считать отведенное время
                        countdownSeconds--;
                        // The decrement runs on the timer thread; the label update and the closing
                        // are posted to the UI thread through btnClose.
                        btnClose.post(new Runnable() {
                            @Override
                            public void run() {
                                if (countdownSeconds < 0) {
                                    onCloseResponse();
                                } else {
                                    btnClose.setText(App.getContext().getString(R.string.enum_response_btnclose, countdownSeconds));
                                }
                            }
                        });
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * Lets the host stop the countdown and reset the label; responseDisplayed is not reset, so
     * later renders do not restart it.
     */
    public void cancelCountdownTimer() {
        stopCountdownTimer();
    }

    /**
     * Holds the values from the last setData call until the views can show them; each setData
     * replaces it whole, so fields that call did not set are null.
     */
    class DelayedData {
        String challenge;
        String response;

        String purse;
        String amount;

        boolean cameFromWebsite;
        EnumPushData extras;

    }

}
