// Stand-in for com.afollestad.materialdialogs.MaterialDialog and its Builder (material-dialogs; the
// served 0.9.6.0 is built on the old support library). A platform Dialog on an AppCompat dialog
// theme, laid out in code: title, content (with an optional progress spinner), a plain or
// single-choice list, a custom view, a "don't ask again" check box and the positive/negative
// buttons. Button taps and list choices reach the callbacks as in the library: with autoDismiss
// the positive button dismisses the dialog and the negative one cancels it.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.internal.MDButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends Dialog implements View.OnClickListener {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    /**
     * Called with the chosen index when the positive button is tapped, or at once on a tap of an
     * item when the dialog has no positive button and dismisses itself. Returning true accepts
     * the choice.
     */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    protected final Builder builder;

    private final TextView title;
    private final TextView content;
    private final View contentRow;
    private final MDButton positiveButton;
    private final MDButton negativeButton;
    private CheckBox checkBoxPrompt;
    private ItemsAdapter itemsAdapter;

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme == Theme.DARK
                ? androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert
                : androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context context = getContext();
        int padding = dp(24);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding, 0, dp(8));

        // title
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(padding, 0, padding, dp(16));
        if (builder.titleColor != null) {
            title.setTextColor(builder.titleColor);
        }
        title.setText(builder.title);
        title.setVisibility(builder.title != null ? View.VISIBLE : View.GONE);
        root.addView(title, matchWrap());

        // content, with the progress spinner before it
        LinearLayout contentRow = new LinearLayout(context);
        this.contentRow = contentRow;
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        contentRow.setPadding(padding, 0, padding, 0);
        if (builder.showProgress) {
            ProgressBar progressBar;
            if (builder.indeterminateProgress) {
                progressBar = new ProgressBar(context);
            } else {
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(builder.progressMax);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = padding;
            contentRow.addView(progressBar, params);
        }
        content = new TextView(context);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (builder.contentColor != null) {
            content.setTextColor(builder.contentColor);
        }
        content.setText(builder.content);
        content.setVisibility(builder.content != null ? View.VISIBLE : View.GONE);
        ScrollView contentScroll = new ScrollView(context);
        contentScroll.addView(content);
        contentRow.addView(contentScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        contentRow.setVisibility(builder.content != null || builder.showProgress ? View.VISIBLE : View.GONE);
        root.addView(contentRow, matchWrap());

        // list
        if (builder.items != null) {
            ListView list = new ListView(context);
            itemsAdapter = new ItemsAdapter(context, builder.listCallbackSingleChoice != null
                    ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1);
            list.setAdapter(itemsAdapter);
            list.setOnItemClickListener((parent, view, position, id) -> onItemSelected(view, position));
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        // custom view
        if (builder.customView != null) {
            FrameLayout frame = new FrameLayout(context);
            View customView = builder.customView;
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            if (builder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(customView, matchWrap());
                frame.addView(scroll, matchWrap());
            } else {
                frame.addView(customView, matchWrap());
            }
            root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        // "don't ask again" check box
        if (builder.checkBoxPrompt != null) {
            checkBoxPrompt = new CheckBox(context);
            checkBoxPrompt.setText(builder.checkBoxPrompt);
            checkBoxPrompt.setChecked(builder.checkBoxPromptInitiallyChecked);
            checkBoxPrompt.setOnCheckedChangeListener(builder.checkBoxPromptListener);
            LinearLayout.LayoutParams params = matchWrap();
            params.leftMargin = padding - dp(4);
            params.topMargin = dp(8);
            root.addView(checkBoxPrompt, params);
        }

        // divider between a list or custom view and the buttons
        if (builder.items != null || builder.customView != null) {
            View divider = new View(context);
            divider.setBackgroundColor(builder.dividerColor != null ? builder.dividerColor
                    : (builder.theme == Theme.DARK ? 0x1FFFFFFF : 0x1F000000));
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2)));
        }

        // buttons
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(dp(8), dp(8), dp(8), 0);
        negativeButton = makeButton(context, DialogAction.NEGATIVE, builder.negativeText, builder.negativeColor);
        positiveButton = makeButton(context, DialogAction.POSITIVE, builder.positiveText, builder.positiveColor);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons, matchWrap());

        setContentView(root);

        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    private MDButton makeButton(Context context, DialogAction action, CharSequence text, Integer color) {
        MDButton button = new MDButton(context);
        button.setTag(action);
        button.setText(text);
        button.setAllCaps(true);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setMinHeight(dp(36));
        button.setPadding(dp(8), 0, dp(8), 0);
        TypedValue background = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            button.setBackgroundResource(background.resourceId);
        }
        if (color != null) {
            button.setTextColor(color);
        }
        button.setFocusable(true);
        button.setOnClickListener(this);
        button.setVisibility(text != null ? View.VISIBLE : View.GONE);
        return button;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * A tap on an action button: its callback, then onAny; with autoDismiss the positive button
     * dismisses the dialog and the negative one cancels it. The positive button also hands the
     * single choice to its callback.
     */
    @Override
    public final void onClick(View v) {
        DialogAction tag = (DialogAction) v.getTag();
        switch (tag) {
            case POSITIVE:
                if (builder.onPositiveCallback != null) {
                    builder.onPositiveCallback.onClick(this, tag);
                }
                sendSingleChoiceCallback(v);
                if (builder.autoDismiss) {
                    dismiss();
                }
                break;
            case NEGATIVE:
                if (builder.onNegativeCallback != null) {
                    builder.onNegativeCallback.onClick(this, tag);
                }
                if (builder.autoDismiss) {
                    cancel();
                }
                break;
        }
        if (builder.onAnyCallback != null) {
            builder.onAnyCallback.onClick(this, tag);
        }
    }

    /**
     * A tap on a list item. A plain list reports it at once (dismissing first with autoDismiss).
     * A single-choice list marks it, and reports it at once only when there is no positive button
     * and autoDismiss is on.
     */
    private void onItemSelected(View view, int position) {
        if (builder.listCallbackSingleChoice == null) {
            if (builder.autoDismiss) {
                dismiss();
            }
            if (builder.listCallback != null) {
                builder.listCallback.onSelection(this, view, position, builder.items.get(position));
            }
        } else {
            if (builder.autoDismiss && builder.positiveText == null) {
                dismiss();
                builder.selectedIndex = position;
                sendSingleChoiceCallback(view);
            } else {
                builder.selectedIndex = position;
                itemsAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean sendSingleChoiceCallback(View v) {
        if (builder.listCallbackSingleChoice == null) {
            return false;
        }
        CharSequence text = null;
        if (builder.selectedIndex >= 0 && builder.selectedIndex < builder.items.size()) {
            text = builder.items.get(builder.selectedIndex);
        }
        return builder.listCallbackSingleChoice.onSelection(this, v, builder.selectedIndex, text);
    }

    public final MDButton getActionButton(DialogAction which) {
        // This stub has only a positive and a negative button, so every value other than POSITIVE
        // gets the negative one; the library's DialogAction also has NEUTRAL, with a third button
        // of its own.
        return which == DialogAction.POSITIVE ? positiveButton : negativeButton;
    }

    /**
     * The view given to customView, or null.
     */
    public final View getCustomView() {
        return builder.customView;
    }

    @Override
    public final void setTitle(CharSequence newTitle) {
        title.setText(newTitle);
        title.setVisibility(newTitle != null ? View.VISIBLE : View.GONE);
    }

    public final void setContent(CharSequence newContent) {
        content.setText(newContent);
        content.setVisibility(newContent != null ? View.VISIBLE : View.GONE);
        contentRow.setVisibility(View.VISIBLE);
    }

    public boolean isPromptCheckBoxChecked() {
        return checkBoxPrompt != null && checkBoxPrompt.isChecked();
    }

    private class ItemsAdapter extends ArrayAdapter<CharSequence> {
        ItemsAdapter(Context context, int resource) {
            super(context, resource, builder.items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view instanceof TextView && builder.contentColor != null) {
                ((TextView) view).setTextColor(builder.contentColor);
            }
            if (view instanceof CheckedTextView) {
                ((CheckedTextView) view).setChecked(position == builder.selectedIndex);
            }
            return view;
        }
    }

    public static class Builder {

        protected final Context context;
        protected Theme theme = Theme.LIGHT;
        protected CharSequence title;
        protected Integer titleColor;
        protected CharSequence content;
        protected Integer contentColor;
        protected ArrayList<CharSequence> items;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected int selectedIndex = -1;
        protected CharSequence positiveText;
        protected Integer positiveColor;
        protected CharSequence negativeText;
        protected Integer negativeColor;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNegativeCallback;
        protected SingleButtonCallback onAnyCallback;
        protected View customView;
        protected boolean wrapCustomViewInScroll;
        protected boolean showProgress;
        protected boolean indeterminateProgress;
        protected int progressMax;
        protected CharSequence checkBoxPrompt;
        protected boolean checkBoxPromptInitiallyChecked;
        protected CompoundButton.OnCheckedChangeListener checkBoxPromptListener;
        protected Integer dividerColor;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected boolean autoDismiss = true;
        protected DialogInterface.OnCancelListener cancelListener;
        protected DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            this.contentColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder items(Collection collection) {
            this.items = new ArrayList<>();
            for (Object item : collection) {
                this.items.add(item.toString());
            }
            return this;
        }

        /**
         * A plain list: the tapped item is reported at once.
         */
        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            this.listCallbackSingleChoice = null;
            return this;
        }

        /**
         * A single-choice list with selectedIndex marked (-1: none).
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallback = null;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(CharSequence message) {
            this.positiveText = message;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(CharSequence message) {
            this.negativeText = message;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            this.negativeColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        /**
         * Called after the button's own callback, for either button.
         */
        public Builder onAny(SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        /**
         * Inflates the layout now, with this builder's context.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            return customView(LayoutInflater.from(context).inflate(layoutRes, null), wrapInScrollView);
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        /**
         * A spinner (indeterminate) or a bar up to max before the content; showMinMax has no
         * effect.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.showProgress = true;
            this.indeterminateProgress = indeterminate;
            this.progressMax = max;
            return this;
        }

        /**
         * A check box under the content; its state is read with isPromptCheckBoxChecked.
         */
        public Builder checkBoxPromptRes(int prompt, boolean initiallyChecked, CompoundButton.OnCheckedChangeListener checkListener) {
            this.checkBoxPrompt = context.getText(prompt);
            this.checkBoxPromptInitiallyChecked = initiallyChecked;
            this.checkBoxPromptListener = checkListener;
            return this;
        }

        public Builder dividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * When true (the default), the buttons and a plain list close the dialog themselves.
         */
        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
