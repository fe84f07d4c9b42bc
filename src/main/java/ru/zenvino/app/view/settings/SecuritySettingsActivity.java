/*
 * Builds the security settings screen and guards it with the existing PIN. On start it either goes
 * straight into PIN setup (when launched with the ForcePinSetup extra) or, if a PIN is installed,
 * shows a pinpad and counts wrong entries. Past the limit it unlinks the account and returns to
 * activation, asking the user first when no guard limit is set. Clicks on the PIN rows start a
 * change or a type selection through PinSetUtils, which reports back through the Callback methods;
 * onPinSet refreshes the four PIN-dependent rows.
 */
package ru.zenvino.app.view.settings;

import android.content.Intent;
import android.view.View;

import eu.branebex.labs.android.robotools.ui.RTDialogs;
import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.UnlinkAccountKt;
import ru.zenvino.app.view.activation.ActivationActivity;
import com.zalvolia.my.components.dialogs.PinDialogs;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;
import ru.zenvino.components.dialogs.PinSetUtils;
import ru.zenvino.components.dialogs.PinSetUtilsBase;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import ru.zenvino.components.items.SettingItem;
import ru.zenvino.components.items.StandardItem;

public class SecuritySettingsActivity extends AbstractSettingsActivity implements PinSetUtilsBase.Callback
{
    /**
     * Counts wrong PINs across pinRejected calls; it is reset when the PIN is approved or when the
     * user declines to unlink.
     */
    final AtomicInteger pinAttempts = new AtomicInteger();

    @Override
    protected void onStartBusiness()
    {
        super.onStartBusiness();

        // With the extra, setup starts at once with firstTimeStart true, so cancelling it closes
        // the screen; onSettingsScreenOpened skips its own setup call in this case so setup does
        // not start twice.
        if (getIntent().hasExtra(Extras.ForcePinSetup))
        {
            setPassword(true);
        } else
        {
            if (App.getLoginManager().isPinInstalled())
            {
                PinDialogs.showPinpadDialog(new PinVerifier()
                {
                    @Override
                    public boolean verifyPIN(final String pin)
                    {
                        return App.getLoginManager().verifyPin(pin);
                    }
                }, new PinEventsListener()
                {
                    @Override
                    public void pinApproved()
                    {
                        pinAttempts.set(0);
                    }

                    @Override
                    public void pinRejected()
                    {
                        // The limit falls back to 4 when no guard is set. Example: with a guard of
                        // 3, the fourth wrong PIN (4 > 3) unlinks the account; with no guard, the
                        // fifth wrong PIN brings up the question.
                        final int MAX_ATTEMPTS = (App.getSettings().getMaxPinAttempts() > 0 ? App.getSettings().getMaxPinAttempts() : 4);
                        final int attempt = pinAttempts.incrementAndGet();

                        // The comparison is strict, so exactly MAX_ATTEMPTS wrong entries are
                        // tolerated.
                        if (attempt > MAX_ATTEMPTS)
                        {
                            // With a guard configured, the account is unlinked without asking;
                            // otherwise the user decides.
                            if (App.getSettings().getMaxPinAttempts() > 0)
                            {
                                UnlinkAccountKt.unlinkAccount(false, null);
                                showToast((int) R.string.pin_removed, true);
                                quit(ActivationActivity.class, new Intent());
                            } else
                            {
                                showQuestion(R.string.forgot_pin_suggest, new RTDialogs.RTYesNoDialogResultListener()
                                {
                                    @Override
                                    public void onYes()
                                    {
                                        UnlinkAccountKt.unlinkAccount(false, null);
                                        showToast((int) R.string.pin_removed, true);
                                        quit(ActivationActivity.class, new Intent());
                                    }

                                    @Override
                                    public void onNo()
                                    {
                                        // Declining resets the counter and closes the screen
                                        // instead of unlinking.
                                        pinAttempts.set(0);
                                        finish();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void pinCancelled()
                    {
                        // Cancelling the pinpad closes the screen, so the settings stay out of
                        // reach without the PIN.
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public String provideSettingsScreenTitle()
    {
        return getString(R.string.enum_security_settings);
    }

    @Override
    public void provideSettingItems(final List<SettingsItemDescription> data)
    {
        // Both PIN rows are Custom items handled in onItemClick; the separators below all use key
        // 0.
        data.add(new SettingsItemDescription(SecurityIds.ChangePinType, 0, R.string.settings_item_security_pin_type_title, SettingsItemType.Custom));
        data.add(new SettingsItemDescription(SecurityIds.ChangePin, 0, R.string.ch_pin, SettingsItemType.Custom));
        data.add(new SettingsItemDescription(SecurityIds.GraphPinStealthMode, 0, R.string.enum_settings_graph_pin_stealth_mode_title, SettingsItemType.Checkbox));

        data.add(new SettingsItemDescription(0, 0, R.string.guard_title, SettingsItemType.Separator));
        // Tags are Integer attempt limits, with 0 meaning off, and onWriteNewOptionValue casts
        // them back. The option equal to the stored limit is pre-selected; any other stored value
        // leaves none selected.
        data.add(new SettingsItemDescription(SecurityIds.PinGuessingGuard, 0, R.string.guard_title_selector, SettingsItemType.Options, new WMDialogOption[]{
                new WMDialogOption().tag(0).title(R.string.guard_off).selected(App.getSettings().getMaxPinAttempts() == 0),
                new WMDialogOption().tag(10).title(R.string.guard_10).selected(App.getSettings().getMaxPinAttempts() == 10),
                new WMDialogOption().tag(5).title(R.string.guard_5).selected(App.getSettings().getMaxPinAttempts() == 5),
                new WMDialogOption().tag(3).title(R.string.guard_3).selected(App.getSettings().getMaxPinAttempts() == 3)
        }));

        data.add(new SettingsItemDescription(0, 0, R.string.guard_extra, SettingsItemType.Separator));
        data.add(new SettingsItemDescription(SecurityIds.ParanoidMode, 0, R.string.guard_title_paranoid, SettingsItemType.Checkbox));
    }

    @Override
    public void updateItemDisplayValue(final SettingItem item)
    {
        // There is no null check here, so callers must pass an existing item; onPinSet passes its
        // lookups straight in.
        switch (item.getData().getKey())
        {
            case SecurityIds.ParanoidMode:
                PinType pinType = App.getLoginManager().getPinType();
                final String pinTypeLowerCase = PinType.getNameLow(this, pinType);
                item.setSubtitle(getString(R.string.guard_title_paranoid_info1, pinTypeLowerCase));
                break;
            case SecurityIds.GraphPinStealthMode:
                item.setSubtitle(R.string.enum_settings_graph_pin_stealth_mode_subtitle);
                // Stealth mode applies only to lock patterns, so the row is hidden for every other
                // PIN type.
                item.setVisibility(PinType.LockPattern == App.getLoginManager().getPinType() ? View.VISIBLE : View.GONE);
                break;
            case SecurityIds.ChangePinType:
                item.setActionMode(StandardItem.ActionMode.Action);
                item.setSubtitle(App.getLoginManager().isPinInstalled() ?
                                App.getContext().getString(R.string.settings_pin_installed_hint1, PinType.getName(App.getContext(), App.getLoginManager().getPinType()))
                                : App.getContext().getString(R.string.settings_pin_not_installed_hint1));
                break;
            case SecurityIds.PinGuessingGuard:
                if(App.getSettings().isGuardEnabled())
                {
                    // Shows the stored limit, e.g. 5 when the 5-attempt guard was chosen.
                    item.setSubtitle(getString(R.string.guard_on, App.getSettings().getMaxPinAttempts()));
                }else{
                    item.setSubtitle(R.string.guard_off);
                }
            break;
            case SecurityIds.ChangePin:
                PinType pinType3 = App.getLoginManager().getPinType();
                final String pinTypeLowerCase3 = PinType.getNameLow(this, pinType3);
                // The lowercase PIN type name is appended after a space to both the title and the
                // subtitle.
                item.setTitle(getString(R.string.settings_item_security_chpin_title) + " " + pinTypeLowerCase3);
                item.setSubtitle(getString(R.string.settings_item_security_chpin_subtitle) + " " + pinTypeLowerCase3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWriteNewOptionValue(final SettingsItemDescription data, final WMDialogOption newOption)
    {
        switch (data.getKey())
        {
            case SecurityIds.PinGuessingGuard:
                // Receives the Integer tag from provideSettingItems, 0 for the off option.
                App.getSettings().setGuardEnabled((Integer) newOption.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final SettingsItemDescription item)
    {
        switch (item.getKey())
        {
            case SecurityIds.ChangePin:
                doChangePin();
                break;
            case SecurityIds.ChangePinType:
                doChangePinType();
                break;
            default:
                break;
        }
    }

    private void doChangePin()
    {
        final PinSetUtils psu = new PinSetUtils(this, null, this);
        psu.doShowChangePinFirstScreen(App.getLoginManager().getPinType());
    }

    private void doChangePinType()
    {
        final PinSetUtils psu = new PinSetUtils(this, null, this);
        // With a PIN installed, its current type is passed, with Numeric as the argument to
        // getPinType; without one, None is passed.
        psu.selectPinType(App.getLoginManager().isPinInstalled() ? App.getLoginManager().getPinType(PinType.Numeric) : PinType.None, true, null, true);
    }

    @Override
    public void onSettingsScreenOpened()
    {
        // Starts setup when no PIN exists, unless the forced path in onStartBusiness has already
        // started it.
        if (!getIntent().hasExtra(Extras.ForcePinSetup) && !App.getLoginManager().isPinInstalled())
        {
            setPassword(true);
        }
    }

    @Override
    public Object getDefaultValue(SettingsItemDescription item)
    {
        switch (item.getKey())
        {
            case SecurityIds.ParanoidMode:
            {
                return false;
            }
            case SecurityIds.GraphPinStealthMode:
            {
                return false;
            }
        }

        // Other keys have no default value.
        return null;
    }

    /**
     * With firstTimeStart true, cancelling the type selection finishes the activity, and the last
     * argument passed is false; both callers in this class pass true.
     */
    private void setPassword(final boolean firstTimeStart)
    {
        final PinSetUtils psu = new PinSetUtils(this, null, this);
        PinSetUtilsBase.CancelCallback cb = null;

        if (firstTimeStart)
        {
            cb = new PinSetUtilsBase.CancelCallback()
            {
                @Override
                public void onCancelled()
                {
                    finish();
                }
            };
        }

        psu.selectPinType(App.getLoginManager().isPinInstalled() ? App.getLoginManager().getPinType(PinType.Numeric) : PinType.None, true, cb, !firstTimeStart);
    }

    @Override
    public void onPinRejected()
    {
        RTKeyboard.hideKeyboard(this);
        finish();
    }

    @Override
    public void onPinCancelled()
    {
        RTKeyboard.hideKeyboard(this);
        finish();
    }

    @Override
    public void onPinSet()
    {
        // The callback can arrive when the activity is no longer active, so refreshes and finish
        // happen only while it is.
        if (isActivityActive())
        {
            RTKeyboard.hideKeyboard(this);

            final SettingItem changePin = settingsFragment.getSettingItem(SecurityIds.ChangePin);
            updateItemDisplayValue(changePin);

            final SettingItem changePinType = settingsFragment.getSettingItem(SecurityIds.ChangePinType);
            updateItemDisplayValue(changePinType);

            final SettingItem paranoidMode = settingsFragment.getSettingItem(SecurityIds.ParanoidMode);
            updateItemDisplayValue(paranoidMode);

            final SettingItem graphPinStealthMode = settingsFragment.getSettingItem(SecurityIds.GraphPinStealthMode);
            updateItemDisplayValue(graphPinStealthMode);

            // In forced setup the screen closes as soon as a PIN has been set.
            if (getIntent().hasExtra(Extras.ForcePinSetup))
            {
                finish();
            }
        }
    }

    @Override
    public void onPinRemoved()
    {
        // The keyboard is hidden in every case, but the activity finishes only while it is active.
        RTKeyboard.hideKeyboard(this);

        if (isActivityActive())
        {
            finish();
        }
    }

    public final static class Extras
    {
        /**
         * Only the presence of this extra is checked; its value is never read.
         */
        public final static String ForcePinSetup = "forcePin";
    }
}
