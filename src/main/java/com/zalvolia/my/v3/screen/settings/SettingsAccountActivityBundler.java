/*
 * Carries launch and saved state for SettingsAccountActivity, yet declares no keys, so every
 * Builder output is an empty Bundle and the Intent only targets the activity class. saveState
 * returns its input or a new Bundle, while restoreState and Parser.into copy nothing. Parser
 * accepts either a Bundle or an Intent, and a missing one is reported by isNull.
 */
package com.zalvolia.my.v3.screen.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingsAccountActivityBundler {

    public final static String TAG = "SettingsAccountActivityBundler";

    public static Bundle saveState(SettingsAccountActivity target, Bundle b) {
        // The given bundle passes through unchanged; null becomes a new empty Bundle.
        Bundle _state = (b == null) ? new Bundle() : b;

        return _state;
    }

    public static void restoreState(SettingsAccountActivity target, Bundle b) {
    }

    public static SettingsAccountActivityBundler.Builder build() {
        return new SettingsAccountActivityBundler.Builder();
    }

    public static SettingsAccountActivityBundler.Parser parse(Bundle b) {
        return new SettingsAccountActivityBundler.Parser(b);
    }

    public static SettingsAccountActivityBundler.Parser parse(Intent in) {
        // A null intent and an intent without extras both lead to a Parser over null.
        return (in == null) ?
                SettingsAccountActivityBundler.parse((Bundle) null) :
                SettingsAccountActivityBundler.parse(in.getExtras());
    }

    public static class Parser {
        private Bundle b;

        private Parser(Bundle b) {
            this.b = b;
        }

        public boolean isNull() {
            return (b == null);
        }

        public void into(SettingsAccountActivity target) {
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
            Intent i = new Intent(context, SettingsAccountActivity.class);
            // Puts an empty bundle, so the launch intent carries no extras.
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
