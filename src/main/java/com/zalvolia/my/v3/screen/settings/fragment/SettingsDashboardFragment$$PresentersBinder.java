/*
 * Supplies Moxy with the one presenter field of the settings dashboard fragment.
 * getPresenterFields returns a one-element list holding a PresenterBinder. Moxy uses that binder
 * to create a new SettingsDashboardFragmentPresenter through providePresenter and then passes it
 * to bind, which writes it into the fragment's presenter field.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import com.zalvolia.my.v3.screen.settings.presenter.SettingsDashboardFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SettingsDashboardFragment$$PresentersBinder extends moxy.PresenterBinder<SettingsDashboardFragment> {
    @Override public List<PresenterField<? super SettingsDashboardFragment>> getPresenterFields() {
        List<PresenterField<? super SettingsDashboardFragment>> ret = new ArrayList<>(1);
        ret.add(new PresenterBinder());
        return ret;
    }

    public class PresenterBinder extends PresenterField<SettingsDashboardFragment> {
        public PresenterBinder() {
            super("presenter", null, SettingsDashboardFragmentPresenter.class);
        }

        @Override public void bind(SettingsDashboardFragment target, MvpPresenter presenter) {
            // The cast holds as long as the presenter passed in comes from providePresenter, since
            // that method only builds this one type.
            target.presenter = (SettingsDashboardFragmentPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(SettingsDashboardFragment target) {
            return new SettingsDashboardFragmentPresenter();
        }
    }
}
