/*
 * Polls one bet's details every 5000 ms through MyBetDetailsBackgroundJob, caches each result and
 * passes it to registered listeners. The bet from the last result is fed into the next job, so
 * most polls refresh only payout and event data on it. A fetch by betslip id happens when no bet
 * is known yet or the success counter is a multiple of 20. Only requests answered from the network
 * advance the counter.
 */
package com.dalmenia.betdroid_lib.my_bets.task;

import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class MyBetDetailsUpdateTask extends PeriodicalDataLoadTask<MyBetDetailsBackgroundJob.MyBetDetailsInfo> {

    /**
     * Starting at 1 keeps the first poll light when a bet is supplied; counting up from 1, the
     * 19th network success brings it to 20 and forces a fetch by id. resetRequestCount sets it to
     * 0, making the next poll a fetch by id.
     */
    private int mSuccessRequestCount = 1;
    private List<Listener> mListeners = new ArrayList<>();
    private MyBet mBet;
    private String mBetslipId;

    public MyBetDetailsUpdateTask(MyBet bet) {
        super();
        mBet = bet;
        mBetslipId = bet.getBetslipNumber();
    }

    /**
     * With only an id, mBet stays null, so every poll fetches by id until a result arrives.
     */
    public MyBetDetailsUpdateTask(String betslipId) {
        super();
        mBetslipId = betslipId;
    }

    @Override
    protected BackgroundJob<MyBetDetailsBackgroundJob.MyBetDetailsInfo> getBackgroundJob() {
        // for every 20th request, or while no bet is known yet, use betslip id
        // it will trigger full update
        if (mSuccessRequestCount % 20 == 0 || mBet == null) {
            return new MyBetDetailsBackgroundJob(mBetslipId);
        }

        return new MyBetDetailsBackgroundJob(mBet);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onFinish(MyBetDetailsBackgroundJob.MyBetDetailsInfo data, RequestResult resultState, Exception ex) {
        if(resultState == RequestResult.SUCCESS_NETWORK) {
            ++mSuccessRequestCount;
        }
        // Listeners hear nothing when no data came back.
        if (data != null) {
            DataCache.getInstance().put(InfoType.mybet_details, data, "");
            // Keeping the returned bet lets the next non-full job reuse it.
            mBet = data.myBetDetails;
            for (Listener listener : mListeners) {
                listener.onDataReceived(mBet, data.recyclerItems);
            }
        }
    }

    @Override
    public long getUpdateInterval() {
        return 5000L;
    }

    public void registerListener(Listener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void resetRequestCount() {
        mSuccessRequestCount = 0;
    }

    public interface Listener {
        void onDataReceived(MyBet bet, List<RecyclerItem> items);
    }
}
