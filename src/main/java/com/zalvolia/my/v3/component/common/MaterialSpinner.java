/*
 * Acts as a read-only text field that opens a picker on tap and shows the title of the chosen
 * WMDialogOption. setData, setCustomData and addData fill the options list. setSelectedValue,
 * setSelectedIndex and setCustomValue select without notifying. Every change goes through
 * selectItem, which stores the item, writes its title and calls the listener only for interactive
 * picks. A tap hides the keyboard, then opens the custom selector if one is set, otherwise a
 * filterable or a plain list dialog over the current options.
 */
package com.zalvolia.my.v3.component.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.StringRes;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.v3.component.dialog.WMFilterableListDialog;
import com.zalvolia.my.v3.component.dialog.WMListDialog;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

public class MaterialSpinner extends MaterialEditText implements View.OnClickListener {

    public interface MaterialSpinnerListener {
        void onItemSelectedInteractively(MaterialSpinner spinner, WMDialogOption item);
        void onSpinnerSelectionCancelled(MaterialSpinner spinner);
        void onBeforeSpinnerSelectorUp(MaterialSpinner spinner);
    }


    /**
     * Public and mutable; each option's tag is the value that getSelectedValue and
     * setSelectedValue work with.
     */
    public List<WMDialogOption> options = new ArrayList<>();

    private String spinnerSelectorTitle;
    private WMDialogOption selectedItem;
    CustomSelectorCallback customSelectorCallback;
    public interface CustomSelectorCallback {
        public void onInvokeCustomSelector(MaterialSpinner spinner, Object tag, CustomSelectorResultCallback callback);
    }
    public interface CustomSelectorResultCallback {
        public void onCustomObjectSelected(Object tag, String text);
    }

    MaterialSpinnerListener materialSpinnerListener;
    boolean filterable;

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public void setCustomSelectorCallback(CustomSelectorCallback customSelectorCallback) {
        this.customSelectorCallback = customSelectorCallback;
    }

    public void setMaterialSpinnerListener(MaterialSpinnerListener materialSpinnerListener) {
        this.materialSpinnerListener = materialSpinnerListener;
    }

    public MaterialSpinner(Context context) {
        super(context);
        configure();
    }
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    /**
     * Turning focus off keeps the keyboard and cursor away, so a tap arrives as a plain click at
     * onClick; the right-hand drawable is the expand arrow.
     */
    private void configure(){
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_24px, 0);
        setCompoundDrawablePadding((int)getContext().getResources().getDimension(R.dimen.wm_spinner_compounddrawablepadding));

        setFocusable(false);
        setFocusableInTouchMode(false);
        setLongClickable(false);
        setClickable(true);
        setOnClickListener(this);
    }

    /**
     * Each object becomes an option titled by its toString and tagged with itself, so ["A", 5]
     * gives options titled "A" and "5". The first one is selected interactively and the listener
     * fires; an empty list clears the text without notifying. A null list throws when size is
     * read.
     */
    public void setCustomData(List data){
        options.clear();
        for (Object optionValue : data){
            options.add(new WMDialogOption(0, optionValue.toString()).tag(optionValue));
        }
        if(data.size() > 0){
            selectItem(options.get(0), true);
        }else{
            selectItem(null, false);
        }
    }

    /**
     * The list is emptied before the size check, so empty data clears both the options and the
     * selection; otherwise the first item is selected interactively.
     */
    public void setData(List<WMDialogOption> data){
        options.clear();
        if(data.size() > 0){
            options.addAll(data);
            selectItem(options.get(0), true);
        }else{
            selectItem(null, false);
        }
    }

    public WMDialogOption getSelectedItem(){
        return selectedItem;
    }

    public Object getSelectedValue(){
        if(selectedItem != null){
            return selectedItem.getTag();
        }
        return null;
    }

    /**
     * Tags are compared with equals and the loop stops at the first match; a null value, or no
     * match, leaves the current selection unchanged.
     */
    public void setSelectedValue(Object value){
        for(WMDialogOption bucketItem : options){
            if(value != null && bucketItem.getTag() != null && bucketItem.getTag().equals(value)){
                selectItem(bucketItem, false);
                break;
            }
        }
    }
    /**
     * The tag need not be among the options, so isItemSelected can then return false; an empty
     * title falls back to tag.toString().
     */
    public void setCustomValue(Object tag, String title){
        if(tag != null){
            selectItem(new WMDialogOption(0, TextUtils.isEmpty(title) ? tag.toString() : title).tag(tag), false);
        }
        else{
            selectItem(null, false);
        }
    }

    /**
     * The valid range is 0 to size-1; with three options, index 3 fails the size-1 check and
     * throws.
     */
    public void setSelectedIndex(int index){
        if(options.size() == 0){
            throw new IllegalStateException("Spinner has no items!");
        }else if(index < 0 || index > options.size()-1){
            throw new ArrayIndexOutOfBoundsException(index);
        }
        selectItem(options.get(index), false);
    }

    /**
     * A null item clears the selection and the text and never notifies, whatever isInteractive
     * says.
     */
    protected void selectItem(WMDialogOption selectedItem, boolean isInteractive){
        if(selectedItem != null) {
            this.selectedItem = selectedItem;
            setText(this.selectedItem.getTitle());
            if (isInteractive && this.materialSpinnerListener != null) {
                this.materialSpinnerListener.onItemSelectedInteractively(this, this.selectedItem);
            }
        }
        else {
            this.selectedItem = null;
            setText("");
        }
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        // Runs before any selector is built, so changes the listener makes to options are seen by
        // the dialogs below.
        if(this.materialSpinnerListener != null){
            this.materialSpinnerListener.onBeforeSpinnerSelectorUp(this);
        }


        if(customSelectorCallback != null){
            // The selector receives the current tag, or null, and answers through the lambda: a
            // non-null tag becomes an interactive selection titled by the text or by
            // tag.toString(), and a null tag clears the selection silently.
            customSelectorCallback.onInvokeCustomSelector(this, selectedItem != null ? selectedItem.getTag() : null, (tag, title) -> {
                if(tag != null) {
                    selectItem(new WMDialogOption(0, TextUtils.isEmpty(title) ? tag.toString() : title).tag(tag), true);
                }
                else {
                    selectItem(null, false);
                }
            });
        }
        else if(filterable){
            // Hosted on App.getActiveActivity() rather than this view's context; a picked item is
            // selected interactively, and a cancel only reaches onSpinnerSelectionCancelled.
            new WMFilterableListDialog(App.getActiveActivity(), spinnerSelectorTitle, options, true, new WMFilterableListDialog.Callback() {
                @Override
                public void onPositiveButtonPressed(WMFilterableListDialog dialog) {

                }
                @Override
                public void onItemSelected(WMFilterableListDialog dialog, WMDialogOption item) {
                    selectItem(item, true);
                }
                @Override
                public void onItemSelectionCancelled(WMFilterableListDialog dialog) {
                    if(materialSpinnerListener != null){
                        materialSpinnerListener.onSpinnerSelectionCancelled(MaterialSpinner.this);
                    }
                }
            }).show();
        }
        else{
            new WMListDialog(App.getActiveActivity(), spinnerSelectorTitle, options, false, new WMListDialog.Callback() {
                @Override
                public void onPositiveButtonPressed(WMListDialog dialog) {

                }
                @Override
                public void onItemSelected(WMListDialog dialog, WMDialogOption item) {
                    selectItem(item, true);
                }
                @Override
                public void onItemSelectionCancelled(WMListDialog dialog) {
                    if(materialSpinnerListener != null){
                        materialSpinnerListener.onSpinnerSelectionCancelled(MaterialSpinner.this);
                    }
                }
            }).show();
        }
    }

    public void setSpinnerSelectorTitle(@StringRes int resTitle){
        this.spinnerSelectorTitle = getContext().getString(resTitle);
    }
    public void setSpinnerSelectorTitle(String title){
        this.spinnerSelectorTitle = title;
    }

    /**
     * Opens the same selector a tap would, including the keyboard hide and
     * onBeforeSpinnerSelectorUp.
     */
    public void showSelector(){
        onClick(this);
    }

    /**
     * Only the add that brings the list to exactly one option selects it, and does so
     * interactively; later adds leave the selection alone.
     */
    public void addData(WMDialogOption newByketItem) {
        options.add(newByketItem);
        if(options.size() == 1){
            selectItem(options.get(0), true);
        }
    }

    /**
     * True only when the current item's tag equals a non-null tag in options; after setCustomValue
     * with a tag outside the list, or after selecting an option with a null tag, it returns false.
     */
    public boolean isItemSelected() {
        if(this.options!=null && this.selectedItem!=null) {
            for (WMDialogOption option:this.options) {
                if(option.getTag() != null && option.getTag().equals(this.selectedItem.getTag()))
                    return true;
            }
        }
        return false;
    }
}
