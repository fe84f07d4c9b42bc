/*
 * Tells the Moxy presenter framework how to supply EnumConfigurationWizardFragment's presenter.
 * getPresenterFields lists a single entry; its providePresenter constructs a new
 * EnumComplexActivationPresenter, and its bind stores whatever presenter the framework hands back
 * in the fragment's activationPresenter field.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import com.zalvolia.my.v3.presenter.enm.EnumComplexActivationPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EnumConfigurationWizardFragment$$PresentersBinder extends PresenterBinder<EnumConfigurationWizardFragment> {

    @Override public List<PresenterField<? super EnumConfigurationWizardFragment>> getPresenterFields() {
        List<PresenterField<? super EnumConfigurationWizardFragment>> list = new ArrayList<>(1);
        list.add(new ActivationPresenterBinder());
        return list;
    }

    // Binder for the "activationPresenter" field of the fragment
    public class ActivationPresenterBinder extends PresenterField<EnumConfigurationWizardFragment> {

        public ActivationPresenterBinder() {
            // Names the target field and the presenter class the framework manages for it.
            super("activationPresenter", null, EnumComplexActivationPresenter.class);
        }

        @Override public void bind(EnumConfigurationWizardFragment target, MvpPresenter presenter) {
            // The cast assumes the framework passes back a presenter of the class declared in the
            // constructor above.
            target.activationPresenter = (EnumComplexActivationPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(EnumConfigurationWizardFragment target) {
            return new EnumComplexActivationPresenter();
        }
    }
}
