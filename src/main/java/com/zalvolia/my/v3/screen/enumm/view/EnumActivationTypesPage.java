/*
 * Wizard page for choosing how to continue: activate by response, activate by code, restore a
 * forgotten code, or register. When the page is shown, the code option is preselected; after 250
 * ms the logo is hidden if the restore option is not visible. On going forward, the checked state
 * of the response option is saved to system settings. Restore and register then hand off to the
 * Callback and keep the wizard on this page. Either activation choice lets the wizard advance.
 */
package com.zalvolia.my.v3.screen.enumm.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvolia.my.v3.component.wizard.WizardPage;
import com.zalvolia.my.v3.component.wizard.WizardPager;

import ru.zenvino.App;
import ru.zenvino.R;

public class EnumActivationTypesPage extends FrameLayout implements WizardPage {

    public interface Callback {
        void onRemindActivationCodeAndQuetWizard();

        void onRegisterAndQuetWizard();
    }

    private View root;
    Callback callback;

    @BindView(R.id.enum_a_response)
    RadioButton btnActivateResponse;
    @BindView(R.id.enum_a_acode)
    RadioButton btnActivateCode;
    @BindView(R.id.enum_a_restoreacode)
    RadioButton btnActivateCodeRestore;
    @BindView(R.id.enum_a_register)
    RadioButton btnActivateRegister;
    @BindView(R.id.pg_image)
    View logo;

    public EnumActivationTypesPage(Context context) {
        super(context);
        configure();
    }

    public EnumActivationTypesPage callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private void configure() {
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_activation_wizard_enum_types, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.enum_activation_page_main);
    }

    @Override
    public void onPageShown(WizardPager pager) {
        // Both branches check the code option, so the setting read here does not change the
        // preselection.
        if (App.getSettings().getSystemSettings().shouldMigrateEnumViaResponseCode()) {
            btnActivateCode.setChecked(true);
        } else {
            btnActivateCode.setChecked(true);
        }

        // Delayed 250 ms. If no part of the restore option is visible, the logo is removed to free
        // its space.
        btnActivateCodeRestore.postDelayed(() -> {

            Rect rect = new Rect();
            root.getHitRect(rect);

            if (!btnActivateCodeRestore.getLocalVisibleRect(rect)) {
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

        // Saved before the branch below, so the setting is written even when the choice leads out
        // of the wizard.
        App.getSettings().getSystemSettings().setEnumMigrationViaResponseMode(btnActivateResponse.isChecked());

        // Returning false keeps the wizard on this page; with no callback set, nothing else
        // happens.
        if (btnActivateCodeRestore.isChecked()) {
            if (callback != null) {
                callback.onRemindActivationCodeAndQuetWizard();
            }
            return false;
        } else if (btnActivateRegister.isChecked()) {
            if (callback != null) {
                callback.onRegisterAndQuetWizard();
            }
            return false;
        } else {
            // Both activation choices advance, and only the setting saved above records which of
            // the two was picked.
            return true;
        }
    }
}
