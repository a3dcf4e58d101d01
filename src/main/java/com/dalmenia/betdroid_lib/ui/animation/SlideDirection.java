package com.dalmenia.betdroid_lib.ui.animation;

/**
 * The side from which a new screen slides in; NONE shows it without a slide.
 */
public enum SlideDirection {
    NONE,
    RIGHT,
    DOWN
}
