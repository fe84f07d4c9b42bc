/*
 * A list view for StandardItem rows whose row events reach the caller through a chain: each
 * StandardItem reports to its adapter, the adapter reports to this view, and this view reports to
 * itemClickListener. Attaching an adapter also registers this view as that adapter's listener, so
 * setAdapter must come before any row event can arrive. Events that come in while no listener is
 * set are dropped.
 */
package ru.zenvino.components.lists;

import android.content.Context;
import android.util.AttributeSet;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

import ru.zenvino.components.items.StandardItem;

public class WMItemizedListView extends WMListView implements StandardItem.StandardItemListener
{

	/**
	 * Final receiver of row events; it may be set before or after the adapter and can be replaced
	 * at any time.
	 */
	protected StandardItem.StandardItemListener itemClickListener;

	public WMItemizedListView(final Context context)
	{
		super(context);
	}

	public WMItemizedListView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WMItemizedListView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setItemClickListener(final StandardItem.StandardItemListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void setAdapter(final RTListAdapter adapter)
	{
		// Only itemized adapters are accepted here; any other RTListAdapter is neither attached to
		// the list nor given a listener.
		if (adapter instanceof WMItemizedListViewBaseAdapter)
		{
			super.setAdapter(adapter);
			decorateAdapter((WMItemizedListViewBaseAdapter) adapter);
		}
	}

	/**
	 * Picked at compile time when the argument's static type is the itemized adapter, so no type
	 * check is needed.
	 */
	public void setAdapter(final WMItemizedListViewBaseAdapter adapter)
	{
		super.setAdapter(adapter);
		decorateAdapter(adapter);
	}

	private void decorateAdapter(final WMItemizedListViewBaseAdapter adapter)
	{

		// This replaces any listener the adapter already had, so events from its rows go only to
		// this view.
		adapter.setItemClickListener(this);
	}

	@Override
	public void onBadgeClick(final StandardItem src)
	{
		// If no listener is set, the event is dropped; the same check guards each forwarding
		// method below.
		if (itemClickListener != null)
		{
			itemClickListener.onBadgeClick(src);
		}
	}

	@Override
	public void onItemClick(final StandardItem src)
	{
		if (itemClickListener != null)
		{
			itemClickListener.onItemClick(src);
		}
	}

	@Override
	public void onActionClick(final StandardItem src)
	{
		if (itemClickListener != null)
		{
			itemClickListener.onActionClick(src);
		}
	}

	@Override
	public void onActionValueChanged(final StandardItem src)
	{
		if (itemClickListener != null)
		{
			itemClickListener.onActionValueChanged(src);
		}
	}
}
