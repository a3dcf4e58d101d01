/*
 * Records the outcome of a bet placement request. It keeps the request, the submit type and the
 * total stake, and builds one BetResponseInfo per requested bet so later odds updates have a row
 * to change. Errors, the pending href and delay, the slip number and the SMS notification result
 * are filled in after construction; the helpers read the error list for a per-bet message or the
 * tightest stake hint.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.pos.SMSNotificationData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BetPlacementResponse implements Serializable {
    public final BetPlacementInfo mRequestInfo;
    public final Betting.SubmitType mType;
    public final double mStake;
    private List<BetPlacementError> mErrors = new ArrayList<>();
    private String mPendingHref;
    private String mBetPosNumber;
    private List<BetResponseInfo> mBetResponses = new ArrayList<BetResponseInfo>();
    private long mPendingDelay;
    private SMSNotificationData.SetupResult mNotificationResult = SMSNotificationData.SetupResult.NoError;

    public BetPlacementResponse(@NonNull Betting.SubmitType type, @NonNull BetPlacementInfo info) {
        mRequestInfo = info;
        mType = type;
        // Total stake of the request: in SYSTEM mode it is the per-bet stake times the number of
        // placed bets, so 2.0 with 6 bets gives 12.0; in any other mode it is the stake as given.
        switch (info.getBettingMode()) {
            case SYSTEM:
                mStake = info.getStake() * info.getPlaceBetsCount();
                break;
            default:
                mStake = info.getStake();
                break;
        }
        // prepare response params
        for (BetRequestInfo item : info.getParams()) {
            // Each row copies the request item's ids, names, odds and live flag, but its stake is
            // the per-bet stake from info, not the SYSTEM total held in mStake.
            BetResponseInfo betResponse = new BetResponseInfo();
            betResponse.setEventID(item.getEventID());
            betResponse.setMarketID(item.getMarketID());
            betResponse.setResultId(item.getResultID());
            betResponse.setLeagueID(item.getLeagueID());
            betResponse.setLeagueGroupID(item.getLeagueGroupID());
            betResponse.setSportID(item.getSportID());
            betResponse.setEventName(item.getEventName());
            betResponse.setMarketName(item.getMarketName());
            betResponse.setOdds(item.getOdds());
            betResponse.setOptionName(item.getOptionName());
            betResponse.setLive(item.isLive());
            betResponse.setStake(info.getStake());
            mBetResponses.add(betResponse);
        }

    }

    public BetPlacementResponse(@NonNull BetPlacementInfo info) {
        // Builds a FAILED response that already holds one error of the unexpected-error type, so
        // callers get a failure with a non-empty error list.
        this(Betting.SubmitType.FAILED, info);

        BetPlacementError error = new BetPlacementError();
        error.setType("bet_placenet_unexpected_error");
        mErrors.add(error);
    }

    public String getHref() {
        return mPendingHref;
    }

    public void setHref(String href) {
        mPendingHref = href;
    }

    /**
     * Returns the internal list itself, so errors added by callers become part of this response.
     */
    public List<BetPlacementError> getErrors() {
        return mErrors;
    }

    public String getBetSlipNumber() {
        return mBetPosNumber;
    }

    public void setBetSlipNumber(String posNumber) {
        mBetPosNumber = posNumber;
    }

    public List<BetResponseInfo> getBetResponses() {
        return mBetResponses;
    }

    public long getPendingDelay() {
        return mPendingDelay;
    }

    public void setPendingDelay(long pendingDelay) {
        mPendingDelay = pendingDelay;
    }

    /**
     * Sets the new odds on every row with that result id, so duplicates all change; an unknown id
     * changes nothing.
     */
    public void updateBetOdd(long id, double newOdd) {
        for (BetResponseInfo br : mBetResponses) {
            if (br.getResultID() == id) {
                br.setOdds(newOdd);
            }
        }
    }

    /**
     * Returns the translated message of the first error whose option id equals betId, or null. The
     * scan stops at the first error with no option id, so errors after it are not checked.
     */
    public String getTranslatedErrorMessageForBet(Long betId) {
        String s = null;
        for (BetPlacementError error : mErrors) {
            if (error.getOptionId() == null) break;
            if (error.getOptionId().equals(betId)) {
                s = error.getTranslatedErrorMessage();
                break;
            }
        }
        return s;
    }

    /**
     * Smallest new stake hint among errors that have a type other than insufficientMoney (in any
     * case) and a hint. It is -1 when no error qualifies; hints 50 and 20 give 20.
     */
    public double getStakeHintForMaxStake() {
        double tmpMaxStakeHint = -1;
        for (BetPlacementError error : mErrors) {

            String errorType = error.getType();
            // insufficientMoney errors are not taken into account for the stake hint
            if (errorType != null && !errorType.equalsIgnoreCase("insufficientMoney") && error.getNewStakeHint() != null) {
                // -1 means no hint has been taken yet, so the first qualifying hint is accepted
                // whatever its size.
                if (error.getNewStakeHint() < tmpMaxStakeHint || tmpMaxStakeHint == -1) {
                    tmpMaxStakeHint = error.getNewStakeHint();
                }
            }
        }
        return tmpMaxStakeHint;
    }

    public SMSNotificationData.SetupResult getNotificationResult() {
        return mNotificationResult;
    }

    public void setNotificationResult(SMSNotificationData.SetupResult mNotificationResult) {
        this.mNotificationResult = mNotificationResult;
    }
}
