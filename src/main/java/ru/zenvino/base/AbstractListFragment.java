package ru.zenvino.base;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Base of the fragments that show one list of data (BaseListFragment for a ListView,
 * BaseGridFragment for a GridView). The subclass binds the adapter in setAdapter, then starts
 * watching it with initAdapterObserver and calls checkListForEmpty: while the adapter has no
 * items, the list's empty view (AbsListView.setEmptyView), if it has one, is shown in place of the
 * list, and every change of the adapter's data checks this again.
 */
public abstract class AbstractListFragment extends BaseFragment
{
    private ListAdapter observedAdapter;

    private final DataSetObserver adapterObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            checkListForEmpty();
        }

        @Override
        public void onInvalidated()
        {
            checkListForEmpty();
        }
    };

    public abstract void setAdapter(ListAdapter adapter);

    /**
     * The list view of this fragment's layout, once inflateUI has run.
     */
    protected abstract AbsListView getList();

    /**
     * Watches adapter's data from now on, in place of the adapter watched before (if any).
     */
    protected void initAdapterObserver(ListAdapter adapter)
    {
        releaseAdapterObserver();
        observedAdapter = adapter;
        if (observedAdapter != null)
        {
            observedAdapter.registerDataSetObserver(adapterObserver);
        }
    }

    /**
     * Shows the list's empty view instead of the list when the watched adapter is missing or has no
     * items. A list without an empty view is left as it is.
     */
    protected void checkListForEmpty()
    {
        final AbsListView list = getList();
        if (list == null || list.getEmptyView() == null)
        {
            return;
        }

        final boolean empty = observedAdapter == null || observedAdapter.isEmpty();
        list.getEmptyView().setVisibility(empty ? View.VISIBLE : View.GONE);
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView()
    {
        // The adapter may outlive the view: it must not keep calling back into a destroyed list.
        releaseAdapterObserver();
        super.onDestroyView();
    }

    private void releaseAdapterObserver()
    {
        if (observedAdapter != null)
        {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
    }
}
