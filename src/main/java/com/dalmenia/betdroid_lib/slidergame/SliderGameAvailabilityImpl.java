package com.dalmenia.betdroid_lib.slidergame;

/**
 * Whether the slider game is offered. The slider game library is not part of this build, so it is not.
 */
public class SliderGameAvailabilityImpl {

    public boolean isShowInSettings() {
        return false;
    }
}
