/*
 * Catalogues the system bet types a slip can offer. Each type has a lookup key, a string resource
 * for its title, an eight-slot count table and the total of that table. getSystemBetTypesArray
 * picks the group of types that fits a number of selections, and getType finds a type again from
 * its key. All values are fixed when the enum constants are built.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.R;

public enum SystemBetTypes {
	/**
	 * Each nonzero slot k holds n choose k+1, where n is the selection count of the group the type
	 * is listed in below; for example S24 holds 6 at slot 1, and 4 choose 2 is 6.
	 */
	NONE("none", R.string.system_bet_type_none, new int[] {0, 0, 0, 0, 0, 0, 0, 0}),
	S23("2/3", R.string.system_bet_type_bet_2_3, new int[] {0, 3, 0, 0, 0, 0, 0, 0}),
	TRIXIE("trixie", R.string.system_bet_type_Trixie, new int[] {0, 3, 1, 0, 0, 0, 0, 0}),
	/**
	 * PATENT adds slot 0 to the TRIXIE table, so its total rises from 4 to 7.
	 */
	PATENT("patent", R.string.system_bet_type_Patent, new int[] {3, 3, 1, 0, 0, 0, 0, 0}),
	S24("2/4", R.string.system_bet_type_bet_2_4, new int[] {0, 6, 0, 0, 0, 0, 0, 0}),
	S34("3/4", R.string.system_bet_type_bet_3_4, new int[] {0, 0, 4, 0, 0, 0, 0, 0}),
	YANKEE("yankee", R.string.system_bet_type_Yankee, new int[] {0, 6, 4, 1, 0, 0, 0, 0}),
	LUCKY15("lucky15", R.string.system_bet_type_Lucky_15, new int[] {4, 6, 4, 1, 0, 0, 0, 0}),
	S25("2/5", R.string.system_bet_type_bet_2_5, new int[] {0, 10, 0, 0, 0, 0, 0, 0}),
	S35("3/5", R.string.system_bet_type_bet_3_5, new int[] {0, 0, 10, 0, 0, 0, 0, 0}),
	S45("4/5", R.string.system_bet_type_bet_4_5, new int[] {0, 0, 0, 5, 0, 0, 0, 0}),
	CANADIAN("Canadian", R.string.system_bet_type_Canadian, new int[] {0, 10, 10, 5, 1, 0, 0, 0}),
	LUCKY31("lucky31", R.string.system_bet_type_Lucky_31, new int[] {5, 10, 10, 5, 1, 0, 0, 0}),
	S26("2/6", R.string.system_bet_type_bet_2_6, new int[] {0, 15, 0, 0, 0, 0, 0, 0}),
	S36("3/6", R.string.system_bet_type_bet_3_6, new int[] {0, 0, 20, 0, 0, 0, 0, 0}),
	S46("4/6", R.string.system_bet_type_bet_4_6, new int[] {0, 0, 0, 15, 0, 0, 0, 0}),
	S56("5/6", R.string.system_bet_type_bet_5_6, new int[] {0, 0, 0, 0, 6, 0, 0, 0}),
	HEINZ("Heinz", R.string.system_bet_type_Heinz, new int[] {0, 15, 20, 15, 6, 1, 0, 0}),
	LUCKY63("lucky63", R.string.system_bet_type_Lucky_63, new int[] {6, 15, 20, 15, 6, 1, 0, 0}),
	S27("2/7", R.string.system_bet_type_bet_2_7, new int[] {0, 21, 0, 0, 0, 0, 0, 0}),
	S37("3/7", R.string.system_bet_type_bet_3_7, new int[] {0, 0, 35, 0, 0, 0, 0, 0}),
	S47("4/7", R.string.system_bet_type_bet_4_7, new int[] {0, 0, 0, 35, 0, 0, 0, 0}),
	S57("5/7", R.string.system_bet_type_bet_5_7, new int[] {0, 0, 0, 0, 21, 0, 0, 0}),
	S67("6/7", R.string.system_bet_type_bet_6_7, new int[] {0, 0, 0, 0, 0, 7, 0, 0}),
	SUPERHEINZ("superheinz", R.string.system_bet_type_Super_Heinz, new int[] {0, 21, 35, 35, 21, 7, 1, 0}),
	S28("2/8", R.string.system_bet_type_bet_2_8, new int[] {0, 28, 0, 0, 0, 0, 0, 0}),
	S38("3/8", R.string.system_bet_type_bet_3_8, new int[] {0, 0, 56, 0, 0, 0, 0, 0}),
	S48("4/8", R.string.system_bet_type_bet_4_8, new int[] {0, 0, 0, 70, 0, 0, 0, 0}),
	S58("5/8", R.string.system_bet_type_bet_5_8, new int[] {0, 0, 0, 0, 56, 0, 0, 0}),
	S68("6/8", R.string.system_bet_type_bet_6_8, new int[] {0, 0, 0, 0, 0, 28, 0, 0}),
	S78("7/8", R.string.system_bet_type_bet_7_8, new int[] {0, 0, 0, 0, 0, 0, 8, 0}),
	GOLIATH("goliath", R.string.system_bet_type_Goliath, new int[] {0, 28, 56, 70, 56, 28, 8, 1}),

	;

	public final String typeName;
	public final int titleID;
	/**
	 * The constructor stores the array it is given as-is, so its length decides how many slots the
	 * constructor sums.
	 */
	public final int[] betsArray;
	/**
	 * Computed once in the constructor; GOLIATH gives 28+56+70+56+28+8+1 = 247.
	 */
	public final int betsCount;

	/**
	 * Groups keyed by selection count, used by getSystemBetTypesArray; NONE stands for every count
	 * outside 3 to 8.
	 */
	private static SystemBetTypes[] SYSTEM_NONE = new SystemBetTypes[]{NONE};
	private static SystemBetTypes[] SYSTEM_3 = new SystemBetTypes[]{S23, TRIXIE, PATENT};
	private static SystemBetTypes[] SYSTEM_4 = new SystemBetTypes[]{S24, S34, YANKEE, LUCKY15};
	private static SystemBetTypes[] SYSTEM_5 = new SystemBetTypes[]{S25, S35, S45, CANADIAN, LUCKY31};
	private static SystemBetTypes[] SYSTEM_6 = new SystemBetTypes[]{S26, S36, S46, S56, HEINZ, LUCKY63};
	private static SystemBetTypes[] SYSTEM_7 = new SystemBetTypes[]{S27, S37, S47, S57, S67, SUPERHEINZ};
	private static SystemBetTypes[] SYSTEM_8 = new SystemBetTypes[]{S28, S38, S48, S58, S68, S78, GOLIATH};

	SystemBetTypes(String typeName, int titleID, int[] betsArray) {
		this.typeName = typeName;
		this.titleID = titleID;
		this.betsArray = betsArray;
		int betsCountSum = 0;
		// Sums every slot whatever the array length, so an all-zero table such as NONE totals 0.
		for (int i=0; i<betsArray.length; i++) {
			betsCountSum += this.betsArray[i];
		}
		this.betsCount = betsCountSum;
	}

	/**
	 * Returns the stored group array itself, so every call with the same count gets the same
	 * instance; 2, 9 or a negative count falls to the default and yields the one-element NONE
	 * group.
	 */
	public static SystemBetTypes[] getSystemBetTypesArray(int itemsCount) {
		SystemBetTypes[] result;

		switch (itemsCount) {
			case 3:
				result = SYSTEM_3;
				break;

			case 4:
				result = SYSTEM_4;
				break;

			case 5:
				result = SYSTEM_5;
				break;

			case 6:
				result = SYSTEM_6;
				break;

			case 7:
				result = SYSTEM_7;
				break;

			case 8:
				result = SYSTEM_8;
				break;

			default:
				result = SYSTEM_NONE;
		}

		return result;
	}

	/**
	 * Scans values() in declaration order with a case-insensitive match, so "GOLIATH" and
	 * "goliath" both return GOLIATH. A key that matches no type, null included, throws
	 * IllegalArgumentException without a message rather than returning NONE.
	 */
	public static SystemBetTypes getType(@NonNull String typeName) {
		for (SystemBetTypes type : SystemBetTypes.values()) {
			if (type.typeName.equalsIgnoreCase(typeName)) {
				return type;
			}
		}
		throw new IllegalArgumentException();
	}
}
