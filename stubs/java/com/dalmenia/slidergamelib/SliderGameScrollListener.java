package com.dalmenia.slidergamelib;

/**
 * Stand-in for the slider game library's SliderGameScrollListener: hears the slider game open and
 * start scrolling.
 */
public interface SliderGameScrollListener {

    void onSliderOpened(boolean withHandler);

    void onSliderStartScrolling();
}
