package ru.beldelix;

import java.security.SecureRandom;

/**
 * Random strings of Latin letters and digits.
 */
public final class RandomAlphaNum {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * For example gen(9) may give "k3ZQa90fT".
     */
    public static String gen(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
