/*
 * Converts stake amounts into a count of betting columns, using the column size read from the
 * brand bet slip config on every call. convertStakeToColumns divides the stake by that size and
 * formats the result as a whole number, returning the caller's fallback for NaN.
 * getColumnValueInfo builds a line showing what one column costs in the given currency.
 */
package com.dalmenia.betdroid_lib.taxation;

import android.content.Context;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Greece Taxation
 */
public class GreeceTaxation {

	private static DecimalFormat columnsFormatter()
	{
		// UK locale with grouping off gives plain digits, and half-up rounding turns stake 1.30
		// with column size 0.50, 2.6 columns, into "3".
		final DecimalFormat formatter = (DecimalFormat) DecimalFormat.getIntegerInstance(Locale.UK);
		formatter.setMaximumFractionDigits(0);
		formatter.setMinimumFractionDigits(0);
		formatter.setGroupingUsed(false);
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		return formatter;
	}

	public static String convertStakeToColumns(Double stake, String invalidStakeValue)
	{
		if(!stake.isNaN()) {
			return columnsFormatter().format(stake.doubleValue() / getColumnValue());
		}
		return invalidStakeValue;
	}

	public static String getColumnValueInfo(Context context, String currency) {
		return "1 " + context.getString(R.string.bslip_column) + " = " + UiHelper.doubleToStringFormatter().format(getColumnValue()) + " " + StringHelper.getGlobalCurrencySymbol(currency);
	}

	private static double getColumnValue()
	{
		return AppConfig.instance().getBetSlipConfig().getColumnSize();
	}
}
