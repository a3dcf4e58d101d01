package com.dalmenia.betdroid_lib.util;

import java.util.Currency;
import java.util.Locale;

/**
 * Text helpers.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * The currency's symbol (€ for EUR), or the code itself when it is unknown.
     */
    public static String getGlobalCurrencySymbol(String currency) {
        try {
            return Currency.getInstance(currency).getSymbol(Locale.UK);
        } catch (RuntimeException e) {
            return currency;
        }
    }

    public static boolean isEmptyString(String text) {
        return text == null || text.isEmpty();
    }
}
