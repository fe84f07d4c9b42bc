/*
 * A static form of the challenge-response computation that takes the seed as a primitive long
 * array and the activation code on each call, boxing the array before use. Both response methods
 * pick three consecutive table entries at a challenge-driven position, pack them and XOR in a
 * weighted digit sum of the activation code. The five-argument form uses seed[1] as its base and
 * also mixes in an MD5 of the site plus an amount in hundredths, which getCombinedAmount produces
 * from a decimal string. The two array helpers convert the seed between boxed and primitive forms.
 */
package ru.zenvino.data;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import java.util.Formatter;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class EnumAlgo {

    private static int getResponseLength() {
        return 7;
    }

    private static int getDataTableLength() {
        return 6000;
    }

    private static int getMaxOffset() {
        return getDataTableLength();
    }

    /**
     * Converts float-style currency to the cents
     */
    public static long getCombinedAmount(String amount) {
        // Any part the tokenizer cannot supply stays 0; a part that is not numeric throws
        // NumberFormatException.
        long amount1 = 0;
        long amount2 = 0;

        // A string with a point or any non-digit character is split on '.' and ','; a string of
        // digits only is taken as whole units.
        if (amount.contains(".") || !TextUtils.isDigitsOnly(amount)) {
            StringTokenizer tok = new StringTokenizer(amount, ".,");
            try {
                amount1 = Long.parseLong(tok.nextToken());
            } catch (NoSuchElementException e) {
            }

            try {
                String amt = tok.nextToken();
                // A single fraction digit means tenths: "12.5" yields tokens 12 and 5, then "5"
                // becomes "50", giving 1250. With ',' as the separator, "12,05" gives 1205.
                if (!TextUtils.isEmpty(amt) && amt.length() == 1 && !amt.equals("0")) {
                    amt = amt + "0";
                }
                amount2 = Long.parseLong(amt);
            } catch (NoSuchElementException e) {
            }
        } else {
            // Example: "7" gives 700.
            amount1 = Long.parseLong(amount);
        }

        return (amount1 * 100) + amount2;
    }

    /**
     * Adds MD5 bytes 0, 2, …, 14 and shifts the running sum after each addition, because + binds
     * tighter than <<. Byte 0 ends up 56 bits up, so the result can be negative. Any exception
     * during hashing gives 0.
     */
    public static long getMD5(String value) {
        long result = 0;
        try {
            byte[] md5bytes = RTCryptUtil.md5bytes(value);
            for (int i = 0; i < 8; i++) {
                int unsigned = 255 & md5bytes[2 * i];
                result = result + unsigned << (2 * i);
            }
        } catch (Throwable e) {
            result = 0;
        }

        return result;
    }

    /**
     * The amount is expected already in hundredths. A table under 6000 entries, an empty challenge
     * or a non-numeric challenge yields an empty string.
     */
    public static String responseForChallenge(long[] sd, String activationCode, String challenge, String partnerSite, long partnerSiteAmount) {
        Long[] seed = toLongClassArray(sd);
        if (seed == null || seed.length < getDataTableLength()) {
            return "";
        }

        String result = "";

        if (challenge.length() == 0) {
            return "";
        }

        long cvalue = 0;
        try {
            cvalue = Long.parseLong(challenge);
        } catch (Throwable e) {
            return result;
        }

        int dmcValue = 0;

        int maxPos = getMaxOffset();
        // The base entry seed[1] is truncated to int, added to the challenge and reduced modulo
        // 6000; e.g. base 5990 and challenge 15 give 5.
        long shifting = (((int) seed[1].longValue()) + cvalue) % maxPos;
        long transShifting = 0;


        // Site "a" with 1205 hundredths gives "a1205"; Locale.US keeps the digits ASCII.
        String combo = String.format(Locale.US, "%s%d", partnerSite, partnerSiteAmount);
        transShifting = getMD5(combo);
        // A negative hash is mapped into 0..5999 by taking 6000 plus its magnitude, modulo 6000.
        if (transShifting >= 0) {
            transShifting = transShifting % maxPos;
        } else {
            transShifting = (maxPos - transShifting) % maxPos;
        }

        long[] tableBytes = {0, 0, 0};

        // A start of 5999 reads entries 5999, 0 and 1.
        for (int i = 0; i < 3; i++) {
            long index = shifting + i;
            if (index > maxPos - 1) {
                index = index - maxPos;
            }
            tableBytes[i] = seed[(int) index];
        }

        // If each entry is below 256, entries 1, 2, 3 pack to 197121, with the first entry as the
        // low part.
        int packed = (int) (tableBytes[0] + (tableBytes[1] << 8) + (tableBytes[2] << 16));

        // The first digit has weight 0: "1234" gives 20. A non-digit character throws
        // NumberFormatException.
        for (int i = 0; i < activationCode.length(); i++) {
            int digit = Integer.parseInt(activationCode.substring(i, i + 1));
            dmcValue += digit * i;
        }

        Formatter fmt = new Formatter();

        // Zero-pads to seven characters, e.g. 42 becomes "0000042"; an eight-digit value keeps
        // only its first seven characters.
        result = fmt.format(Locale.ENGLISH, "%07d", packed ^ dmcValue ^ transShifting).toString();
        if (result.length() > getResponseLength()) {
            result = result.substring(0, getResponseLength());
        }

        return result;
    }

    /**
     * Uses seed[0] as the base and applies no site hash; otherwise it follows the same steps and
     * returns an empty string in the same cases.
     */
    public static String responseForChallenge(long[] sd, String activationCode, String challenge) {
        Long[] seed = toLongClassArray(sd);
        if (seed.length < getDataTableLength()) {
            return "";
        }

        String result = "";

        if (challenge.length() == 0) {
            return "";
        }

        long cvalue = 0;
        try {
            cvalue = Long.parseLong(challenge);
        } catch (Throwable e) {
            return result;
        }

        int dmcValue = 0;

        int maxPos = getMaxOffset();
        long shifting = (((int) seed[0].longValue()) + cvalue) % maxPos;
        long[] tableBytes = {0, 0, 0};

        for (int i = 0; i < 3; i++) {
            long index = shifting + i;
            if (index > maxPos - 1) {
                index = index - maxPos;
            }
            tableBytes[i] = seed[(int) index];
        }

        int packed = (int) (tableBytes[0] + (tableBytes[1] << 8) + (tableBytes[2] << 16));

        for (int i = 0; i < activationCode.length(); i++) {
            int digit = Integer.parseInt(activationCode.substring(i, i + 1));
            dmcValue += digit * i;
        }
        Formatter fmt = new Formatter();
        result = fmt.format(Locale.ENGLISH, "%07d", packed ^ dmcValue).toString();
        if (result.length() > getResponseLength()) {
            result = result.substring(0, getResponseLength());
        }

        return result;
    }

    /**
     * Unboxes each entry; a null entry throws NullPointerException.
     */
    public static long[] toSimpleLong(Long[] seed) {
        long[] ss = new long[seed.length];
        for (int i = 0; i < seed.length; i++) {
            ss[i] = (long) seed[i];
        }

        return ss;
    }

    /**
     * Boxes each entry into a new array of the same length.
     */
    public static Long[] toLongClassArray(long[] seed) {
        Long[] ss = new Long[seed.length];
        for (int i = 0; i < seed.length; i++) {
            ss[i] = (long) seed[i];
        }

        return ss;
    }
}
