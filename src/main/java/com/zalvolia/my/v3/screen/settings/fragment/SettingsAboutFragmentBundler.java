/*
 * Gives SettingsAboutFragment the Bundler library's builder, parser and state helpers, but the
 * screen carries no arguments. Keys is empty, Builder produces an empty Bundle, Parser.into and
 * restoreState copy nothing, and saveState only ensures that a Bundle exists.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.os.Bundle;

public class SettingsAboutFragmentBundler {

    public static final String TAG = "SettingsAboutFragmentBundler";

    public interface Keys {
    }

    public static Bundle saveState(SettingsAboutFragment instance, Bundle savedState) {
        // A null incoming state is replaced with a fresh Bundle, so the result is non-null.
        if (savedState == null) {
            savedState = new Bundle();
        }

        return savedState;
    }

    public static void restoreState(SettingsAboutFragment instance, Bundle savedState) {
    }

    public static Builder build() {
        return new Builder();
    }

    public static Parser parse(Bundle bundle) {
        return new Parser(bundle);
    }

    public static class Parser {

        private Bundle bundle;

        private Parser(Bundle bundle) {
            this.bundle = bundle;
        }


        /**
         * True when parse() was given null, for example for a fragment with no arguments set.
         */
        public boolean isNull() {
            return bundle == null;
        }

        public void into(SettingsAboutFragment instance) {
        }

    }

    public static class Builder {

        private Builder() {
        }

        public Bundle bundle() {
            return new Bundle();
        }

        /**
         * Attaches an empty Bundle as arguments, so getArguments() on the new fragment returns a
         * Bundle rather than null.
         */
        public SettingsAboutFragment create() {
            SettingsAboutFragment fragment = new SettingsAboutFragment();
            fragment.setArguments(bundle());
            return fragment;
        }

    }
}
