package com.zalvolia.my.v3.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.util.WMDialogUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * List dialog class wrapping MaterialDialog
 * with reference-able callback.
 */
public class WMListDialog {
    /**
     * Dialog callback interface
     */
    public interface Callback {
        void onItemSelected(WMListDialog dialog, WMDialogOption selectedItem);
        void onItemSelectionCancelled(WMListDialog dialog);
        void onPositiveButtonPressed(WMListDialog wmListDialog);
    }

    protected MaterialDialog.Builder builder;
    protected List<WMDialogOption> items = new ArrayList<>();
    protected Callback callback;
    private MaterialDialog hostDialog;

    /**
     * determine first constructor
     * @param context Context object
     * @param dialogTitle Dialog title
     * @param options list of WMDialogOption to be displayed
     * @param displayIcons determines wheather to show icons or not
     * @param callback callback to be called by dialog
     */
    public WMListDialog(Context context, CharSequence dialogTitle, List<WMDialogOption> options, boolean displayIcons, Callback callback) {
        // The options are copied into a separate list, so later changes to the caller's list do
        // not reach the dialog. This runs before the context check, so items and callback are kept
        // even when no builder is made.
        items.addAll(options);
        this.callback = callback;

        // With a null context, or a null result from createMaterialDialogBuilder, builder stays
        // null. show() and setPositiveButtonText() then have nothing to work on, so callers need a
        // valid context.
        if (context == null) { return; }
        builder = WMDialogUtil.createMaterialDialogBuilder(context);

        if (builder == null) { return; }

        buildBaseTheming(context);

        // create dialog contents according to display option
        if (displayIcons) {
            buildIconsEnabledDialog(context, dialogTitle);
        }
        else {
            buildPlainTextDialog(dialogTitle);
        }
    }

    /**
     * determine second constructor
     * @param context Context object
     * @param title_res_id Dialog title resource id
     * @param options list of WMDialogOption to be displayed
     * @param displayIcons determines wheather to show icons or not
     * @param callback callback to be called by dialog
     */
    public WMListDialog(Context context, int title_res_id, List<WMDialogOption> options, boolean displayIcons, Callback callback) {
        // A zero resource id or a null context gives an empty title. Both build methods then skip
        // setting a title.
        this(
            context, title_res_id == 0 || context == null ? "" : context.getString(title_res_id),
            options,
            displayIcons,
            callback
        );
    }

    /**
     * builds base theming colors
     * @param context Context object
     */
    private void buildBaseTheming(Context context) {
        builder.contentColorRes(R.color.wm_item_title_n);
        builder.positiveColorRes(R.color.wm_brand);
    }

    /**
     * builds simple dialog contents
     * @param title Dialog title
     */
    private void buildPlainTextDialog(CharSequence title) {

        List<String> displayItems = new ArrayList<>();

        // displayItems keeps the same order and indexes as items, separators included. That lets
        // the click position index straight into items.
        for (WMDialogOption option : items) {
            displayItems.add(option.getTitle());
        }

        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }

        // normal behavior specifications
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);

        // add list to dialog, items click listener
        // and cancel listener
        builder.items(displayItems);
        builder.itemsCallback(
            (dialog, itemView, position, text) -> {
                hostDialog = null;
                if (callback != null) {
                    // position indexes items, which is valid because displayItems mirrors items
                    // one to one.
                    callback.onItemSelected(this, items.get(position));
                }
            }
        );
        builder.cancelListener(dialog -> {
            hostDialog = null;
            if (callback != null) {
                callback.onItemSelectionCancelled(this);
            }
        });
    }

    /**
     * set the positive button text on dialog
     *
     * @param text text for button
     */
    public void setPositiveButtonText(String text) {
        builder.positiveText(text);
        // Builder settings only take effect in show(), so this must be called before show() to
        // appear on the dialog.
        builder.onPositive((dialog, which) -> {
            if (callback != null) {
                callback.onPositiveButtonPressed(this);
            }
        });
    }

    /**
     * builds icon-supporting contents
     * @param context context instance for creating contents
     * @param title Dialog title
     */
    private void buildIconsEnabledDialog(Context context, CharSequence title) {

        // create custom content view & set init data
        IconsEnabledContentView contentView = new IconsEnabledContentView(context);
        // The adapter drops separator options, so row positions here can differ from indexes in
        // items.
        contentView.setData(items);

        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }

        // normal behavior specifications
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);

        // set content as list view and add cancel listener
        // callbacks will be called from view itself
        builder.customView(contentView, false);
        builder.cancelListener(dialog -> {
            if (callback != null) {
                callback.onItemSelectionCancelled(this);
            }
        });
        contentView.setCallback(selectedItem -> {
            // Clicks on a custom view do not close the dialog, so it is dismissed here. This needs
            // show() to have run first, or hostDialog is null.
            hostDialog.dismiss();
            hostDialog = null;
            if (callback != null) {
                // The option comes from the clicked row itself, not an index into items, because
                // skipped separators shift positions.
                callback.onItemSelected(this, selectedItem);
            }
        });
    }

    /**
     * calls show method of internal constructed dialog
     */
    public void show() {
        // The shown dialog is kept so that a click in the icon list can dismiss it.
        hostDialog = builder.show();
    }

    /**
     * Content view to be inserted into dialog in order to display item
     * with icons and texts properly.
     */
    public static class IconsEnabledContentView extends RecyclerView {
        // adapter instance of this recyclerview
        IconsEnabledContentView.Adapter adapter = new IconsEnabledContentView.Adapter();

        /**
         * java Constructor
         * @param context Context instance
         */
        public IconsEnabledContentView(Context context) {
            super(context);
            configure();
        }

        /**
         * java Constructor
         * @param context Context instance
         * @param attrs attributes
         */
        public IconsEnabledContentView(Context context, AttributeSet attrs) {
            super(context, attrs);
            configure();
        }

        /**
         * java Constructor
         * @param context Context instance
         * @param attrs attributes
         * @param defStyleAttr styles
         */
        public IconsEnabledContentView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            configure();
        }

        /**
         * configures thids view's properties
         */
        private void configure() {
            // A RecyclerView lays out no rows without a layout manager. This lays them out as a
            // vertical list.
            setLayoutManager(new LinearLayoutManager(getContext()));
            setAdapter(adapter);
        }

        /**
         * sets data for listview display
         * @param data options to display
         */
        public void setData(List<WMDialogOption> data) {
            adapter.setData(data);
        }

        /**
         * set callback of this view can be used
         * @param callback callback for option clicks
         */
        public void setCallback(IconsEnabledContentView.Adapter.Callback callback) {
            adapter.setCallback(callback);
        }

        static class OptionListItem extends AbstractFlexibleItem<OptionListItem.ViewHolder> {
            private final WMDialogOption source;

            public OptionListItem(WMDialogOption source) {
                this.source = source;
            }

            @Override
            public boolean equals(Object o) {
                // Identity follows the wrapped option, so updateDataSet matches items by option.
                // The cast assumes o is an OptionListItem.
                return source.equals(((OptionListItem) o).source);
            }

            @Override
            public int hashCode() {
                // This agrees with equals by delegating to the same wrapped option.
                return source.hashCode();
            }

            @Override
            public OptionListItem.ViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
                return new OptionListItem.ViewHolder(view, adapter);
            }

            @Override
            public void bindViewHolder(FlexibleAdapter adapter, OptionListItem.ViewHolder holder, int position, List payloads) {
                holder.title.setText(source.getTitle());

                // A resource icon takes precedence over a URL icon. The last branch clears the
                // image, so a recycled row does not keep the previous option's icon.
                if (source.getIcon() != 0) {
                    holder.icon.setImageResource(source.getIcon());
                }
                else if (!TextUtils.isEmpty(source.getIconUrl())) {
                    App.displayImage(holder.icon, source.getIconUrl());
                }
                else {
                    holder.icon.setImageBitmap(null);
                }
            }

            @Override
            public int getLayoutRes() {
                return R.layout.v3_item_sheetmenu;
            }

            public static class ViewHolder extends FlexibleViewHolder {
                @BindView(R.id.mn_title)
                TextView title;
                @BindView(R.id.mn_icon)
                ImageView icon;

                public ViewHolder(View view, FlexibleAdapter adapter) {
                    super(view, adapter);
                    ButterKnife.bind(this, view);
                }
            }
        }

        /**
         * Adapter class for handling data set of this recyclerview.
         */
        static class Adapter extends FlexibleAdapter<OptionListItem> implements FlexibleAdapter.OnItemClickListener {
            public Adapter() {
                // Starts with no items and no listeners passed here; rows arrive through
                // setData().
                super(null, null, true);
                // The adapter handles its own row clicks and forwards them through its Callback.
                addListener(this);
            }

            // data set binding method, separators are skipped
            public void setData(List<WMDialogOption> dataItems) {
                List<OptionListItem> itemList = new ArrayList<>();
                for (WMDialogOption option : dataItems) {
                    // Separators get no row in this list.
                    if (!option.isSeparator()) {
                        itemList.add(new OptionListItem(option));
                    }
                }

                updateDataSet(itemList);
            }

            // callback for option clicks
            public interface Callback {
                void onOptionClick(WMDialogOption selectedItem);
            }

            // callback reference holder
            Callback callback;

            // getter for callback reference
            public Callback getCallback() {
                return callback;
            }

            // setter for callback reference
            public void setCallback(Callback callback) {
                this.callback = callback;
            }

            @Override
            public boolean onItemClick(View view, int position) {
                if (callback != null) {
                    // Returning true reports the click as handled; with no callback set, false is
                    // returned.
                    callback.onOptionClick(getItem(position).source);
                    return true;
                }

                return false;
            }
        }
    }
}
