package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.list.OnMyBetsFilterSelectAction;

/**
 * The bets a my-bets page asks for. Prefs and the screens' arguments store the ordinal, so the
 * order stays as it is. Settled bets start collapsed, open ones expanded.
 */
public enum MyBetsStatusFilter {
    CASHOUT(R.string.mybets_cash_out, OnMyBetsFilterSelectAction.EXPAND_ALL_ITEMS),
    ALL(R.string.mybets_all, OnMyBetsFilterSelectAction.EXPAND_ALL_ITEMS),
    OPEN(R.string.mybets_open, OnMyBetsFilterSelectAction.EXPAND_ALL_ITEMS),
    WON(R.string.mybets_won, OnMyBetsFilterSelectAction.COLLAPSE_ALL_ITEMS),
    LOST(R.string.mybets_lost, OnMyBetsFilterSelectAction.COLLAPSE_ALL_ITEMS),
    CANCELLED(R.string.mybets_cancelled, OnMyBetsFilterSelectAction.COLLAPSE_ALL_ITEMS);

    public final int stringId;
    public final OnMyBetsFilterSelectAction onSelectAction;

    MyBetsStatusFilter(int stringId, OnMyBetsFilterSelectAction onSelectAction) {
        this.stringId = stringId;
        this.onSelectAction = onSelectAction;
    }
}
