/*
 * Tells the Moxy presenter framework how to create and attach the one presenter that
 * SignupFragment uses. getPresenterFields returns a one-element list holding the nested
 * PresenterBinder. That binder's providePresenter builds a new SignupPresenter, and its bind
 * method writes the presenter handed back by the framework into the fragment's presenter field.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import com.zalvolia.my.v3.presenter.enm.SignupPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SignupFragment$$PresentersBinder extends moxy.PresenterBinder<SignupFragment> {
    @Override
    public List<PresenterField<? super SignupFragment>> getPresenterFields() {
        List<PresenterField<? super SignupFragment>> list = new ArrayList<>(1);
        list.add(new SignupFragment$$PresentersBinder.PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<SignupFragment> {
        public PresenterBinder() {
            super("presenter", null, SignupPresenter.class);
        }

        @Override
        public void bind(SignupFragment target, MvpPresenter presenter) {
            target.presenter = (SignupPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SignupFragment target) {
            SignupPresenter presenter = new SignupPresenter();
            return presenter;
        }
    }
}
