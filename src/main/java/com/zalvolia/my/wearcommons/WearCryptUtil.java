/*
 * XORs bytes with the UTF-8 bytes of a passphrase, repeating the passphrase as needed, and adds
 * string and hex wrappers around that. Because XOR undoes itself, decrypt runs the same loop as
 * encrypt, and decryptStringAsString reverses encryptStringAsString by parsing hex pairs back into
 * bytes before the XOR.
 */
package com.zalvolia.my.wearcommons;

import java.io.UnsupportedEncodingException;

public class WearCryptUtil {

    public static byte[] encrypt(byte[] data, String pass)
    {
        try
        {
            final byte[] encrypted = new byte[data.length];
            final byte[] passBytes = pass.getBytes("utf-8");

            for (int i = 0; i < data.length; i++)
            {
                // Pass bytes cycle by index modulo their length: with pass "k" (0x6B), data byte
                // 0x41 becomes 0x2A, and XOR with 0x6B again restores 0x41.
                encrypted[i] = (byte) (0xff & (data[i] ^ passBytes[i % passBytes.length]));
            }

            return encrypted;
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public static byte[] encryptString(String s, String pass)
    {
        try
        {
            return encrypt(s.getBytes("utf-8"), pass);
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public static String encryptStringAsString(String s, String pass)
    {
        final byte[] data = encryptString(s, pass);
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[data.length * 2];

        for (int i = 0; i < data.length; i++)
        {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 prints as "FF"; 0x2A
            // splits into nibbles 2 and 10, giving "2A".
            int v = data[i] & 0xFF;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

    public static byte[] decrypt(byte[] data, String pass)
    {
        try
        {
            final byte[] unencrypted = new byte[data.length];
            final byte[] passBytes = pass.getBytes("utf-8");

            for (int i = 0; i < data.length; i++)
            {
                unencrypted[i] = (byte) (0xff & (data[i] ^ passBytes[i % passBytes.length]));
            }

            return unencrypted;
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public static String decryptStringAsString(String hexdata, String pass)
    {
        int len = hexdata.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            // Each pair of hex digits forms one byte, high nibble first: "2A" gives (2 << 4) + 10
            // = 42, so the input needs an even length.
            data[i / 2] = (byte) ((Character.digit(hexdata.charAt(i), 16) << 4) + Character.digit(hexdata.charAt(i + 1), 16));
        }

        return new String(decrypt(data, pass));
    }

}
