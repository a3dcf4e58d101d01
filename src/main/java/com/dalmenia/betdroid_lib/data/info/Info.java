package com.dalmenia.betdroid_lib.data.info;

/**
 * Minimal stand-in until the start work's Info is merged: the base of every loaded data set.
 */
public class Info {
}
