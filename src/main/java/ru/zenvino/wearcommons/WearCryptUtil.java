/*
 * Masks bytes by XOR with the UTF-8 bytes of a password repeated across the data, so encrypt and
 * decrypt run the same loop and applying either twice with one password returns the input. The
 * string variants convert through UTF-8, and encryptStringAsString renders the masked bytes as
 * uppercase hex, two characters per byte.
 */
package ru.zenvino.wearcommons;

import java.io.UnsupportedEncodingException;

public class WearCryptUtil {

    public static byte[] encrypt(byte[] data, String password) {
        try {
            byte[] rz = new byte[data.length];
            byte[] pass = password.getBytes("utf-8");
            for (int i = 0; i < data.length; i++) {
                // Example: data 0x41 with password byte 0x0F gives 0x4E; the password index wraps
                // with i % pass.length, so an empty password throws ArithmeticException for
                // non-empty data.
                rz[i] = (byte) ((data[i] ^ pass[i % pass.length]) & 0xFF);
            }
            return rz;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static byte[] encryptString(String data, String password) {
        try {
            return encrypt(data.getBytes("utf-8"), password);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encryptStringAsString(String data, String password) {
        byte[] bx = encryptString(data, password);
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bx.length * 2];
        int v;
        for (int j = 0; j < bx.length; j++) {
            v = bx[j] & 0xFF;
            // High nibble first: byte 0x4E becomes "4E", and the & 0xFF above keeps a negative
            // byte such as 0xC3 from sign-extending.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte[] decrypt(byte[] data, String password) {
        try {
            byte[] rz = new byte[data.length];
            byte[] pass = password.getBytes("utf-8");
            for (int i = 0; i < data.length; i++) {
                rz[i] = (byte) ((data[i] ^ pass[i % pass.length]) & 0xFF);
            }
            return rz;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decryptString(byte[] data, String password) {
        try {
            return new String(decrypt(data, password), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

}
