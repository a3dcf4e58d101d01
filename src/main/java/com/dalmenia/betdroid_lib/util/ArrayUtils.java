package com.dalmenia.betdroid_lib.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Array helpers for the ids sent to the hub.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static String[] longToString(long[] values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    /**
     * The elements of the first array that the second lacks, in their order.
     */
    public static String[] getArraySetDifference(String[] from, String[] without) {
        List<String> others = Arrays.asList(without);
        List<String> difference = new ArrayList<>();
        for (String value : from) {
            if (!others.contains(value)) {
                difference.add(value);
            }
        }
        return difference.toArray(new String[0]);
    }

    public static boolean contains(Object[] array, Object value) {
        return Arrays.asList(array).contains(value);
    }
}
