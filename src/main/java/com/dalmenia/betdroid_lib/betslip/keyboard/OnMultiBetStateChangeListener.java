package com.dalmenia.betdroid_lib.betslip.keyboard;

import android.content.Context;
import android.widget.Toast;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.Betting;

/**
 * Watches every checked bet of a multi or system stake being typed: the user is told when the
 * first of them gets locked.
 */
public class OnMultiBetStateChangeListener implements IBetStateChangeListener {

    private final Context mContext;
    private int mLockedBetCount;

    public OnMultiBetStateChangeListener(Context context, int lockedBetCount) {
        mContext = context;
        mLockedBetCount = lockedBetCount;
    }

    @Override
    public void onBetStateChanged(Betting.BetSelectionState state, long betId) {
        if (state == Betting.BetSelectionState.LOCKED) {
            if (mLockedBetCount++ == 0) {
                Toast.makeText(mContext, R.string.bslip_stake_bet_locked, Toast.LENGTH_SHORT).show();
            }
        } else if (state == Betting.BetSelectionState.UNLOCKED && mLockedBetCount > 0) {
            mLockedBetCount--;
        }
    }
}
