package com.dalmenia.betdroid_lib.settings;

/**
 * The user's betting settings as the POS API keeps them for the account:
 * {"oddsFormat":"EU","oddsChangesAcceptance":"HIGHER","acceptAnyPayouts":false}.
 */
public class UserSettings {
    private String oddsFormat;
    private String oddsChangesAcceptance;
    private boolean acceptAnyPayouts;
}
