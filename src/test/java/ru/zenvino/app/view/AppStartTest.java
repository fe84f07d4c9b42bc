/*
 * Checks what the launcher shows at start for each account and PIN state: activation without an
 * account, the dashboard with its buttons and settings action without a PIN, and a PIN pad over a
 * locked keychain with one. It also covers the count of wrong PIN entries and the guard limit that
 * unlinks the account, the back key locking the keychain only under the log-out setting, and
 * paranoid mode asking for the PIN before an action. The one-time suggestions for a PIN, for auto
 * start and for a wearable are checked too, each expected to appear once over two starts.
 * linkWithPin prepares the state a later start of the app finds. PebbleStateProvider answers the
 * Pebble app's content authority with a connected watch.
 */
package ru.zenvino.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.zenvino.Ui.*;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.v3.screen.enumm.EnumActivationActivity;
import com.zalvolia.my.v3.screen.settings.SettingsActivity;
import com.zalvolia.my.v3.screen.settings.SettingsSecurityActivity;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void withoutAccountTheLauncherSendsToActivation() {
        EMainActivity main = startLauncher(null);

        assertEquals(EnumActivationActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void withLinkedAccountAndNoPinTheDashboardOffersScanLoginPaymentAndSettings() {
        EMainActivity main = dashboard();

        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Scan"));
        assertTrue(texts.toString(), texts.contains("Login"));
        assertTrue(texts.toString(), texts.contains("Payment"));

        // The first child of the app bar's action container is taken as the settings button.
        tapBarButton(((ViewGroup) main.findViewById(R.id.view_appbar_actioncontainer)).getChildAt(0));
        assertEquals(SettingsActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void withPinTheKeychainIsLockedAtStartAndTheRightPinShowsTheDashboard() {
        linkWithPin();

        EMainActivity main = startLauncher(null);
        assertTrue(App.getLoginManager().isKeychainLocked());
        assertFalse(dashboardShown(main));

        typePin(main, "0000");
        // One wrong PIN raises the failure counter to 1; the right PIN that follows unlocks the
        // keychain and resets the counter to 0.
        assertEquals(1, App.getSettings().getUnsuccessfullPinCodeAttempts());
        typePin(main, "1234");

        assertFalse(App.getLoginManager().isKeychainLocked());
        assertTrue(dashboardShown(main));
        assertNull(pinPad(main));
        assertEquals(0, App.getSettings().getUnsuccessfullPinCodeAttempts());
    }

    @Test
    public void closingThePinPadClosesTheApp() {
        linkWithPin();
        EMainActivity main = startLauncher(null);

        // Closing the PIN pad with its home button must finish the activity and leave the keychain
        // locked.
        tapBarButton(pinPad(main).getView().findViewById(R.id.view_appbar_homebutton));

        assertTrue(main.isFinishing());
        assertTrue(App.getLoginManager().isKeychainLocked());
    }

    @Test
    public void theLastAllowedWrongPinAtUnlockUnlinksTheAccountAndOpensActivation() {
        linkWithPin();
        // With the guard set to 3, the first two wrong PINs are only counted (2 attempts, still
        // linked), and the third unlinks the account.
        App.getSettings().setGuardEnabled(3);
        EMainActivity main = startLauncher(null);

        typePin(main, "0000");
        typePin(main, "0000");
        assertEquals(2, App.getSettings().getUnsuccessfullPinCodeAttempts());
        assertTrue(App.getLoginManager().isAccountLinked());

        typePin(main, "0000");
        // The unlink and the start of activation are awaited by polling, not expected at once
        // after the third PIN.
        waitFor(() -> !App.getLoginManager().isAccountLinked());
        assertFalse(App.getLoginManager().isAccountLinked());
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(EnumActivationActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void backLocksTheKeychainOnlyWhenSetToLogOut() {
        linkWithPin();
        EMainActivity main = startLauncher(null);
        typePin(main, "1234");

        main.onBackPressed();
        // By default, back does not lock the keychain.
        assertFalse(App.getLoginManager().isKeychainLocked());

        App.getSettings().getSettingsObject().setBoolean(R.string.enum_prefs_backwilllogout, true);
        // Once enum_prefs_backwilllogout is set, back on a new launcher locks the keychain.
        startLauncher(null).onBackPressed();
        assertTrue(App.getLoginManager().isKeychainLocked());
    }

    @Test
    public void paranoidModeAsksThePinBeforeAnAction() {
        TestSupport.linkAccount("user@example.com", "1234567");
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        App.getSettings().setParanoidModeEnabled(true);
        EMainActivity main = startLauncher(null);
        assertTrue(dashboardShown(main));

        tapDashboardButton(main, R.id.fragment_dashboard_button_login);
        // In paranoid mode the login button opens no confirmation dialog until the PIN is typed.
        assertNull(shownDialog(main, "EnumConfirmationDialog"));

        typePin(main, "1234");
        idleFor(300);
        assertTrue(shownDialog(main, "EnumConfirmationDialog") != null);
    }

    @Test
    public void firstRunSuggestsAPinOnceAndYesOpensThePinSetup() {
        App.getLoginManager().linkAccount("user@example.com", "1234567", TestSupport.seed());
        EMainActivity main = startLauncher(null);

        // The positive answer to the PIN suggestion must open security settings with
        // force_pin_setup set.
        press(dialogsWith(App.getContext().getString(R.string.pin_suggest)).get(0), DialogAction.POSITIVE);
        idleFor(300);
        Intent setup = nextScreen(main);
        assertEquals(SettingsSecurityActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("force_pin_setup", false));

        startLauncher(null);
        // A second start adds no second PIN suggestion, so the count stays 1.
        assertEquals(1, dialogsWith(App.getContext().getString(R.string.pin_suggest)).size());
    }

    @Test
    public void autoStartIsSuggestedOnceWhereTheDeviceHasAnAutoStartScreen() {
        TestSupport.linkAccount("user@example.com", "1234567");
        // The wear-pair suggestion is marked as shown already.
        App.getSettings().setWearPairSuggestDialogWasShown(true);
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registering this activity in the package manager gives the device an auto-start screen;
        // the positive answer must start exactly that component.
        Shadows.shadowOf(App.getContext().getPackageManager()).addActivityIfNotPresent(autoStart);
        String message = App.getContext().getString(R.string.auto_start_message);

        EMainActivity main = startLauncher(null);
        press(dialogsWith(message).get(0), DialogAction.POSITIVE);
        assertEquals(autoStart, nextScreen(main).getComponent());

        startLauncher(null);
        assertEquals(1, dialogsWith(message).size());
    }

    @Test
    public void noToThePinQuestionAsksTheNextQuestionOnce() {
        MatrixCursor pebbleState = new MatrixCursor(new String[]{"connected"});
        // One row with connected set to 1 describes a connected watch.
        pebbleState.addRow(new Object[]{1});
        // The provider is registered under the authority the Pebble app's state is read from.
        ContentProvider pebbleApp = Robolectric.setupContentProvider(PebbleStateProvider.class, "com.getpebble.android.provider.basalt");
        ((PebbleStateProvider) pebbleApp).state = pebbleState;
        App.getLoginManager().linkAccount("user@example.com", "1234567", TestSupport.seed());
        startLauncher(null);

        press(dialogsWith(App.getContext().getString(R.string.pin_suggest)).get(0), DialogAction.NEGATIVE);
        // Declining the PIN suggestion leads to the wearable question, which is polled for; after
        // 500 ms more it must still appear only once.
        waitFor(() -> !dialogsWith(App.getContext().getString(R.string.wear_suggest)).isEmpty());
        idleFor(500);
        assertEquals(1, dialogsWith(App.getContext().getString(R.string.wear_suggest)).size());
    }

    /** The Pebble app's state, as PebbleKit reads it: a watch connected. */
    public static class PebbleStateProvider extends ContentProvider {
        /**
         * Set by the test; query returns it for any URI and arguments.
         */
        Cursor state;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return state; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static boolean dashboardShown(EMainActivity main) {
        // The dashboard counts as shown when the root view is visible.
        return main.findViewById(R.id.root).getVisibility() == View.VISIBLE;
    }

    private static void linkWithPin() {
        TestSupport.linkAccount("user@example.com", "1234567");
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        App.getLoginManager().lockKeychain(); // as the next start of the app finds it
    }
}
