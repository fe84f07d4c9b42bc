/*
 * Packs and unpacks the arguments Bundle of a SignupFragment, whose only value is an email string.
 * A Builder from build() either returns the Bundle or creates a fragment that already holds it as
 * arguments. On the other side, parse() wraps a Bundle so that into() can copy the email onto the
 * fragment. saveState only ensures a non-null Bundle comes back.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import android.os.Bundle;

public class SignupFragmentBundler {
    public static final String TAG = SignupFragmentBundler.class.getSimpleName();

    public interface Keys {
        String EMAIL = "email";
    }

    // SAVE STATE
    public static Bundle saveState(SignupFragment fragment, Bundle state) {
        // A null state becomes a fresh empty Bundle, so the result is never null.
        if (state == null) state = new Bundle();

        return state;
    }

    // RESTORE STATE
    public static void restoreState(SignupFragment fragment, Bundle savedState) {
    }

    // BUILDER
    public static class Builder {
        private String email;

        private Builder() { }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Bundle bundle() {
            Bundle bundle = new Bundle();
            // A null email is left out, so Parser.hasEmail() reports false instead of finding a
            // key that maps to null.
            if (email != null) bundle.putString(Keys.EMAIL, email);
            return bundle;
        }

        public SignupFragment create() {
            SignupFragment fragment = new SignupFragment();
            fragment.setArguments(bundle());
            return fragment;
        }
    }

    public static Builder build() {
        return new Builder();
    }

    // PARSER
    public static class Parser {
        private Bundle bundle;

        private Parser(Bundle bundle) {
            this.bundle = bundle;
        }

        public void into(SignupFragment fragment) {
            // Copies only when the key exists, so the fragment's own email value is kept when the
            // arguments lack it or are null.
            if (hasEmail()) fragment.email = email();
        }

        public String email() {
            // A null Bundle yields null instead of throwing.
            if (isNull()) return null;
            return bundle.getString(Keys.EMAIL);
        }

        public boolean hasEmail() {
            return !isNull() && bundle.containsKey(Keys.EMAIL);
        }

        public boolean isNull() {
            return bundle == null;
        }
    }

    public static Parser parse(Bundle bundle) {
        return new Parser(bundle);
    }
}
