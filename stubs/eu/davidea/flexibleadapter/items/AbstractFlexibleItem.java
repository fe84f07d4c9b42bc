/*
 * Stand-in for eu.davidea.flexibleadapter.items.AbstractFlexibleItem (eu.davidea:flexible-adapter,
 * see FlexibleAdapter): an item that names its layout and makes and binds its own view holder.
 */
package eu.davidea.flexibleadapter.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@SuppressWarnings("rawtypes")
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> {

    @Override
    public abstract boolean equals(Object o);

    public abstract int getLayoutRes();

    public abstract VH createViewHolder(View view, FlexibleAdapter adapter);

    public abstract void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);
}
