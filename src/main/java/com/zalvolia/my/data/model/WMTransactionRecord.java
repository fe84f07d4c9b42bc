/*
 * Holds a shared formatter for showing amounts.
 */
package com.zalvolia.my.data.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class WMTransactionRecord implements Serializable {

    /**
     * Groups thousands with two fixed decimals: 1234567.5 gives "1,234,567.50" and 0 gives "0.00",
     * using default locale symbols.
     */
    private static final DecimalFormat displayAmountFormatter=new DecimalFormat("###,###,##0.00");

    public static DecimalFormat getDisplayAmountFormatter() {
        return displayAmountFormatter;
    }
}
