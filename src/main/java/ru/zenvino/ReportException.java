/*
 * Forwards a throwable to Crashlytics and swallows any failure of that call, so reporting never
 * throws into the caller.
 */
package ru.zenvino;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ReportException {

    public static void recordException(Context context, Throwable exception) {
        try {
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Throwable ignore) {
        }
    }
}
