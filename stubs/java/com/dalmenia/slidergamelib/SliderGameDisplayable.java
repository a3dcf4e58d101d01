package com.dalmenia.slidergamelib;

/**
 * Stand-in for the slider game library's SliderGameDisplayable: a screen that says whether the
 * slider game may show over it.
 */
public interface SliderGameDisplayable {

    boolean isShowSliderGame();
}
