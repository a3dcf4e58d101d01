package com.dalmenia.betdroid_lib.my_bets.data;

import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtectorInfo;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One placed bet of the user, as the POS API's my-bets replies give it (read with gson, see
 * PosJson): the keys are the field names below, states and types their constant names, e.g.
 * {"betslipNumber":"123","type":"SYSTEM","typeString":"System 2/3","state":"OPEN",
 * "conclusionDate":"2026-12-17T18:30:00Z","stake":10,"stakeCurrency":"EUR","totalOdds":3.5,
 * "maxPayout":35,"bets":[...],"systemCombinations":[...],"betProtectorInfo":{...}}.
 * The early payout is not part of the bet; it is set after its own request.
 */
public class MyBet {

    public enum BetType {
        SINGLE,
        MULTI,
        SYSTEM
    }

    /**
     * Result of a bet, a sub-bet, a system combination or a protector pick.
     */
    public enum State {
        OPEN,
        WON,
        LOST,
        CANCELED
    }

    private String betslipNumber;
    private BetType type;
    private String typeString;
    private State state;
    /**
     * The state the bet's card shows; a reply without it shows the bet's state.
     */
    private State summaryState;
    private Date conclusionDate;
    private double stake;
    private String stakeCurrency;
    private double totalOdds;
    private double maxPayout;
    private double payout;
    private double tax;
    private boolean freeBet;
    /**
     * True once the bet has been paid out early (cashed out).
     */
    private boolean earlyPayout;
    private String externalTId;
    private String licenseID;
    private BetProtectorInfo betProtectorInfo;
    private List<MySubBet> bets = new ArrayList<>();
    private List<SystemCombination> systemCombinations;
    private transient EarlyPayout earlyPayoutData;

    public String getBetslipNumber() {
        return betslipNumber;
    }

    public BetType getType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }

    public State getState() {
        return state;
    }

    public State getSummaryState() {
        return summaryState != null ? summaryState : state;
    }

    public Date getConclusionDate() {
        return conclusionDate;
    }

    public double getStake() {
        return stake;
    }

    public String getStakeCurrency() {
        return stakeCurrency;
    }

    public double getTotalOdds() {
        return totalOdds;
    }

    public double getMaxPayout() {
        return maxPayout;
    }

    public double getPayout() {
        return payout;
    }

    public double getTax() {
        return tax;
    }

    public boolean isFreeBet() {
        return freeBet;
    }

    public boolean isEarlyPayout() {
        return earlyPayout;
    }

    public String getExternalTId() {
        return externalTId;
    }

    public String getLicenseID() {
        return licenseID;
    }

    public BetProtectorInfo getBetProtectorInfo() {
        return betProtectorInfo;
    }

    public ProtektorState getProtectorState() {
        return ProtektorState.ofBetWith(state, betProtectorInfo);
    }

    public List<MySubBet> getBets() {
        return bets;
    }

    public List<SystemCombination> getSystemCombinations() {
        return systemCombinations;
    }

    public EarlyPayout getEarlyPayout() {
        return earlyPayoutData;
    }

    public void setEarlyPayout(EarlyPayout earlyPayout) {
        earlyPayoutData = earlyPayout;
    }
}
