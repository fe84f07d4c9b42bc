// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics SDK,
// not served by any registry this build reaches). There is no crash-reporting backend here:
// recorded exceptions go to the Android log, tagged with the user id last set.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Logs a non-fatal exception. A null throwable is ignored, as the SDK does.
     */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        Log.e(TAG, "Non-fatal exception" + (userId == null ? "" : " (user " + userId + ")"), throwable);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
