package eu.branebex.labs.android.robotools.compat.v1.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and password based encryption.
 * <p>
 * Password based data is sealed with AES-GCM under a key derived from the password with
 * PBKDF2 (HMAC-SHA1, which every Android version has). A wrong password or altered data makes
 * the authentication tag fail, so it is always reported as an {@link RTCryptoError} and never
 * yields garbage.
 */
public class RTCryptUtil
{

    public static final int SALT_LENGTH = 16;

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final int KEY_BITS = 256;
    private static final int PBKDF2_ITERATIONS = 10000;

    private static final SecureRandom random = new SecureRandom();

    /**
     * @return the MD5 digest of the UTF-8 bytes of value, as 32 lower-case hex digits
     */
    public static String md5(String value)
    {
        return toHex(md5bytes(value));
    }

    /**
     * @return the 16 bytes of the MD5 digest of the UTF-8 bytes of value
     */
    public static byte[] md5bytes(String value)
    {
        return digest("MD5", value);
    }

    /**
     * @return the SHA-256 digest of the UTF-8 bytes of value, as 64 lower-case hex digits
     */
    public static String sha256(String value)
    {
        return toHex(digest("SHA-256", value));
    }

    /**
     * Opens a text sealed with a password.
     *
     * @param cipherText Base64 of salt (16 bytes), IV (12 bytes) and the AES-GCM ciphertext with
     *                   its tag, the key being PBKDF2(password, salt)
     * @param password   the password; null is the empty password
     * @return the UTF-8 text
     * @throws RTCryptoError when the text is not in that form, or the password is wrong
     */
    public static String decryptAsText(String cipherText, String password)
    {
        try
        {
            final byte[] sealed = Base64.decode(cipherText, Base64.NO_WRAP);
            if (sealed.length < SALT_LENGTH + IV_LENGTH)
            {
                throw new GeneralSecurityException("The sealed text is too short");
            }
            final byte[] salt = new byte[SALT_LENGTH];
            System.arraycopy(sealed, 0, salt, 0, SALT_LENGTH);
            final byte[] box = new byte[sealed.length - SALT_LENGTH];
            System.arraycopy(sealed, SALT_LENGTH, box, 0, box.length);

            return new String(open(deriveKey(password, salt), box, null), StandardCharsets.UTF_8);
        } catch (RTCryptoError e)
        {
            throw e;
        } catch (Exception e)
        {
            throw new RTCryptoError(e);
        }
    }

    /**
     * @return count bytes from a secure random source
     */
    public static byte[] randomBytes(int count)
    {
        final byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Derives an AES-256 key from a password with PBKDF2.
     *
     * @param password the password; null is the empty password
     */
    public static SecretKey deriveKey(String password, byte[] salt)
    {
        try
        {
            final PBEKeySpec spec = new PBEKeySpec((password == null ? "" : password).toCharArray(), salt, PBKDF2_ITERATIONS, KEY_BITS);
            try
            {
                final byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
                return new SecretKeySpec(key, "AES");
            } finally
            {
                spec.clearPassword();
            }
        } catch (GeneralSecurityException e)
        {
            throw new RTCryptoError(e);
        }
    }

    /**
     * Seals data with AES-GCM under a fresh random IV.
     *
     * @param aad data that is authenticated with the box but not stored in it (may be null)
     * @return IV (12 bytes) followed by the ciphertext and its tag
     */
    public static byte[] seal(SecretKey key, byte[] plain, byte[] aad)
    {
        try
        {
            final byte[] iv = randomBytes(IV_LENGTH);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            if (aad != null)
            {
                cipher.updateAAD(aad);
            }
            final byte[] encrypted = cipher.doFinal(plain);

            final byte[] box = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, box, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, box, IV_LENGTH, encrypted.length);
            return box;
        } catch (GeneralSecurityException e)
        {
            throw new RTCryptoError(e);
        }
    }

    /**
     * Opens a box made by {@link #seal(SecretKey, byte[], byte[])}.
     *
     * @throws RTCryptoError when the key or the aad is not the one the box was sealed with, or
     *                       the box was altered
     */
    public static byte[] open(SecretKey key, byte[] box, byte[] aad)
    {
        try
        {
            if (box.length < IV_LENGTH)
            {
                throw new GeneralSecurityException("The box is too short");
            }
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, box, 0, IV_LENGTH));
            if (aad != null)
            {
                cipher.updateAAD(aad);
            }
            return cipher.doFinal(box, IV_LENGTH, box.length - IV_LENGTH);
        } catch (GeneralSecurityException e)
        {
            throw new RTCryptoError(e);
        }
    }

    private static byte[] digest(String algorithm, String value)
    {
        try
        {
            return MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e)
        {
            throw new RTCryptoError(e);
        }
    }

    private static String toHex(byte[] bytes)
    {
        final char[] digits = "0123456789abcdef".toCharArray();
        final char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++)
        {
            hex[i * 2] = digits[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = digits[bytes[i] & 0x0F];
        }
        return new String(hex);
    }
}
