/*
 * Styles for showing a success message: short toast, long toast or alert.
 */
package com.zalvolia.my.data.model;

import ru.zenvino.App;
import ru.zenvino.R;

public enum SuccessStyle {

    ShortToast,
    LongToast,
    Alert;

    /**
     * There is no try block here, so a failure while reading a resource reaches the caller; name()
     * covers only unmatched constants.
     */
    @Override
    public String toString(){
        switch (this){
            case ShortToast: return App.getContext().getString(R.string.successstyle_toast_short);
            case LongToast: return App.getContext().getString(R.string.successstyle_toast_long);
            case Alert: return App.getContext().getString(R.string.successstyle_toast_alert);
        }
        return this.name();
    }
}
