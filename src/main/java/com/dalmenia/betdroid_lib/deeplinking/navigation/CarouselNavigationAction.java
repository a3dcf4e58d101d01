/*
 * Holds a carousel type and, when performed, has the home activity's fragment manager open that
 * carousel.
 */
package com.dalmenia.betdroid_lib.deeplinking.navigation;

import android.app.Activity;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

/**
 * Opens the native screen of a carousel type, e.g. the lobby.
 */
public class CarouselNavigationAction implements NavigationAction {

    private final CarouselType mCarouselType;

    public CarouselNavigationAction(CarouselType carouselType) {
        mCarouselType = carouselType;
    }

    /**
     * The activity must be a HomeActivity; any other activity fails the cast.
     */
    @Override
    public void perform(Activity activity) {
        ((HomeActivity) activity).getHomeFManager().openCarousel(mCarouselType);
    }
}
