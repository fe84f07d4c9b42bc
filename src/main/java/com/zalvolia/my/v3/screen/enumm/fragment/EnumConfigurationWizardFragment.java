/*
 * Runs a three-page activation wizard in a WizardPager under an AppBar: an activation-type page,
 * an activation page for email and code, and a success page. Page callbacks call into
 * EnumComplexActivationPresenter after a connectivity check and a progress dialog. The presenter
 * reports back through the view methods, which hide the progress dialog and then advance, step
 * back or show an error. The toolbar's home button steps back a page, or closes the wizard from
 * the first page, and finishing the wizard closes it with success. The email comes from the
 * activation page, the stored signup settings or the email argument, and it is written back to
 * signup settings on pause.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.v3.component.wizard.WizardPage;
import com.zalvolia.my.v3.component.wizard.WizardPager;
import com.zalvolia.my.v3.presenter.enm.EnumComplexActivationPresenter;
import com.zalvolia.my.v3.presenter.enm.EnumComplexActivationPresenterView;
import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.v3.screen.BaseFragment;
import com.zalvolia.my.v3.screen.enumm.view.EnumActivationPage;
import com.zalvolia.my.v3.screen.enumm.view.EnumActivationSuccessPage;
import com.zalvolia.my.v3.screen.enumm.view.EnumActivationTypesPage;

import eu.branebex.labs.android.robotools.net.RTNetwork;
import eu.branebex.labs.android.robotools.ui.RTDialogs;
import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import in.workarounds.bundler.Bundler;

import java.util.List;

import moxy.presenter.InjectPresenter;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import ru.zenvino.App;
import ru.zenvino.CheckConfigurationKt;
import ru.zenvino.R;
import ru.zenvino.app.view.EMainActivity;
import ru.zenvino.util.ErrorUtils;

public class EnumConfigurationWizardFragment extends BaseFragment implements EnumActivationTypesPage.Callback, EnumActivationPage.Callback, EnumComplexActivationPresenterView {

    public interface Callback {
        void onWizardFinished(boolean success);
        void onRegisterAndQuitWizard();
    }

    /**
     * Optional explicit receiver of wizard results; getCallback falls back to the activity when
     * this is null.
     */
    Callback callback;
    /**
     * Set from the "email" argument by the Bundler parser, or from signup settings on resume; it
     * is the last fallback in getEmail.
     */
    String email;

    public EnumConfigurationWizardFragment callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Filled from the inflated view by EnumConfigurationWizardFragment_ViewBinding and set to null
     * again by its unbind.
     */
    @BindView(R.id.wizard) WizardPager wizard;
    @BindView(R.id.wm_id_appbar) AppBar toolbar;

    /**
     * Kept so that getEmail and requestAuthData can reach the activation page directly; null until
     * configure runs.
     */
    private EnumActivationPage activationPage;

    /**
     * Assigned through the presenter binder, whose providePresenter creates a new
     * EnumComplexActivationPresenter.
     */
    @InjectPresenter
    EnumComplexActivationPresenter activationPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Copies argument values, such as email, into this fragment's fields before the view is
        // built.
        Bundler.inject(this);

        return inflate(R.layout.v3_fragment_configurationwizard, inflater, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configure();
    }

    private void configure() {

        toolbar.setCloseModeHomeButton();

        // Pages are added in the order types, activation, success, so index 0 is the types page;
        // goPreviousPagerStep and onActivationCodeReminderSent rely on that.
        activationPage = new EnumActivationPage(getActivity()).callback(this);
        wizard.addPage(new EnumActivationTypesPage(getActivity()).callback(this));
        wizard.addPage(activationPage);
        wizard.addPage(new EnumActivationSuccessPage(getActivity()));

        // For each page opened, the page title goes to the toolbar. The types page shows a close
        // button and every other page a back arrow, and reaching the success page hides the
        // keyboard.
        wizard.setCallback(new WizardPager.Callback() {
            @Override
            public void onWizardPageOpened(WizardPage page) {
                toolbar.setTitle(page.getTitle());
                if (page instanceof EnumActivationTypesPage) {
                    toolbar.setCloseModeHomeButton();
                } else {
                    toolbar.setHomeButton(R.drawable.ic_arrow_back_white_24px);
                }

                if (page instanceof EnumActivationSuccessPage) {
                    hideKeyboardOnSuccess();
                }
            }

            @Override
            public void onWizardFinished() {
                close(true);
            }

            @Override
            public void onWizardError(Throwable e) {
                EnumConfigurationWizardFragment.this.showError(e);
            }
        });

        toolbar.setAppBarEventsListener(new AppBar.AppBarEventsListener() {
            @Override
            public void onTitleAction(AppBar appBar) {

            }

            @Override
            public void onHomeAction(AppBar appBar) {
                // Back steps one page; on the first page it closes the wizard as not successful.
                if (!goPreviousPagerStep()) {
                    close(false);
                }
            }

            @Override
            public void onAction(AppBar appBar, AppBarAction action) {

            }

            @Override
            public void onTabSelected(AppBar appBar, AppBarAction tab) {

            }

            @Override
            public void onTabLongTapped(AppBar appBar, AppBarAction tab) {

            }

            @Override
            public void onSearchAutocompleteObjectSubmitted(Object object) {

            }

            @Override
            public void onSearchStatusChanged(AppBar.SearchState state, String query, List<Object> autocompleteObjects) {

            }
        });

        wizard.start();
    }

    /**
     * Hides the keyboard at once and again 120 ms later, each time preferring the app's active
     * activity over this fragment's. The delayed attempt swallows any Throwable, for example when
     * no activity is left by then.
     */
    private void hideKeyboardOnSuccess() {
        Activity activity = App.getActiveActivity();
        if (activity == null) {
            activity = getActivity();
        }

        if (activity != null) {
            RTKeyboard.hideKeyboard(activity);
        }

        toolbar.postDelayed(() -> {
            try {
                Activity act = App.getActiveActivity();
                if (act == null) {
                    act = getActivity();
                }

                if (act != null) {
                    UIUtil.hideKeyboard(act);
                }

            } catch (Throwable e) {

            }

        }, 120);
    }

    /**
     * Asks for confirmation first. Yes shows progress and asks the presenter to resend the code to
     * getEmail(); No does nothing. The outcome arrives in the onActivationCodeReminder methods.
     */
    @Override
    public void onRemindActivationCodeAndQuetWizard() {
        showQuestion(R.string.enum_activation_confirmation, new RTDialogs.RTYesNoDialogResultListener() {
            @Override public void onYes() {
                showProgress();
                activationPresenter.remindActivationCode(getEmail());
            }

            @Override public void onNo() {

            }
        });
    }

    private String getEmail() {
        String response = activationPage != null ? activationPage.getEmail() : null;

        if (response == null || response.length() == 0) {
            response = App.getInstance().getSignupSettings().getEmail();
        }

        if (response != null && response.length() != 0) {
            return response;
        }

        return email;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the chosen email on each pause, so ActivationFragment and a later resume read the
        // same value.
        App.getInstance().getSignupSettings().setEmail(getEmail());
    }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume the stored email replaces the field and is pushed into the activation
        // page, if that page exists.
        String email = App.getInstance().getSignupSettings().getEmail();

        if (email != null && email != null) {
            this.email = email;
            if (activationPage != null) {
                activationPage.setEmail(email);
            }
        }

    }

    @Override
    public void requestAuthData(boolean email) {
        // When true, this checks connectivity and shows progress; when false, the activation page
        // receives the current email for code entry.
        if (email) {
            if (!checkConnection()) return;
            showProgress();
        } else {
            activationPage.setActivationCodeData(getEmail());
        }
    }

    @Override
    public void onShowError (String text, RTDialogs.RTModalDialogResultListener action) {
        showError(text, action);
    }

    @Override
    public void onPerformActivationWithActivationCode(String code, String password) {
        // Without a network an error dialog shows and no request is made. Otherwise progress shows
        // until one of the onActivationCode results hides it.
        if (!checkConnection()) return;
        showProgress();
        activationPresenter.activateWithActivationCode(code, password);
    }

    @Override
    public void onPerformActivationWithResponse(String response) {
        // Same pattern for the challenge response; its results arrive through the
        // onChallengeActivationData methods.
        if (!checkConnection()) return;
        showProgress();
        activationPresenter.activateWithChallenge(response);
    }

    /**
     * Returns false on the first page or before the views are bound, which lets the caller close
     * instead.
     */
    public boolean goPreviousPagerStep() {
        if (wizard == null) return false;

        if (wizard.getCurrentPage() > 0) {
            wizard.goPreviousPage();
            return true;
        }

        return false;
    }

    /**
     * Returns false when detached (without a message) or when offline (with an error dialog); it
     * returns true only with an attached activity and a connection.
     */
    private boolean checkConnection() {
        Activity activity = getActivity();
        if (activity != null && RTNetwork.INSTANCE.isConnected()) {
            return true;
        } else {
            if (activity != null) {
                showError(R.string.activate_no_internet, null);
            }
            return false;
        }
    }

    @Override
    public void onChallengeActivationDataFailed(Throwable e) {
        // Each presenter result hides the progress dialog first, because each request path showed
        // it before calling the presenter.
        hideProgress();
        showError(e);
        wizard.goPreviousPage();
    }

    @Override
    public void onChallengeActivationDataLoaded(String challenge, Object activationData) {
        hideProgress();
    }

    private void showProgress() {
        // The cast assumes the host activity is a BaseActivity; when the fragment is detached,
        // nothing is shown.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.showProgressDialog(false);
        }
    }

    private void hideProgress() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }
    }

    /**
     * Explicit callback first, then an activity implementing Callback, else null; close handles
     * the null case by finishing the activity itself.
     */
    Callback getCallback() {
        Callback callback = this.callback;
        if (callback != null) {
            return callback;
        }

        Activity activity = getActivity();
        if (activity != null && activity instanceof Callback) {
            return (Callback) activity;
        }
        return null;
    }

    @Override
    public void onActivationCodeActivationDataFailed(Throwable throwable) {
        hideProgress();
        // Messages containing "ssl", "org.apache.http" or "javax.net", in any letter case, get a
        // generic temporary internet error; e.g. "SSL handshake aborted" lowercases to include
        // "ssl". Other messages show the throwable itself, and in both cases the wizard steps back
        // a page.
        if (throwable.getMessage() != null && (
                throwable.getMessage().toLowerCase().contains("ssl") ||
                        throwable.getMessage().toLowerCase().contains("org.apache.http") ||
                        throwable.getMessage().toLowerCase().contains("javax.net"))) {
            showError(R.string.temp_internet_error, null);
        } else {
            showError(throwable);
        }
        wizard.goPreviousPage();
    }

    /**
     * Returns errorChallenge when present; otherwise ErrorUtils supplies the unknown-error text
     * for the code.
     */
    private String getMessage(int errorCode, String errorChallenge) {
        if (errorChallenge == null) {
            return ErrorUtils.getUnknownError(errorCode);
        }

        return errorChallenge;
    }

    @Override
    public void onActivationCodeActivationDataFailed(int errorCode, String errorChallenge) {
        hideProgress();
        // The dialog title carries the numeric code and the body carries getMessage's text; unlike
        // the throwable case, the wizard stays on its current page.
        showError(App.getContext().getString(R.string.error_with_code, errorCode), getMessage(errorCode, errorChallenge), null);
    }

    @Override public void onActivationCodeActivationUnknownError() {
        hideProgress();
        showError(R.string.unknown_error, null);
    }

    @Override
    public void onActivationCodeSubmit() {

        hideProgress();
        // When the code is accepted, the wizard moves to the next page, which is the success page
        // when coming from the activation page.
        wizard.proceedNextPage();

    }

    @Override
    public void onActivationCodeReminderFailed(Throwable throwable) {
        hideProgress();
        showError(throwable);

    }

    @Override public void onActivationCodeReminderSent() {
        hideProgress();
        // Once the message's action runs, the wizard moves from the types page to the activation
        // page; on any later page it stays where it is.
        showMessage(R.string.enum_activation_code_was_resent, () -> {
            if (wizard.getCurrentPage() == 0) {
                wizard.proceedNextPage();;
            }
        });
    }

    @Override
    public void onActivationCodeReminderFailed(int errorCode, String errorChallenge) {
        hideProgress();
        showError(App.getContext().getString(R.string.error_with_code, errorCode), getMessage(errorCode, errorChallenge), null);

    }

    @Override public void onActivationCodeReminderUnknownError() {
        hideProgress();
        showError(R.string.unknown_error, null);
    }

    void close(boolean success) {
        // When a callback exists, it alone decides what happens next. Otherwise the keyboard hides
        // and, if the fragment is still attached, a successful run with a linked account checks
        // configuration, calls finish() and starts EMainActivity. Every other case finishes the
        // activity.
        Callback callback = getCallback();
        if (callback != null) {
            callback.onWizardFinished(success);
        } else {
            RTKeyboard.hideKeyboard(getActivity());

            Activity activity = getActivity();
            if (activity != null) {
                if (success && App.getLoginManager().isAccountLinked()) {
                    // СТАРТУЕМ ОСНОВНЕ МЕНЮ
                    CheckConfigurationKt.checkConfiguration();

                    final Intent intentStartUp = new Intent(activity, EMainActivity.class);
                    finish();

                    startActivity(intentStartUp);
                    return;
                }

                activity.finish();
            }
        }
    }

    @Override public void onRegisterAndQuetWizard() {
        // Only the explicit callback is told, with no activity fallback as in close, so without
        // one the request is ignored.
        Callback callback = this.callback;
        if (callback != null) {
            callback.onRegisterAndQuitWizard();
        }
    }
}
