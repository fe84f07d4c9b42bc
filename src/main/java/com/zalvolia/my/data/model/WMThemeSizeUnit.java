/*
 * Size units for theme text, mapped to Android TypedValue units.
 */
package com.zalvolia.my.data.model;

import android.util.TypedValue;

public enum WMThemeSizeUnit {

    SP,
    DP,
    PX;


    /**
     * SP and PX map directly; DP falls through to the default dip unit.
     */
    public int toSystemUnit(){
        switch (this){
            case SP: return TypedValue.COMPLEX_UNIT_SP;
            case PX: return TypedValue.COMPLEX_UNIT_PX;
        }
        return TypedValue.COMPLEX_UNIT_DIP;
    }
}
