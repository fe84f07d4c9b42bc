/*
 * Packs the optional email for EnumSignupActivity into a Bundle or Intent and reads it back.
 * Builder writes the key only when email is non-null. Parser wraps a Bundle that may be null, and
 * Parser.into sets the activity's email only when the key is present. saveState keeps nothing and
 * returns the given Bundle or a new one, and restoreState does nothing.
 */
package com.zalvolia.my.v3.screen.enumm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class EnumSignupActivityBundler {
    public static final String TAG = "EnumSignupActivityBundler";

    public interface Keys {
        String EMAIL = "email";
    }

    public static Bundle saveState(EnumSignupActivity activity, Bundle state) {
        if(state == null) {
            state = new Bundle();
        }
        return state;
    }

    public static void restoreState(EnumSignupActivity activity, Bundle state) {
    }

    public static Builder build() {
        return new Builder();
    }

    public static Parser parse(Bundle bundle) {
        return new Parser(bundle);
    }

    public static Parser parse(Intent intent) {
        // A null intent gives a Parser whose hasEmail returns false and whose email() returns
        // null.
        if(intent == null) return new Parser(null);
        return parse(intent.getExtras());
    }

    public static class Builder {
        private String email;

        private Builder() {
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Bundle bundle() {
            Bundle bundler = new Bundle();

            if(this.email != null) {
                bundler.putString(Keys.EMAIL, this.email);
            }

            return bundler;
        }

        public Intent intent(Context context) {
            Intent intent = new Intent(context, EnumSignupActivity.class);
            intent.putExtras(bundle());
            return intent;
        }

        public void start(Context context) {
            Intent intent = intent(context);
            context.startActivity(intent);
        }
    }

    public static class Parser {
        private Bundle bundle;

        private Parser(Bundle bundle) {
            this.bundle = bundle;
        }

        public boolean isNull() {
            return this.bundle == null;
        }

        public boolean hasEmail() {
            return !isNull() && this.bundle.containsKey(Keys.EMAIL);
        }

        /**
         * Returns null both when there is no bundle and when the key is missing.
         */
        public String email() {
            if(isNull()) return null;
            return this.bundle.getString(Keys.EMAIL);
        }

        public void into(EnumSignupActivity activity) {
            // When the key is absent, the activity's email stays as it was.
            if(hasEmail()) activity.email = email();
        }
    }
}
