/*
 * Works with keys in the Android KeyStore. Each public entry point gets a fresh store instance and
 * loads it with a null parameter before use. It then either deletes an alias or checks whether one
 * exists by scanning every alias.
 */
package ru.zenvino.fingerprint;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

public class Utils {
    static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    public static void removeKey(String keyName, boolean invalidatedByBiometricEnrollment) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);

        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        // Only the alias name is used here; the boolean parameter plays no part in the deletion.
        keyStore.deleteEntry(keyName);
    }

    static boolean keyExists(String keyName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);

        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
        // Delegates to the private overload, which does the actual alias search on the loaded
        // store.
        return keyExists(keyName, keyStore);
    }

    /**
     * Scans aliases in order and stops at the first exact, case-sensitive match. An empty store
     * yields false.
     */
    private static boolean keyExists(String keyName, KeyStore keyStore) throws KeyStoreException {
        Enumeration<String> aliases = keyStore.aliases();
        while(aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            // Calling equals on keyName means a null keyName throws before any comparison.
            if (keyName.equals(alias)) {
                return true;
            }
        }

        return false;
    }
}
