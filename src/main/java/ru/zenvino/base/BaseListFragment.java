/*
 * Binds a list adapter to the fragment's ListView, then registers the adapter observer and checks
 * for empty content; saved state is not restored.
 */
package ru.zenvino.base;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Основной класс для фрагментов пользовательского интерфейса со списками
 * 
 */
public abstract class BaseListFragment extends AbstractListFragment {

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListView list = (ListView) getList();
		list.setAdapter(adapter);
		initAdapterObserver(adapter);
		checkListForEmpty();
	}

	@Override
	protected void onRecoverSavedInstanceState(Bundle savedInstanceState) {
		
	}
}
