package com.dalmenia.betdroid_lib.settings;

import com.dalmenia.betdroid_lib.betslip.Betting;

/**
 * The user's betting settings as the POS API keeps them for the account:
 * {"oddsFormat":"EU","oddsChangesAcceptance":"HIGHER","acceptAnyPayouts":false}.
 */
public class UserSettings {
    private String oddsFormat;
    private String oddsChangesAcceptance;
    private boolean acceptAnyPayouts;

    /** The odds format by its name's start (EU, US, UK); null when the account names none of them. */
    public Betting.OddsFormat getOddsFormat() {
        for (Betting.OddsFormat format : Betting.OddsFormat.values()) {
            if (format.name().equals(oddsFormat + "_ODDS")) {
                return format;
            }
        }
        return null;
    }

    /** The acceptance by its word in the betting API (No, Any, Higher, in any case); null when the account names none. */
    public Betting.OddsChangesAcceptance getOddsChangesAcceptance() {
        for (Betting.OddsChangesAcceptance acceptance : Betting.OddsChangesAcceptance.values()) {
            if (acceptance.bettingPosValue.equalsIgnoreCase(oddsChangesAcceptance)) {
                return acceptance;
            }
        }
        return null;
    }
}
