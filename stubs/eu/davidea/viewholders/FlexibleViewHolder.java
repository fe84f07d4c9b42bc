/*
 * Stand-in for eu.davidea.viewholders.FlexibleViewHolder (eu.davidea:flexible-adapter, see
 * FlexibleAdapter): a view holder whose taps go to the adapter's OnItemClickListener.
 */
package eu.davidea.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final FlexibleAdapter<?> adapter;

    public FlexibleViewHolder(View view, FlexibleAdapter<?> adapter) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        FlexibleAdapter.OnItemClickListener listener = adapter.getOnItemClickListener();
        // The listener's boolean is ignored here, unlike the library's holder, which then toggles
        // activation.
        if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemClick(view, position);
    }
}
