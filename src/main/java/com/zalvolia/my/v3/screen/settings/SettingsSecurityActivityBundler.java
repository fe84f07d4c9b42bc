/*
 * Moves the force_pin_setup and show_dialog_first booleans between an Intent or Bundle and
 * SettingsSecurityActivity. Builder keeps each value boxed and writes only the keys that were set,
 * and Parser reads each key with a caller-given fallback. into() copies a value onto the target
 * only when its key is present, so the activity's own defaults hold otherwise. saveState and
 * restoreState carry neither flag.
 */
package com.zalvolia.my.v3.screen.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingsSecurityActivityBundler {

    public final static String TAG = "SettingsSecurityActivityBundler";

    public static Bundle saveState(SettingsSecurityActivity target, Bundle b) {
        // Neither flag is stored; the given bundle, or a new one for null, is returned as is.
        Bundle _state = (b == null) ? new Bundle() : b;

        return _state;
    }

    public static void restoreState(SettingsSecurityActivity target, Bundle b) {
    }

    public static SettingsSecurityActivityBundler.Builder build() {
        return new SettingsSecurityActivityBundler.Builder();
    }

    public static SettingsSecurityActivityBundler.Parser parse(Bundle b) {
        return new SettingsSecurityActivityBundler.Parser(b);
    }

    public static SettingsSecurityActivityBundler.Parser parse(Intent in) {
        return (in == null) ?
                SettingsSecurityActivityBundler.parse((Bundle) null) :
                SettingsSecurityActivityBundler.parse(in.getExtras());
    }

    public static class Parser {
        private Bundle b;

        private Parser(Bundle b) {
            this.b = b;
        }

        public boolean isNull() {
            return (b == null);
        }

        /**
         * True only when extras exist and contain force_pin_setup, regardless of its value.
         */
        public boolean hasForcePinSetup() {
            return !isNull() && b.containsKey(Keys.FORCE_PIN_SETUP);
        }
        /**
         * Returns defaultValue when there are no extras or the key is missing.
         */
        public boolean forcePinSetup(boolean defaultValue) {
            if (isNull()) {
                return defaultValue;
            }
            return b.getBoolean(Keys.FORCE_PIN_SETUP, defaultValue);
        }

        /**
         * Checks presence of show_dialog_first, not its value, so an explicit false still counts
         * as present.
         */
        public boolean hasShowDialogFirst() {
            return !isNull() && b.containsKey(Keys.SHOW_DIALOG_FIRST);
        }

        /**
         * Example: with no show_dialog_first key and defaultValue true, this returns true.
         */
        public boolean showDialogFirst(boolean defaultValue) {
            if (isNull()) {
                return defaultValue;
            }
            return b.getBoolean(Keys.SHOW_DIALOG_FIRST, defaultValue);
        }

        /**
         * Example: extras holding only show_dialog_first false set showDialogFirst to false and
         * leave forcePinSetup at its current value, false by default.
         */
        public void into(SettingsSecurityActivity target) {
            if (hasForcePinSetup()) {
                target.forcePinSetup = forcePinSetup(target.forcePinSetup);
            }
            if (hasShowDialogFirst()) {
                target.showDialogFirst = showDialogFirst(target.showDialogFirst);
            }
        }
    }

    public static class Builder {
        /**
         * Boxed so null means not set; bundle() writes only the keys whose value was given.
         */
        private Boolean forcePinSetup, showDialogFirst;
        private Builder() {

        }
        public Builder forcePinSetup(boolean value) {
            this.forcePinSetup = value;
            return this;
        }

        public Builder showDialogFirst(boolean value) {
            this.showDialogFirst = value;
            return this;
        }


        public Bundle bundle() {
            Bundle b = new Bundle();

            // Each key is written only if its setter was called, so an unset flag is absent rather
            // than false.
            if (forcePinSetup != null) {
                b.putBoolean(Keys.FORCE_PIN_SETUP, forcePinSetup);
            }
            if (showDialogFirst != null) {
                b.putBoolean(Keys.SHOW_DIALOG_FIRST, showDialogFirst);
            }
            return b;
        }

        public Intent intent(Context context) {
            Intent i = new Intent(context, SettingsSecurityActivity.class);
            i.putExtras(bundle());
            return i;
        }

        public void start(Context context) {
            context.startActivity(intent(context));
        }
    }

    public interface Keys {
        String FORCE_PIN_SETUP = "force_pin_setup";
        String SHOW_DIALOG_FIRST = "show_dialog_first";
    }

}
