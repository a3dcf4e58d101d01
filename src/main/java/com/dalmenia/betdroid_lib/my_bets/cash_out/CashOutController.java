/*
 * Keeps one cash-out view state per bet, keyed by betslip number, and feeds it from three sources:
 * bet lists passed to update, results of the cash-out requests it starts, and early payout values
 * pushed over the hub. Bets whose payout is not refused outright are recorded and handed to an
 * observer created on first use. Its parsed data comes back through onDataReceive, is posted to
 * the main thread, applied to the stored bet and announced to the registered listeners. The
 * observer is resumed when the first listener registers and paused when the last one leaves.
 */
package com.dalmenia.betdroid_lib.my_bets.cash_out;

import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.network.signalr.DataHandler;
import com.dalmenia.betdroid_lib.network.signalr.DataReceiver;
import com.dalmenia.betdroid_lib.network.signalr.mybets.MyBetsDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.mybets.MyBetsUpdateDataParser;
import com.dalmenia.betdroid_lib.network.signalr.mybets.jsonmapping.BcaMyBetEarlyPayoutData;
import com.dalmenia.betdroid_lib.network.signalr.mybets.jsonmapping.MyBetsUpdateData;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashOutController implements CashOutProvider, CashOutRequestLogic.Listener, DataReceiver<MyBetsUpdateData> {

    /**
     * UI phases of a bet's cash-out; getNewViewState decides which of them an availability change
     * may move between.
     */
    public enum ViewState {
        AVAILABLE, UNAVAILABLE_AT_MOMENT, CONFIRM, PROCESSING, SUCCESS;
    }

    public static class State {

        /**
         * A new State starts as unavailable and is moved by getNewViewState before it is stored.
         */
        public ViewState viewState = ViewState.UNAVAILABLE_AT_MOMENT;

        public int leftProgress;
        public int rightProgress;

        public double actualPayout;
        public String responseMessage;

        public boolean responseError;
    }

    /**
     * Milliseconds before a failure's error flag is cleared; used with Handler.postDelayed, so
     * 10000 is ten seconds.
     */
    public static int HIDE_ERROR_DELAY = 10000;

    /**
     * Error type that makes update(MyBet) ignore a bet completely: it gets no State, is not stored
     * and is not observed.
     */
    public static String CASHOUT_NOT_ALLOWED = "BetNotAllowedForEarlyPayout";

    /**
     * Listeners hear finished cash-outs and pushed payout changes; the list size drives resuming
     * and pausing the observer.
     */
    private List<CashOutRequestLogic.Listener> mListeners = new ArrayList<>();

    /**
     * Entries are only added, in update(MyBet), and State objects are changed in place, so a
     * caller holding one sees later changes.
     */
    private Map<String, State> mStateMap = new HashMap<>();

    /**
     * The listed bets that offer a cash-out are joined to the hub's early payout groups; their
     * pushed values reach the bets while a page listens here.
     */
    private MyBetsDataObserver mEarlyPayoutObserver;
    /**
     * Latest MyBet per betslip number, used to find the bet a pushed payout belongs to.
     */
    private final Map<String, MyBet> mBets = new HashMap<>();

    @Override
    public @Nullable
    State getCashOutState(String betNumber) {
        // Null when the bet never reached update(MyBet) with an allowed payout.
        return mStateMap.get(betNumber);
    }

    @Override
    public void performCashOut(MyBet bet) {
        // A fresh request object per call, with this controller as its listener, so its result
        // arrives in onCashOutFinished.
        new CashOutRequestLogic(bet, this).performCashOut();
    }

    @Override
    public void onCashOutFinished(MyBet myBet, CashOutResponseResult responseResult) {
        // Listeners hear every result, even for bets that have no State.
        for (CashOutRequestLogic.Listener listener: mListeners) {
            listener.onCashOutFinished(myBet, responseResult);
        }

        State state = mStateMap.get(myBet.getBetslipNumber());
        if (state == null) {
            return;
        }

        // A success is final, since getNewViewState never leaves SUCCESS; a failure drops back to
        // unavailable so a later update can offer the cash-out again.
        switch (responseResult.getStatus()) {
            case succeeded:
                state.actualPayout = responseResult.getActualPayout();
                state.responseMessage = responseResult.getResultMessage();
                state.viewState = ViewState.SUCCESS;
                break;
            case failed: {
                state.responseMessage = responseResult.getResultMessage();
                state.responseError = true;
                state.viewState = ViewState.UNAVAILABLE_AT_MOMENT;

                // The task holds this State itself and only clears its error flag ten seconds
                // later; no listener is called when it runs.
                BetdroidApplication.instance().getHandler().postDelayed(
                        new HideErrorMessageTask(state),
                        HIDE_ERROR_DELAY);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pushed updates are handled in onDataReceive, so the controller does nothing with this
     * callback.
     */
    @Override
    public void onEarlyPayoutUpdate(MyBet bet) {
    }

    static class HideErrorMessageTask implements Runnable {

        private State mState;

        public HideErrorMessageTask(State state) {
            mState = state;
        }

        @Override
        public void run() {
            mState.responseError = false;
        }
    }

    /**
     * After each bet is applied, only bets that have a State, including ones created by earlier
     * calls, become the observer's observed set.
     */
    public void update(List<MyBet> bets) {
        List<MyBet> offered = new ArrayList<>();
        for (MyBet bet : bets) {
            update(bet);
            if (mStateMap.containsKey(bet.getBetslipNumber())) {
                offered.add(bet);
            }
        }
        getEarlyPayoutObserver().setObservedBets(offered);
    }

    private MyBetsDataObserver getEarlyPayoutObserver() {
        if (mEarlyPayoutObserver == null) {
            // The DataHandler parses hub messages and hands them to this controller's
            // onDataReceive.
            mEarlyPayoutObserver = new MyBetsDataObserver(new DataHandler<>(new MyBetsUpdateDataParser(), this));
        }
        return mEarlyPayoutObserver;
    }

    /** On the hub's thread: each pushed value goes to its listed bet on the main thread. */
    @Override
    public void onDataReceive(final MyBetsUpdateData data) {
        BetdroidApplication.instance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (BcaMyBetEarlyPayoutData payout : data.earlyPayoutData) {
                    // The parser leaves a message it could not read null, and a missing field null.
                    MyBet bet = payout == null || payout.value == null ? null : mBets.get(payout.betNumber);
                    if (bet != null) {
                        // A null isPossible counts as not possible; update(bet) then recomputes
                        // the view state before listeners are told.
                        bet.setEarlyPayout(new EarlyPayout(Boolean.TRUE.equals(payout.isPossible), payout.value));
                        update(bet);
                        for (CashOutRequestLogic.Listener listener : mListeners) {
                            listener.onEarlyPayoutUpdate(bet);
                        }
                    }
                }
            }
        });
    }


    /**
     * Records a bet and moves its view state. Example: a bet in CONFIRM whose payout is no longer
     * possible, or now carries an error type, becomes UNAVAILABLE_AT_MOMENT.
     */
    public void update(MyBet bet) {
        EarlyPayout payout = bet.getEarlyPayout();
        if (payout == null || CASHOUT_NOT_ALLOWED.equals(payout.getErrorType())) {
            return;
        }

        String betNumber = bet.getBetslipNumber();
        mBets.put(betNumber, bet);
        getEarlyPayoutObserver().addObservedBetId(betNumber);

        State state = mStateMap.get(betNumber);
        if (state == null) {
            state = new State();

            // Available only when the payout is possible and carries no error type.
            boolean newAvailability = payout.isEarlyPayoutPossible() && StringHelper.isEmptyString(payout.getErrorType());

            state.viewState = getNewViewState(state.viewState, newAvailability);

            mStateMap.put(betNumber, state);
        } else {
            boolean newAvailability = payout.isEarlyPayoutPossible() && StringHelper.isEmptyString(payout.getErrorType());
            state.viewState = getNewViewState(state.viewState, newAvailability);
        }
    }

    /**
     * Leaves no bet waiting for confirmation and clears every error flag; other view states are
     * kept.
     */
    public void resetCashOutViewStates() {
        for (Map.Entry<String, State> entry : mStateMap.entrySet()) {
            State state = entry.getValue();
            if (state.viewState == ViewState.CONFIRM) {
                state.viewState = ViewState.AVAILABLE;
            }
            state.responseError = false;
        }
    }

    /**
     * AVAILABLE and UNAVAILABLE_AT_MOMENT follow the availability flag, CONFIRM may only fall back
     * to unavailable, and PROCESSING and SUCCESS are never changed here.
     */
    private static ViewState getNewViewState(ViewState currentState, boolean isCashOutAvailableNow) {
        ViewState newState = currentState;
        switch (newState) {
            case AVAILABLE:
            case UNAVAILABLE_AT_MOMENT:
                if (isCashOutAvailableNow) {
                    newState = ViewState.AVAILABLE;
                } else {
                    newState = ViewState.UNAVAILABLE_AT_MOMENT;
                }
                break;
            case CONFIRM:
                if (!isCashOutAvailableNow) {
                    newState = ViewState.UNAVAILABLE_AT_MOMENT;
                }
                break;
            case PROCESSING:
            case SUCCESS:
                break;
        }
        return newState;
    }

    /**
     * Adding the same listener twice is ignored; the first listener resumes the observer, creating
     * it if needed.
     */
    public void registerListener(CashOutRequestLogic.Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            if (mListeners.size() == 1) {
                getEarlyPayoutObserver().onActivityResume();
            }
        }
    }

    public void unregisterListener(CashOutRequestLogic.Listener listener) {
        // remove returns false for an unknown listener, so pausing happens only when a registered
        // listener leaves the list empty.
        if (mListeners.remove(listener) && mListeners.isEmpty()) {
            getEarlyPayoutObserver().onActivityPause();
        }
    }

}
