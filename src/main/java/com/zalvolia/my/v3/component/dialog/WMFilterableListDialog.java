/*
 * Shows a cancellable MaterialDialog whose content is a searchable list of WMDialogOption entries,
 * and reports the outcome through Callback. The constructor copies the items, themes the builder
 * and builds the content view, so setPositiveButtonText must be called before show() to take
 * effect. show() keeps the built dialog in hostDialog. A row tap dismisses it and reports
 * onItemSelected, while back or an outside touch reports onItemSelectionCancelled. Inside the
 * content view, tapping the title opens the search field, each change in the text refilters the
 * full list, and closing search restores it.
 */
package com.zalvolia.my.v3.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.util.WMDialogUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMFilterableListDialog {

    public static interface Callback {
        void onItemSelected(WMFilterableListDialog caller, WMDialogOption item);
        void onPositiveButtonPressed(WMFilterableListDialog caller);
        void onItemSelectionCancelled(WMFilterableListDialog caller);
    }

    protected Callback callback;

    protected MaterialDialog.Builder builder;
    private MaterialDialog hostDialog;

    protected List<WMDialogOption> items;
    protected boolean simpleMode;

    /**
     * The items are copied into a new list, so later changes to the caller's list, such as a
     * spinner's options, do not reach an open dialog.
     */
    public WMFilterableListDialog(Context context, String title, List<WMDialogOption> items, boolean simpleMode, Callback callback) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.callback = callback;
        this.simpleMode = simpleMode;

        this.builder = WMDialogUtil.createMaterialDialogBuilder(context);
        buildBaseTheming(context);
        buildIconsEnabledDialog(context, title);
    }
    public WMFilterableListDialog(Context context, int resTitle, List<WMDialogOption> items, boolean simpleMode, Callback callback) {
        // A resTitle of 0 becomes an empty title, which buildIconsEnabledDialog then skips,
        // leaving the layout's own title text.
        this(context, resTitle != 0 ? context.getString(resTitle):"", items, simpleMode, callback);
    }


    private void buildBaseTheming(Context context) {
        if(builder == null) return;
        builder
                .contentColorRes(R.color.wm_item_title_n)
                .positiveColorRes(R.color.wm_brand)
        ;
    }

    public void setPositiveButtonText(String text){
        if(builder == null) return;
        builder.positiveText(text);
        // The positive handler is registered only here, so the callback hears
        // onPositiveButtonPressed only after a text has been set.
        builder.onPositive((dialog, which) -> {
            if(callback != null) callback.onPositiveButtonPressed(this);
        });
    }

    private void buildIconsEnabledDialog(Context context, String title) {
        if (builder == null) return;

        FilterableDialogContentView contentView = new FilterableDialogContentView(context, simpleMode);

        contentView.setData(items);
        if (!TextUtils.isEmpty(title)) {
            contentView.setTitle(title);
        }

        // Both flags let back and outside touches cancel the dialog, and cancelling triggers the
        // cancelListener below.
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);

        builder.customView(contentView, false);

        // Only cancellation reaches this; the item-click path uses dismiss, which does not fire a
        // cancel listener, so a pick is never also reported as a cancel.
        builder.cancelListener(dialog -> {
            if(callback != null) callback.onItemSelectionCancelled(WMFilterableListDialog.this);
        });

        // hostDialog is set only by show(), so rows can be clicked only on a dialog that show()
        // built; it is nulled after dismissing, and the callback runs once the dialog is gone.
        contentView.setCallback(item -> {
            hostDialog.dismiss();
            hostDialog = null;
            if (callback != null) callback.onItemSelected(WMFilterableListDialog.this, item);
        });
    }

    public void show(){
        // Any Throwable from showing is swallowed, so a failed show leaves hostDialog null and
        // produces no callback.
        try {
            hostDialog = builder.show();
        }
        catch (Throwable e){
        }
    }

    public static class FilterableDialogContentView extends FrameLayout {

        @BindView(R.id.wm_dialog_title)
        TextView title;
        /**
         * The click handler is attached by the matching _ViewBinding class when ButterKnife.bind
         * runs.
         */
        @OnClick(R.id.wm_dialog_title)
        void onSearchClick() {
            filter.showSearch(true);
        }

        @BindView(R.id.wm_dialog_filter)
        MaterialSearchView filter;

        @BindView(R.id.wm_dialog_list)
        RecyclerView recyclerView;

        Adapter adapter;

        /**
         * The only constructor that can turn simpleMode off; the others use simple rows.
         */
        public FilterableDialogContentView(Context context, boolean simpleMode) {
            super(context);
            configure(simpleMode);
        }
        public FilterableDialogContentView(Context context) {
            super(context);
            configure(true);
        }
        public FilterableDialogContentView(Context context, AttributeSet attrs) {
            super(context, attrs);
            configure(true);
        }
        public FilterableDialogContentView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            configure(true);
        }


        public void setTitle(@StringRes int resid) {
            title.setText(resid);
        }

        public void setTitle(String title) {
            // A null or empty title becomes an empty string.
            this.title.setText(!TextUtils.isEmpty(title) ? title : "");
        }

        private void configure(boolean simpleMode){

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.v3_dialog_filterable_list, this, true);

            // Must follow the inflate so the annotated fields find their views; the adapter setup
            // below dereferences them.
            ButterKnife.bind(this);


            adapter = new Adapter(simpleMode);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

            filter.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    adapter.filter(newText);
                    return true;
                }
            });
            filter.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                @Override
                public void onSearchViewShown() {

                }

                @Override
                public void onSearchViewClosed() {
                    adapter.clearFilter();
                }
            });
        }

        public void setData(List<WMDialogOption> items){
            adapter.setData(items);
        }

        public void setCallback(Adapter.Callback callback) {
            adapter.setCallback(callback);
        }



        static class OptionListItem extends AbstractFlexibleItem<OptionListItem.ViewHolder> {

            private final WMDialogOption source;
            private final boolean simpleMode;
            private final boolean stubMode;

            /**
             * Builds the stub row that stands in for an empty list, wrapping a blank option.
             */
            public OptionListItem(){
                this.source = new WMDialogOption();
                simpleMode = true;
                stubMode = true;
            }
            public OptionListItem(WMDialogOption item, boolean simpleMode){
                this.source = item;
                this.simpleMode = simpleMode;
                stubMode = false;
            }

            @Override
            public boolean equals(Object obj) {
                return source.equals(((OptionListItem)obj).source);
            }

            @Override
            public int hashCode() {
                return source.hashCode();
            }

            @Override
            public int getLayoutRes() {
                // Stub rows have their own layout; otherwise simpleMode false selects
                // v3_item_sheetmenu and true selects the simple row.
                return stubMode ? R.layout.v3_item_sheetmenu_simple_stub : (simpleMode ? R.layout.v3_item_sheetmenu_simple : R.layout.v3_item_sheetmenu);
            }

            @Override
            public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
                return new ViewHolder(view, adapter);
            }

            @Override
            public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
                if(stubMode) return;
                holder.title.setText(source.getTitle());
                // icon is null when the row layout has no mn_icon view. A resource id wins over a
                // URL, and with neither the image is cleared, so a recycled holder does not keep
                // an earlier row's picture.
                if(holder.icon != null) {
                    if (source.getIcon() != 0) holder.icon.setImageResource(source.getIcon());
                    else if (!TextUtils.isEmpty(source.getIconUrl()))
                        App.displayImage(holder.icon, source.getIconUrl());
                    else holder.icon.setImageBitmap(null);
                }
            }

            public static class ViewHolder extends FlexibleViewHolder {
                @BindView(R.id.mn_title)
                TextView title;
                @Nullable @BindView(R.id.mn_icon)
                ImageView icon;


                public ViewHolder(View view, FlexibleAdapter adapter) {
                    super(view, adapter);
                    ButterKnife.bind(this, view);
                }
            }
        }

        static class Adapter extends FlexibleAdapter<OptionListItem> implements FlexibleAdapter.OnItemClickListener {

            Callback callback;
            /**
             * Unfiltered copy of the options; filtering always searches this list, never the list
             * currently shown.
             */
            List<WMDialogOption> allData = new ArrayList<>();
            final boolean simpleMode;

            public Adapter(boolean simpleMode) {
                super(null, null, true);
                // Registers this adapter as its own item-click listener, which routes taps to
                // onItemClick.
                this.addListener(this);
                this.simpleMode = simpleMode;
            }

            /**
             * The user's text is compiled as a regular expression, so characters like "(" or "*"
             * act as syntax; an invalid pattern is matched as literal text instead. Matching ignores
             * case, so "vis" finds "VISA".
             */
            protected Matcher createMatcher(String pattern) {
                try {
                    return Pattern.compile(pattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE)
                            .matcher("");
                } catch (PatternSyntaxException e) {
                    return Pattern.compile(Pattern.quote(pattern), Pattern.DOTALL | Pattern.CASE_INSENSITIVE)
                            .matcher("");
                }
            }
            /**
             * Copies the data, so later changes to the caller's list do not affect the full list
             * used for filtering.
             */
            public void setData(List<WMDialogOption> data){
                allData.clear();
                allData.addAll(data);
                showData(allData);
            }
            /**
             * Separators are dropped, and if nothing remains a single stub item is shown; a list
             * holding only separators, or a filter with no hits, displays one stub row.
             */
            synchronized private void showData(List<WMDialogOption> data){
                final List<OptionListItem> items = new ArrayList<OptionListItem>();
                for (WMDialogOption item:data) {
                    if(item.isSeparator())continue;
                    items.add(new OptionListItem(item, simpleMode));
                }
                if(items.isEmpty()) items.add(new OptionListItem()); //empty stub
                updateDataSet(items);
            }

            public Callback getCallback() {
                return callback;
            }

            public void setCallback(Callback callback) {
                this.callback = callback;
            }

            @Override
            public boolean onItemClick(View view, int position) {
                // Taps on the stub are ignored, so no blank option is ever reported.
                if(getItem(position).stubMode) return false;
                if(callback != null){
                    callback.onOptionClick(getItem(position).source);
                    return true;
                }
                return false;
            }

            public void clearFilter(){
                showData(allData);
            }
            synchronized public void filter(String filter){
                // An empty query shows everything. Otherwise an item is kept if its title, or
                // failing that its subtitle, contains a match anywhere; "vis" keeps an item titled
                // "Card" whose subtitle is "VISA 1234".
                if(!TextUtils.isEmpty(filter)) {
                    Matcher matcher = createMatcher(filter);
                    List<WMDialogOption> filtered = new ArrayList<>();
                    for (WMDialogOption item:allData) {
                        String tmp = item.getTitle();
                        if (tmp != null && tmp.length() != 0) {
                            // One matcher is reused across items by resetting its input; null or
                            // empty titles are skipped.
                            matcher.reset(tmp);
                            if (matcher.find()) {
                                filtered.add(item);
                                continue;
                            }
                        }

                        tmp = item.getSubtitle();
                        if (tmp != null && tmp.length() != 0) {
                            matcher.reset(tmp);
                            if (matcher.find()) {
                                filtered.add(item); // reached only when the title did not match
                            }
                        }
                    }
                    showData(filtered);
                }
                else{
                    clearFilter();
                }
            }

            public interface Callback {
                public void onOptionClick(WMDialogOption optionSource);
            }
        }
    }


}
