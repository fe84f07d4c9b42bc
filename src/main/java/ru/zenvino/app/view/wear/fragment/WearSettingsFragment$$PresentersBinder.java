/*
 * Tells Moxy which presenter the settings fragment gets: getPresenterFields returns a single field
 * entry whose providePresenter builds a new WearSettingsFragmentPresenter and whose bind stores
 * that presenter in the fragment's presenter field.
 */
package ru.zenvino.app.view.wear.fragment;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import ru.zenvino.app.view.wear.fragment.presenter.WearSettingsFragmentPresenter;

public class WearSettingsFragment$$PresentersBinder extends moxy.PresenterBinder<WearSettingsFragment> {
    @Override
    public List<PresenterField<? super WearSettingsFragment>> getPresenterFields() {
        List<PresenterField<? super WearSettingsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<WearSettingsFragment> {
        public PresenterBinder() {
            super("presenter", null, WearSettingsFragmentPresenter.class);
        }

        @Override
        public void bind(WearSettingsFragment target, MvpPresenter presenter) {
            // Direct assignment works because the fragment's field is package-private and this
            // binder shares its package; the cast matches the type providePresenter creates.
            target.presenter = (WearSettingsFragmentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(WearSettingsFragment delegateType) {
            return new WearSettingsFragmentPresenter();
        }
    }
}
