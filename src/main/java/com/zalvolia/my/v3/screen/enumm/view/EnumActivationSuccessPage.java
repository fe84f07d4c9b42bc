/*
 * Last page of the wizard, shown after activation succeeds. It has no inputs and always lets the
 * wizard go forward. Its only state is the initial-activation flag, which picks the label of the
 * next button: R.string.next when the flag is set, R.string.ready otherwise. The constructor
 * inflates the layout and, 10 ms later, tries to hide the soft keyboard.
 */
package com.zalvolia.my.v3.screen.enumm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zalvolia.my.v3.component.wizard.WizardPage;
import com.zalvolia.my.v3.component.wizard.WizardPager;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.App;
import ru.zenvino.R;

public class EnumActivationSuccessPage extends FrameLayout implements WizardPage {

    boolean appInitialActiovationMode;

    public EnumActivationSuccessPage(Context context) {
        super(context);
        configure();
    }


    public boolean isAppInitialActiovationMode() {
        return appInitialActiovationMode;
    }

    public void setAppInitialActiovationMode(boolean appInitialActiovationMode) {
        this.appInitialActiovationMode = appInitialActiovationMode;
    }

    public EnumActivationSuccessPage withAppInitialActivationMode() {
        setAppInitialActiovationMode(true);
        return this;
    }

    private void configure() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_activation_wizard_enum_success, this, true);
        ButterKnife.bind(this);

        // Any Throwable from hiding the keyboard is swallowed, so a failure there never stops the
        // page from showing.
        postDelayed(() -> {
            try {
                RTKeyboard.hideKeyboard(this);
            } catch (Throwable e) {
            }
        }, 10);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.enum_activation_page_main);
    }

    @Override
    public void onPageShown(WizardPager pager) {
    }

    @Override
    public boolean onApproveStepForward(WizardPager pager) {
        return true;
    }

    @Override
    public View getPageView() {
        return this;
    }

    @Override
    public String getNextButtonText() {
        // The flag is read on each call, so setting it after construction still changes the label.
        return App.getContext().getString(appInitialActiovationMode ? R.string.next : R.string.ready);
    }
}
