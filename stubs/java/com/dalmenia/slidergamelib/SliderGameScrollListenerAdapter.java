package com.dalmenia.slidergamelib;

/**
 * Stand-in for the slider game library's SliderGameScrollListenerAdapter: a listener that does
 * nothing, for subclasses to override what they need.
 */
public class SliderGameScrollListenerAdapter implements SliderGameScrollListener {

    @Override
    public void onSliderOpened(boolean withHandler) {
    }

    @Override
    public void onSliderStartScrolling() {
    }
}
