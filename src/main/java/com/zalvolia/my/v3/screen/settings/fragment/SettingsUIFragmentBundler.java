package com.zalvolia.my.v3.screen.settings.fragment;

import android.os.Bundle;

/**
 * Argument and state helper for the fragment. It defines no keys, so every bundle it makes or
 * reads is empty.
 */
public class SettingsUIFragmentBundler {

    public static final String TAG = "SettingsUIFragmentBundler";

    public static interface Keys {
    }


    /**
     * Returns the given bundle unchanged, or a new empty one when null.
     */
    public static Bundle saveState(SettingsUIFragment target, Bundle state) {
        if (state == null) {
            state = new Bundle();
        }
        return state;
    }

    public static void restoreState(SettingsUIFragment target, Bundle savedState) {
    }


    public static Builder build() {
        return new Builder();
    }

    public static Parser parse(Bundle savedState) {
        return new Parser(savedState);
    }

    public static class Builder {
        private Builder() {
        }

        /**
         * Attaches an empty arguments bundle, so getArguments() is non-null for fragments made
         * here.
         */
        public SettingsUIFragment create() {
            SettingsUIFragment f = new SettingsUIFragment();
            f.setArguments(bundle());
            return f;
        }

        public Bundle bundle() {
            Bundle state = new Bundle();
            return state;
        }
    }

    public static class Parser {
        private Bundle bundle;

        private Parser(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * True only when parse() was given null.
         */
        public boolean isNull() {
            return bundle == null;
        }

        public void into(SettingsUIFragment target) {
        }


    }


}
