package com.dalmenia.betdroid_lib.betslip.keyboard;

import android.content.Context;
import android.widget.Toast;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.Betting;

/**
 * Watches the one bet whose stake is being typed: when it gets locked the user is told.
 */
public class OnBetStateChangeListener implements IBetStateChangeListener {

    private final Context mContext;
    private final long mBetId;

    public OnBetStateChangeListener(Context context, long betId) {
        mContext = context;
        mBetId = betId;
    }

    @Override
    public void onBetStateChanged(Betting.BetSelectionState state, long betId) {
        if (betId == mBetId && state == Betting.BetSelectionState.LOCKED) {
            Toast.makeText(mContext, R.string.bslip_stake_bet_locked, Toast.LENGTH_SHORT).show();
        }
    }
}
