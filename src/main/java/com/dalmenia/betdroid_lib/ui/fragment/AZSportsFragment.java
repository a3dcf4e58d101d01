/*
 * Search-list fragment that only reports SPORTS as its carousel type.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import com.dalmenia.betdroid_lib.carousel.CarouselType;

public class AZSportsFragment extends BetSearchListFragment {

    
    @Override
    public CarouselType getType() {
        return CarouselType.SPORTS;
    }
    
}
