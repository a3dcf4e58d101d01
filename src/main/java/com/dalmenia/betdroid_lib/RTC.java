package com.dalmenia.betdroid_lib;

import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.ui.fragment.BetSearchListFragment;

import java.util.List;

/**
 * Rate the app: the request that is pending is shown after a bet went through.
 */
public class RTC {

    public void onFinishBetPlacement(HomeActivity activity, List<BetPlacementResponse> responses) {
        for (BetPlacementResponse response : responses) {
            if (response.mType == Betting.SubmitType.SUCCEEDED && Prefs.isRateAppPending(activity)) {
                HomeActivityWrapper.showRateApp(activity);
                return;
            }
        }
    }

    /** A bet-search list's content changed: the rate request waits for a bet, so nothing shows. */
    public void onChangedContentBLF(HomeActivity activity, BetSearchListFragment fragment) {
    }

    public void onUncoverBLF(HomeActivity activity, BetSearchListFragment fragment) {
    }

    public void onCoverBLF(HomeActivity activity, BetSearchListFragment fragment) {
    }

    /** The event page loaded its event; the rate-app request waits for a placed bet. */
    public void onEventFragmentEndContentLoad(Event event) {
    }
}
