/*
 * Exercises the security screen with an account linked before each test. It covers setting,
 * changing and removing a PIN from the first-run prompt, a mismatched second entry and wrong PINs
 * counted against the guard limit until unlinking. It also covers PIN-guarded loosening of that
 * limit and PIN-guarded switching off of paranoid mode. Ui.typePin feeds digits to the screen's
 * PIN pad and Ui.choose picks from its list dialogs, so each step follows the order in which the
 * screen asks. opens() checks the outcome on the keychain itself.
 */
package com.zalvolia.my.v3.screen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.v3.screen.enumm.EnumActivationActivity;

import in.workarounds.bundler.Bundler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;
import ru.zenvino.data.EnumLoginManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsSecurityActivityTest {

    @Before
    public void linked() {
        TestSupport.linkAccount("user@example.com", "1234567");
    }

    @Test
    public void pinIsSetFromTheFirstRunPromptThenChangedThenRemoved() {
        // forcePinSetup makes the screen open the PIN type chooser on start, without a tap.
        Intent forced = Bundler.settingsSecurityActivity().forcePinSetup(true).intent(App.getContext());
        SettingsSecurityActivity screen = Robolectric.buildActivity(SettingsSecurityActivity.class, forced).setup().get();
        // Gives the chooser time to appear before its items are read.
        Ui.idleFor(200);

        // the type chooser opens by itself, the numeric PIN chosen
        assertEquals(Arrays.asList("None", "PIN code", "Pattern", "Password"), Ui.listItems());
        Ui.choose(name(PinType.Numeric));
        // The PIN is entered twice; only a matching second entry installs it.
        Ui.typePin(screen, "1234");
        Ui.typePin(screen, "1234");
        EnumLoginManager login = App.getLoginManager();
        assertTrue(login.isPinInstalled());
        assertEquals(PinType.Numeric, login.getPinType());
        // The keychain now opens with the new PIN.
        assertTrue(opens("1234"));
        assertEquals(name(PinType.Numeric), SettingsActivityTest.subtitle(screen, R.id.sitem_sec_passtype));

        // change: confirm, the old PIN, then the new one twice
        Ui.tap(screen.findViewById(R.id.sitem_sec_b_chpass));
        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        Ui.typePin(screen, "1234");
        Ui.typePin(screen, "5678");
        Ui.typePin(screen, "5678");
        // After the change the old PIN no longer opens the keychain.
        assertFalse(opens("1234"));
        assertTrue(opens("5678"));

        // remove: type None, confirm, the PIN
        Ui.tap(screen.findViewById(R.id.sitem_sec_b_passtype));
        Ui.choose(name(PinType.None));
        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        Ui.typePin(screen, "5678");
        assertFalse(login.isPinInstalled());
        // With no PIN the keychain opens without one.
        assertTrue(opens(null));
    }

    @Test
    public void pinIsNotSetWhenTheSecondEntryDiffers() {
        SettingsSecurityActivity screen = Robolectric.buildActivity(SettingsSecurityActivity.class).setup().get();

        Ui.tap(screen.findViewById(R.id.sitem_sec_b_passtype));
        Ui.choose(name(PinType.Numeric));
        Ui.typePin(screen, "1234");
        // The second entry differs, so nothing is installed.
        Ui.typePin(screen, "4321");

        assertFalse(App.getLoginManager().isPinInstalled());
        assertEquals(screen.getString(R.string.settings_pin_did_not_match1, "PIN code"), ShadowToast.getTextOfLatestToast());
        // A mismatch while setting a PIN is not counted as a wrong attempt.
        assertEquals(0, App.getSettings().getUnsuccessfullPinCodeAttempts());
    }

    @Test
    public void wrongPinsCountOnlyWhileTheGuardIsOnAndUnlinkAtItsLimit() {
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        SettingsSecurityActivity screen = Robolectric.buildActivity(SettingsSecurityActivity.class).setup().get();

        Ui.tap(screen.findViewById(R.id.sitem_sec_b_chpass));
        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        Ui.typePin(screen, "9999");
        // The wrong old PIN counts once.
        assertEquals(1, App.getSettings().getUnsuccessfullPinCodeAttempts());

        // guard off: wrong PINs never unlink the account
        App.getSettings().setGuardEnabled(0);
        // The pad stays open after a wrong PIN, so each further typePin answers the same prompt.
        Ui.typePin(screen, "9999");
        // The count stays at 1.
        assertEquals(1, App.getSettings().getUnsuccessfullPinCodeAttempts());
        assertTrue(App.getLoginManager().isAccountLinked());

        // guard 3: the third wrong PIN unlinks the account and leads to activation
        App.getSettings().setGuardEnabled(3);
        Ui.typePin(screen, "9999");
        // This try brings the count to 2 of 3, so the toast warns of one attempt left.
        assertEquals(screen.getString(R.string.check_pin_one_attempt), ShadowToast.getTextOfLatestToast());
        assertTrue(App.getLoginManager().isAccountLinked());
        // The third counted wrong PIN reaches the limit of 3.
        Ui.typePin(screen, "9999");
        Ui.waitFor(screen::isFinishing);
        assertFalse(App.getLoginManager().isAccountLinked());
        assertEquals(EnumActivationActivity.class.getName(), Ui.nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void pinGuardAskedToAllowMoreAttemptsNeedsThePinButTighteningDoesNot() {
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        SettingsSecurityActivity screen = Robolectric.buildActivity(SettingsSecurityActivity.class).setup().get();
        // With a PIN just installed, the guard shows 3 attempts.
        assertEquals(screen.getString(R.string.settings_pin_guard_3), SettingsActivityTest.subtitle(screen, R.id.sitem_sec_passprotection));

        Ui.tap(screen.findViewById(R.id.sitem_sec_b_passprotection));
        assertEquals(Arrays.asList("Off", "3 attempts", "5 attempts", "10 attempts"), Ui.listItems());
        Ui.choose("10 attempts");
        // Raising the limit to 10 is held back until the PIN is given, so it is still 3 here.
        assertEquals(3, App.getSettings().getMaxPinAttempts());
        // Confirming the prompt brings up the PIN pad.
        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        Ui.typePin(screen, "1234");
        assertEquals(10, App.getSettings().getMaxPinAttempts());
        assertEquals(screen.getString(R.string.settings_pin_guard_10), SettingsActivityTest.subtitle(screen, R.id.sitem_sec_passprotection));

        Ui.tap(screen.findViewById(R.id.sitem_sec_b_passprotection));
        Ui.choose("5 attempts");
        // Lowering from 10 to 5 applies at once and opens no PIN pad.
        assertEquals(5, App.getSettings().getMaxPinAttempts());
        assertNull(Ui.pinPad(screen));
    }

    @Test
    public void paranoidModeGoesOnAtOnceAndOffOnlyWithThePin() {
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        SettingsSecurityActivity screen = Robolectric.buildActivity(SettingsSecurityActivity.class).setup().get();
        android.widget.Switch paranoid = screen.findViewById(R.id.sitem_sec_paranoid).findViewById(R.id.cv_settings_item_sw);

        Ui.tap(paranoid);
        // Turning paranoid mode on needs no PIN.
        assertTrue(App.getSettings().isParanoidModeEnabled());

        Ui.tap(paranoid);
        Ui.typePin(screen, "0000");
        // A wrong PIN keeps the mode on.
        assertTrue(App.getSettings().isParanoidModeEnabled());
        assertTrue("the switch shows the setting again", paranoid.isChecked());
        Ui.typePin(screen, "1234");
        assertFalse(App.getSettings().isParanoidModeEnabled());
        assertFalse(paranoid.isChecked());
    }

    /**
     * The display name the screen uses for a PIN type in its chooser and row subtitle.
     */
    private static String name(PinType type) {
        return PinType.getName(App.getContext(), type);
    }

    /** Whether the keychain, locked, opens with this PIN (null: without one). */
    private static boolean opens(String pin) {
        // Locks first, so the result depends only on this PIN and not on an earlier unlock.
        App.getLoginManager().lockKeychain();
        return App.getLoginManager().unlockKeychain(pin);
    }
}
