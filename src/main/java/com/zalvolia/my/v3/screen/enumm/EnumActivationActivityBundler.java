/*
 * Builds and reads the intent extras for EnumActivationActivity, which carry one optional string
 * under the key "email". Builder collects the email, bundle() writes it only when it is non-null,
 * and intent() and start() wrap that bundle in an intent aimed at the activity. Parser wraps
 * extras that may be null, and into() copies the email into the target's public field only when
 * the key is present. saveState and restoreState carry no fields.
 */
package com.zalvolia.my.v3.screen.enumm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class EnumActivationActivityBundler {
    public static final String TAG = "EnumActivationActivityBundler";

    public static interface Keys {
        /**
         * Builder and Parser share this key, so both must use the same string.
         */
        String EMAIL = "email";
    }

    /**
     * Saves Activity state into a given {@link Bundle}.
     *
     * @param bundle to save Activity state to
     */
    public static Bundle saveState(EnumActivationActivity target, Bundle bundle) {
        // Creates an empty bundle when none is given, so callers always get a non-null result.
        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    /**
     * Restores Activity state from a given {@link Bundle}.
     *
     * @param bundle to load Activity state from
     */
    public static void restoreState(EnumActivationActivity target, Bundle bundle) {
    }

    public static EnumActivationActivityBundler.Builder build() {
        return new Builder();
    }

    public static EnumActivationActivityBundler.Parser parse(Intent intent) {
        if (intent == null) {
            // A null intent gives a Parser over a null bundle, whose getters then return false or
            // null instead of throwing.
            return parse((Bundle) null);
        }

        return parse(intent.getExtras());
    }

    public static EnumActivationActivityBundler.Parser parse(Bundle bundle) {
        return new Parser(bundle);
    }

    public static class Builder {
        private String email;

        private Builder() {
        }

        public EnumActivationActivityBundler.Builder email(String email) {
            this.email = email;
            return this;
        }

        public Bundle bundle() {
            Bundle bundle = new Bundle();
            // A null email leaves the key out entirely, so a later hasEmail returns false and into
            // leaves the target untouched.
            if (this.email != null) {
                bundle.putString(Keys.EMAIL, this.email);
            }

            return bundle;
        }

        public Intent intent(Context context) {
            Intent intent = new Intent(context, EnumActivationActivity.class);
            // The extras are copied from a fresh bundle, so every call to intent reflects the
            // builder's current email.
            intent.putExtras(bundle());
            return intent;
        }

        public void start(Context context) {
            context.startActivity(intent(context));
        }
    }

    public static class Parser {
        private Bundle bundle;

        private Parser(Bundle bundle) {
            this.bundle = bundle;
        }

        public boolean isNull() {
            return bundle == null;
        }

        public boolean hasEmail() {
            // Checks that the key is present rather than that its value is non-null.
            return !isNull() && bundle.containsKey(Keys.EMAIL);
        }

        public String email() {
            // Guards against the null bundle a Parser gets from a null intent.
            if (isNull()) return null;
            return bundle.getString(Keys.EMAIL);
        }

        public void into(EnumActivationActivity target) {
            // Writes only when the key is present, so the target keeps its existing value when the
            // extra is missing.
            if (hasEmail()) {
                target.email = email();
            }
        }
    }
}
