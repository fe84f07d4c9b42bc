/*
 * Packs and unpacks EnumConfigurationWizardFragment's arguments. Builder collects an optional
 * email, bundle() stores it under Keys.EMAIL only when it is non-null, and create() makes a
 * fragment with those arguments. Parser wraps a received Bundle, and into copies the email into
 * the fragment's email field when the key is present. saveState and restoreState carry no values.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import android.os.Bundle;

public class EnumConfigurationWizardFragmentBundler  {

        public interface Keys {
        /**
         * The one key that Builder.bundle writes and Parser reads.
         */
        String EMAIL = "email";
    }

    public static final String TAG = "EnumConfigurationWizardFragmentBundler";

    public static void restoreState(EnumConfigurationWizardFragment object, Bundle savedInstanceState) {

    }

    public static Bundle saveState(EnumConfigurationWizardFragment object, Bundle outState) {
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
        private String email;

        private Builder() {}

        public Builder email(String email) {
            this.email = email;
             return this;
        }

        public Bundle bundle() {
            Bundle bundle = new Bundle();
        // A null email adds no key, so hasEmail is false and into leaves the fragment's field
        // unchanged; e.g. build().create() without email(...) yields empty arguments.
        if (this.email != null) {
            bundle.putString(Keys.EMAIL, this.email);
        }

            return bundle;
        }

        public EnumConfigurationWizardFragment create() {
            EnumConfigurationWizardFragment fragment = new EnumConfigurationWizardFragment();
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

        public boolean hasEmail() {
            return !isNull() && bundle.containsKey(Keys.EMAIL);
        }

        /**
         * Returns null for a missing Bundle or a missing key.
         */
        public String email() {
            if (isNull()) {
                return null;
            }

            return bundle.getString(Keys.EMAIL);
        }

        public void into(EnumConfigurationWizardFragment object) {
            if (isNull()) {
                return;
            }
        if (hasEmail()) {
            object.email = email();
        }
        }
    }

}
