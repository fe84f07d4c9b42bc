/*
 * Shows a challenge and its computed response on a watch screen, recoloured from the current
 * theme, and closes the host activity after a timeout. A challenge arrives either through
 * setChallenge or through the "challenge" argument read in onViewCreated. Both paths end in
 * invalidate, which draws only when the fragment is visible, has a challenge and has bound its
 * views. The first draw after a new challenge may vibrate and arms a static timer, shared by all
 * instances, that finishes the activity; onPause cancels that timer. Subclasses supply the layout
 * and the title icon.
 */
package ru.zenvino.fragment;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import ru.zenvino.R;
import ru.zenvino.WearApp;
import ru.zenvino.util.TextUtil;
import ru.zenvino.util.ThemeUtil;
import ru.zenvino.wearcommons.WearChallenge;
import ru.zenvino.wearcommons.WearNotificationTheme;
import ru.zenvino.wearcommons.WearSettings;

public abstract class BaseChallengeResponseDataFragment extends Fragment {

    public static final class Arguments {
        /**
         * Bundle key under which a serializable WearChallenge may be passed as an argument.
         */
        public static final String ChallengeObject = "challenge";
    }

    /**
     * Counts armed draws since the last setChallenge; only a draw at 0 vibrates and starts the
     * timer, so a resumed screen redraws without a new timeout.
     */
    private int responseDisplayCount = 0;
    /**
     * Static, so one timer serves every instance of every subclass and starting a new one cancels
     * the one already running.
     */
    private static Timer countdownTimer;

    private View root;
    private TextView masterTitle;
    private TextView amountView, amountViewH;
    private TextView purseView, purseViewH;
    private TextView sellerView, sellerViewH;
    private TextView urlView, urlViewH;
    private TextView detailsView, detailsViewH;
    private TextView challengeView, challengeViewH;
    private TextView responseView, responseViewH;

    private View amountBlock;
    private View detailsBlock;
    private View urlBlock;
    private View purseBlock;
    private View sellerBlock;

    private WearChallenge challenge;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        final View v = inflater.inflate(getFragmentLayoutResource(), null);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        root = view;

        masterTitle = (TextView) view.findViewById(R.id.master_title);
        detailsView = (TextView) view.findViewById(R.id.details);
        amountView = (TextView) view.findViewById(R.id.amount);
        purseView = (TextView) view.findViewById(R.id.purse);
        urlView = (TextView) view.findViewById(R.id.url);
        sellerView = (TextView) view.findViewById(R.id.seller);
        detailsViewH = (TextView) view.findViewById(R.id.details_h);
        amountViewH = (TextView) view.findViewById(R.id.amount_h);
        urlViewH = (TextView) view.findViewById(R.id.url_h);
        sellerViewH = (TextView) view.findViewById(R.id.seller_h);
        purseViewH = (TextView) view.findViewById(R.id.purse_h);
        challengeViewH = (TextView) view.findViewById(R.id.challenge_h);
        responseViewH = (TextView) view.findViewById(R.id.response_h);

        detailsBlock = view.findViewById(R.id.details_block);
        amountBlock = view.findViewById(R.id.amount_block);
        purseBlock = view.findViewById(R.id.purse_block);
        urlBlock = view.findViewById(R.id.website_block);
        sellerBlock = view.findViewById(R.id.seller_block);

        responseView = (TextView) view.findViewById(R.id.result);
        challengeView = (TextView) view.findViewById(R.id.challenge);

        // A challenge argument replaces any challenge given earlier through setChallenge, but
        // leaves the display count unchanged.
        if ((getArguments() != null) && getArguments().containsKey(Arguments.ChallengeObject)) {
            challenge = (WearChallenge) getArguments().getSerializable(Arguments.ChallengeObject);
        }

        // Needed because a setChallenge call made before the views were bound drew nothing.
        invalidate();

    }

    public void setChallenge(WearChallenge challenge) {
        this.challenge = challenge;
        // Resetting the count lets the new challenge vibrate and start its own timeout on its next
        // draw.
        this.responseDisplayCount = 0;
        invalidate();
    }

    private synchronized void invalidate() {
        // A non-null detailsView stands in for all views being bound, since onViewCreated assigns
        // them together.
        if (isVisible() && (challenge != null) && (detailsView != null)) {

            final WearSettings cfg = WearApp.getController().getSettings();

            challengeView.setText(challenge.getChallenge());
            responseView.setText(TextUtil.addSpaces(TextUtil.formatWearResponse(challenge.getCalculatedResponse())));

            // An empty wallet selects the login title, the same test the controller uses to pick
            // the login response form.
            masterTitle.setText(TextUtils.isEmpty(challenge.getWallet()) ? R.string.mode_login : R.string.mode_transaction);

            // The amount block follows isTransactionalOperation, a separate test from the wallet
            // check used for the title and purse block.
            if (challenge.isTransactionalOperation()) {
                amountBlock.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(challenge.getCurrency()))
                    amountView.setText(Html.fromHtml(String.format("<b>%s</b>", challenge.getAmount())));
                else
                    amountView.setText(Html.fromHtml(String.format("<b>%s WM%s</b>", challenge.getAmount(), challenge.getCurrency())));

            } else {
                amountBlock.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(challenge.getWallet())) {
                purseBlock.setVisibility(View.VISIBLE);
                // The currency, when present, prefixes the wallet, so "R" and "123" show as
                // "R123".
                purseView.setText(String.format("%s%s", TextUtils.isEmpty(challenge.getCurrency()) ? "" : challenge.getCurrency(), challenge.getWallet()));
            } else {
                purseBlock.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(challenge.getSeller())) {
                sellerBlock.setVisibility(View.VISIBLE);
                sellerView.setText(challenge.getSeller());
            } else {
                sellerBlock.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(challenge.getTargetUrl())) {
                urlBlock.setVisibility(View.VISIBLE);
                urlView.setText(challenge.getTargetUrl());
            } else {
                urlBlock.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(challenge.getOperationDescription())) {
                detailsBlock.setVisibility(View.VISIBLE);
                detailsView.setText(challenge.getOperationDescription());
            } else {
                detailsBlock.setVisibility(View.GONE);
            }

            // Colours are read from the theme in the settings on every draw, so a theme change
            // shows on the next invalidate.
            root.setBackgroundColor(getResources().getColor(ThemeUtil.getWindowBackgroundColorResource(cfg.getTheme())));
            if (getTitleIcon() != 0) {
                masterTitle.setCompoundDrawablesWithIntrinsicBounds(getTitleIcon(), 0, 0, 0);
            } else {
                // A zero icon clears any drawable and its padding, leaving the title unindented.
                masterTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                masterTitle.setCompoundDrawablePadding(0);
            }
            masterTitle.setTextColor(getResources().getColor(ThemeUtil.getAppbarTextColorResource(cfg.getTheme())));
            masterTitle.setBackgroundColor(getResources().getColor(ThemeUtil.getAppbarBackgroundColorResource(cfg.getTheme())));

            responseView.setTextColor(getResources().getColor(ThemeUtil.getResponseColorResource(cfg.getTheme())));

            detailsViewH.setTextColor(getResources().getColor(ThemeUtil.getTitleColorResource(cfg.getTheme())));
            amountViewH.setTextColor(getResources().getColor(ThemeUtil.getTitleColorResource(cfg.getTheme())));
            sellerViewH.setTextColor(getResources().getColor(ThemeUtil.getTitleColorResource(cfg.getTheme())));
            urlViewH.setTextColor(getResources().getColor(ThemeUtil.getTitleColorResource(cfg.getTheme())));
            challengeViewH.setTextColor(getResources().getColor(ThemeUtil.getTitleColorResource(cfg.getTheme())));
            purseViewH.setTextColor(getResources().getColor(ThemeUtil.getTitleColorResource(cfg.getTheme())));
            responseViewH.setTextColor(getResources().getColor(ThemeUtil.getTitleColorResource(cfg.getTheme())));

            detailsView.setTextColor(getResources().getColor(ThemeUtil.getSubtitleColorResource(cfg.getTheme())));
            amountView.setTextColor(getResources().getColor(ThemeUtil.getAmountColorResource(cfg.getTheme())));
            sellerView.setTextColor(getResources().getColor(ThemeUtil.getSubtitleColorResource(cfg.getTheme())));
            urlView.setTextColor(getResources().getColor(ThemeUtil.getSubtitleColorResource(cfg.getTheme())));
            challengeView.setTextColor(getResources().getColor(ThemeUtil.getSubtitleColorResource(cfg.getTheme())));
            purseView.setTextColor(getResources().getColor(ThemeUtil.getSubtitleColorResource(cfg.getTheme())));

            if (responseDisplayCount == 0){
                if (!challenge.isSilent() && cfg.isVibrate()){
                    WearApp.vibrate();
                }

                // Cancels the timer left by any earlier instance; errors are ignored and the field
                // is cleared regardless.
                if (countdownTimer!=null){
                    try{
                        countdownTimer.cancel();
                    } catch (Throwable err){
                    } finally {
                        countdownTimer = null;
                    }
                }
                countdownTimer = new Timer("enuctdwn");
                // The task fires on the timer's own thread, so it posts the close to the UI
                // thread; a failure such as a detached fragment with no activity is swallowed.
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    quitResponseAndCancelTimers();
                                }
                            });
                        } catch (Throwable err) {
                        }
                    }
                }, cfg.getTimeout());
                // Raising the count stops later redraws of the same challenge from vibrating again
                // or restarting the timer.
                responseDisplayCount++;
            }
        }
    }

    /**
     * Cancels and clears the shared timer and closes the host activity.
     */
    private void quitResponseAndCancelTimers(){

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
        getActivity().finish();
    }

    protected abstract int getFragmentLayoutResource();

    /**
     * Drawable resource for the title's left side, or 0 for no icon.
     */
    protected abstract int getTitleIcon();

    /**
     * Reads settings from the controller on every call instead of caching them.
     */
    protected WearNotificationTheme getTheme() {
        return WearApp.getController().getSettings().getTheme();
    }

    protected WearSettings getSettings() {
        return WearApp.getController().getSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidate();
    }

    @Override
    public void onPause() {
        // Stops the screen from closing while paused; the count is not reset, so onResume does not
        // start a new timer.
        if (countdownTimer!=null){
            try{
                countdownTimer.cancel();
                countdownTimer = null;
            } catch (Throwable err){
            }
        }

        super.onPause();
    }
}
