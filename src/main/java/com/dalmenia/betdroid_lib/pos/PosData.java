package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.freebet.FreeBet;

import java.util.ArrayList;
import java.util.List;

/**
 * The account data the POS API gives after login and before a deposit check:
 * {"balance":{...},"quickDepositEnabled":true,"userData":{...},"freeBets":[...],"showUserTax":false}.
 */
public class PosData extends Info {

    private Balance balance;
    private boolean quickDepositEnabled;
    private Userdata userData;
    private List<FreeBet> freeBets = new ArrayList<>();
    private boolean showUserTax;

    public Balance getBalance() {
        return balance;
    }

    public boolean isQuickDepositEnabled() {
        return quickDepositEnabled;
    }

    public Userdata getUserData() {
        return userData;
    }

    public List<FreeBet> getFreeBets() {
        return freeBets;
    }

    /** Whether the user's bets show the tax on winnings. */
    public boolean isShowUserTax() {
        return showUserTax;
    }
}
