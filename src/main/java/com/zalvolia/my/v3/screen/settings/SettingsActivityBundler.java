/*
 * Moves the single force_wear_pair boolean between an Intent or Bundle and SettingsActivity.
 * Builder keeps the value boxed, so an unset value is left out of the bundle rather than written
 * as false. Parser reads the key only when it is present, and into() copies it onto the target's
 * field, leaving the field's current value when the key is absent. saveState and restoreState
 * carry nothing.
 */
package com.zalvolia.my.v3.screen.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingsActivityBundler {

    public final static String TAG = "SettingsActivityBundler";

    /**
     * Does not write forceWearPair into the bundle; it returns the given bundle, or a new one for
     * null.
     */
    public static Bundle saveState(SettingsActivity target, Bundle b) {
        Bundle _state = (b == null) ? new Bundle() : b;

        return _state;
    }

    public static void restoreState(SettingsActivity target, Bundle b) {
    }

    public static SettingsActivityBundler.Builder build() {
        return new SettingsActivityBundler.Builder();
    }

    public static SettingsActivityBundler.Parser parse(Bundle b) {
        return new SettingsActivityBundler.Parser(b);
    }

    public static SettingsActivityBundler.Parser parse(Intent in) {
        return (in == null) ?
                SettingsActivityBundler.parse((Bundle) null) :
                SettingsActivityBundler.parse(in.getExtras());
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
         * True only when extras exist and contain the key, whatever its value.
         */
        public boolean hasForceWearPair() {
            return !isNull() && b.containsKey(Keys.FORCE_WEAR_PAIR);
        }
        /**
         * Falls back to defaultValue both when there are no extras and when the key is missing.
         */
        public boolean forceWearPair(boolean defaultValue) {
            if (isNull()) {
                return defaultValue;
            }
            return b.getBoolean(Keys.FORCE_WEAR_PAIR, defaultValue);
        }
        /**
         * Example: extras with force_wear_pair true set the field to true; extras without the key
         * leave the field as it was, false by default.
         */
        public void into(SettingsActivity target) {
            if (hasForceWearPair()) {
                target.forceWearPair = forceWearPair(target.forceWearPair);
            }
        }
    }

    public static class Builder {
        /**
         * Boxed so null means never set; bundle() then omits the key entirely.
         */
        private Boolean forceWearPair;
        private Builder() {

        }
        public Builder forceWearPair(boolean value) {
            this.forceWearPair = value;
            return this;
        }


        public Bundle bundle() {
            Bundle b = new Bundle();

            // Writes the key only after forceWearPair(...) was called, so hasForceWearPair on the
            // receiving side stays false otherwise.
            if (forceWearPair != null) {
                b.putBoolean(Keys.FORCE_WEAR_PAIR, forceWearPair);
            }

            return b;
        }

        public Intent intent(Context context) {
            Intent i = new Intent(context, SettingsActivity.class);
            i.putExtras(bundle());
            return i;
        }

        public void start(Context context) {
            context.startActivity(intent(context));
        }
    }

    public interface Keys {
        String FORCE_WEAR_PAIR = "force_wear_pair";
    }

}
