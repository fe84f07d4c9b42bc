/*
 * Supplies StandardItem rows and HeaderItem section headers, and tracks a multi-select mode on top
 * of RTListAdapter's data list. getView fills each recycled cell from the data and from the
 * adapter's state: drag-and-drop flag, the tablet-only highlighted row (activeIndex), and checkbox
 * or default action mode. Cells report clicks back to this adapter, which in selection mode
 * updates selectedItems and notifies the selection listener, and otherwise forwards to
 * itemClickListener. Every change to that state calls notifyDataSetChanged so visible cells are
 * rebound.
 */
package com.zalvolia.my.components.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.items.HeaderItem;
import com.zalvolia.my.components.items.StandardItem;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;
import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.zenvino.App;

@Deprecated
public abstract class WMItemizedListViewBaseAdapter<T> extends RTListAdapter<T> implements StandardItem.StandardItemListener {

    protected StandardItem.StandardItemListener itemClickListener;
    protected boolean selectionMode;
    /**
     * Row shown with the subview indicator on tablets; -1, which matches no position, means no row
     * is highlighted.
     */
    protected int activeIndex = -1;
    /**
     * Selection is matched with equals/contains on the data objects, not on positions, so it
     * survives reordering but merges equal items.
     */
    protected List<T> selectedItems = new ArrayList<T>();
    protected StandardItem.ActionMode defaultActionMode = StandardItem.ActionMode.Off;
    private boolean dndEnabled = false;
    private ItemizedListViewBaseAdapterListener itemizedListViewBaseAdapterListener;
    /**
     * Fixed at construction; it decides whether highlighting and shadows appear at all.
     */
    protected boolean tablet;

    public WMItemizedListViewBaseAdapter(Context context) {
        super(context);
        tablet = App.isTablet(context);
    }

    public void setItemizedListViewBaseAdapterListener(ItemizedListViewBaseAdapterListener itemizedListViewBaseAdapterListener) {
        this.itemizedListViewBaseAdapterListener = itemizedListViewBaseAdapterListener;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only plain item rows can be clicked; header rows are disabled.
        return getItemViewType(position) == ItemType.Item;
    }

    @Override
    public int getViewTypeCount() {
        // The list reserves eight view types, so any type a subclass returns must be below 8;
        // ItemType spans 0 to 6.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ItemType.Header : ItemType.Item;
    }

    public int getItemPosition(T t) {

        return data.indexOf(t);
    }

    public boolean isDndEnabled() {
        return dndEnabled;
    }

    public void setDndEnabled(boolean dndEnabled) {
        this.dndEnabled = dndEnabled;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);

        if (v instanceof StandardItem) {
            final StandardItem cell = ((StandardItem) v);
            final T data = getItem(position);
            cell.setData(data);
            cell.setDndEnabled(dndEnabled);
            // On phones the indicator and shadow are always turned off, so recycled cells never
            // carry over a highlight.
            if (tablet) {
                cell.setSubviewIndicator(activeIndex == position);
            } else {
                cell.setSubviewIndicator(false);
                cell.setSubviewShadowVisible(false);
            }
            setSelectionMode(cell, data, position);
            cell.activateTitlesScroll();
        }

        if (v instanceof HeaderItem) {
            final HeaderItem cell = ((HeaderItem) v);
            cell.setShadowVisible(tablet);
        }

        return v;
    }

    protected void setSelectionMode(StandardItem cell, T data, int position) {
        // In selection mode every row shows a checkbox reflecting membership in selectedItems;
        // otherwise each row gets its per-position default mode.
        if (selectionMode) {
            cell.setActionMode(StandardItem.ActionMode.Checkbox);
            cell.setActionValue(selectedItems.contains(data));
        } else {
            cell.setActionMode(getDefaultActionModeForItem(position));
        }
    }

    /**
     * Hook for subclasses to vary the mode per row; by default every row uses defaultActionMode.
     */
    protected StandardItem.ActionMode getDefaultActionModeForItem(int position) {
        return getDefaultActionMode();
    }

    protected abstract boolean isHeader(int position);

    public StandardItem.ActionMode getDefaultActionMode() {
        return defaultActionMode;
    }

    public void setDefaultActionMode(StandardItem.ActionMode defaultActionMode) {
        this.defaultActionMode = defaultActionMode;
        notifyDataSetChanged();
    }

    @Override
    protected int getListItemLayoutResource(int position) {
        return 0;
    }

    @Override
    protected View createListItemView(int position, int layout) {
        // The switch compares the given value against the ItemType constants: 0 builds a
        // StandardItem wired to this adapter, 1 a HeaderItem.
        switch (position) {
            case ItemType.Item:
                final StandardItem item = createStandardItemInstance(layout);
                item.setStandardItemListener(this);
                item.setActionMode(defaultActionMode);
                return item;
            case ItemType.Header:
                return new HeaderItem(getContext());
        }

        // Any other value yields no view here.
        return null;
    }

    protected StandardItem createStandardItemInstance(int layout) {
        return new StandardItem(getContext());
    }

    public void setItemClickListener(StandardItem.StandardItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both click handlers do nothing at all while itemClickListener is null, even in selection
     * mode.
     */
    public void onBadgeClick(StandardItem item) {
        if (itemClickListener != null) {
            if (selectionMode) {
                // In selection mode a badge click only re-syncs the selection from the cell's
                // current checkbox value.
                onActionValueChanged(item);
            } else {
                itemClickListener.onBadgeClick(item);
            }
        }
    }

    public void onItemClick(StandardItem item) {
        if (itemClickListener != null) {
            if (selectionMode) {
                // Flips the cell's checkbox instead of opening the item.
                item.changeActionValue(!item.getActionValue());
            } else {
                itemClickListener.onItemClick(item);
            }
        }
    }

    public void onActionClick(StandardItem item, AppBarAction action) {
        if (itemClickListener != null) {
            itemClickListener.onActionClick(item, action);
        }
    }

    public void onActionValueChanged(StandardItem item) {
        if (selectionMode) {
            onActionValueChangedSelectionMode(item);
        } else {
            // Outside selection mode a value change empties any leftover selection; the listener
            // is then told in either mode.
            selectedItems.clear();
        }
        if (itemClickListener != null) {
            itemClickListener.onActionValueChanged(item);
        }
    }

    protected void onActionValueChangedSelectionMode(StandardItem item) {
        // The contains check keeps each data object in the list at most once, even if a checked
        // callback repeats.
        if (item.getActionValue() && !selectedItems.contains(item.getData())) {
            // Unchecked cast: cells of this adapter hold objects of type T, set in getView.
            selectedItems.add((T) item.getData());
        } else if (!item.getActionValue()) {
            selectedItems.remove(item.getData());
        }
        if (itemizedListViewBaseAdapterListener != null) {
            itemizedListViewBaseAdapterListener.onItemsSelectionChanged();
        }
    }

    public void exitSelectionMode() {
        selectionMode = false;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        // enterSelectionMode already clears the list and notifies the listener; selectAll then
        // fills it with all data, so the listener is told twice.
        enterSelectionMode();
        selectedItems.clear();
        selectedItems.addAll(data);
        notifyDataSetChanged();
        if (itemizedListViewBaseAdapterListener != null) {
            itemizedListViewBaseAdapterListener.onItemsSelectionChanged();
        }
    }

    public void enterSelectionMode() {
        selectionMode = true;
        selectedItems.clear();
        notifyDataSetChanged();
        if (itemizedListViewBaseAdapterListener != null) {
            itemizedListViewBaseAdapterListener.onItemsSelectionChanged();
        }
    }

    public void unselectAll() {
        // Deselecting still leaves the adapter in selection mode with checkboxes shown; only
        // exitSelectionMode hides them.
        enterSelectionMode();
        selectedItems.clear();
        notifyDataSetChanged();
        if (itemizedListViewBaseAdapterListener != null) {
            itemizedListViewBaseAdapterListener.onItemsSelectionChanged();
        }
    }

    public void setActiveItem(Object item) {
        setActiveItemIndex(data.indexOf(item));
    }

    public void setActiveItemIndex(int index) {
        // On phones the call is ignored and activeIndex keeps its value.
        if (tablet) {
            activeIndex = index;
            notifyDataSetChanged();
        }
    }

    public int getIndexOf(T item) {
        return data.indexOf(item);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public List<T> getSelectedObjects() {
        // Returns the live list, so callers see later changes and their edits change the
        // selection.
        return selectedItems;
    }

    public String generateUniqueDataKey() {
        // For example, adapter ID "FooAdapter" with 12 items formats "itmadapter-FooAdapter12",
        // and its MD5 becomes the settings key; a null ID is written as "-".
        return RTCryptUtil.md5(String.format(Locale.ENGLISH, "itmadapter-%s%s", getAdapterID() != null ? getAdapterID() : "-", getCount()));
    }

    public String getAdapterID() {
        // Defaults to the class's simple name; subclasses may override it, and
        // WMItemizedListView.saveState skips adapters whose ID is empty.
        return getClass().getSimpleName();
    }

    public static class ItemType {
        public static final int Item = 0;
        public static final int Header = 1;
        public static final int Custom1 = 2;
        public static final int Custom2 = 3;
        public static final int Custom3 = 4;
        public static final int Custom4 = 5;
        public static final int Custom5 = 6;
    }

    public static interface ItemizedListViewBaseAdapterListener {
        void onItemsSelectionChanged();
    }
}
