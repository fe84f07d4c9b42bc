/*
 * Builds and reads the argument Bundle for ActivationFragment. build().create() makes a fragment
 * with an empty argument Bundle, parse wraps a Bundle for reading, and saveState returns the given
 * Bundle or a new one. Keys defines no names, so restoreState, Parser.into and the bundles it
 * produces carry no values.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import android.os.Bundle;

public class ActivationFragmentBundler  {

    public interface Keys {

    }

    public static final String TAG = "ActivationFragmentBundler";

    public static void restoreState(ActivationFragment object, Bundle savedInstanceState) {

    }

    /**
     * Never returns null: a null outState is replaced by a new, empty Bundle that the caller
     * receives.
     */
    public static Bundle saveState(ActivationFragment object, Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        return outState;
    }

    public static Builder build() {
        return new Builder();
    }

    public static Parser parse(Bundle bundle) {
        return new Parser(bundle);
    }

    public static class Builder {

        private Builder() {}

        public Bundle bundle() {
            Bundle bundle = new Bundle();
            return bundle;
        }

        public ActivationFragment create() {
            ActivationFragment fragment = new ActivationFragment();
            fragment.setArguments(bundle());
            return fragment;
        }

    }

    public static class Parser {

        private Bundle bundle;

        private Parser(Bundle bundle) {
            this.bundle = bundle;
        }

        public boolean isNull(){
            return (bundle == null);
        }

        public void into(ActivationFragment object) {
            if (isNull()) {
                return;
            }
        }
    }

}
