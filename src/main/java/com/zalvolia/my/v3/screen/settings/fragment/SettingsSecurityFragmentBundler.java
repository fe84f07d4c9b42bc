/*
 * Carries the fragment's two launch flags in an argument Bundle. Builder stores only the flags a
 * caller set, bundle() writes only those keys, and create() attaches them as arguments to a new
 * SettingsSecurityFragment. Parser reads them back, and into copies a flag onto the fragment only
 * when its key is present, so an absent key leaves the field as it was. For example,
 * build().showDialogFirst(true).create() gives arguments holding only show_dialog_first, and into
 * then sets showDialogFirst to true and leaves showConfirmationDialog false.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.os.Bundle;

/**
 * The Bundle Helper class for SettingsSecurityFragment
 */
public class SettingsSecurityFragmentBundler {
    public static final String TAG = "SettingsSecurityFragmentBundler";

    public static void restoreState(SettingsSecurityFragment target, Bundle bundle) {
    }

    /**
     * Returns the given Bundle, or a new empty one when state is null; it adds no keys and reads
     * nothing from target.
     */
    public static Bundle saveState(SettingsSecurityFragment target, Bundle state) {
        Bundle bundle;
        bundle = state;
        if (state == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public static SettingsSecurityFragmentBundler.Builder build() {
        return new SettingsSecurityFragmentBundler.Builder();
    }

    public static SettingsSecurityFragmentBundler.Parser parse(Bundle bundle) {
        return new SettingsSecurityFragmentBundler.Parser(bundle);
    }

    // Keys //////////////////////////////////////

    public static interface Keys {
        /**
         * The string values are the argument keys shared by Builder and Parser.
         */
        public static final String SHOW_CONFIRMATION_DIALOG = "show_confirmation_dialog";
        public static final String SHOW_DIALOG_FIRST = "show_dialog_first";
    }

    // Builder //////////////////////////////////////

    public static class Builder {
        /**
         * Boxed so that null means "not set", which lets bundle() leave the key out.
         */
        private Boolean showConfirmationDialog;
        private Boolean showDialogFirst;

        private Builder() {
        }

        public SettingsSecurityFragmentBundler.Builder showConfirmationDialog(boolean showConfirmationDialog) {
            this.showConfirmationDialog = showConfirmationDialog;
            return this;
        }

        public SettingsSecurityFragmentBundler.Builder showDialogFirst(boolean showDialogFirst) {
            this.showDialogFirst = showDialogFirst;
            return this;
        }

        public Bundle bundle() {
            Bundle bundle = new Bundle();
            if (this.showConfirmationDialog != null) {
                bundle.putBoolean(SettingsSecurityFragmentBundler.Keys.SHOW_CONFIRMATION_DIALOG, showConfirmationDialog);
            }
            if (this.showDialogFirst != null) {
                bundle.putBoolean(SettingsSecurityFragmentBundler.Keys.SHOW_DIALOG_FIRST, showDialogFirst);
            }
            return bundle;
        }

        public SettingsSecurityFragment create() {
            SettingsSecurityFragment fragment = new SettingsSecurityFragment();
            fragment.setArguments(bundle());
            return fragment;
        }
    } // Builder

    // Parser //////////////////////////////////////

    public static class Parser {
        private Bundle bundle;

        private Parser(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * A null bundle makes the has-checks return false and the readers return their defaults.
         */
        public boolean isNull() {
            return bundle == null;
        }

        public boolean hasShowConfirmationDialog() {
            return !isNull() && bundle.containsKey(SettingsSecurityFragmentBundler.Keys.SHOW_CONFIRMATION_DIALOG);
        }

        /**
         * Returns defaultValue when there is no bundle or the key is absent.
         */
        public boolean showConfirmationDialog(boolean defaultValue) {
            if (isNull()) {
                return defaultValue;
            }
            return bundle.getBoolean(SettingsSecurityFragmentBundler.Keys.SHOW_CONFIRMATION_DIALOG, defaultValue);
        }

        public boolean hasShowDialogFirst() {
            return !isNull() && bundle.containsKey(SettingsSecurityFragmentBundler.Keys.SHOW_DIALOG_FIRST);
        }

        public boolean showDialogFirst(boolean defaultValue) {
            if (isNull()) {
                return defaultValue;
            }
            return bundle.getBoolean(SettingsSecurityFragmentBundler.Keys.SHOW_DIALOG_FIRST, defaultValue);
        }

        public void into(SettingsSecurityFragment target) {
            if (hasShowConfirmationDialog()) {
                // Passing the field's current value as the default means reading the key can never
                // overwrite the field with an unrelated default.
                target.showConfirmationDialog = showConfirmationDialog(target.showConfirmationDialog);
            }
            if (hasShowDialogFirst()) {
                target.showDialogFirst = showDialogFirst(target.showDialogFirst);
            }
        }
    } // Parser

}
