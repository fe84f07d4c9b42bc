/*
 * Checks that EnumUtils writes amount strings with two decimals and maps currency codes to display
 * names.
 */
package com.zalvolia.my.v3.core.en;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnumUtilsTest {

    @Test
    public void amountsGetTwoDecimalsAndCurrenciesTheirWmName() {
        assertEquals("5.00", EnumUtils.formatTextAmount("5"));
        // A comma is accepted as the decimal separator and written as a point.
        assertEquals("5.50", EnumUtils.formatTextAmount("5,5"));
        assertEquals("5.55", EnumUtils.formatTextAmount("5.55"));

        assertEquals("WMZ", EnumUtils.formatWMCurrency("Z"));
        assertEquals("RUB", EnumUtils.formatWMCurrency("R"));
        // Both R and WMP map to RUB, while WME stays unchanged.
        assertEquals("RUB", EnumUtils.formatWMCurrency("WMP"));
        assertEquals("WME", EnumUtils.formatWMCurrency("WME"));
    }
}
