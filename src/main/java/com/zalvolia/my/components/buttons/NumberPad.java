/*
 * A compound view that inflates a layout holding a read-only number field plus digit, delete and
 * clear keys, and edits the field's string value on each key click. Every click goes through
 * onClick, which first vibrates if the app setting asks for it and then appends, removes or clears
 * characters. After an edit, notifyNumPadDataChanged sends the value normalised by getPhone to the
 * AmountPadEventsListener, if one is set. Digit presses notify after a 50 ms post on the field;
 * delete and clear notify at once. setText, setTitle and setHint pass straight to the field.
 */
package com.zalvolia.my.components.buttons;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalvolia.my.components.form.WMNumberPadField;

import ru.zenvino.App;
import ru.zenvino.R;

public class NumberPad extends LinearLayout implements View.OnClickListener{
	
	/**
	 * The field's value string is the only store of what was entered; getPhone, removePin and
	 * addNumber all read it back from here.
	 */
	private WMNumberPadField numfield;
    private View numpad0;
    private View numpad1;
    private View numpad2;
    private View numpad3;
    private View numpad4;
    private View numpad5;
    private View numpad6;
    private View numpad7;
    private View numpad8;
    private View numpad9;
    private View numpadDel;
    private View numpadClear;
    private ImageView logoIconLarge;
    /**
     * May stay null; notifyNumPadDataChanged then sends nothing.
     */
    private AmountPadEventsListener amountPadEventsListener;

	public NumberPad(Context context){
		super(context);
		initUI();
	}

	public NumberPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public NumberPad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	public void setAmountPadEventsListener(AmountPadEventsListener amountPadEventsListener){
		this.amountPadEventsListener = amountPadEventsListener;
	}

	public void setTitle(String title){
		numfield.setTitle(title);
	}
	
	public void setText(String text){
		numfield.setText(text);
	}

	public void setHint(String text){
		numfield.setBottomHint(text);
	}

	private void initUI(){
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true puts the layout's children under this view, so the
		// findViewById calls below find them. Every public setter dereferences fields assigned
		// here, which is why each constructor calls initUI.
		inf.inflate(R.layout.view_numberpad, this, true);

        numfield = (WMNumberPadField) findViewById(R.id.view_pinpad_numfield);
        logoIconLarge = (ImageView) findViewById(R.id.logoIconLarge);

        numpad0 = findViewById(R.id.view_pinpad_pinpad0);
        numpad1 = findViewById(R.id.view_pinpad_pinpad1);
        numpad2 = findViewById(R.id.view_pinpad_pinpad2);
        numpad3 = findViewById(R.id.view_pinpad_pinpad3);
        numpad4 = findViewById(R.id.view_pinpad_pinpad4);
        numpad5 = findViewById(R.id.view_pinpad_pinpad5);
        numpad6 = findViewById(R.id.view_pinpad_pinpad6);
        numpad7 = findViewById(R.id.view_pinpad_pinpad7);
        numpad8 = findViewById(R.id.view_pinpad_pinpad8);
        numpad9 = findViewById(R.id.view_pinpad_pinpad9);
        numpadDel = findViewById(R.id.view_pinpad_pinpad_del);
        numpadClear = findViewById(R.id.view_pinpad_pinpad_clear);

        numpad0.setOnClickListener(this);
        numpad1.setOnClickListener(this);
        numpad2.setOnClickListener(this);
        numpad3.setOnClickListener(this);
        numpad4.setOnClickListener(this);
        numpad5.setOnClickListener(this);
        numpad6.setOnClickListener(this);
        numpad7.setOnClickListener(this);
        numpad8.setOnClickListener(this);
        numpad9.setOnClickListener(this);
        numpad0.setOnClickListener(this);
        numpadDel.setOnClickListener(this);
        numpadClear.setOnClickListener(this);

        numfield.setReadonly(true);
        numfield.setHintTextColor(ContextCompat.getColor(getContext(), R.color.met_helper_text_color));
    }

    /**
     * A resource id of 0 hides the logo and leaves its previous image in place; any other id sets
     * the image and shows it.
     */
    public void setLogoResource(int logoResouce){
    	if(logoResouce == 0){
    		logoIconLarge.setVisibility(GONE);
    		return;
		}
    	logoIconLarge.setImageResource(logoResouce);
    	logoIconLarge.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int vID = v.getId();
		// Vibration runs before the key is handled. Any Throwable from the vibrator is swallowed,
		// so the key press still takes effect.
		if(App.getSettings().shouldVibrateOnTap()){
	        try {
	          ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(60);
	        }
	        catch (Throwable th) {
	        }
	    }

		// Ids not matched by this chain only get the vibration.
		if(vID == R.id.view_pinpad_pinpad0){
            addNumber(0);
        }
        else if(vID == R.id.view_pinpad_pinpad1){
            addNumber(1);
        }
        else if(vID == R.id.view_pinpad_pinpad2){
            addNumber(2);
        }
        else if(vID == R.id.view_pinpad_pinpad3){
            addNumber(3);
        }
        else if(vID == R.id.view_pinpad_pinpad4){
            addNumber(4);
        }
        else if(vID == R.id.view_pinpad_pinpad5){
            addNumber(5);
        }
        else if(vID == R.id.view_pinpad_pinpad6){
            addNumber(6);
        }
        else if(vID == R.id.view_pinpad_pinpad7){
            addNumber(7);
        }
        else if(vID == R.id.view_pinpad_pinpad8){
            addNumber(8);
        }
        else if(vID == R.id.view_pinpad_pinpad9){
            addNumber(9);
        }
		else if(vID == R.id.view_pinpad_pinpad_del){
			removePin();
		}
		else if(vID == R.id.view_pinpad_pinpad_clear){
			clearPin();
		}
	}

	/**
	 * Clears the value and notifies at once, so the listener receives an empty string.
	 */
	public void clearPin(){
		numfield.setValue("");
		notifyNumPadDataChanged();
	}

	private void removePin(){
		// An empty value is left alone and no notification is sent.
		if (numfield.getValue().length()>0) {
			numfield.setValue(numfield.getValue().substring(0, numfield.getValue().length() - 1));

			// After the last character is dropped, a trailing '.' is dropped too, unless it is the
			// whole string. For example, "12.5" becomes "12." and then "12", while ".5" becomes
			// "." and stays.
			if(numfield.getValue().length()>1 && numfield.getValue().charAt(numfield.getValue().length()-1) == '.'){
				numfield.setValue(numfield.getValue().substring(0, numfield.getValue().length() - 1));
			}
			notifyNumPadDataChanged();
		}
	}
	
	/**
	 * Normalises the raw value for callers and listeners. A leading '.' followed by more
	 * characters gets a "0" prefix, so ".5" becomes "0.5". A lone "." returns an empty string.
	 * Anything else, including an empty value, is returned unchanged.
	 */
	public String getPhone(){
		String value = numfield.getValue();
		if(value.length() >1 && value.charAt(0) == '.') value = "0" + value;
		if(value.length() == 1 && value.contains(".")) return "";
		return value;
	}
	
	private void addNumber(int num){
		String value = numfield.getValue();
		// Appends the digit's text with no length limit. For example, "12" plus 3 gives "123".
		numfield.setValue(numfield.getValue() + num);

		// Push event
		numfield.postDelayed(this::notifyNumPadDataChanged, 50);
	}

	public void setPhone(String phone){
		// Null or empty input is ignored.
		if(TextUtils.isEmpty(phone)){
			return;
		}
		// Only input that is all digits after trimming is stored, so " 123 " becomes "123" and
		// "12.5" is ignored. No listener notification is sent from here.
		if(!TextUtils.isDigitsOnly(phone.trim())){
			return;
		}
		numfield.setValue(phone.trim());
	}

    private void addDecimal(){
    	// Adds at most one '.', and notifies only when it was added.
    	if(!numfield.getValue().toString().contains(".")){
			numfield.setValue(numfield.getValue() + ".");
			notifyNumPadDataChanged();
    	}
    }
    
	/**
	 * Sends getPhone's normalised value rather than the raw text, so a raw ".5" reaches the
	 * listener as "0.5".
	 */
	private synchronized void notifyNumPadDataChanged(){

		if(amountPadEventsListener!=null){
			amountPadEventsListener.valueUpdated(getPhone());
		}
		
	}	

    /**
     * Affects only the ten digit keys; delete and clear keep their enabled state.
     */
    private void disableNumericKeys(){
        numpad0.setEnabled(false);
        numpad1.setEnabled(false);
        numpad2.setEnabled(false);
        numpad3.setEnabled(false);
        numpad4.setEnabled(false);
        numpad5.setEnabled(false);
        numpad6.setEnabled(false);
        numpad7.setEnabled(false);
        numpad8.setEnabled(false);
        numpad9.setEnabled(false);
    }

    private void enableNumericKeys(){
        numpad0.setEnabled(true);
        numpad1.setEnabled(true);
        numpad2.setEnabled(true);
        numpad3.setEnabled(true);
        numpad4.setEnabled(true);
        numpad5.setEnabled(true);
        numpad6.setEnabled(true);
        numpad7.setEnabled(true);
        numpad8.setEnabled(true);
        numpad9.setEnabled(true);
    }

	/**
	 * Sets current right(accept button) resource for phone number field
	 *
	 * @param drawableResource
	 * 		drawable resource identifier
	 * @param listener
	 *      click listener for the right icon
	 */
	public void setNumPadRightIcon(int drawableResource, MaterialEditText.RightIconClickListener listener) {
		// Only a positive resource id changes the completion colour and the icon. The click
		// listener is set in every case, so passing 0 with a listener attaches the handler to the
		// existing icon.
		if(drawableResource>0){
			numfield.setCompleteColor(ContextCompat.getColor(getContext(), R.color.met_baseColor));
			numfield.setIconRightFirst(drawableResource);
		}
		numfield.setRightIconClickListener(listener);
	}
}
