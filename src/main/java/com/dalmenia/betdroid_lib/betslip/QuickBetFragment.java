/*
 * Builds the quick bet screen on top of the shared bet placement fragment. It reworks the
 * inherited layout, creates a one-bet QuickBetSlip and hands both to QuickBetLogic, which then
 * drives placement.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.tracking.Tracker;

public class QuickBetFragment extends BetPlacementFragment {

    @Override
    public CarouselType getType() {
        return CarouselType.BETSLIP;
    }

    @Override
    protected BetPlacementLogic createBetPlacementLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View layout) {
        (((ViewGroup) layout)).removeView(layout.findViewById(R.id.bslip_options_controls_container));
        ViewGroup list_content = (ViewGroup) layout.findViewById(R.id.blip_list_content_container);
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) layout.findViewById(R.id.bslip_slide_layout);
        slidingUpPanelLayout.setSlidingEnabled(false);
        View options_menu = inflater.inflate(R.layout.bslip_options, null);
        list_content.addView(options_menu);
        AbstractBetSlip betSlip = new QuickBetSlip(mApplication);
        // QuickBetSlip holds exactly one bet after construction, so get(0) is valid here.
        Tracker.handleQuickBetActivityStart(mHomeActivity, betSlip.getAllBets().get(0));
        return new QuickBetLogic(this, inflater, container, savedInstanceState, layout, betSlip);
    }

    @Override
    public int getHeaderPanelTitleID() {
        return R.string.bslip_quick_bslip_title;
    }
}
