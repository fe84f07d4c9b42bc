/*
 * A base adapter that builds every row in code as a StandardItem with its action mode turned off,
 * and makes itself the listener of each row it creates. Row events then go to itemClickListener,
 * which WMItemizedListView sets when the adapter is attached. Events arriving while that field is
 * null are ignored.
 */
package ru.zenvino.components.lists;

import android.content.Context;
import android.view.View;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

import ru.zenvino.components.items.StandardItem;

public abstract class WMItemizedListViewBaseAdapter<T> extends RTListAdapter<T> implements StandardItem.StandardItemListener
{
	protected StandardItem.StandardItemListener itemClickListener;

	public WMItemizedListViewBaseAdapter(final Context ctx)
	{
		super(ctx);
	}

	@Override
	protected int getListItemLayoutResource(final int itemViewType)
	{
		// Returns 0 for every view type, because rows in this adapter are built in code by
		// createListItemView.
		return 0;
	}

	@Override
	protected View createListItemView(final int itemViewType)
	{
		final StandardItem item = new StandardItem(getContext());
		// Each new row reports to this adapter, which then forwards the event to
		// itemClickListener.
		item.setStandardItemListener(this);
		item.setActionMode(StandardItem.ActionMode.Off);
		return item;
	}

	public void setItemClickListener(final StandardItem.StandardItemListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onBadgeClick(final StandardItem src)
	{
		// A null listener drops the event; the methods below follow the same rule.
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
