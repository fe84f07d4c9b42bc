/*
 * Turns a text field into a selector: tapping it opens an options dialog built from the current
 * option list, and the chosen option becomes the selection, with its title as the field text.
 * setSelectedItem appends an item that is not yet an option, and an out-of-range index clears both
 * the selection and the text. The listener hears only about picks made in the dialog, not about
 * programmatic changes. The dialog title comes from the title field, which the styleable attribute
 * or setTitle fills.
 */
package ru.zenvino.components.spinners;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import com.zalvolia.my.v3.screen.BaseActivity;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMSpinner extends FrameLayout implements WMOptionsDialog.WMOptionsDialogResultListener {

	public interface WMSpinnerListener{
		public void onSpinnerValueChanged(WMSpinner spinner, WMDialogOption option);
	}

	/**
	 * List order defines the indices used by setSelectedIndex and getSelectedIndex.
	 */
	protected List<WMDialogOption> options = new ArrayList<WMDialogOption>();
	/**
	 * Null when nothing is selected.
	 */
	protected WMDialogOption       selectedOption;
	protected String                   title = "";
	protected TextView                 textEditor;
	protected WMSpinnerListener spinnerListener;

	public WMSpinner(Context context) {
		super(context);
		initUI(null);
	}

	public WMSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(attrs);
	}

	public WMSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(attrs);
	}

	public void setText(String text){
		textEditor.setText(text);
	}

	public String getText(){
		// Never returns null; missing text yields an empty string.
		return textEditor.getText() == null ? "" : textEditor.getText().toString();
	}

	public void focusField(){
		textEditor.requestFocus();
	}

	public void clearOptions(){
		options.clear();
		setSelectedIndex(-1);
	}

	/**
	 * Replaces the whole list, then selects the first option, or nothing when called with no
	 * arguments.
	 */
	public void addOptions(WMDialogOption... options) {
		clearOptions();
		this.options.addAll(Arrays.asList(options));
		setSelectedIndex(this.options.size() > 0 ? 0 : -1);
	}

	/**
	 * Only when the list was empty does the new option become selected; adding B to [A] keeps A
	 * selected.
	 */
	public void addOption(WMDialogOption option) {
		int oldSize = this.options.size();

		this.options.add(option);

		if(oldSize == 0){
			setSelectedIndex(0);
		}
	}

	public void setSelectedIndex(int index){
		// индекс вне списка означает отсутствие выбора
		if(index < 0 || index >= options.size()){
			selectedOption = null;
			textEditor.setText("");
			return;
		}
		setSelectedItem(options.get(index));
	}

	public void setSelectedItem(WMDialogOption item){
		// For an unknown item, addOption appends it; if the list was empty, that nested call
		// already selects it, and the lines below repeat the same selection.
		if(!options.contains(item)){
			addOption(item);
		}

		selectedOption = item;
		textEditor.setText(item.getTitle());
	}

	public WMDialogOption getSelectedItem(){
		return selectedOption;
	}

	public int getSelectedIndex(){
		// indexOf compares by equals, so the first equal option's index is returned.
		return selectedOption != null ? options.indexOf(selectedOption) : -1;
	}

	public void setSpinnerListener(WMSpinnerListener spinnerListener){
		this.spinnerListener = spinnerListener;
	}

	/**
	 * Readonly disables the field, and a disabled view delivers no clicks, so the dialog cannot be
	 * opened.
	 */
	public void setReadonly(boolean readonly){
		textEditor.setEnabled(!readonly);
	}

	public boolean isReadonly(){
		return !textEditor.isEnabled();
	}

	public void setHint(String hint){
		textEditor.setHint(hint);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Resolves the string through the app context, not this view's context.
	 */
	public void setTitle(int titleRes) {
		setTitle(App.getContext().getString(titleRes));
	}

	protected void initUI(AttributeSet attrs){
		TypedArray attributes = null;
		if(attrs != null){
			attributes = getContext().obtainStyledAttributes(attrs, R.styleable.WMSpinner);
		}

		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_wmspinner, this, true);

		textEditor = (TextView) findViewById(R.id.view_spinner_field);

		textEditor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openPopupSelector();
			}
		});

		// Index 0 is the first attribute of the WMSpinner styleable; it is read only when present,
		// so otherwise the empty default title stays.
		if(attributes != null && attributes.hasValue(0)) {
			setTitle(attributes.getString(0));
		}
		// Returns the styled attributes to the framework once they have been read.
		if(attributes != null){
			attributes.recycle();
		}
	}

	private void openPopupSelector(){
		// Each opening builds a new dialog with this view as its result listener and copies the
		// current options in order.
		WMOptionsDialog dialog = WMOptionsDialog.newInstance(title, WMSpinner.this);
		for(WMDialogOption option : options){
			dialog.addOption(option);
		}
		((BaseActivity) App.getDialogContext()).showDialog(dialog);
	}

	@Override
	public void onOptionSelected(WMOptionsDialog dialog, WMDialogOption option) {
		setSelectedItem(option);

		if(spinnerListener != null){
			spinnerListener.onSpinnerValueChanged(WMSpinner.this, option);
		}
	}

	@Override
	public void onOptionSelectionCancelled() {
	}
}
