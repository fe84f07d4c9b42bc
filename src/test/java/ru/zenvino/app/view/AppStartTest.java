package ru.zenvino.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.zenvino.app.view.MainScreen.*;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.components.dialogs.DialogHost;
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
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(EnumActivationActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void withLinkedAccountAndNoPinTheDashboardOffersScanLoginPaymentAndSettings() {
        TestSupport.linkAccount("user@example.com", "1234567");

        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Scan"));
        assertTrue(texts.toString(), texts.contains("Login"));
        assertTrue(texts.toString(), texts.contains("Payment"));

        DialogHost.tapBarButton(((ViewGroup) main.findViewById(R.id.view_appbar_actioncontainer)).getChildAt(0));
        assertEquals(SettingsActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void withPinTheKeychainIsLockedAtStartAndTheRightPinShowsTheDashboard() {
        linkWithPin();

        EMainActivity main = start(null);
        assertTrue(App.getLoginManager().isKeychainLocked());
        assertFalse(dashboardShown(main));

        typePin(main, "0000");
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
        EMainActivity main = start(null);

        DialogHost.tapBarButton(pinPad(main).getView().findViewById(R.id.view_appbar_homebutton));

        assertTrue(main.isFinishing());
        assertTrue(App.getLoginManager().isKeychainLocked());
    }

    @Test
    public void theLastAllowedWrongPinAtUnlockUnlinksTheAccountAndOpensActivation() {
        linkWithPin();
        App.getSettings().setGuardEnabled(3);
        EMainActivity main = start(null);

        typePin(main, "0000");
        typePin(main, "0000");
        assertEquals(2, App.getSettings().getUnsuccessfullPinCodeAttempts());
        assertTrue(App.getLoginManager().isAccountLinked());

        typePin(main, "0000");
        poll(() -> !App.getLoginManager().isAccountLinked());
        assertFalse(App.getLoginManager().isAccountLinked());
        poll(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(EnumActivationActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void backLocksTheKeychainOnlyWhenSetToLogOut() {
        linkWithPin();
        EMainActivity main = start(null);
        typePin(main, "1234");

        main.onBackPressed();
        assertFalse(App.getLoginManager().isKeychainLocked());

        App.getSettings().getSettingsObject().setBoolean(R.string.enum_prefs_backwilllogout, true);
        start(null).onBackPressed();
        assertTrue(App.getLoginManager().isKeychainLocked());
    }

    @Test
    public void paranoidModeAsksThePinBeforeAnAction() {
        TestSupport.linkAccount("user@example.com", "1234567");
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        App.getSettings().setParanoidModeEnabled(true);
        EMainActivity main = start(null);
        assertTrue(dashboardShown(main));

        tap(main, R.id.fragment_dashboard_button_login);
        assertNull(dialog(main, "EnumConfirmationDialog"));

        typePin(main, "1234");
        idle();
        assertTrue(dialog(main, "EnumConfirmationDialog") != null);
    }

    @Test
    public void firstRunSuggestsAPinOnceAndYesOpensThePinSetup() {
        App.getLoginManager().linkAccount("user@example.com", "1234567", TestSupport.seed());
        EMainActivity main = start(null);

        MaterialDialog question = (MaterialDialog) dialogsWith(App.getContext().getString(R.string.pin_suggest)).get(0);
        question.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        Intent setup = nextScreen(main);
        assertEquals(SettingsSecurityActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("force_pin_setup", false));

        start(null);
        assertEquals(1, dialogsWith(App.getContext().getString(R.string.pin_suggest)).size());
    }

    @Test
    public void autoStartIsSuggestedOnceWhereTheDeviceHasAnAutoStartScreen() {
        TestSupport.linkAccount("user@example.com", "1234567");
        App.getSettings().setWearPairSuggestDialogWasShown(true);
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        Shadows.shadowOf(App.getContext().getPackageManager()).addActivityIfNotPresent(autoStart);
        String message = App.getContext().getString(R.string.auto_start_message);

        EMainActivity main = start(null);
        ((MaterialDialog) dialogsWith(message).get(0)).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(autoStart, nextScreen(main).getComponent());

        start(null);
        assertEquals(1, dialogsWith(message).size());
    }

    private static void linkWithPin() {
        TestSupport.linkAccount("user@example.com", "1234567");
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        App.getLoginManager().lockKeychain(); // as the next start of the app finds it
    }
}
