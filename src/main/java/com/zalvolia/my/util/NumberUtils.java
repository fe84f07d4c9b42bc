package com.zalvolia.my.util;

public class NumberUtils {

    /**
     * Lenient: spaces are dropped and ',' counts as the decimal mark, so "12,5" and " 12.5 " both
     * give 12.5 (locale formatters may write either mark). Null, empty or unparsable text gives 0,
     * so an absent amount reads as zero.
     */
    public static double parseDouble(String value) {
        if (value == null) {
            return 0;
        }
        String s = value.replace(" ", "").replace("\u00A0", "").replace(',', '.');
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
