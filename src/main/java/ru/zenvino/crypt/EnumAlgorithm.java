/*
 * Computes a seven-digit response to a numeric challenge from a seed table and a digit-only
 * activation code, both fixed at construction. The challenge plus a base entry from the table
 * picks a start position. Three consecutive entries from there, wrapping past the end, are packed
 * into one number and XORed with a weighted digit sum of the activation code. The four-argument
 * form uses seed[1] as its base and also XORs in a value from an MD5 of the partner site and the
 * combined amount; the one-argument form uses seed[0]. A table under 6000 entries, an empty
 * challenge or a non-numeric challenge yields an empty string.
 */
package ru.zenvino.crypt;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import java.util.Locale;

/**
 * Алгоритм вычисления ответа на challenge
 */
public class EnumAlgorithm {

    /**
     * Длина challenge'а
     */
    public int getChallengeLength() {
        return 5;
    }

    /**
     * Длина response
     */
    public int getResponseLength() {
        return 7;
    }

    /**
     * Длина таблицы данных
     */
    public int getDataTableLength() {
        return 6000;
    }

    /**
     * Максимальное смещение от начала таблицы данных
     */
    public int getMaxOffset() {
        // Serves as the modulus for every start position, so positions fall in 0..5999 whenever
        // the sum being reduced is non-negative.
        return getDataTableLength();
    }

    /**
     * Число байтов в итоговом ответе
     */
    public int getBytesCount() {
        return 3;
    }

    /**
     * Индексы партнерских сайтов
     */
    public int getPartnerSiteOffset(String site) {
        return 1;
    }

    /**
     * Folds MD5 bytes 0, 2, …, 14 into a long. Because + binds tighter than <<, each step shifts
     * the whole running sum, so byte 0 is shifted by 0+2+…+14 = 56 bits in total and can reach the
     * sign bit. Any exception during hashing gives 0.
     */
    public long getMD5(String value) {
        long result = 0;
        try {
            byte[] md5bytes = RTCryptUtil.md5bytes(value);
            for (int i = 0; i < 8; i++) {
                int unsigned = 255 & md5bytes[2 * i];
                result = result + unsigned << (2 * i);
            }
        } catch(Throwable e) {
            result = 0;
        }

        return result;
    }

    /**
     * Joins whole units and hundredths into one count, e.g. 12 and 5 give 1205.
     */
    public long getCombinedAmount(long amount1, long amount2) {
        return (amount1 * 100) + amount2;
    }

    /**
     * The amount must parse as a long, or NumberFormatException escapes; this differs from a bad
     * challenge, which returns an empty string.
     */
    public String responseForChallenge(String challenge, String partnerSite, String amount, long amount2) {
        // Проверяем, что таблица данных не короче требуемой
        if (this.seed.length < getDataTableLength()) {
            return "";
        }

        String result = "";

        if (challenge.length() == 0) {
            return "";
        }

        long cvalue = 0;
        try {
            cvalue = Long.parseLong(challenge);
        } catch(Throwable e) {
            return result;
        }

        int dmcValue = 0;

        int maxPos = getMaxOffset();
        // The base entry seed[1] is truncated to int, added to the challenge and reduced modulo
        // 6000; e.g. base 5990 and challenge 15 give 5.
        long shifting = (((int) seed[1].longValue()) + cvalue) % maxPos;
        long transShifting = 0;


        // Locale.US keeps the digits ASCII; site "a" with amounts 12 and 5 gives "a1205".
        String combo = String.format(Locale.US, "%s%d", partnerSite, getCombinedAmount(Long.parseLong(amount), amount2));
        transShifting = getMD5(combo);
        // The folded hash can be negative. This branch maps it into 0..5999 by taking 6000 plus
        // its magnitude, modulo 6000.
        if(transShifting >= 0) {
            transShifting = transShifting % maxPos;
        } else {
            transShifting = (maxPos - transShifting) % maxPos;
        }

        long[] tableBytes = {0,0,0};

        // A start of 5999 reads entries 5999, 0 and 1; one subtraction is enough because the start
        // is at most 5999, so an index runs past the end by at most two.
        for(int i = 0; i < 3; i++) {
            long index = shifting + i;
            if (index > maxPos - 1) {
                index = index - maxPos;
            }
            tableBytes[i] = seed[(int)index];
        }

        // The first entry is the low part: if each entry is below 256, entries 1, 2, 3 pack to 1 +
        // 2·256 + 3·65536 = 197121.
        int packed = (int)(tableBytes[0]+(tableBytes[1]<<8)+(tableBytes[2]<<16));

        // The digit at position i is weighted by i, so the first digit never counts: "1234" gives
        // 0+2+6+12 = 20. Any non-digit character throws NumberFormatException out of the method.
        for(int i = 0; i < activationCode.length(); i++) {
            int digit = Integer.parseInt(activationCode.substring(i, i + 1));
            dmcValue += digit * i;
        }

        // Zero-pads to seven characters, e.g. 42 becomes "0000042". Longer results keep their
        // first seven characters, so 12345678 becomes "1234567".
        result = String.format(Locale.US, "%07d", packed ^ dmcValue ^ transShifting);
        if (result.length() > getResponseLength()) {
            result = result.substring(0, getResponseLength());
        }

        return result;
    }

    /**
     * Runs the same steps as the four-argument form, with seed[0] as the base and no site hash.
     */
    public String responseForChallenge(String challenge) {
        // Проверяем, что таблица данных не короче требуемой
        if (this.seed.length < getDataTableLength()) {
            return "";
        }

        String result = "";

        if (challenge.length() == 0) {
            return "";
        }

        long cvalue = 0;
        try {
            cvalue = Long.parseLong(challenge);
        } catch(Throwable e) {
            return result;
        }

        int dmcValue = 0;

        int maxPos = getMaxOffset();
        long shifting = ((int)seed[0].longValue()+cvalue) % maxPos;
        long[] tableBytes = {0,0,0};

        for(int i = 0; i < 3; i++) {
            long index = shifting + i;
            if (index > maxPos-1) {
                index = index - maxPos;
            }
            tableBytes[i] = seed[(int)index];
        }

        int packed = (int)(tableBytes[0]+(tableBytes[1]<<8)+(tableBytes[2]<<16));

        for(int i = 0; i < activationCode.length(); i++) {
            int digit = Integer.parseInt(activationCode.substring(i, i + 1));
            dmcValue += digit * i;
        }

        result = String.format(Locale.US, "%07d", packed ^ dmcValue);
        if (result.length() > getResponseLength()) {
            result = result.substring(0, getResponseLength());
        }

        return result;
    }

    /**
     * Read by position. It needs at least 6000 entries, and entries 0 and 1 also serve as base
     * offsets.
     */
    private Long[] seed; // Данные для получения ответа
    /**
     * Each character is parsed as a single digit.
     */
    private String activationCode = ""; // Код активации

    /**
     * Keeps the caller's array itself, so later changes to that array alter the responses.
     */
    public EnumAlgorithm(Long[] seed, String activationCode) {
        this.seed = seed;
        this.activationCode = activationCode;
    }
}
