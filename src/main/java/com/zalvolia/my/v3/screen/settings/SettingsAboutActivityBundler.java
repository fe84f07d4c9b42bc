/*
 * Carries launch and saved state for SettingsAboutActivity, but declares no keys, so Builder
 * produces an empty Bundle and an Intent that only names the target class. saveState, restoreState
 * and Parser.into move no values. The Builder chain bundle, then intent, then start ends in
 * Context.startActivity.
 */
package com.zalvolia.my.v3.screen.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingsAboutActivityBundler {

    public final static String TAG = "SettingsAboutActivityBundler";

    public static Bundle saveState(SettingsAboutActivity target, Bundle b) {
        // Returns the caller's bundle untouched, or a fresh empty one when given null, so the
        // result is never null.
        Bundle _state = (b == null) ? new Bundle() : b;

        return _state;
    }

    public static void restoreState(SettingsAboutActivity target, Bundle b) {
    }

    public static SettingsAboutActivityBundler.Builder build() {
        return new SettingsAboutActivityBundler.Builder();
    }

    public static SettingsAboutActivityBundler.Parser parse(Bundle b) {
        return new SettingsAboutActivityBundler.Parser(b);
    }

    /**
     * A null intent gives a Parser whose isNull() is true; the same happens when the intent has no
     * extras and getExtras returns null.
     */
    public static SettingsAboutActivityBundler.Parser parse(Intent in) {
        return (in == null) ?
                SettingsAboutActivityBundler.parse((Bundle) null) :
                SettingsAboutActivityBundler.parse(in.getExtras());
    }

    public static class Parser {
        private Bundle b;

        private Parser(Bundle b) {
            this.b = b;
        }

        public boolean isNull() {
            return (b == null);
        }

        public void into(SettingsAboutActivity target) {
        }
    }

    public static class Builder {
        private Builder() {

        }



        public Bundle bundle() {
            Bundle b = new Bundle();


            return b;
        }

        public Intent intent(Context context) {
            Intent i = new Intent(context, SettingsAboutActivity.class);
            // Adds an empty bundle, so the intent's extras gain nothing.
            i.putExtras(bundle());
            return i;
        }

        public void start(Context context) {
            context.startActivity(intent(context));
        }
    }

    public interface Keys {
    }

}
