/*
 * First page of the activation wizard: a welcome message with yes and no radio buttons. The
 * constructor inflates the layout into the page and binds its views, so the views exist before
 * withWelcomeMessage or onPageShown run. Each time the page is shown, yes is preselected; a moment
 * later the logo is hidden if the no button is not visible. With yes chosen, the page lets the
 * wizard go forward. With no, it asks for confirmation through the active BaseActivity and stays
 * on the page; only a confirmed answer calls the Callback to cancel.
 */
package com.zalvolia.my.v3.screen.enumm.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvolia.my.v3.component.wizard.WizardPage;
import com.zalvolia.my.v3.component.wizard.WizardPager;
import com.zalvolia.my.v3.screen.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import ru.zenvino.App;
import ru.zenvino.R;

public class EnumActivationIntroPage extends FrameLayout implements WizardPage {

    public interface Callback {
        void onCancelEnumActivation();
    }

    Callback callback;
    @BindView(R.id.enumWelcomeMessage)
    TextView enumWelcomeMessage;
    @BindView(R.id.enumWelcomeYes)
    RadioButton btnYes;
    @BindView(R.id.enumWelcomeNo)
    RadioButton btnNo;
    @BindView(R.id.pg_image)
    View logo;

    View root;

    public EnumActivationIntroPage(Context context) {
        super(context);
        configure();
    }

    public EnumActivationIntroPage callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private void configure() {
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_activation_wizard_enum_welcome, this, true);
        ButterKnife.bind(this);
    }

    public EnumActivationIntroPage withWelcomeMessage(String message) {
        // The message is inserted as a format argument into the suffix string resource, not shown
        // on its own.
        enumWelcomeMessage.setText(App.getContext().getString(R.string.would_you_like_to_do_this_rightnow_suffix, message));
        return this;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.enum_activation_page_main);
    }

    @Override
    public void onPageShown(WizardPager pager) {
        // Resets to yes every time the page appears, so an earlier no choice is not carried over.
        btnYes.setChecked(true);

        // Runs 250 ms later through the button's message queue. If no part of the no button is
        // visible, the logo is removed (GONE), which frees its space in the layout.
        btnYes.postDelayed(() -> {

            Rect rect = new Rect();
            // getLocalVisibleRect overwrites rect; only its boolean result is used.
            root.getHitRect(rect);

            if (!btnNo.getLocalVisibleRect(rect)) {
                logo.setVisibility(GONE);
            }
        }, 250);
    }

    @Override
    public View getPageView() {
        return this;
    }

    @Override
    public String getNextButtonText() {
        return null;
    }

    @Override
    public boolean onApproveStepForward(WizardPager pager) {
        // Returning false keeps the wizard on this page in both dialog outcomes; choosing no in
        // the dialog leaves everything as it was.
        if (btnNo.isChecked()) {
            ((BaseActivity) App.getActiveActivity()).
                    showQuestion(R.string.enum_welcome_no_reconfirmation, new RTDialogs.RTYesNoDialogResultListener() {
                @Override
                public void onYes() {
                    // The callback is optional, since callback() may never have been called.
                    if(callback != null) callback.onCancelEnumActivation();
                }

                @Override
                public void onNo() {

                }
            });
            return false;
        } else {
            return true;
        }
    }
}
