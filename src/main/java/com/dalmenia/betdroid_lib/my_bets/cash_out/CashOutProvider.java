package com.dalmenia.betdroid_lib.my_bets.cash_out;

import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.my_bets.data.MyBet;

/**
 * Read access to per-bet cash-out state, plus the trigger for a request.
 */
public interface CashOutProvider {

    /** Returns cash out current information about bet with {@code betNumber} */
    @Nullable CashOutController.State getCashOutState(String betNumber);

    void performCashOut(MyBet bet);

}
