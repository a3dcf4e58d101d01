package com.dalmenia.betdroid_lib.slidergame;

/**
 * The slider game block of the start-up config; the app reads none of its values yet.
 */
public class SliderGameConfigData {
}
