/*
 * Covers both sides of bet placement. The first test copies a trixie slip's mode, stake, bet count
 * and checked selections into a BetPlacementInfo, checks the per-selection request data, and then
 * builds a successful BetPlacementResponse from that request to check the stake spread over its
 * combinations and an odds update. The second test starts from a failed response and replaces its
 * errors to check the max-stake hint, the message looked up for each option, and the mapping from
 * error codes to string resources, including the fallback for unknown codes.
 */
package com.dalmenia.betdroid_lib.betslip;

import static com.dalmenia.betdroid_lib.betslip.BetSlipTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The placement request built from the slip's selections and the answers read back from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class PlacementTest {

    @Test
    public void aSystemRequestCarriesTheSlipsSelectionsAndItsAnswerTheWholeStake() {
        LocalBetSlip slip = ((BetdroidApplication) RuntimeEnvironment.getApplication()).getBetSlip();
        slip.add(result(1, false, "1.5"));
        slip.add(result(2, false, "2.0"));
        slip.add(result(3, false, "2.5"));
        slip.setBetSlipMode(Betting.BetSlipMode.SYSTEM);
        slip.setBetSlipType(Betting.BetSlipType.MAIN);
        slip.setSystemBetTypeArray(SystemBetTypes.getSystemBetTypesArray(3), 1);
        // The stake is per combination, so the four trixie bets carry 2.00 each.
        slip.setStake(2);

        BetPlacementInfo request = new BetPlacementInfo(7);
        request.setBettingMode(slip.getBetSlipMode());
        request.setStake(slip.getStake());
        request.setPlaceBetsCount(slip.getNumberOfPlacedBets());
        // One parameter per checked selection, in slip order; the second comes from result 2,
        // whose event id the helper derives as 2 × 100 = 200.
        request.addParams(slip.getCurrentCheckedBets());
        assertEquals(3, request.getParams().size());
        BetRequestInfo second = request.getParams().get(1);
        assertEquals(2, second.getResultID());
        assertEquals(2, second.getMarketID());
        assertEquals(200, second.getEventID());
        assertEquals(2.0, second.getOdds(), 0);
        assertEquals("2.0", request.getStakeString());

        // a trixie: 3 doubles and a treble at 2.00 each
        BetPlacementResponse placed = new BetPlacementResponse(Betting.SubmitType.getType("succeeded"), request);
        assertEquals(8.0, placed.mStake, 0);
        assertEquals(2.0, placed.getBetResponses().get(0).getStake(), 0);
        // The odds are updated by result id, so id 3 changes the third response.
        placed.updateBetOdd(3, 2.6);
        assertEquals(2.6, placed.getBetResponses().get(2).getOdds(), 0);
    }

    @Test
    public void aRefusedRequestGivesItsStakeHintAndPerSelectionMessages() {
        BetPlacementInfo request = new BetPlacementInfo(8);
        request.setBettingMode(Betting.BetSlipMode.SINGLE);
        // Without a type, the response is a failure carrying a single UNEXPECTED_ERROR, and with
        // no hint available the max-stake hint is −1.
        BetPlacementResponse failed = new BetPlacementResponse(request);
        assertEquals(Betting.SubmitType.FAILED, failed.mType);
        assertEquals(Betting.UNEXPECTED_ERROR, failed.getErrors().get(0).getType());
        assertEquals(-1, failed.getStakeHintForMaxStake(), 0);

        failed.getErrors().clear();
        failed.getErrors().add(error("stakeAboveMaximumLimit", 1L, 50.0, "Too much on this one"));
        failed.getErrors().add(error("insufficientMoney", 2L, 5.0, null));
        failed.getErrors().add(error("stakeAboveMaximumLimit", 2L, 20.0, "Too much"));
        // Of the two stakeAboveMaximumLimit hints, 20 is both the lower and the later one; the 5
        // from insufficientMoney is not used.
        assertEquals(20.0, failed.getStakeHintForMaxStake(), 0);
        assertEquals("Too much on this one", failed.getTranslatedErrorMessageForBet(1L));
        // Option 3 has no error, so it has no message.
        assertNull(failed.getTranslatedErrorMessageForBet(3L));

        assertEquals(R.string.error_stakeAboveMaximumLimit, Betting.getResponseErrorMessage("stakeAboveMaximumLimit"));
        // Error codes the app does not know map to the technical-error string.
        assertEquals(R.string.error_technicalError, Betting.getResponseErrorMessage("somethingNew"));
    }

    private static BetPlacementError error(String type, Long optionId, Double stakeHint, String message) {
        // The message may be null, as it is for the insufficientMoney error above.
        BetPlacementError error = new BetPlacementError(message);
        error.setType(type);
        error.setOptionId(optionId);
        error.setNewStakeHint(stakeHint);
        return error;
    }
}
