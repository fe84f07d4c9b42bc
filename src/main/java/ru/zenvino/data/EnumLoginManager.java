/*
 * Keeps an account's email, activation code and seed in two stores: a plain preference store for
 * the email and flags, and a secure store, with the PIN as its password, for the activation code
 * and seed. Linking, PIN install or removal and unlinking write both stores, while unlockKeychain
 * and verifyPin open the secure store. While an old PIN sample is parked in the plain store, both
 * of those calls go through a pending-recovery path instead. Construction tries to unlock with no
 * PIN and then imports values from the default shared preferences, and isKeychainLocked also moves
 * data out of a second secure store, so calls that look like reads can write. Challenge responses
 * are computed from the unlocked seed and activation code.
 */
package ru.zenvino.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.data.model.BarcodeScannerMode;
import com.zalvolia.my.v3.core.en.EnumAlgo;
import com.zalvolia.my.wearcommons.WearCodebookData;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;
import eu.branebex.labs.android.robotools.compat.v1.settings.RTPrefs;
import eu.branebex.labs.android.robotools.compat.v1.settings.RTSecurePrefs;

import ru.zenvino.App;
import ru.zenvino.CheckConfigurationKt;
import ru.zenvino.R;
import ru.zenvino.ReportException;
import ru.zenvino.SignupRuntimeSettings;
import ru.zenvino.crypt.RTV1SecurePrefs;
import ru.beldelix.RandomAlphaNum;

/**
 * Stores and manages ENUM account settings and activation code.
 */
@SuppressWarnings("deprecation")
public class EnumLoginManager {

	private final static String oldV30keychainName = "enum.keychain";
	/**
	 * An unencrypted store for the email, the PIN-installed, first-run and PIN-type values, the
	 * lock pattern seed, and a pending old PIN sample and seed.
	 */
	private final RTPrefs keychainOpenSettings;
	/**
	 * Holds the activation code and seed, and the PIN is set as its password through
	 * changePassword.
	 */
	private final RTSecurePrefs keychain;
	/**
	 * A second secure store; an activation code found in it triggers a copy into keychain in
	 * migrateV31keychain.
	 */
	private final RTV1SecurePrefs keychainV1old;
	private final EnumPushController pushController;

	public EnumLoginManager(Context context) {
		this.keychainOpenSettings = new RTPrefs(context, "enum.keychain.open");
		this.keychain = new RTSecurePrefs(context, "enum2.keychain", true, false, false, false);
		this.keychainV1old = new RTV1SecurePrefs(context, oldV30keychainName, true, false, false, false);
		pushController = new PushControllerFactory().create(context);

		// Both steps share one try, so any failure in unlockKeychain also skips
		// recoverOldSettings, and no error reaches the caller.
		try {
			unlockKeychain(null);

			recoverOldSettings();
		} catch (Throwable ignored) {
		}
	}

	public boolean isKeychainLocked() {

		// Migration runs first, with no PIN, so the lock test below sees the copied data; its
		// errors are dropped.
		try {
			migrateV31keychain(null);

		} catch (Throwable e) {

		}

		// The keychain counts as locked if an old PIN sample awaits recovery, if the secure store
		// reports locked, or if a linked account has no seed; && binds tighter than ||, so the
		// seed test applies only when an account is linked.
		return !TextUtils.isEmpty(keychainOpenSettings.getString(R.string.enum_prefs_openkeychain_oldpinsample, ""))
				|| keychain.isLocked() || isAccountLinked() && keychain.getLongArray(R.string.enum_prefs_keychain_seed) == null;
	}

	public void lockKeychain() {
		keychain.lock();
	}

	public EnumPushController getPushController() {
		return pushController;
	}

	public boolean unlockKeychain(String pin) {

		// A pending old PIN sample takes priority: the PIN goes to the recovery path and that
		// result is returned.
		if (!TextUtils.isEmpty(keychainOpenSettings.getString(R.string.enum_prefs_openkeychain_oldpinsample, ""))) {
			return finishRecoveringPendingOldPinAndUnlockKeychain(pin);
		} else if (!isKeychainLocked()) return true;

		// Migration with the given PIN sits outside the try, so its exceptions reach the caller.
		migrateV31keychain(pin);

        // The configuration check, the attempt reset and the biometry update run only if unlock
        // does not throw; any failure is dropped, and the final lock test decides the result.
        try {
            keychain.unlock(pin);
            CheckConfigurationKt.checkConfiguration();
            App.getSettings().resetUnsuccessfullPinCodeAttempts();
            updateBiometryData(pin);
        } catch (Throwable ignore) {

        }
        return !isKeychainLocked();
	}

	private void migrateV31keychain(String pin) {
		if (keychainV1old.hasKey(R.string.enum_prefs_keychain_activationcode)) { // move data from the old keychain into the current one

			// The old store is locked first and unlocked with the PIN only if reading its seed
			// gives null or throws.
			keychainV1old.lock();
			try {
				if (keychainV1old.getLongArray(R.string.enum_prefs_keychain_seed) == null)
					keychainV1old.unlock(pin);
			} catch (Throwable ignored) {
				keychainV1old.unlock(pin);
			}

			// The current store is wiped before the copy, so nothing it held survives; the
			// password is changed after the writes, and only for a non-empty PIN.
			keychain.reset();
			keychain.setString(R.string.enum_prefs_keychain_activationcode, keychainV1old.getString(R.string.enum_prefs_keychain_activationcode, ""));
			keychain.setLongArray(R.string.enum_prefs_keychain_seed, keychainV1old.getLongArray(R.string.enum_prefs_keychain_seed));

			if (!TextUtils.isEmpty(pin)) {
				keychain.changePassword(pin);
			}

			keychainV1old.reset();
		}
	}

	/**
	 * Returns null while the store is locked, so callers must check for null before reading.
	 */
	public synchronized RTSecurePrefs getSecurePrefs() {
		return keychain.isLocked() ? null : keychain;
	}

	private boolean finishRecoveringPendingOldPinAndUnlockKeychain(String pin) {

		// Decrypting the stored sample with the given PIN and getting that same PIN back proves it
		// matches; the old seed is then decrypted with it and stored, and the store is given the
		// PIN as its password and unlocked.
		final String oldPinCheck = RTCryptUtil.decryptAsText(keychainOpenSettings.getString(R.string.enum_prefs_openkeychain_oldpinsample, ""), pin);
		if (pin.equals(oldPinCheck)) {

			final String oldseed = RTCryptUtil.decryptAsText(keychainOpenSettings.getString(R.string.enum_prefs_openkeychain_oldseed, ""), pin);
			keychain.setString(R.string.enum_prefs_keychain_seed, oldseed);
			keychain.changePassword(pin);
			keychain.unlock(pin);

			// Removing the sample ends the pending state, so unlockKeychain, verifyPin and
			// isKeychainLocked stop going through it.
			keychainOpenSettings.remove(R.string.enum_prefs_openkeychain_oldpinsample);
			keychainOpenSettings.remove(R.string.enum_prefs_openkeychain_oldseed);
			keychainOpenSettings.setBoolean(R.string.enum_prefs_openkeychain_pininstalled, true);
			return true;
		}

		return false;
	}

	public boolean isAccountLinked() {
		// Linked means a non-empty trimmed email, so an email made only of spaces counts as
		// unlinked.
		return !TextUtils.isEmpty(getEmail());
	}

	void doUnlinkAccount() {

		// The push controller is told first, in its own try, so a push failure does not stop the
		// local wipe below.
		try {
			pushController.onUnlinkAccount(null);
		} catch (Throwable e) {

		}

		// Any failure in this block silently skips every step after it.
		try {
			removePin();

			keychainOpenSettings.clear();
			keychain.reset();
			keychain.changePassword(null);

			App.getSettings().resetUnsuccessfullPinCodeAttempts();

			SignupRuntimeSettings settings = App.getInstance().getSignupSettings();
			settings.clear();
			settings.setEmail(null);

		} catch (Throwable e) {

		}
	}

	public void markFirstRunAfterAccountLinkingCompleted() {
		keychainOpenSettings.setBoolean(R.string.enum_prefs_openkeychain_firstruncompleted, true);
	}

	public boolean isFirstRunAfterAccountLinking() {
		// The flag is inverted: this returns true until markFirstRunAfterAccountLinkingCompleted
		// is called, because the default is false.
		return !keychainOpenSettings.getBoolean(R.string.enum_prefs_openkeychain_firstruncompleted, false);
	}

	public void linkAccount(String email, String activationCode, Long[] seed) {
		// Both stores are wiped first, so linking also drops any earlier PIN type and lock pattern
		// seed.
		keychainOpenSettings.clear();
		keychain.reset();

		email = email != null ? email.trim() : null;

		keychainOpenSettings.setString(R.string.enum_prefs_openkeychain_email, email);
		// The PIN-installed value is set false, so verifyPin accepts any input until installPin is
		// called.
		keychainOpenSettings.setBoolean(R.string.enum_prefs_openkeychain_pininstalled, false);
		keychain.setString(R.string.enum_prefs_keychain_activationcode, activationCode);
		keychain.setLongArray(R.string.enum_prefs_keychain_seed, EnumAlgo.toSimpleLong(seed));
		App.getSettings().setPushEnabled(true);

		subscribeToPushService(false);
	}

	public void subscribeToPushService(boolean reRegister) {
		pushController.register(App.getContext(), null, reRegister);
	}

	public String getEmail() {

		String email = keychainOpenSettings.getString(R.string.enum_prefs_openkeychain_email, "");

		return email != null ? email.trim() : null;
	}

	public boolean isPinInstalled() {
		return keychainOpenSettings.getBoolean(R.string.enum_prefs_openkeychain_pininstalled, false);
	}

	public void removePin() {
		// With the password cleared and the stored PIN type removed, getPinType falls back to
		// Numeric.
		keychain.changePassword(null);
		keychainOpenSettings.setBoolean(R.string.enum_prefs_openkeychain_pininstalled, false);
		App.getSettings().getSystemSettings().setBiometryData(null);
		keychainOpenSettings.remove(R.string.wm_openkeychain_pin_type);
	}

	public void checkPin(final String pin) {
		checkPin(getPinType(), pin);
	}

	public void checkPin(PinType type, final String pin) {

		// An empty PIN is always rejected; a null type gets only this check.
		if (TextUtils.isEmpty(pin))
			throw new IllegalArgumentException("PIN is empty.");

		// A numeric PIN must be exactly four digits: "0421" passes, while "12345" and "12a4"
		// throw; other types only need to be non-empty.
		if (PinType.Numeric == type && (!TextUtils.isDigitsOnly(pin) || pin.length() != 4))
			throw new IllegalArgumentException("PIN must consist from 4 digits only.");
	}

	public boolean verifyPin(String pin) {
		return verifyPin(pin, true);
	}

	public boolean verifyPin(String pin, boolean updateBiometryData) {
		if (!TextUtils.isEmpty(keychainOpenSettings.getString(R.string.enum_prefs_openkeychain_oldpinsample, ""))) {
			return finishRecoveringPendingOldPinAndUnlockKeychain(pin);
		} else if (!isPinInstalled()) {
			CheckConfigurationKt.checkConfiguration();
			return true;
		}

		// Any throwable, including one from checkConfiguration or the biometry update after a good
		// unlock, yields false.
		try {
			keychain.unlock(pin);
			CheckConfigurationKt.checkConfiguration();
			App.getSettings().resetUnsuccessfullPinCodeAttempts();
			if (updateBiometryData) updateBiometryData(pin);
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	public PinType getPinType() {
		return getPinType(PinType.Numeric);
	}

	public void setPinType(PinType type) {
		keychainOpenSettings.setString(R.string.wm_openkeychain_pin_type, type.name());
	}

	public PinType getPinType(PinType defaultType) {
		String type = keychainOpenSettings.getString(R.string.wm_openkeychain_pin_type, null);
		// A stored name that matches no PinType constant makes valueOf throw
		// IllegalArgumentException.
		return type == null ? defaultType != null ? defaultType : null : PinType.valueOf(type);
	}

	public String getLockPatternSeed() {
		String seed = keychainOpenSettings.getString(R.string.wm_openkeychain_l_p_a, "");
		// The seed is generated lazily with RandomAlphaNum.gen(9) and saved, so later calls return
		// the same value until it is replaced or the plain store is cleared.
		if (TextUtils.isEmpty(seed)) {
			seed = RandomAlphaNum.gen(9);
			setLockPatternSeed(seed);
		}
		return seed;
	}

	public void setLockPatternSeed(String seed) {
		keychainOpenSettings.setString(R.string.wm_openkeychain_l_p_a, seed);
	}

	public void installPin(String pin) {
		// The PIN is validated against the stored type, or against Numeric when no type is stored.
		checkPin(pin);

		keychain.changePassword(pin);
		keychainOpenSettings.setBoolean(R.string.enum_prefs_openkeychain_pininstalled, true);
		// Old biometry data is cleared before new data is derived from the new PIN.
		App.getSettings().getSystemSettings().setBiometryData(null);
		updateBiometryData(pin);
		App.getSettings().resetUnsuccessfullPinCodeAttempts();
	}

	private void updateBiometryData(String pin) {
		App.getInstance().updateBiometryData(pin, true);
	}

	public void installPin(PinType type, String pin) {
		// The PIN is checked against the new type before that type is stored.
		checkPin(type, pin);
		setPinType(type);
		installPin(pin);
	}

	private void recoverOldSettings() {
		// Runs at every construction while no account is linked.
		if (!isAccountLinked()) { // migrate old settings

			final SharedPreferences oldPrefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());

			final String email = oldPrefs.getString("enum_pref_email", "");
			final String activationCode = oldPrefs.getString("enum_pref_activation_code", "");
			final String seed = oldPrefs.getString("enum_pref_seed_new", "");
			final String pinCheckingSample = oldPrefs.getString("enum_pref_pinchk2", "");
			final boolean noPIN = TextUtils.isEmpty(pinCheckingSample);

			// The import needs both an email and an activation code; otherwise nothing is copied,
			// but the default preferences are still cleared below.
			if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(activationCode)) {

				keychainOpenSettings.setString(R.string.enum_prefs_openkeychain_email, email.trim());
				keychain.reset();
				keychain.changePassword(null);
				keychain.setString(R.string.enum_prefs_keychain_activationcode, activationCode);

				// With a PIN sample, the old seed and sample are parked in the plain store until
				// the matching PIN arrives; without one, the seed is decrypted with a fixed string
				// and stored at once.
				if (!noPIN) {
					keychainOpenSettings.setString(R.string.enum_prefs_openkeychain_oldseed, seed);
					keychainOpenSettings.setString(R.string.enum_prefs_openkeychain_oldpinsample, pinCheckingSample);
				} else {
					keychainOpenSettings.remove(R.string.enum_prefs_openkeychain_oldseed);
					keychainOpenSettings.remove(R.string.enum_prefs_openkeychain_oldpinsample);
					keychain.setString(R.string.enum_prefs_keychain_seed, RTCryptUtil.decryptAsText(seed, "12345"));
				}
				// Marked completed so that isFirstRunAfterAccountLinking returns false for the
				// imported account.
				keychainOpenSettings.setBoolean(R.string.enum_prefs_openkeychain_firstruncompleted, true);

				final EnumSettings myPrefs = App.getSettings();
				myPrefs.setFastScanMode(oldPrefs.getBoolean("enum_pref_fastscan", false));
				myPrefs.setBeepOnScan(!oldPrefs.getBoolean("enum_pref_silentscan", false));
				myPrefs.setGuardEnabled(oldPrefs.getInt("enum_pref_guard", EnumSettings.ENUM_PREFS_GUARD_DEFAULT));
				myPrefs.setVibrateOnTap(oldPrefs.getBoolean("enum_pref_vot", false));
				myPrefs.setVibrateOnCode(oldPrefs.getBoolean("enum_pref_voc", false));
				myPrefs.setCodeDisplayAutocloseTimeout(oldPrefs.getInt("enum_pref_autocloseto", 10));
				myPrefs.setLogoutOnBackButton(oldPrefs.getBoolean("enum_pref_backwilllogout", true));
				myPrefs.setParanoidModeEnabled(oldPrefs.getBoolean("enum_pref_paranoid", false));
				myPrefs.setUseExternalScannerApplication(oldPrefs.getBoolean("enum_pref_use_external_zxing", true));

			}

			// Clears every key in the default shared preferences, not only the ones read above,
			// and commits synchronously.
			oldPrefs.edit().clear().commit();
		}
	}

	private boolean isAccountSetup() {
		return isAccountLinked();
	}

	public String computeResult(String challenge) {
		// Any failure is recorded and masked as "******", while a locked keychain yields "++++++"
		// from the helper, so the two cases give different strings.
		try {
			if (isAccountSetup()) {
                return responseForChallenge(challenge);
			}
		} catch (Throwable ex) {
			ReportException.recordException(App.getContext(), ex);
		}
		return "******";
	}

	public String computeResult(String challenge, String wmid, String amount) {
		try {
			if (isAccountSetup()) {
				// The amount is combined inside the try, so a bad amount string also returns
				// "******".
				return responseForChallenge(challenge, wmid, EnumAlgo.getCombinedAmount(amount));
			}
		} catch (Throwable ex) {
			ReportException.recordException(App.getContext(), ex);
		}
		return "******";
	}

    private String responseForChallenge(String challenge, String wmid, long amount)
    {
        // These guards return the same mask as the public caller, unlike the one-argument helper.
        if (!isAccountSetup()) return "******";
        if (isKeychainLocked()) return "******";

        return EnumAlgo.responseForChallenge(
                keychain.getLongArray(R.string.enum_prefs_keychain_seed),
                keychain.getString(R.string.enum_prefs_keychain_activationcode, ""),
                challenge,
                wmid,
                amount
        );
    }

    private String responseForChallenge(String challenge)
    {
        // Here "++++++" marks a locked keychain, or an account that became unlinked between the
        // two checks.
        if (!isAccountSetup()) return "++++++";
        if (isKeychainLocked()) return "++++++";

        return EnumAlgo.responseForChallenge(
                keychain.getLongArray(R.string.enum_prefs_keychain_seed),
                keychain.getString(R.string.enum_prefs_keychain_activationcode, ""),
                challenge
        );
    }


    /**
     * Gives direct access to the plain store, and writes through it bypass the checks in this
     * class.
     */
    public RTPrefs getOpenKeychainSettings() {
		return keychainOpenSettings;
	}

	public String getActivationCode() {
		return keychain.getString(R.string.enum_prefs_keychain_activationcode, "");
	}

	public WearCodebookData createWearCodebook(final String pairingCode) {
		WearCodebookData data = new WearCodebookData();
		data.setPairingCode(pairingCode);
		data.setActivationCode(getActivationCode());
		// The activation code and seed are read without checking the lock state.
		data.setSeed(keychain.getLongArray(R.string.enum_prefs_keychain_seed));

		return data;
	}

	public static boolean isBiometryAvailable() {
		try {
			// Requires biometry allowed in settings, an available fingerprint service, stored
			// biometry data and an installed PIN; any exception means false.
			return
					App.getSettings().isBiometryAllowed() &&
					App.getFingerPrint().isAvailable(App.getContext()) &&
							!TextUtils.isEmpty(App.getSettings().getSystemSettings().getBiometryData()) &&
							App.getLoginManager().isPinInstalled();
		} catch (Throwable ignored) {
			return false;
		}
	}

	public BarcodeScannerMode getDefaultBarCodeScannerMode() {
		// Uses ZBar when BarcodeScannerMode reports it supported, and ZXing otherwise.
		return BarcodeScannerMode.isZbarSupported() ? BarcodeScannerMode.InternalZBar : BarcodeScannerMode.InternalZXing;
	}
}
