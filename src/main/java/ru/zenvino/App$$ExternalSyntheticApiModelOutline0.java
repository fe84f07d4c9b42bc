/*
 * Static helpers that build platform objects (keystore key specs, notification channels, task
 * descriptions) and set lock-screen flags on an EnumResponseActivity. They give callers one place
 * to reach these API-level-specific constructors and setters.
 */
package ru.zenvino;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.security.keystore.KeyGenParameterSpec;

import com.zalvolia.my.v3.screen.enumm.EnumResponseActivity;

public final /* synthetic */ class App$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ KeyGenParameterSpec.Builder m(String str, int i) {
        return new KeyGenParameterSpec.Builder(str, i);
    }

    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ ActivityManager.TaskDescription m(String str, int i, int i2) {
        return new ActivityManager.TaskDescription(str, i, i2);
    }

    public static /* synthetic */ void m() {
    }

    /**
     * When z is true, lets the activity show on top of the lock screen.
     */
    public static /* synthetic */ void m(EnumResponseActivity enumResponseActivity, boolean z) {
        enumResponseActivity.setShowWhenLocked(z);
    }

    public static /* synthetic */ void m$1() {
    }

    /**
     * When z is true, asks the system to turn the screen on when the activity is shown.
     */
    public static /* synthetic */ void m$1(EnumResponseActivity enumResponseActivity, boolean z) {
        enumResponseActivity.setTurnScreenOn(z);
    }

    public static /* synthetic */ void m$2() {
    }
}
