/*
 * Moves the fragment's two arguments in and out of a Bundle. Builder.create stores only the flags
 * that were set and attaches them as arguments. Parser.into copies back only the keys that are
 * present, so a missing key leaves the fragment's field at its default. saveState and restoreState
 * keep nothing, so the fragment relies on its arguments, which the platform retains across
 * recreation.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.os.Bundle;

public class SettingsDashboardFragmentBundler {
    public static final String TAG = "SettingsDashboardFragmentBundler";

    public interface Keys {
        String FORCE_WEAR_PAIR = "force_wear_pair";
        String IS_SECURE_SETTINGS_SELECTED = "is_secure_settings_selected";
    }

    public static Bundle saveState(SettingsDashboardFragment target, Bundle state) {
        // Creates a bundle when none is passed in; nothing is written into it.
        if ( state == null ) {
            state = new Bundle();
        }
        return state;
    }

    public static void restoreState(SettingsDashboardFragment target, Bundle savedState) {
    }

    public static Builder build() {
        return new Builder();
    }

    public static Parser parse(Bundle savedState) {
        return new Parser(savedState);
    }

    public static class Builder {
        /**
         * Boxed so that "unset" can be told apart from false; a null value leaves the key out of
         * the bundle.
         */
        private Boolean forceWearPair;
        private Boolean isSecureSettingsSelected;

        private Builder() {
        }

        public Builder forceWearPair(boolean val) {
            this.forceWearPair = val;
            return this;
        }

        public Builder isSecureSettingsSelected(boolean val) {
            this.isSecureSettingsSelected = val;
            return this;
        }

        public Bundle bundle() {
            Bundle args = new Bundle();
            if ( this.forceWearPair != null ) args.putBoolean( Keys.FORCE_WEAR_PAIR, this.forceWearPair );
            if ( this.isSecureSettingsSelected != null ) args.putBoolean( Keys.IS_SECURE_SETTINGS_SELECTED, this.isSecureSettingsSelected );
            return args;
        }

        public SettingsDashboardFragment create() {
            SettingsDashboardFragment fragment = new SettingsDashboardFragment();
            fragment.setArguments( bundle() );
            return fragment;
        }
    }

    public static class Parser {
        private Bundle bundle;

        private Parser(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * A null bundle, such as a fragment created without arguments, makes every has* method
         * return false and every getter return its default.
         */
        public boolean isNull() {
            return this.bundle == null;
        }

        public boolean hasForceWearPair() {
            return !isNull() && this.bundle.containsKey(Keys.FORCE_WEAR_PAIR);
        }

        public boolean forceWearPair(boolean defaultValue) {
            if ( isNull() ) {
                return defaultValue;
            }
            return bundle.getBoolean(Keys.FORCE_WEAR_PAIR, defaultValue);
        }

        public boolean hasIsSecureSettingsSelected() {
            return !isNull() && this.bundle.containsKey(Keys.IS_SECURE_SETTINGS_SELECTED);
        }

        public boolean isSecureSettingsSelected(boolean defaultValue) {
            if ( isNull() ) {
                return defaultValue;
            }
            return bundle.getBoolean(Keys.IS_SECURE_SETTINGS_SELECTED, defaultValue);
        }

        public void into(SettingsDashboardFragment target) {
            // The field's current value is only the fallback, so a field changes only when its key
            // is present. Example: arguments holding only force_wear_pair=true set forceWearPair
            // to true and leave isSecureSettingsSelected false.
            if ( hasForceWearPair() ) target.forceWearPair = forceWearPair(target.forceWearPair);
            if ( hasIsSecureSettingsSelected() ) target.isSecureSettingsSelected = isSecureSettingsSelected(target.isSecureSettingsSelected);
        }
    }

}
