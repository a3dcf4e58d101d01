package com.dalmenia.betdroid_lib.deeplinking.actions;

/**
 * A deep link the web wrapper takes: the home screen gets it under DEEP_LINK.
 */
public class WrapperAction {
    public static final String DEEP_LINK = "wrapper_deep_link";
}
