/*
 * Packs the launch arguments for EnumResponseActivity into a Bundle or Intent and reads them back.
 * Builder holds each value as nullable and writes only the values that were set: EnumPushData goes
 * through a Parceler serializer and the flags go in as booleans. Parser wraps a Bundle that may be
 * null and offers a has-check and a getter for each key. Parser.into copies only the keys that are
 * present onto the activity's fields and leaves the others as they are. saveState and restoreState
 * keep no fields.
 */
package com.zalvolia.my.v3.screen.enumm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.workarounds.bundler.parceler.ParcelerSerializer;

import ru.zenvino.util.EnumPushData;

public class EnumResponseActivityBundler {
    public static final String TAG = "EnumResponseActivityBundler";

    /**
     * One serializer is shared by Builder.bundle, which writes data, and Parser.data, which reads
     * it, so both sides encode the data the same way.
     */
    private static final ParcelerSerializer parcelerSerializer = new ParcelerSerializer();

    /**
     * Builder and Parser both use these keys, so a value is found only when the writer and the
     * reader use the same string.
     */
    public interface Keys {
        String DATA = "data";
        String ASK_FOR_CONFIRMATION = "ask_for_confirmation";
        String SILENCE = "silence";
        String WEB_SITE_LINKMODE = "web_site_linkmode";
        String EXIT_APP_AFTER_RESPONSE = "exit_app_after_response";
    }

    /**
     * No activity fields are stored here; a null state becomes a new empty Bundle, so callers
     * always get a non-null result.
     */
    public static Bundle saveState(EnumResponseActivity activity, Bundle state) {
        if(state == null) {
            state = new Bundle();
        }
        return state;
    }

    public static void restoreState(EnumResponseActivity activity, Bundle state) {
    }

    public static Builder build() {
        return new Builder();
    }

    public static Parser parse(Bundle bundle) {
        return new Parser(bundle);
    }

    public static Parser parse(Intent intent) {
        // A null intent gives a Parser over a null bundle, so every has-method returns false and
        // every getter returns its default or null.
        if(intent == null) return new Parser(null);
        return parse(intent.getExtras());
    }

    public static class Builder {
        private EnumPushData data;
        /**
         * Boxed Boolean so that null means "not set": bundle() skips null values, which lets
         * Parser tell an unset flag from an explicit false.
         */
        private Boolean askForConfirmation;
        private Boolean silence;
        private Boolean webSiteLinkmode;
        private Boolean exitAppAfterResponse;

        private Builder() {
        }

        public Builder data(EnumPushData data) {
            this.data = data;
            return this;
        }

        public Builder askForConfirmation(boolean askForConfirmation) {
            this.askForConfirmation = askForConfirmation;
            return this;
        }

        public Builder silence(boolean silence) {
            this.silence = silence;
            return this;
        }

        public Builder webSiteLinkmode(boolean webSiteLinkmode) {
            this.webSiteLinkmode = webSiteLinkmode;
            return this;
        }

        public Builder exitAppAfterResponse(boolean exitAppAfterResponse) {
            this.exitAppAfterResponse = exitAppAfterResponse;
            return this;
        }

        /**
         * Builds a new Bundle on each call. For example, if only data and silence(true) were set,
         * the bundle holds just the "data" and "silence" keys.
         */
        public Bundle bundle() {
            Bundle bundler = new Bundle();

            if(this.data != null) {
                parcelerSerializer.put(Keys.DATA, this.data, bundler);
            }
            if(this.askForConfirmation != null) {
                bundler.putBoolean(Keys.ASK_FOR_CONFIRMATION, this.askForConfirmation);
            }
            if(this.silence != null) {
                bundler.putBoolean(Keys.SILENCE, this.silence);
            }
            if(this.webSiteLinkmode != null) {
                bundler.putBoolean(Keys.WEB_SITE_LINKMODE, this.webSiteLinkmode);
            }
            if(this.exitAppAfterResponse != null) {
                bundler.putBoolean(Keys.EXIT_APP_AFTER_RESPONSE, this.exitAppAfterResponse);
            }

            return bundler;
        }

        public Intent intent(Context context) {
            Intent intent = new Intent(context, EnumResponseActivity.class);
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

        public boolean hasData() {
            return !isNull() && this.bundle.containsKey(Keys.DATA);
        }

        public EnumPushData data() {
            if(isNull()) return null;
            return parcelerSerializer.get(Keys.DATA, this.bundle);
        }

        public boolean hasAskForConfirmation() {
            return !isNull() && this.bundle.containsKey(Keys.ASK_FOR_CONFIRMATION);
        }

        /**
         * Bundle.getBoolean returns defaultValue when the key is absent. For example, with the key
         * missing and a default of true, this returns true.
         */
        public boolean askForConfirmation(boolean defaultValue) {
            return isNull() ? defaultValue : this.bundle.getBoolean(Keys.ASK_FOR_CONFIRMATION, defaultValue);
        }

        public boolean hasSilence() {
            return !isNull() && this.bundle.containsKey(Keys.SILENCE);
        }

        public boolean silence(boolean defaultValue) {
            return isNull() ? defaultValue : this.bundle.getBoolean(Keys.SILENCE, defaultValue);
        }

        public boolean hasWebSiteLinkmode() {
            return !isNull() && this.bundle.containsKey(Keys.WEB_SITE_LINKMODE);
        }

        public boolean webSiteLinkmode(boolean defaultValue) {
            return isNull() ? defaultValue : this.bundle.getBoolean(Keys.WEB_SITE_LINKMODE, defaultValue);
        }

        public boolean hasExitAppAfterResponse() {
            return !isNull() && this.bundle.containsKey(Keys.EXIT_APP_AFTER_RESPONSE);
        }

        public boolean exitAppAfterResponse(boolean defaultValue) {
            return isNull() ? defaultValue : this.bundle.getBoolean(Keys.EXIT_APP_AFTER_RESPONSE, defaultValue);
        }

        /**
         * Each field is assigned only when its key is present, and the field's current value is
         * passed as the fallback, so absent keys leave the activity's existing values in place.
         */
        public void into(EnumResponseActivity activity) {
            if(hasData()) activity.data = data();
            if(hasAskForConfirmation()) activity.askForConfirmation = askForConfirmation(activity.askForConfirmation);
            if(hasSilence()) activity.silence = silence(activity.silence);
            if(hasWebSiteLinkmode()) activity.webSiteLinkmode = webSiteLinkmode(activity.webSiteLinkmode);
            if(hasExitAppAfterResponse()) activity.exitAppAfterResponse = exitAppAfterResponse(activity.exitAppAfterResponse);
        }
    }
}
