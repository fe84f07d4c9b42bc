/*
 * Keeps a list's scroll position per session and passes row events on to one outside listener. The
 * view registers itself as the item listener and selection listener of any
 * WMItemizedListViewBaseAdapter it is given, then forwards item callbacks to itemClickListener.
 * saveState records the first visible row and its pixel offset under the adapter's
 * generateUniqueDataKey. restoreState reads that record back when the adapter is attached and
 * after each data refresh, then deletes it.
 */
package com.zalvolia.my.components.lists;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.items.StandardItem;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

import ru.zenvino.App;

@Deprecated
public class WMItemizedListView extends WMMaterialListView implements StandardItem.StandardItemListener, WMItemizedListViewBaseAdapter.ItemizedListViewBaseAdapterListener {

    /**
     * Receives the row events this view gets from its adapter; while it is null, those events are
     * dropped.
     */
    protected StandardItem.StandardItemListener itemClickListener;

    public WMItemizedListView(Context context) {
        super(context);
    }

    public WMItemizedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMItemizedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemClickListener(StandardItem.StandardItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Adapters that are not a WMItemizedListViewBaseAdapter are ignored, so the list keeps its
     * previous adapter.
     */
    @Override
    public void setAdapter(RTListAdapter adapter) {
        if (adapter instanceof WMItemizedListViewBaseAdapter) {
            super.setAdapter(adapter);
            decorateAdapter((WMItemizedListViewBaseAdapter) adapter);
        }
    }

    /**
     * Must run after super.setAdapter, because restoreState reads the adapter back from the list.
     */
    private void decorateAdapter(WMItemizedListViewBaseAdapter adapter) {
        adapter.setItemClickListener(this);
        adapter.setItemizedListViewBaseAdapterListener(this);
        adapter.addListAdapterEventListener(new RTListAdapter.RTListAdapterEventListener() {
            @Override
            public void onDataRefreshStarted() {
            }

            @Override
            public void onDataRefreshEnded() {
                // Data loads asynchronously, so a saved position can only be applied once rows
                // exist; this retries after each refresh.
                restoreState();
            }

            @Override
            public void onDataRefreshFailed(Throwable throwable) {
            }
        });
        // Covers adapters that already hold data when attached; restoreState does nothing while
        // the count is zero.
        restoreState();
    }

    /**
     * The key includes the item count, so a position saved with 12 rows is found only while the
     * adapter again has 12 rows.
     */
    public synchronized void restoreState() {

        final ListAdapter adapter = getOriginalListViewAdapter();

        if (adapter != null && adapter instanceof WMItemizedListViewBaseAdapter && adapter.getCount() > 0) {
            final String uniqueDataKey = ((WMItemizedListViewBaseAdapter) getOriginalListViewAdapter()).generateUniqueDataKey();

            final WMItemizedListState state = App.getSettings().getPerSessionSettings().getItemizedListState(uniqueDataKey);

            if (state != null) {

                getListView().setSelectionFromTop(state.getIndex(), state.getTop());
                // Deleting the entry after applying it makes the restore one-shot, so later
                // refreshes do not jump back to the old spot.
                App.getSettings().getPerSessionSettings().clear(uniqueDataKey);
            }
        }
    }

    /**
     * Chosen at compile time when the argument's static type is the base adapter, so decoration
     * happens without the instanceof check.
     */
    public void setAdapter(WMItemizedListViewBaseAdapter adapter) {
        super.setAdapter(adapter);
        decorateAdapter(adapter);
    }

    /**
     * Each of these four callbacks is a null-guarded pass-through to itemClickListener.
     */
    public void onBadgeClick(StandardItem item) {
        if (itemClickListener != null) {
            itemClickListener.onBadgeClick(item);
        }
    }

    public void onItemClick(StandardItem item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    public void onActionClick(StandardItem item, AppBarAction action) {
        if (itemClickListener != null) {
            itemClickListener.onActionClick(item, action);
        }
    }

    public void onActionValueChanged(StandardItem item) {
        if (itemClickListener != null) {
            itemClickListener.onActionValueChanged(item);
        }
    }

    /**
     * Required by ItemizedListViewBaseAdapterListener; selection changes trigger nothing here.
     */
    @Override
    public void onItemsSelectionChanged() {

    }

    public void saveState() {

        final WMItemizedListViewBaseAdapter adapter = (WMItemizedListViewBaseAdapter) getOriginalListViewAdapter();

        // Saving is skipped for an empty list, the same condition restoreState uses before
        // restoring.
        if (adapter != null && adapter.getCount() > 0) {

            final String adapterID = adapter.getAdapterID();

            if (!TextUtils.isEmpty(adapterID)) {

                WMItemizedListState state = new WMItemizedListState();
                View v = getListView().getChildAt(0);
                state.setIndex(getListView().getFirstVisiblePosition());
                // The first child's top is usually zero or negative when it is partly scrolled
                // off, e.g. -40, so setSelectionFromTop can put it back at the same pixel offset.
                state.setTop((v == null) ? 0 : v.getTop());
                state.setAdapterId(adapterID);

                App.getSettings().getPerSessionSettings().saveState(adapter.generateUniqueDataKey(), state);
            }
        }
    }
}
