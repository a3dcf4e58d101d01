package com.dalmenia.betdroid_lib.carousel.item;

import com.dalmenia.betdroid_lib.carousel.CarouselType;

/**
 * A request to open the native screen of a carousel type.
 */
public class DefaultCarouselItem {

    private final CarouselType mType;

    public DefaultCarouselItem(CarouselType type) {
        mType = type;
    }

    public CarouselType getType() {
        return mType;
    }
}
