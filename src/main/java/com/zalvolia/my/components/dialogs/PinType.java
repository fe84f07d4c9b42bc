/*
 * Lists the four PIN kinds and maps each to an ordinal, a display name, a lowercase name and an
 * icon. Each lookup starts from the Numeric value and its switch overrides it for the other three
 * types.
 */
package com.zalvolia.my.components.dialogs;

import android.content.Context;

import ru.zenvino.R;

public enum PinType {
    None, Numeric, LockPattern, Text;

    /**
     * Searches the ordinals one by one: 2 gives LockPattern, while 7 or -1 gives defaultValue.
     */
    public static PinType getValue(final int value, final PinType defaultValue){
        for(PinType item:values()){
            if(value==item.ordinal())
                return item;
        }
        return defaultValue;
    }

    public static String getName(final Context context, final PinType v){
        String result = context.getString(R.string.settings_item_security_pin_type_numeric);
        switch (v){
            case Text: result = context.getString(R.string.settings_item_security_pin_type_text); break;
            case LockPattern: result = context.getString(R.string.settings_item_security_pin_type_pattern_lock); break;
            case None: result = context.getString(R.string.settings_item_security_pin_type_none); break;
        }
        return result;
    }

    public static String getNameLow(final Context context, final PinType v){
        String result = context.getString(R.string.settings_item_security_pin_type_numeric_l);
        switch (v){
            case Text: result = context.getString(R.string.settings_item_security_pin_type_text_l); break;
            case LockPattern: result = context.getString(R.string.settings_item_security_pin_type_pattern_lock_l); break;
            // None uses the same string as getName, since it has no separate lowercase resource.
            case None: result = context.getString(R.string.settings_item_security_pin_type_none); break;
        }
        return result;
    }

    public static int getIcon(final PinType v){
        int result = R.drawable.wm_ic_confirmation_pin;
        switch (v){
            case Text: result = R.drawable.wm_ic_confirmation_password; break;
            case LockPattern: result =  R.drawable.wm_ic_confirmation_gesture; break;
            case None: result = R.drawable.wm_ic_confirmation_none; break;
        }
        return result;
    }
}
