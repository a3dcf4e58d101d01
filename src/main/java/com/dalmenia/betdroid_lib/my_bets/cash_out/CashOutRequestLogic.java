/*
 * Sends one cash-out request for a bet on a background AsyncTask and reports its final result to a
 * single listener on the main thread. The request parameters, including a random UUID, are built
 * once in the constructor. A pending answer starts polling the server with that UUID every five
 * seconds until another status arrives or ten minutes have passed since the first pending answer.
 * Exceptions and the timeout become a failed result carrying the technical-error text, and server
 * failure codes are turned into localized messages before the listener sees them.
 */
package com.dalmenia.betdroid_lib.my_bets.cash_out;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutParams;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseStatus;
import com.dalmenia.betdroid_lib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/** Perform only action for request and receiving response. Does not handle state of ui and other logic  */
public class CashOutRequestLogic {

    /**
     * Callbacks a request owner receives; CashOutController implements it and forwards both calls
     * to its own listeners.
     */
    public interface Listener {

        /**
         * Called on the main thread at most once per request, with a succeeded or failed result,
         * from onPostExecute or from the polling that follows it.
         */
        void onCashOutFinished(MyBet bet, CashOutResponseResult responseResult);

        /** Called on the main thread when a value pushed over the hub changed the bet's cash-out offer. */
        void onEarlyPayoutUpdate(MyBet bet);

    }

    /**
     * Milliseconds between a pending answer and the next status check.
     */
    private static final int PENDING_DELAY = 5000;

    private final BetdroidApplication mApplication = BetdroidApplication.instance();

    private Listener mListener;

    private final MyBet mBet;

    private final CashOutParams mParams;

    /**
     * Milliseconds, ten minutes, allowed for polling, counted from the first pending answer.
     */
    private final int TIMEOUT = 600000;

    /**
     * Null until the first pending answer, then kept, so later polls measure against the same
     * start.
     */
    private Long mStartCheckingRequestTime;

    public CashOutRequestLogic(MyBet bet, Listener listener) {
        mBet = bet;
        // Built once, so the UUID sent with the request is the same one later used to check a
        // pending cash-out.
        mParams = generateCashOutParams(bet);
        mListener = listener;
    }

    public void performCashOut() {
        // The network call runs off the main thread; an exception is kept in a field and handled
        // in onPostExecute so every listener call happens on the main thread.
        new AsyncTask<CashOutParams, Void, CashOutResponseResult>() {

            private Exception mException;

            @Override
            protected CashOutResponseResult doInBackground(CashOutParams... params) {
                CashOutResponseResult result = null;

                try {
                    result = PosManager.instance().cashOutNow(params[0]);
                } catch (Exception e) {
                    mException = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(CashOutResponseResult cashOutResponseResult) {
                super.onPostExecute(cashOutResponseResult);
                if (!isCancelled()) {
                    if (mException != null) {
                        onCaughtException(mException);
                    } else {
                        onReceivedResponse(mParams, cashOutResponseResult);
                    }
                }
            }
        }.execute(mParams);
    }

    /**
     * Turns any exception into a failed result with the generic technical-error text, so the
     * listener sees the same shape as a server failure.
     */
    private void onCaughtException(Exception e) {
        CashOutResponseResult errorResult = new CashOutResponseResult();
        errorResult.setResultMessage(mApplication.getResources().getString(R.string.error_technicalError));
        errorResult.setResultStatus(CashOutResponseStatus.failed);
        onCashOutFinished(errorResult);
    }

    private void onReceivedResponse(CashOutParams request, CashOutResponseResult result) {
        // Statuses other than these three end the request without any listener call.
        switch (result.getStatus()) {
            case pending:
                onPendingStatus(request);
                break;
            case succeeded:
                // The balance refresh is started before the listener learns of the success.
                AppHelper.getInstance().updateUserBalance();
                onCashOutFinished(result);
                break;
            case failed:
                // The server's result message is a code; it is replaced with a localized text, and
                // unknown codes fall back to the technical-error text.
                result.setResultMessage(getErrorMessage(mApplication, result.getResultMessage()));
                onCashOutFinished(result);
                break;
            default:
                break;
        }
    }

    private void onPendingStatus(@NonNull final CashOutParams params) {
        // Example: first pending answer at elapsed time 0; each later check waits 5 s plus the
        // call time, and the first pending answer received at 600 s or later ends the request as
        // failed.
        mStartCheckingRequestTime = mStartCheckingRequestTime == null
                ? SystemClock.elapsedRealtime()
                : mStartCheckingRequestTime;
        if(SystemClock.elapsedRealtime() - mStartCheckingRequestTime >= TIMEOUT) { // force stop checking
            CashOutResponseResult errorResult = new CashOutResponseResult();
            errorResult.setResultMessage(mApplication.getResources().getString(R.string.error_technicalError));
            errorResult.setResultStatus(CashOutResponseStatus.failed);
            onCashOutFinished(errorResult);
        } else {
            // The check is posted to the main handler and then runs on a new AsyncTask, so the
            // wait does not block the main thread.
            mApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AsyncTask<Void, Void, CashOutResponseResult>() {
                        private Exception mException;

                        @Override
                        protected CashOutResponseResult doInBackground(Void... params1) {
                            CashOutResponseResult result = null;
                            try {
                                // Asks about the original request by its UUID rather than sending
                                // a new cash-out.
                                result = PosManager.instance().checkPendingCashOut(params.getUUID());
                            } catch (Exception e) {
                                mException = e;
                                Logger.e(e);
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(CashOutResponseResult result) {
                            super.onPostExecute(result);
                            if (mException != null) {
                                onCaughtException(mException);
                            } else {
                                // Feeds the answer back into the same status switch, so another
                                // pending answer schedules the next check.
                                onReceivedResponse(params, result);
                            }
                        }

                    }.execute();
                }
            }, PENDING_DELAY);
        }
    }

    private void onCashOutFinished(CashOutResponseResult responseResult) {
        mListener.onCashOutFinished(mBet, responseResult);
    }

    /**
     * Requires the bet to carry an early payout, whose current value is sent with the request.
     */
    private static CashOutParams generateCashOutParams(MyBet bet) {
        CashOutParams params = new CashOutParams();
        params.setUUID(UUID.randomUUID().toString());
        params.setBetNumber(bet.getBetslipNumber());
        params.setBetSlipSummary(
                getSummary(bet, 100));
        // Whether any changes are accepted is read from the stored preference at the moment the
        // request is built.
        params.setAcceptAnyChanges(Prefs.isPayoutAcceptAnyChanges(BetdroidApplication.instance()));
        params.setEarlyPayoutValue(bet.getEarlyPayout().getEarlyPayoutValue());
        return params;
    }

    /**
     * Builds "event: market" pairs from the bet's sub-bets in their natural sort order, joined by
     * ", " and cut to maxLenght characters plus an ellipsis.
     */
    private static CharSequence getSummary(MyBet bet, int maxLenght) {
        StringBuilder s = new StringBuilder();

        // Sorting a copy leaves the bet's own list order untouched.
        ArrayList<MySubBet> bets = new ArrayList<>(bet.getBets());
        Collections.sort(bets);

        for (MySubBet subBet : bets) {
            String eventName = subBet.getEventName();
            String gameName = subBet.getMarketName();
            CharSequence subtitle = eventName + ": " + gameName;

            s.append(subtitle).append(", ");
        }
        // Removes the trailing ", "; an empty bet list yields an empty string.
        if ((s.length() > 2) && (s.charAt(s.length() - 2) == ',')) {
            s.delete(s.length() - 2, s.length());
        }

        CharSequence str;
        // Example: a 130-character summary with maxLenght 100 becomes its first 100 characters
        // followed by an ellipsis, 101 characters in all.
        if (s.length() > maxLenght) {
            str = s.substring(0, maxLenght) + "\u2026";
        } else {
            str = s.toString();
        }
        return str;
    }


    /**
     * Maps a server result code to a localized message; null or unknown codes give the
     * technical-error text.
     */
    public static String getErrorMessage(Context c, String redCode) {
        int resId = getMessageResourceId(redCode);

        if (resId == -1) {
            resId = R.string.error_technicalError;
        }

        return c.getString(resId);
    }

    /**
     * Comparing with the constant first makes a null code fall through to -1 instead of throwing.
     */
    private static int getMessageResourceId(String resultId) {
        int iResId;

        if ("BetNotAllowedForEarlyPayout".equals(resultId)) {
            iResId = R.string.earlypayout_error_bet_not_allowed_for_early_payout;
        } else if ("ChangedBetSlipState".equals(resultId)) {
            iResId = R.string.earlypayout_error_changed_bet_slip_state;
        } else if ("ChangedOptionStatus".equals(resultId)) {
            iResId = R.string.earlypayout_error_changed_option_status;
        } else if ("CutOffDateReached".equals(resultId)) {
            iResId = R.string.earlypayout_error_cut_off_date_reached;
        } else if ("DuplicatedEarlyPayout".equals(resultId)) {
            iResId = R.string.earlypayout_error_duplicated_early_payout;
        } else if ("EarlyPayoutAmountChanged".equals(resultId)) {
            iResId = R.string.cash_out_error_amount_changed;
        } else if ("EarlyPayoutNotAllowed".equals(resultId)) {
            iResId = R.string.cash_out_error_not_possible;
        } else if ("InconsistentMonetaryValue".equals(resultId)) {
            iResId = R.string.earlypayout_error_inconsistent_monetary_value;
        } else if ("OverMaxEarlyPayoutAmount".equals(resultId)) {
            iResId = R.string.earlypayout_error_over_max_early_payout_amount;
        } else if ("OptionInvisible".equals(resultId)) {
            iResId = R.string.earlypayout_error_option_invisible;
        } else if ("TechnicalError".equals(resultId)) {
            iResId = R.string.earlypayout_error_technical_error;
        } else if ("UnderMinimumEarlyPayoutAmount".equals(resultId)) {
            iResId = R.string.earlypayout_error_under_minimum_early_payout_amount;
        } else if ("UnderMinOddsKey".equals(resultId)) {
            iResId = R.string.earlypayout_error_under_min_odds_key;
        } else {
            iResId = -1;
        }

        return iResId;
    }
}
