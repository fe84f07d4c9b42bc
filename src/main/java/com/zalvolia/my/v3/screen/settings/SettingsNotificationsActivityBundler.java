/*
 * Carries launch and saved state for SettingsNotificationsActivity, with an empty Keys interface,
 * so nothing is written or read. Builder yields an empty Bundle wrapped in an Intent for the
 * activity class, and start launches it through the given context. saveState hands back its
 * argument or a new Bundle, while restoreState and Parser.into do nothing.
 */
package com.zalvolia.my.v3.screen.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingsNotificationsActivityBundler {

    public final static String TAG = "SettingsNotificationsActivityBundler";

    public static Bundle saveState(SettingsNotificationsActivity target, Bundle b) {
        // No fields are saved; a null input is replaced by a new empty Bundle.
        Bundle _state = (b == null) ? new Bundle() : b;

        return _state;
    }

    public static void restoreState(SettingsNotificationsActivity target, Bundle b) {
    }

    public static SettingsNotificationsActivityBundler.Builder build() {
        return new SettingsNotificationsActivityBundler.Builder();
    }

    public static SettingsNotificationsActivityBundler.Parser parse(Bundle b) {
        return new SettingsNotificationsActivityBundler.Parser(b);
    }

    public static SettingsNotificationsActivityBundler.Parser parse(Intent in) {
        // Null intents and intents whose extras are null both produce a Parser for which isNull()
        // is true.
        return (in == null) ?
                SettingsNotificationsActivityBundler.parse((Bundle) null) :
                SettingsNotificationsActivityBundler.parse(in.getExtras());
    }

    public static class Parser {
        private Bundle b;

        private Parser(Bundle b) {
            this.b = b;
        }

        public boolean isNull() {
            return (b == null);
        }

        public void into(SettingsNotificationsActivity target) {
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
            Intent i = new Intent(context, SettingsNotificationsActivity.class);
            // The extras added here are empty, so only the component distinguishes this intent.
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
