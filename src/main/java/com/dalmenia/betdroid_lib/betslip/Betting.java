/*
 * Holds the betslip's shared constants and the enums that convert between values sent to or read
 * from the server and values used in the app. It includes request and response key names, a fixed
 * map from server error codes to Android string resources, and enums for slip mode, slip type,
 * submit result, odds format, odds trend and odds-change acceptance. The lookup helpers handle
 * unknown input differently: mode, submit type and odds format parsing throw
 * IllegalArgumentException, the error lookup falls back to a technical-error message, and the
 * trend lookup falls back to UNCHANGED. The class holds no mutable state: the error map is built
 * once in a static block and then made read-only.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Betting {

    /**
     * Used as the upper bet limit for both SINGLE and MULTI in BetSlipMode.
     */
    public static final int MAX_BETSLIP_BETS = 20;
    public static final int MAX_QUICK_BETS = 1;

    public static final String OPTION = "option";
    public static final String STAKE = "Stake";
    public static final String BET = "Bet";
    public static final String BETS = "Bets";
    public static final String SIGN = "sign";
    public static final String BETTING_OFFER_SVC = "BettingOffer.svc";
    public static final String BET_PLACEMENT_SVC = "BetPlacement.svc";
    public static final String AMOUNT = "amount";
    public static final String REQUEST_ID = "requestId";
    public static final String BETSLIP = "BetSlip";
    public static final String CURRENT_ODDS = "currentOdds";
    public static final String EXPECTED_ODDS = "expectedOdds";
    public static final String UNEXPECTED_ERROR = "bet_placenet_unexpected_error";
    /**
     * Ends with '&', so more query parameters can be appended straight after it.
     */
    public static final String CHECK_MODE_PARAM = "mode=check&";
    public static final String SYSTEM_NAME = "systemName";
    public static final String ERRORS_LANGUAGE = "translateErrorMessagesTo";
    public static final String CURRENCY = "currency";

    /**
     * Keys are server error codes and values are string resource ids. Several codes share one
     * message: insufficientMoney and insufficientFunds both map to error_insufficientMoney, and
     * three max-win and max-stake codes map to error_overallMaxWinPerUser.
     */
    public static final Map<String, Integer> RESPONSE_ERRORS;
    static {
        Map<String, Integer> aMap = new HashMap<>();

        aMap.put("oddsChanged", R.string.error_oddsChanged);
        aMap.put("betTypeNotAllowed", R.string.error_betTypeNotAllowed);
        aMap.put("doubleBetPrevention", R.string.error_doubleBetPrevention);
        aMap.put("incorrectOptionCount", R.string.error_incorrectOptionCount);
        aMap.put("stakeBelowMinimumLimit", R.string.error_stakeBelowMinimumLimit);
        aMap.put("stakeAboveMaximumLimit", R.string.error_stakeAboveMaximumLimit);
        aMap.put("technicalError", R.string.error_technicalError);
        aMap.put("blockedCountry", R.string.error_blockedCountry);
        aMap.put("maximumNumberOfSingleBetsExceeded", R.string.error_maximumNumberOfSingleBetsExceeded);
        aMap.put("maximumNumberOfBetsInComboExceeded", R.string.error_maximumNumberOfBetsInComboExceeded);
        aMap.put("cutOffDateReached", R.string.error_cutOffDateReached);
        aMap.put("openDateNotReached", R.string.error_openDateNotReached);
        aMap.put("maximumWinOfBetExceeded", R.string.error_maximumWinOfBetExceeded);
        aMap.put("maximumWinOfComboBetExceeded", R.string.error_maximumWinOfComboBetExceeded);
        aMap.put("optionInvisible", R.string.error_optionInvisible);
        aMap.put("invalidOption", R.string.error_invalidOption);
        aMap.put("changedOptionStatus", R.string.error_changedOptionStatus);
        aMap.put("notAllowedInThisApplication", R.string.error_notAllowedInThisApplication);
        aMap.put("duplicatedOption", R.string.error_duplicatedOption);
        aMap.put("accountClosed", R.string.error_accountClosed);

        aMap.put("insufficientMoney", R.string.error_insufficientMoney);
        aMap.put("insufficientFunds", R.string.error_insufficientMoney);
        aMap.put("maximumWinOfComboBetExceeded", R.string.error_maximumWinOfComboBetExceeded);
        aMap.put("overallMaxWinPerUserExceeded", R.string.error_overallMaxWinPerUser);
        aMap.put("maximumStakeForSingleBetsExceeded", R.string.error_overallMaxWinPerUser);
        aMap.put("maximumStakeForComboBetsExceeded", R.string.error_overallMaxWinPerUser);
        aMap.put("dailyNumberOfBetLimitExceeded", R.string.error_dailyNumberOfBetLimitExceeded);
        aMap.put("maxWinPerUserExceeded", R.string.error_maxWinPerUserExceeded);
        aMap.put("notPlayable", R.string.error_notPlayable);
        aMap.put("serviceClosed", R.string.error_serviceClosed);
        aMap.put("underMinimumCompulsoryOddsMulty", R.string.error_message_min_odds_multi_bet);
        aMap.put("underMinimumCompulsoryOddsSingle", R.string.error_message_min_odds_single_bet);


        // After wrapping, any put on RESPONSE_ERRORS throws UnsupportedOperationException. The
        // builder map is a local, so nothing else can change it later.
        RESPONSE_ERRORS = Collections.unmodifiableMap(aMap);
    }
    /**
     * The HashMap lookup is exact and case-sensitive. Any code not in the map gives
     * error_technicalError, and so does null, because HashMap.get(null) returns null here. For
     * example, "oddsChanged" gives error_oddsChanged, but "OddsChanged" gives
     * error_technicalError.
     */
    public static int getResponseErrorMessage(String errorKey) {
        Integer errorResId = RESPONSE_ERRORS.get(errorKey);
        return errorResId == null ? R.string.error_technicalError : errorResId;
    }

    /**
     * Each constant stores the string resource id of the text that describes that combo
     * restriction. It is read through getStringResourceId.
     */
    public enum ComboPrevention {
        ValidCombo(R.string.bslip_combo_prevention_type_validcombo),
        MinimumCombo(R.string.bslip_combo_prevention_type_minimumCombo),
        NonLiveCombo(R.string.bslip_combo_prevention_type_nonlivecombo),
        NoComboAllowed(R.string.bslip_combo_prevention_type_nocomboallowed),
        OtherSportsCombo(R.string.bslip_combo_prevention_type_othersportscombo),
        OtherLeaguesCombo(R.string.bslip_combo_prevention_type_otherleaguescombo),
        OtherEventsCombo(R.string.bslip_combo_prevention_type_othereventscombo),
        OtherEventsInSameLeagueCombo(R.string.bslip_combo_prevention_type_othereventsinsameleaguecombo),
        LiveCombo(R.string.bslip_combo_prevention_type_livecombo),
        OtherLiveCombo(R.string.bslip_combo_prevention_type_otherlivecombo),
        SameMarketCombo(R.string.bslip_combo_prevention_type_samemarketcombo),
        UnknownCombo(R.string.bslip_combo_prevention_type_uknown),
        ReverseCombo(R.string.bslip_combo_prevention_type_reversecombo);

        private int stringResourceId;

        public int getStringResourceId(){
            return this.stringResourceId;
        }

        ComboPrevention(int resourceID) {
            this.stringResourceId = resourceID;
        }
    }

    /**
     * LIVE and MAIN are each other's opposite, and LIVE_MAIN is its own opposite. Calling
     * opposite() twice therefore returns the starting type for every constant.
     */
    public enum BetSlipType {
        LIVE("live") {
            @Override
            public BetSlipType opposite() {
                return MAIN;
            }
        }, MAIN("main") {
            @Override
            public BetSlipType opposite() {
                return LIVE;
            }
        }, LIVE_MAIN("live_main"){
            @Override
            public BetSlipType opposite(){ return LIVE_MAIN;}
        };


        /**
         * Lower-case identifier of the slip type, for example "live_main" for LIVE_MAIN.
         */
        public final String mName;

        BetSlipType(String name) {
            mName = name;
        }

        public abstract BetSlipType opposite();
    }

    public enum BetSlipMode {
        /**
         * Constructor arguments are name, bettingPosValue, typeID, minBets and maxBets. SINGLE
         * accepts 1 to 20 bets, MULTI (server value "combo") 2 to 20, and SYSTEM 3 to 8.
         */
        SINGLE("single", "single", 1, 1, MAX_BETSLIP_BETS), MULTI("multi", "combo", 2, 2, MAX_BETSLIP_BETS) /* combo */, SYSTEM("system", "system",  3, 3, 8);

        /**
         * Same key name as SubmitType.BPOS_KEY.
         */
        public static final String BPOS_KEY = "type";

        public final String name;
        public final String bettingPosValue;
        public final int typeID;
        public final int minBets;
        public final int maxBets;

        BetSlipMode(String name, String betPos, int id, int min, int max) {
            this.name = name;
            this.bettingPosValue = betPos;
            this.typeID = id;
            this.minBets = min;
            this.maxBets = max;
        }

        /**
         * Both bounds are inclusive. For example, with MULTI a count of 1 fails isEnoughBets, 20
         * passes isValidBetsCount, and 21 fails isNotOverkill. With SYSTEM, 9 is already too many.
         */
        public boolean isEnoughBets(int betCount) {
            return minBets <= betCount;
        }

        public boolean isNotOverkill(int betCount) {
            return maxBets >= betCount;
        }

        public boolean isValidBetsCount(int betCount){
             return isNotOverkill(betCount) && isEnoughBets(betCount);
        }

        /**
         * Accepts either the app name or the server value, ignoring case. Both "combo" and "MULTI"
         * return MULTI. Any other string throws IllegalArgumentException with no message. A null
         * argument throws NullPointerException at the first equalsIgnoreCase call.
         */
        public static BetSlipMode getMode(@NonNull final String modeValue) {
            if (modeValue.equalsIgnoreCase(SINGLE.name) || modeValue.equalsIgnoreCase(SINGLE.bettingPosValue)) {
                return SINGLE;
            } else if (modeValue.equalsIgnoreCase(MULTI.name) || modeValue.equalsIgnoreCase(MULTI.bettingPosValue)) {
                return MULTI;
            } else if (modeValue.equalsIgnoreCase(SYSTEM.name) || modeValue.equalsIgnoreCase(SYSTEM.bettingPosValue)) {
                return SYSTEM;
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    public enum SubmitType {
        CHECK_PASSED("CheckPassed"),
        SUCCEEDED("Succeeded"),
        PENDING("Pending"),
        FAILED("Failed");

        public static final String BPOS_KEY = "type";

        public final String bettingPosValue;

        SubmitType(String bettingPosValue) {
            this.bettingPosValue = bettingPosValue;
        }

        /**
         * Matches ignoring case, so "succeeded" returns SUCCEEDED. An unknown value throws
         * IllegalArgumentException, and null throws NullPointerException because the method is
         * called on the argument itself.
         */
        public static SubmitType getType(String result) {
            if (result.equalsIgnoreCase(CHECK_PASSED.bettingPosValue)) {
                return CHECK_PASSED;
            } else if (result.equalsIgnoreCase(SUCCEEDED.bettingPosValue)) {
                return SUCCEEDED;
            } else if (result.equalsIgnoreCase(PENDING.bettingPosValue)) {
                return PENDING;
            } else if (result.equalsIgnoreCase(FAILED.bettingPosValue)) {
                return FAILED;
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Package-private, so it can only be seen within the betslip package.
     */
    enum BetplacementState {
        NEXT, ACCEPT, PLACE_BET, UNCHECK, BASE
    }

    public enum TaxationModel {
        /**
         * index matches declaration order: NO is 0, ON_WINNINGS is 1 and ON_STAKE is 2.
         */
        NO("", 0), ON_WINNINGS("", 1), ON_STAKE("", 2);

        public static final String BPOS_KEY = "taxationModel";
        public final String bettingPosValue;
        public final int index;

        TaxationModel(String bettingPosValue, int index) {
            this.bettingPosValue = bettingPosValue;
            this.index = index;
        }
    }

    public enum DoubleBetPrevention {
        /**
         * bettingPosValue is the string exchanged under BPOS_KEY. DOUBLE_BET_PREVENTION is the
         * same string as the error code mapped in RESPONSE_ERRORS.
         */
        DISABLED("Disabled"), SAME_ODDS("PreventIfSameOdds"), SAME_RESULT("PreventIfSameResults");

        public static final String BPOS_KEY = "doubleBetPreventionMode";
        public static final String DOUBLE_BET_PREVENTION = "doubleBetPrevention";
        public final String bettingPosValue;

        DoubleBetPrevention(String bettingPosValue) {
            this.bettingPosValue = bettingPosValue;
        }

    }

    public enum BetSelectionState {
        CHECKED, UNCHECKED, LOCKED, UNLOCKED, ENABLED, DISABLED
    }

    public enum OddsFormat {
        /**
         * Each format has two encodings: a word (mBPosValue) and a digit string (mPosValue).
         */
        EU_ODDS("decimal", "0"), US_ODDS("USodds", "1"), UK_ODDS("fractional", "2");

        public final String mBPosValue;
        public final String mPosValue;

        OddsFormat(String bPosValue, String posValue) {
            this.mBPosValue = bPosValue;
            this.mPosValue = posValue;
        }

        /**
         * Unlike getMode, matching here is case-sensitive. "decimal" or "0" returns EU_ODDS, while
         * "Decimal" throws IllegalArgumentException.
         */
        public static OddsFormat getOddsFormat(String oddsValue) {
            if (oddsValue.equals(EU_ODDS.mBPosValue) || oddsValue.equals(EU_ODDS.mPosValue)) {
                return EU_ODDS;
            } else if (oddsValue.equals(US_ODDS.mBPosValue) || oddsValue.equals(US_ODDS.mPosValue)) {
                return US_ODDS;
            } else if (oddsValue.equals(UK_ODDS.mBPosValue) || oddsValue.equals(UK_ODDS.mPosValue)) {
                return UK_ODDS;
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * mValue is -1 for a rising price, 0 for unchanged and 1 for a falling price. mResource is the
     * matching drawable.
     */
    enum OddsTrend {
        UP(-1, R.drawable.up),
        UNCHANGED(0, R.drawable.bgr),
        DOWN(1, R.drawable.down);

        public final int mValue;
        public final int mResource;

        OddsTrend(int value, int resourceId) {
            this.mValue = value;
            this.mResource = resourceId;
        }

        /**
         * This lookup never throws. Every value other than -1 or 1, for example 0, 5 or -2, gives
         * UNCHANGED.
         */
        public static OddsTrend getTrend(int value) {
            final OddsTrend oddsValue;
            switch (value) {
                case -1:
                    oddsValue = UP;
                    break;
                case 1:
                    oddsValue = DOWN;
                    break;
                default:
                    oddsValue = UNCHANGED;
            }
            return oddsValue;
        }
    }

    public enum OddsChangesAcceptance {
        /**
         * DO_NOT_ACCEPT uses R.string.empty for both its summary and its short label.
         */
        DO_NOT_ACCEPT("0", "No", R.string.empty, R.string.empty),
        ACCEPT_ANY("1", "Any", R.string.menu_settings_acceptanyodds_summary, R.string.bslip_accept_all_odds_short),
        ACCEPT_HIGHER("2", "Higher", R.string.menu_settings_accepthigherodds_summary, R.string.bslip_accept_higher_odds_short);

        public static final String BPOS_KEY = "oddsAcceptance";
        public final String bettingPosValue;
        public final String mPosValue;
        public final int messageID;
        public final int descrioptionID;

        /**
         * The first argument is the digit mPosValue and the second is the word bettingPosValue.
         * This is the reverse of the order in which the fields are declared.
         */
        OddsChangesAcceptance(String posValue, String bPosValue, int id, int shortDesc) {
            this.mPosValue = posValue;
            this.bettingPosValue = bPosValue;
            this.messageID = id;
            this.descrioptionID = shortDesc;
        }

    }

    /**
     * Package-private like BetplacementState and OddsTrend.
     */
    enum DeleteState {
        CLOSE, DELETE
    }

}
