package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.freebet.FreeBet;

import java.util.ArrayList;
import java.util.List;

/**
 * The account data the POS API gives after login and before a deposit check:
 * {"balance":{...},"quickDepositEnabled":true,"userData":{...},"freeBets":[...],"showUserTax":false,
 * "configSettings":{"taxRate":0.05}}.
 */
public class PosData extends Info {

    private Balance balance;
    private boolean quickDepositEnabled;
    private Userdata userData;
    private List<FreeBet> freeBets = new ArrayList<>();
    private boolean showUserTax;
    private ConfigSettingsData configSettings;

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

    /** The user's config settings (the tax rate on winnings); null when the data has none. */
    public ConfigSettingsData getConfigSettingsData() {
        return configSettings;
    }
}
