/*
 * Carries launch and saved state for SettingsUIActivity, but Keys is empty, so no values move in
 * either direction. Builder creates an empty Bundle and an Intent naming the activity, and start
 * passes it to Context.startActivity. Parser wraps extras that may be null, and into() assigns
 * nothing.
 */
package com.zalvolia.my.v3.screen.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingsUIActivityBundler {

    public final static String TAG = "SettingsUIActivityBundler";

    public static Bundle saveState(SettingsUIActivity target, Bundle b) {
        // Hands back the given bundle unchanged, or a fresh one when given null.
        Bundle _state = (b == null) ? new Bundle() : b;

        return _state;
    }

    public static void restoreState(SettingsUIActivity target, Bundle b) {
    }

    public static SettingsUIActivityBundler.Builder build() {
        return new SettingsUIActivityBundler.Builder();
    }

    public static SettingsUIActivityBundler.Parser parse(Bundle b) {
        return new SettingsUIActivityBundler.Parser(b);
    }

    public static SettingsUIActivityBundler.Parser parse(Intent in) {
        // Both a null intent and missing extras yield a Parser over null.
        return (in == null) ?
                SettingsUIActivityBundler.parse((Bundle) null) :
                SettingsUIActivityBundler.parse(in.getExtras());
    }

    public static class Parser {
        private Bundle b;

        private Parser(Bundle b) {
            this.b = b;
        }

        public boolean isNull() {
            return (b == null);
        }

        public void into(SettingsUIActivity target) {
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
            Intent i = new Intent(context, SettingsUIActivity.class);
            // Adds an empty bundle, so the intent carries only its target class.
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
