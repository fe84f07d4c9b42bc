/*
 * Holds a write-lock name string; the constructor ignores its Context.
 */
package ru.zenvino.data.dao;

import android.content.Context;

public class EnumDataController {

    String writeLock = "write";

    public EnumDataController(Context context) {
    }
}
