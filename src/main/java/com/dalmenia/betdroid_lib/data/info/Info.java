package com.dalmenia.betdroid_lib.data.info;

/**
 * The result of a background job.
 */
public class Info {
}
