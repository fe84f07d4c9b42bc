package ru.zenvino.crypt;

import android.content.Context;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptoError;
import eu.branebex.labs.android.robotools.compat.v1.settings.RTSecurePrefs;

/**
 * The keychain of app version 3.0, which is only read now: its data is moved into the current
 * keychain and then it is reset. Its file has the layout of {@link RTSecurePrefs}, and the
 * constructor flags have the same meaning.
 * <p>
 * Unlike the current keychain's, its crypto failures (a wrong password, damaged data) are
 * thrown as {@link RTV1CryptoError}. Reading while locked throws {@link IllegalStateException}.
 */
public class RTV1SecurePrefs {

    private final RTSecurePrefs prefs;

    public RTV1SecurePrefs(Context context, String name, boolean bindToDevice, boolean uidWithPackageName, boolean uidWithModel, boolean uidWithBuild) {
        try {
            prefs = new RTSecurePrefs(context, name, bindToDevice, uidWithPackageName, uidWithModel, uidWithBuild);
        } catch (RTCryptoError e) {
            throw new RTV1CryptoError(e.getCause());
        }
    }

    /**
     * Whether the keychain holds a value for key; it may be locked.
     */
    public boolean hasKey(int key) {
        return prefs.hasKey(key);
    }

    /**
     * Forgets the key; a keychain without a password stays open.
     */
    public void lock() {
        try {
            prefs.lock();
        } catch (RTCryptoError e) {
            throw new RTV1CryptoError(e.getCause());
        }
    }

    /**
     * @param password null: no password
     * @throws RTV1CryptoError when password is not the keychain's password
     */
    public void unlock(String password) {
        try {
            prefs.unlock(password);
        } catch (RTCryptoError e) {
            throw new RTV1CryptoError(e.getCause());
        }
    }

    public String getString(int key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (RTCryptoError e) {
            throw new RTV1CryptoError(e.getCause());
        }
    }

    /**
     * @return the array, or null when the keychain holds none for key
     */
    public long[] getLongArray(int key) {
        try {
            return prefs.getLongArray(key);
        } catch (RTCryptoError e) {
            throw new RTV1CryptoError(e.getCause());
        }
    }

    /**
     * Drops every value and the password.
     */
    public void reset() {
        prefs.reset();
    }
}
