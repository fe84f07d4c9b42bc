package ru.zenvino.base;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Основной класс для фрагментов пользовательского интерфейса со списками на базе {@link GridView}
 * 
 */
public abstract class BaseGridFragment extends AbstractListFragment {

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Throws ClassCastException unless getList() returns a GridView.
		GridView list = (GridView) getList();
		list.setAdapter(adapter);
		initAdapterObserver(adapter);
		// Runs after the observer is attached, so the current state is shown and later changes are
		// tracked.
		checkListForEmpty();
	}

	@Override
	protected void onRecoverSavedInstanceState(Bundle savedInstanceState) {
		
	}
}
