/*
 * Picks the push controller: HMSPushController when App reports an HMS-only device,
 * GooglePushController otherwise.
 */
package ru.zenvino.data;

import android.content.Context;

import ru.zenvino.App;

public class PushControllerFactory {

    public EnumPushController create(Context context) {
        if (App.getInstance().isHmsOnlyDevice) {
            return new HMSPushController(context);
        } else {
            return new GooglePushController(context);
        }
    }
}
