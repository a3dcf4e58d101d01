/*
 * Converts decimal odds to the chosen format using the profit per unit staked, which is odds minus
 * one rounded half-up to two places. Odds at or below 1, and the decimal format, give the odds
 * with two decimals.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.Context;

import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.settings.BettingSettings;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Shows decimal odds in the user's odds format: decimal (2.50), fractional (3/2) or US (+150).
 */
public final class OddsFormatter {

    private OddsFormatter() {
    }

    public static String formatOdds(Context context, double odds) {
        return formatOdds(new BettingSettings(context).getOddsFormat(), odds);
    }

    static String formatOdds(Betting.OddsFormat format, double odds) {
        if (odds <= 1) {
            // Locale.US keeps the dot as the decimal separator.
            return String.format(Locale.US, "%.2f", odds);
        }
        BigDecimal profit = BigDecimal.valueOf(odds).subtract(BigDecimal.ONE).setScale(2, RoundingMode.HALF_UP);
        switch (format) {
            case UK_ODDS:
                // E.g. odds of 2.50 give a profit of 1.50, so 150/100, which division by their gcd
                // 50 reduces to 3/2.
                BigInteger numerator = profit.movePointRight(2).toBigInteger();
                BigInteger denominator = BigInteger.valueOf(100);
                BigInteger gcd = numerator.gcd(denominator);
                return numerator.divide(gcd) + "/" + denominator.divide(gcd);
            case US_ODDS:
                // E.g. odds of 2.50 give +150; odds of 1.50, with profit 0.50, give -(100 / 0.50)
                // = -200.
                if (profit.compareTo(BigDecimal.ONE) >= 0) {
                    return "+" + profit.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
                }
                return "-" + BigDecimal.valueOf(100).divide(profit, 0, RoundingMode.HALF_UP).toPlainString();
            default:
                return String.format(Locale.US, "%.2f", odds);
        }
    }
}
