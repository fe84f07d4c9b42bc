/*
 * Routes each screen's incoming values, builder creation and saved-state handling to that screen's
 * own companion Bundler class, so callers reach every screen through one entry point. Activities
 * are read from their launching Intent and fragments from their arguments Bundle. Each inject call
 * parses that source, then copies values into the target only when the parser does not report
 * isNull. saveState and restoreState pass the target and state bundle straight through, and this
 * class keeps no state of its own.
 */
package in.workarounds.bundler;

import android.os.Bundle;

import com.zalvolia.my.v3.screen.enumm.EnumActivationActivity;
import com.zalvolia.my.v3.screen.enumm.EnumActivationActivityBundler;
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivity;
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivityBundler;
import com.zalvolia.my.v3.screen.enumm.EnumSignupActivity;
import com.zalvolia.my.v3.screen.enumm.EnumSignupActivityBundler;
import com.zalvolia.my.v3.screen.enumm.fragment.ActivationFragment;
import com.zalvolia.my.v3.screen.enumm.fragment.ActivationFragmentBundler;
import com.zalvolia.my.v3.screen.enumm.fragment.EnumConfigurationWizardFragment;
import com.zalvolia.my.v3.screen.enumm.fragment.EnumConfigurationWizardFragmentBundler;
import com.zalvolia.my.v3.screen.enumm.fragment.SignupFragment;
import com.zalvolia.my.v3.screen.enumm.fragment.SignupFragmentBundler;
import com.zalvolia.my.v3.screen.settings.SettingsAboutActivity;
import com.zalvolia.my.v3.screen.settings.SettingsAboutActivityBundler;
import com.zalvolia.my.v3.screen.settings.SettingsAccountActivity;
import com.zalvolia.my.v3.screen.settings.SettingsAccountActivityBundler;
import com.zalvolia.my.v3.screen.settings.SettingsActivity;
import com.zalvolia.my.v3.screen.settings.SettingsActivityBundler;
import com.zalvolia.my.v3.screen.settings.SettingsNotificationsActivity;
import com.zalvolia.my.v3.screen.settings.SettingsNotificationsActivityBundler;
import com.zalvolia.my.v3.screen.settings.SettingsSecurityActivity;
import com.zalvolia.my.v3.screen.settings.SettingsSecurityActivityBundler;
import com.zalvolia.my.v3.screen.settings.SettingsUIActivity;
import com.zalvolia.my.v3.screen.settings.SettingsUIActivityBundler;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsAboutFragment;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsAboutFragmentBundler;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsAccountFragment;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsAccountFragmentBundler;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsDashboardFragment;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsDashboardFragmentBundler;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsNotificationsFragment;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsNotificationsFragmentBundler;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsSecurityFragment;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsSecurityFragmentBundler;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsUIFragment;
import com.zalvolia.my.v3.screen.settings.fragment.SettingsUIFragmentBundler;

import ru.zenvino.app.view.wear.fragment.WearSettingsFragment;
import ru.zenvino.app.view.wear.fragment.WearSettingsFragmentBundler;
import ru.zenvino.util.EnumPushData;

/**
 * Static methods only, in four overloads per screen type. Java picks the inject, saveState or
 * restoreState overload from the argument's declared compile-time type, so a reference typed as a
 * supertype will not reach these screen-specific overloads.
 */
public class Bundler {

    /**
     * Reads from getArguments(), the fragment's arguments Bundle. When the parser reports isNull,
     * the method returns without touching the target, so fields keep whatever values they already
     * had.
     */
    public static void inject(ActivationFragment target) {
        // The parser is built before the check, so the companion class decides what a missing
        // arguments Bundle means; this method only acts on the parser's isNull answer.
        ActivationFragmentBundler.Parser parser = ActivationFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    /**
     * Returns a fresh builder with nothing preset; every value the fragment needs must be set on
     * it by the caller.
     */
    public static ActivationFragmentBundler.Builder activationFragment() {
        return ActivationFragmentBundler.build();
    }

    /**
     * Returns the Bundle handed back by the companion class, so callers should use that return
     * value rather than assume the passed-in state was filled.
     */
    public static Bundle saveState(ActivationFragment target, Bundle state) {
        return ActivationFragmentBundler.saveState(target, state);
    }

    /**
     * Passes the state Bundle through unchanged; what a null or empty bundle does is left to the
     * companion class.
     */
    public static void restoreState(ActivationFragment target, Bundle state) {
        ActivationFragmentBundler.restoreState(target, state);
    }

    /**
     * Activities take their values from getIntent() instead of an arguments Bundle; otherwise the
     * flow matches the fragment overloads: parse, check isNull, then copy into the target.
     */
    public static void inject(SettingsActivity target) {
        SettingsActivityBundler.Parser parser = SettingsActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    /**
     * No required values, so the builder comes back empty, as with the other no-argument builder
     * methods here.
     */
    public static SettingsActivityBundler.Builder settingsActivity() {
        return SettingsActivityBundler.build();
    }

    /**
     * Delegates directly, and the companion's returned Bundle is passed back to the caller as-is.
     */
    public static Bundle saveState(SettingsActivity target, Bundle state) {
        return SettingsActivityBundler.saveState(target, state);
    }

    public static void restoreState(SettingsActivity target, Bundle state) {
        SettingsActivityBundler.restoreState(target, state);
    }

    /**
     * Same Intent-based parse-then-copy flow; a parser reporting isNull leaves the activity's
     * fields untouched.
     */
    public static void inject(EnumSignupActivity target) {
        EnumSignupActivityBundler.Parser parser = EnumSignupActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    public static EnumSignupActivityBundler.Builder enumSignupActivity() {
        return EnumSignupActivityBundler.build();
    }

    public static Bundle saveState(EnumSignupActivity target, Bundle state) {
        return EnumSignupActivityBundler.saveState(target, state);
    }

    public static void restoreState(EnumSignupActivity target, Bundle state) {
        EnumSignupActivityBundler.restoreState(target, state);
    }

    /**
     * Fragment overload reading getArguments(); values are copied into the fragment only when the
     * parser does not report isNull.
     */
    public static void inject(SignupFragment target) {
        SignupFragmentBundler.Parser parser = SignupFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    public static SignupFragmentBundler.Builder signupFragment() {
        return SignupFragmentBundler.build();
    }

    public static Bundle saveState(SignupFragment target, Bundle state) {
        return SignupFragmentBundler.saveState(target, state);
    }

    public static void restoreState(SignupFragment target, Bundle state) {
        SignupFragmentBundler.restoreState(target, state);
    }

    /**
     * Same arguments-based flow as the other fragment overloads, using the notifications
     * fragment's own parser.
     */
    public static void inject(SettingsNotificationsFragment target) {
        SettingsNotificationsFragmentBundler.Parser parser = SettingsNotificationsFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsNotificationsFragmentBundler.Builder settingsNotificationsFragment() {
        return SettingsNotificationsFragmentBundler.build();
    }

    public static Bundle saveState(SettingsNotificationsFragment target, Bundle state) {
        return SettingsNotificationsFragmentBundler.saveState(target, state);
    }

    public static void restoreState(SettingsNotificationsFragment target, Bundle state) {
        SettingsNotificationsFragmentBundler.restoreState(target, state);
    }

    /**
     * Arguments-based parse; the into call runs only when isNull is false.
     */
    public static void inject(SettingsAccountFragment target) {
        SettingsAccountFragmentBundler.Parser parser = SettingsAccountFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsAccountFragmentBundler.Builder settingsAccountFragment() {
        return SettingsAccountFragmentBundler.build();
    }

    public static Bundle saveState(SettingsAccountFragment target, Bundle state) {
        return SettingsAccountFragmentBundler.saveState(target, state);
    }

    public static void restoreState(SettingsAccountFragment target, Bundle state) {
        SettingsAccountFragmentBundler.restoreState(target, state);
    }

    /**
     * Intent-based parse for this activity, with the same isNull guard before copying.
     */
    public static void inject(EnumActivationActivity target) {
        EnumActivationActivityBundler.Parser parser = EnumActivationActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    public static EnumActivationActivityBundler.Builder enumActivationActivity() {
        return EnumActivationActivityBundler.build();
    }

    public static Bundle saveState(EnumActivationActivity target, Bundle state) {
        return EnumActivationActivityBundler.saveState(target, state);
    }

    public static void restoreState(EnumActivationActivity target, Bundle state) {
        EnumActivationActivityBundler.restoreState(target, state);
    }

    /**
     * Intent-based parse; returns quietly when the parser reports isNull.
     */
    public static void inject(SettingsNotificationsActivity target) {
        SettingsNotificationsActivityBundler.Parser parser = SettingsNotificationsActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsNotificationsActivityBundler.Builder settingsNotificationsActivity() {
        return SettingsNotificationsActivityBundler.build();
    }

    public static Bundle saveState(SettingsNotificationsActivity target, Bundle state) {
        return SettingsNotificationsActivityBundler.saveState(target, state);
    }

    public static void restoreState(SettingsNotificationsActivity target, Bundle state) {
        SettingsNotificationsActivityBundler.restoreState(target, state);
    }

    /**
     * Intent-based parse for the response activity; the data value set through
     * enumResponseActivity is the kind of value this parser reads back.
     */
    public static void inject(EnumResponseActivity target) {
        EnumResponseActivityBundler.Parser parser = EnumResponseActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    /**
     * One of only two builder methods taking a parameter: the EnumPushData is set on the builder
     * before it is returned, so callers cannot start this activity's builder without supplying it.
     */
    public static EnumResponseActivityBundler.Builder enumResponseActivity(EnumPushData data) {
        // The value is passed to the builder as given, with no null check at this level; the
        // caller may still set further values on the returned builder.
        return EnumResponseActivityBundler.build().data(data);
    }

    public static Bundle saveState(EnumResponseActivity target, Bundle state) {
        return EnumResponseActivityBundler.saveState(target, state);
    }

    public static void restoreState(EnumResponseActivity target, Bundle state) {
        EnumResponseActivityBundler.restoreState(target, state);
    }

    /**
     * Arguments-based parse for the UI fragment, guarded by isNull.
     */
    public static void inject(SettingsUIFragment target) {
        SettingsUIFragmentBundler.Parser parser = SettingsUIFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsUIFragmentBundler.Builder settingsUIFragment() {
        return SettingsUIFragmentBundler.build();
    }

    public static Bundle saveState(SettingsUIFragment target, Bundle state) {
        return SettingsUIFragmentBundler.saveState(target, state);
    }

    public static void restoreState(SettingsUIFragment target, Bundle state) {
        SettingsUIFragmentBundler.restoreState(target, state);
    }

    /**
     * Reads the wear settings fragment's arguments; the flow and isNull guard are the same as for
     * the other fragment overloads.
     */
    public static void inject(WearSettingsFragment target) {
        WearSettingsFragmentBundler.Parser parser = WearSettingsFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    public static WearSettingsFragmentBundler.Builder wearSettingsFragment() {
        return WearSettingsFragmentBundler.build();
    }

    public static Bundle saveState(WearSettingsFragment target, Bundle state) {
        return WearSettingsFragmentBundler.saveState(target, state);
    }

    public static void restoreState(WearSettingsFragment target, Bundle state) {
        WearSettingsFragmentBundler.restoreState(target, state);
    }

    /**
     * Arguments-based parse; a parser reporting isNull leaves the dashboard fragment unchanged.
     */
    public static void inject(SettingsDashboardFragment target) {
        SettingsDashboardFragmentBundler.Parser parser = SettingsDashboardFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsDashboardFragmentBundler.Builder settingsDashboardFragment() {
        return SettingsDashboardFragmentBundler.build();
    }

    public static Bundle saveState(SettingsDashboardFragment target, Bundle state) {
        return SettingsDashboardFragmentBundler.saveState(target, state);
    }

    public static void restoreState(SettingsDashboardFragment target, Bundle state) {
        SettingsDashboardFragmentBundler.restoreState(target, state);
    }

    /**
     * Arguments-based parse; the email preset through enumConfigurationWizardFragment is among the
     * values this parser can copy back into the fragment.
     */
    public static void inject(EnumConfigurationWizardFragment target) {
        EnumConfigurationWizardFragmentBundler.Parser parser = EnumConfigurationWizardFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    /**
     * The other builder method that takes a parameter: email is preset on the builder, so every
     * builder from here starts with it.
     */
    public static EnumConfigurationWizardFragmentBundler.Builder enumConfigurationWizardFragment(String email) {
        // The email string is forwarded as received, including null or empty, with no check at
        // this level.
        return EnumConfigurationWizardFragmentBundler.build().email(email);
    }

    public static Bundle saveState(EnumConfigurationWizardFragment target, Bundle state) {
        return EnumConfigurationWizardFragmentBundler.saveState(target, state);
    }

    public static void restoreState(EnumConfigurationWizardFragment target, Bundle state) {
        EnumConfigurationWizardFragmentBundler.restoreState(target, state);
    }

    /**
     * Intent-based parse for the UI activity, copying values only when isNull is false.
     */
    public static void inject(SettingsUIActivity target) {
        SettingsUIActivityBundler.Parser parser = SettingsUIActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsUIActivityBundler.Builder settingsUIActivity() {
        return SettingsUIActivityBundler.build();
    }

    public static Bundle saveState(SettingsUIActivity target, Bundle state) {
        return SettingsUIActivityBundler.saveState(target, state);
    }

    public static void restoreState(SettingsUIActivity target, Bundle state) {
        SettingsUIActivityBundler.restoreState(target, state);
    }

    /**
     * Arguments-based parse for the about fragment, following the same guard.
     */
    public static void inject(SettingsAboutFragment target) {
        SettingsAboutFragmentBundler.Parser parser = SettingsAboutFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsAboutFragmentBundler.Builder settingsAboutFragment() {
        return SettingsAboutFragmentBundler.build();
    }

    public static Bundle saveState(SettingsAboutFragment target, Bundle state) {
        return SettingsAboutFragmentBundler.saveState(target, state);
    }

    public static void restoreState(SettingsAboutFragment target, Bundle state) {
        SettingsAboutFragmentBundler.restoreState(target, state);
    }

    /**
     * Arguments-based parse; into runs only when the parser does not report isNull.
     */
    public static void inject(SettingsSecurityFragment target) {
        SettingsSecurityFragmentBundler.Parser parser = SettingsSecurityFragmentBundler.parse(target.getArguments());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsSecurityFragmentBundler.Builder settingsSecurityFragment() {
        return SettingsSecurityFragmentBundler.build();
    }

    public static Bundle saveState(SettingsSecurityFragment target, Bundle state) {
        return SettingsSecurityFragmentBundler.saveState(target, state);
    }

    public static void restoreState(SettingsSecurityFragment target, Bundle state) {
        SettingsSecurityFragmentBundler.restoreState(target, state);
    }

    /**
     * Intent-based parse for the about activity; nothing is copied when isNull is true.
     */
    public static void inject(SettingsAboutActivity target) {
        SettingsAboutActivityBundler.Parser parser = SettingsAboutActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsAboutActivityBundler.Builder settingsAboutActivity() {
        return SettingsAboutActivityBundler.build();
    }

    public static Bundle saveState(SettingsAboutActivity target, Bundle state) {
        return SettingsAboutActivityBundler.saveState(target, state);
    }

    public static void restoreState(SettingsAboutActivity target, Bundle state) {
        SettingsAboutActivityBundler.restoreState(target, state);
    }

    /**
     * Intent-based parse for the account activity, same guarded copy.
     */
    public static void inject(SettingsAccountActivity target) {
        SettingsAccountActivityBundler.Parser parser = SettingsAccountActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    public static SettingsAccountActivityBundler.Builder settingsAccountActivity() {
        return SettingsAccountActivityBundler.build();
    }

    public static Bundle saveState(SettingsAccountActivity target, Bundle state) {
        return SettingsAccountActivityBundler.saveState(target, state);
    }

    public static void restoreState(SettingsAccountActivity target, Bundle state) {
        SettingsAccountActivityBundler.restoreState(target, state);
    }

    /**
     * Intent-based parse for the security activity; a parser reporting isNull leaves the activity
     * as it was.
     */
    public static void inject(SettingsSecurityActivity target) {
        SettingsSecurityActivityBundler.Parser parser = SettingsSecurityActivityBundler.parse(target.getIntent());
        if (!parser.isNull()) parser.into(target);
    }

    /**
     * Returns an empty builder, with no values preset.
     */
    public static SettingsSecurityActivityBundler.Builder settingsSecurityActivity() {
        return SettingsSecurityActivityBundler.build();
    }

    /**
     * Returns whatever Bundle the companion's saveState produces, and callers should keep that
     * result.
     */
    public static Bundle saveState(SettingsSecurityActivity target, Bundle state) {
        return SettingsSecurityActivityBundler.saveState(target, state);
    }

    /**
     * Pure delegation; the order in which restoreState and inject are called is left to the
     * caller, since neither method here refers to the other.
     */
    public static void restoreState(SettingsSecurityActivity target, Bundle state) {
        SettingsSecurityActivityBundler.restoreState(target, state);
    }
}
