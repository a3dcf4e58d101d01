package com.dalmenia.betdroid_lib.pos;

/**
 * The logged-in user's account data: {"userName":"jdoe","displayingUsername":"John",
 * "balance":{...},"betProtectorEnabled":true,"mailNotificationEnabled":true,
 * "smsNotificationEnabled":true,"smsNotificationData":{...}}.
 */
public class Userdata {

    private String userName;
    private String displayingUsername;
    private Balance balance;
    private boolean betProtectorEnabled;
    private boolean mailNotificationEnabled;
    private boolean smsNotificationEnabled;
    private SMSNotificationData smsNotificationData;

    public Userdata() {
    }

    /** The user as the portal's login message names it, until the POS data comes. */
    public Userdata(String userName) {
        this.userName = userName;
        this.displayingUsername = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayingUsername() {
        return displayingUsername;
    }

    public Balance getBalance() {
        return balance;
    }

    /**
     * A fresh balance replaces the one that came with the user data.
     */
    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public boolean isBetProtectorEnabled() {
        return betProtectorEnabled;
    }

    public boolean isMailNotificationEnabled() {
        return mailNotificationEnabled;
    }

    public boolean isSMSNotificationEnabled() {
        return smsNotificationEnabled;
    }

    public SMSNotificationData getSMStNotificationData() {
        return smsNotificationData;
    }
}
