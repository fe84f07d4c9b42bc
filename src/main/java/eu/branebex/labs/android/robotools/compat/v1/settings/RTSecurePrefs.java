package eu.branebex.labs.android.robotools.compat.v1.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;
import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptoError;
import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;

/**
 * A keychain: a named SharedPreferences file whose values are encrypted, locked by a password.
 * As in {@link RTPrefs}, the key of an entry is the text of a string resource.
 * <p>
 * All values are sealed ({@link RTCryptUtil#seal}) under one random AES key, the data key. The
 * password only seals the data key, so a change of password keeps every value. The file holds:
 * <ul>
 * <li>{@code rt.salt}: Base64 of the PBKDF2 salt of the password;</li>
 * <li>{@code rt.key}: Base64 of the data key sealed under PBKDF2(password, salt);</li>
 * <li>{@code v.<key>}: Base64 of the UTF-8 value sealed under the data key, with the entry
 * name as associated data. Long arrays are kept as their decimal values joined by commas.</li>
 * </ul>
 * A null or empty password means no password. Each keychain has a default password (none for
 * the flag constructor, the given one for the other): a new or reset keychain has it, and a
 * keychain that has its default password is open whenever it is not being unlocked with another
 * one, since there is nothing to ask for. {@link #lock()} locks only a keychain with a password
 * of its own.
 * <p>
 * While locked, reading or writing a value throws {@link IllegalStateException}; a wrong
 * password throws {@link RTCryptoError}.
 */
public class RTSecurePrefs
{

    private static final String SALT = "rt.salt";
    private static final String SEALED_KEY = "rt.key";
    private static final String VALUE_PREFIX = "v.";

    private final Context context;
    private final SharedPreferences preferences;
    private final String defaultPassword;
    private final String deviceBinding;

    /**
     * The data key, null while locked.
     */
    private SecretKey dataKey;

    /**
     * A keychain whose default is no password.
     *
     * @param bindToDevice       the key is derived from the password together with
     *                           {@link RTDevice#getDeviceUID}, so the file opens on this device only
     * @param uidWithPackageName passed on to {@link RTDevice#getDeviceUID} for a bound keychain
     * @param uidWithModel       passed on to {@link RTDevice#getDeviceUID} for a bound keychain
     * @param uidWithBuild       passed on to {@link RTDevice#getDeviceUID} for a bound keychain
     */
    public RTSecurePrefs(Context context, String name, boolean bindToDevice, boolean uidWithPackageName, boolean uidWithModel, boolean uidWithBuild)
    {
        this(context, name, null, bindToDevice ? RTDevice.getDeviceUID(context, uidWithPackageName, uidWithModel, uidWithBuild) : null);
    }

    /**
     * A keychain whose default password is password.
     */
    public RTSecurePrefs(Context context, String name, String password)
    {
        this(context, name, password, null);
    }

    private RTSecurePrefs(Context context, String name, String defaultPassword, String deviceBinding)
    {
        this.context = context;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.defaultPassword = defaultPassword;
        this.deviceBinding = deviceBinding;

        synchronized (this)
        {
            if (hasStoredKey())
            {
                openWithDefaultPassword();
            } else
            {
                // Nothing is written until the first value or password comes.
                dataKey = newDataKey();
            }
        }
    }

    public synchronized boolean isLocked()
    {
        return dataKey == null;
    }

    /**
     * Forgets the data key. A keychain that has its default password stays open.
     */
    public synchronized void lock()
    {
        if (!hasStoredKey())
        {
            return;
        }
        dataKey = null;
        openWithDefaultPassword();
    }

    /**
     * Opens the keychain with password (null: no password). Unlocking an open keychain checks
     * the password again; a wrong one leaves the keychain as it was.
     *
     * @throws RTCryptoError when password is not the keychain's password
     */
    public synchronized void unlock(String password)
    {
        if (!hasStoredKey())
        {
            if (!isDefaultPassword(password))
            {
                throw new RTCryptoError(new GeneralSecurityException("Wrong password"));
            }
            if (dataKey == null)
            {
                dataKey = newDataKey();
            }
            return;
        }
        dataKey = unsealDataKey(password);
    }

    /**
     * Sets a new password (null: no password) and leaves the keychain open. The values of an
     * open keychain are kept; those of a locked one cannot be read without its password, so they
     * are dropped and the keychain starts empty under the new password.
     */
    public synchronized void changePassword(String password)
    {
        if (dataKey == null)
        {
            storeDataKey(newDataKey(), password, true);
        } else
        {
            storeDataKey(dataKey, password, false);
        }
    }

    /**
     * Drops every value and the password: the keychain is empty, has its default password and
     * is open.
     */
    public synchronized void reset()
    {
        preferences.edit().clear().commit();
        dataKey = newDataKey();
    }

    /**
     * Whether the keychain holds a value for key; it may be locked.
     */
    public synchronized boolean hasKey(int key)
    {
        return preferences.contains(entry(key));
    }

    public synchronized String getString(int key, String defaultValue)
    {
        final SecretKey openKey = requireOpen();
        final String name = entry(key);
        final String stored = preferences.getString(name, null);
        if (stored == null)
        {
            return defaultValue;
        }
        final byte[] value = RTCryptUtil.open(openKey, decode(stored), name.getBytes(StandardCharsets.UTF_8));
        return new String(value, StandardCharsets.UTF_8);
    }

    /**
     * A null value removes the entry.
     */
    public synchronized void setString(int key, String value)
    {
        final SecretKey openKey = requireOpen();
        final String name = entry(key);
        if (value == null)
        {
            preferences.edit().remove(name).commit();
            return;
        }
        if (!hasStoredKey())
        {
            storeDataKey(openKey, defaultPassword, false);
        }
        final byte[] sealed = RTCryptUtil.seal(openKey, value.getBytes(StandardCharsets.UTF_8), name.getBytes(StandardCharsets.UTF_8));
        preferences.edit().putString(name, encode(sealed)).commit();
    }

    /**
     * @return the array, or null when the keychain holds none for key
     * @throws NumberFormatException when the value is not a list of decimal numbers joined by commas
     */
    public synchronized long[] getLongArray(int key)
    {
        final String text = getString(key, null);
        if (text == null)
        {
            return null;
        }
        if (text.trim().isEmpty())
        {
            return new long[0];
        }
        final String[] parts = text.split(",");
        final long[] values = new long[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            values[i] = Long.parseLong(parts[i].trim());
        }
        return values;
    }

    /**
     * A null array removes the entry.
     */
    public synchronized void setLongArray(int key, long[] values)
    {
        if (values == null)
        {
            setString(key, null);
            return;
        }
        final StringBuilder text = new StringBuilder(values.length * 4);
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
            {
                text.append(',');
            }
            text.append(values[i]);
        }
        setString(key, text.toString());
    }

    private String entry(int key)
    {
        return VALUE_PREFIX + context.getString(key);
    }

    private SecretKey requireOpen()
    {
        if (dataKey == null)
        {
            throw new IllegalStateException("The keychain is locked");
        }
        return dataKey;
    }

    private boolean hasStoredKey()
    {
        return preferences.contains(SEALED_KEY);
    }

    private boolean isDefaultPassword(String password)
    {
        return normalize(password).equals(normalize(defaultPassword));
    }

    private void openWithDefaultPassword()
    {
        try
        {
            dataKey = unsealDataKey(defaultPassword);
        } catch (RTCryptoError e)
        {
            // The keychain has a password of its own: it stays locked.
        }
    }

    private SecretKey unsealDataKey(String password)
    {
        final String salt = preferences.getString(SALT, null);
        final String sealed = preferences.getString(SEALED_KEY, null);
        if (salt == null || sealed == null)
        {
            throw new RTCryptoError(new GeneralSecurityException("The keychain has no key"));
        }
        final byte[] key = RTCryptUtil.open(passwordKey(password, decode(salt)), decode(sealed), SEALED_KEY.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Seals key under password and makes it the data key; with wipe, every value goes first, in
     * the same write.
     */
    private void storeDataKey(SecretKey key, String password, boolean wipe)
    {
        final byte[] salt = RTCryptUtil.randomBytes(RTCryptUtil.SALT_LENGTH);
        final byte[] sealed = RTCryptUtil.seal(passwordKey(password, salt), key.getEncoded(), SEALED_KEY.getBytes(StandardCharsets.UTF_8));

        final SharedPreferences.Editor editor = preferences.edit();
        if (wipe)
        {
            editor.clear();
        }
        editor.putString(SALT, encode(salt)).putString(SEALED_KEY, encode(sealed)).commit();
        dataKey = key;
    }

    private SecretKey passwordKey(String password, byte[] salt)
    {
        final String secret = deviceBinding == null ? normalize(password) : deviceBinding + ":" + normalize(password);
        return RTCryptUtil.deriveKey(secret, salt);
    }

    private static SecretKey newDataKey()
    {
        return new SecretKeySpec(RTCryptUtil.randomBytes(32), "AES");
    }

    private static String normalize(String password)
    {
        return password == null ? "" : password;
    }

    private static String encode(byte[] bytes)
    {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] decode(String text)
    {
        try
        {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e)
        {
            throw new RTCryptoError(e);
        }
    }
}
