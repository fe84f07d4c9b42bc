/*
 * Stand-in for eu.davidea.flexibleadapter.FlexibleAdapter (eu.davidea:flexible-adapter): the only
 * build the registry serves, 5.1.0, is Java 21 bytecode, which this Java 17 build can't load. It
 * has the members the app's list dialogs call: items that make their own view holders, a data set
 * that can be replaced, and item clicks.
 */
package eu.davidea.flexibleadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /** @return true when the click was handled */
        boolean onItemClick(View view, int position);
    }

    private final List<T> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        if (items != null) this.items.addAll(items);
        setHasStableIds(stableIds);
        addListener(listeners);
    }

    public FlexibleAdapter<T> addListener(Object listener) {
        if (listener instanceof OnItemClickListener) itemClickListener = (OnItemClickListener) listener;
        return this;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void updateDataSet(List<T> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    /** The view type is the item's layout. */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutRes();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (T item : items) {
            if (item.getLayoutRes() == viewType) return item.createViewHolder(view, this);
        }
        throw new IllegalStateException("No item has layout " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        items.get(position).bindViewHolder(this, holder, position, payloads);
    }
}
