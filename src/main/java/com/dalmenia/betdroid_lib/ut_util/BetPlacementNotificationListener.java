/*
 * Listener for bet placement events: the start of a placement, the responses together with the
 * placements, and a bet details page with its bet slip id and URL.
 */
package com.dalmenia.betdroid_lib.ut_util;

import com.dalmenia.betdroid_lib.betslip.BetPlacementInfo;
import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;

public interface BetPlacementNotificationListener {
    void onStartBetPlacement(BetPlacementInfo[] betPlacements);
    void onBetPlacementResponse(BetPlacementInfo[] betPlacements, BetPlacementResponse[] placementResponses);
    void onBetDetailsPageNotification(final String betSlipId, final String pageUrl);

    /**
     * No-op listener for callers that must pass one but ignore the events; as an interface field
     * it is implicitly public, static and final.
     */
    public static BetPlacementNotificationListener EMPTY = new BetPlacementNotificationListener() {
        @Override
        public void onStartBetPlacement(BetPlacementInfo[] betPlacements) {

        }

        @Override
        public void onBetPlacementResponse(BetPlacementInfo[] betPlacements, BetPlacementResponse[] placementResponses) {

        }

        @Override
        public void onBetDetailsPageNotification(String betSlipId, String pageUrl) {

        }
    };
}
