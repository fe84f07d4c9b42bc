package eu.branebex.labs.android.robotools.ui.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

/**
 * An adapter over the list {@link #data}, whose rows are bound by {@link RTListHolder}s.
 * <p>
 * A row view is made by {@link #createListItemView(int, int)} for the row's view type, gets the
 * holder that {@link #createListHolder(int)} makes for that type, and keeps it as its tag; each
 * time the row is shown the holder is {@link RTListHolder#set set} to the row's item.
 * <p>
 * {@link #refresh()} loads the items with {@link #loadDataInBackgroundThread()} off the UI
 * thread, then replaces {@link #data} with them on the UI thread, telling the event listeners.
 */
public abstract class RTListAdapter<T> extends BaseAdapter
{

    /**
     * Told on the UI thread how a {@link #refresh()} goes.
     */
    public interface RTListAdapterEventListener
    {
        void onDataRefreshStarted();

        void onDataRefreshEnded();

        void onDataRefreshFailed(Throwable error);
    }

    protected final List<T> data = new ArrayList<T>();

    private final Context context;
    private final List<RTListAdapterEventListener> listeners = new CopyOnWriteArrayList<RTListAdapterEventListener>();
    private RTAsyncTaskNG refreshTask;

    public RTListAdapter(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public T getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        final RTListHolder<T> holder;

        if (view != null && view.getTag() instanceof RTListHolder)
        {
            holder = (RTListHolder<T>) view.getTag();
        } else
        {
            final int viewType = getItemViewType(position);
            view = createListItemView(viewType, getListItemLayoutResource(position));
            holder = createListHolder(viewType);
            holder.attachToView(view);
        }

        holder.set(getItem(position), position, this);
        return view;
    }

    /**
     * @return the layout that {@link #createListItemView(int, int)} inflates for the row at position
     */
    protected abstract int getListItemLayoutResource(int position);

    /**
     * Makes a row view of a view type; by default it inflates layout.
     */
    protected View createListItemView(int viewType, int layout)
    {
        return LayoutInflater.from(context).inflate(layout, null, false);
    }

    /**
     * Makes the holder that binds the rows of a view type.
     */
    protected abstract RTListHolder<T> createListHolder(int viewType);

    /**
     * Loads the items; called off the UI thread by {@link #refresh()}.
     */
    protected abstract Collection<T> loadDataInBackgroundThread() throws Throwable;

    /**
     * Loads the items again. A refresh still running is cancelled, so only the newest one
     * replaces the data.
     */
    public void refresh()
    {
        if (refreshTask != null)
        {
            refreshTask.cancel();
        }

        refreshTask = new RTAsyncTaskNG()
        {
            private Collection<T> loaded;

            @Override
            protected void onPreExecute()
            {
                for (RTListAdapterEventListener listener : listeners)
                {
                    listener.onDataRefreshStarted();
                }
            }

            @Override
            protected void doInBackground() throws Throwable
            {
                loaded = loadDataInBackgroundThread();
            }

            @Override
            protected void onPostExecute()
            {
                data.clear();
                if (loaded != null)
                {
                    data.addAll(loaded);
                }
                notifyDataSetChanged();

                for (RTListAdapterEventListener listener : listeners)
                {
                    listener.onDataRefreshEnded();
                }
            }

            @Override
            protected void onError(Throwable error)
            {
                for (RTListAdapterEventListener listener : listeners)
                {
                    listener.onDataRefreshFailed(error);
                }
            }
        };
        refreshTask.execPool();
    }

    public void addListAdapterEventListener(RTListAdapterEventListener listener)
    {
        if (listener != null)
        {
            listeners.add(listener);
        }
    }

    /**
     * Makes listener the only event listener; null leaves none.
     */
    public void setListAdapterEventListeners(RTListAdapterEventListener listener)
    {
        listeners.clear();
        addListAdapterEventListener(listener);
    }
}
