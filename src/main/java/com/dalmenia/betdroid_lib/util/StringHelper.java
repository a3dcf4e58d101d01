package com.dalmenia.betdroid_lib.util;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

public class StringHelper {

    /** Whether the array holds the value; with ignoreCase, letters' case doesn't count. */
    public static boolean arrayContainsString(String[] array, String value, boolean ignoreCase) {
        for (String item : array) {
            if (ignoreCase ? item.equalsIgnoreCase(value) : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Null, empty or only blanks. */
    public static boolean isEmptyString(String string) {
        return string == null || string.trim().length() == 0;
    }

    /** The value of the first query parameter whose name matches, ignoring case; null when none. */
    /** Equal ignoring case; two nulls are equal. */
    public static boolean isEqualsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    public static String getQueryParameterIgnoreCase(Uri uri, String name) {
        if (uri.isOpaque()) return null;
        for (String key : uri.getQueryParameterNames()) {
            if (key.equalsIgnoreCase(name)) {
                return uri.getQueryParameter(key);
            }
        }
        return null;
    }

    /** The two texts one after the other, each in its colour. */
    public static SpannableString joinColoredStrings(String first, int firstColor, String second, int secondColor) {
        String secondText = second == null ? "" : second;
        SpannableString joined = new SpannableString(first + secondText);
        joined.setSpan(new ForegroundColorSpan(firstColor), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        joined.setSpan(new ForegroundColorSpan(secondColor), first.length(), joined.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return joined;
    }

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

    /** The decimal separator of the user's locale, as the stake keyboard shows it. */
    public static String getDecimalSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
    }

    /** The number in the text (with either separator); 0 when there is none. */
    public static double safeConvertToDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim().replace(getDecimalSeparator(), ".").replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A stake as typed: whole amounts without decimals, others with two, in the locale's separator. */
    public static String formatStakeValue(double value) {
        String text = value == Math.rint(value) ? String.valueOf((long) value) : UiHelper.DOUBLE_HALF_FORMATTER.format(value);
        return text.replace(".", getDecimalSeparator());
    }
}
