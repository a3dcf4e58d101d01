package com.dalmenia.betdroid_lib.carousel;

/*
 * Minimal stand-in until the list screens' CarouselProvider is merged: only the members that my bets calls.
 */
public class CarouselProvider {

    private static final CarouselProvider sInstance = new CarouselProvider();

    public static CarouselProvider instance() {
        return sInstance;
    }

    public boolean hasTopSport(long sportId) {
        return false;
    }
}
