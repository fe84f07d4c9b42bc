/*
 * Tells Moxy which presenter fields EnumResponseActivity has, and how to create and assign each
 * one. getPresenterFields returns two PresenterField entries, one for each @InjectPresenter field
 * in the activity. Each entry passes a tag, a null second argument and the presenter class to its
 * superclass, and providePresenter constructs a new presenter. bind casts the presenter and writes
 * it into the activity's package-private field, so this class must stay in the activity's package.
 */
package com.zalvolia.my.v3.screen.enumm;

import com.zalvolia.my.v3.presenter.enm.EnumCodebookCheckerPresenter;
import com.zalvolia.my.v3.presenter.enm.EnumPushbackPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EnumResponseActivity$$PresentersBinder extends PresenterBinder<EnumResponseActivity> {

    @Override
    public List<PresenterField<? super EnumResponseActivity>> getPresenterFields() {
        // Capacity 2 matches the two injected fields added below.
        List<PresenterField<? super EnumResponseActivity>> list = new ArrayList<>(2);

        list.add(new CodeBookCheckerPresenterBinder());

        list.add(new EnumPushbackPresenterBinder());

        return list;
    }

    public class CodeBookCheckerPresenterBinder extends PresenterField<EnumResponseActivity> {

        public CodeBookCheckerPresenterBinder() {
            // The tag string matches the activity's field name.
            super("codeBookCheckerPresenter", null, EnumCodebookCheckerPresenter.class);
        }

        @Override
        public void bind(EnumResponseActivity target, MvpPresenter presenter) {
            // The cast relies on Moxy passing the presenter that providePresenter created for this
            // field.
            target.codeBookCheckerPresenter = (EnumCodebookCheckerPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EnumResponseActivity target) {
            return new EnumCodebookCheckerPresenter();
        }
    }

    public class EnumPushbackPresenterBinder extends PresenterField<EnumResponseActivity> {

        public EnumPushbackPresenterBinder() {
            super("enumPushbackPresenter", null, EnumPushbackPresenter.class);
        }

        @Override
        public void bind(EnumResponseActivity target, MvpPresenter presenter) {
            target.enumPushbackPresenter = (EnumPushbackPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EnumResponseActivity target) {
            return new EnumPushbackPresenter();
        }
    }
}
