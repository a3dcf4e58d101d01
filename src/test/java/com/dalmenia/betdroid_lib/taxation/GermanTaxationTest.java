/*
 * Checks that GermanTaxation at a 0.05 rate returns the tax as a BigDecimal rounded half up to
 * cents, and the net as the winnings less that rounded tax.
 */
package com.dalmenia.betdroid_lib.taxation;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import org.junit.Test;

public class GermanTaxationTest {

    @Test
    public void taxIsRoundedToCentsAndNetIsWinningsLessTax() {
        GermanTaxation taxation = new GermanTaxation(0.05);
        // 123.45 × 0.05 = 6.1725, rounded to 6.17; 123.45 − 6.17 = 117.28.
        assertEquals(new BigDecimal("6.17"), taxation.getTaxation(123.45));
        assertEquals(new BigDecimal("117.28"), taxation.getNetValue(123.45));
        // half up: 10.10 * 0.05 = 0.505
        assertEquals(new BigDecimal("0.51"), taxation.getTaxation(10.10));
        // 10.10 − 0.51 = 9.59.
        assertEquals(new BigDecimal("9.59"), taxation.getNetValue(10.10));
    }
}
