package com.dalmenia.betdroid_lib.betslip;

import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtector;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.settings.NotificationOptions;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Storage holding information for placement of bets.
 * <p>
 * The bets are filled using {@link BetRequestInfo}-objects
 */
public class BetPlacementInfo implements Serializable {
    /**
     * Set once from the constructor. The request id, by contrast, is generated per instance.
     */
    final int mID;
    private String mCurrency;
    private Betting.BetSlipMode mMode;
    /**
     * When non-null, overrides mStake in getStakeString.
     */
    private BigDecimal mMaxStake;
    private double mStake;
    private String mTaxationModel;
    private String mLanguage;
    private List<BetRequestInfo> mParams;
    private Betting.DoubleBetPrevention mDoublePrevention;
    private Betting.OddsChangesAcceptance mOddsAcceptance;
    private boolean mLive;
    private BetProtector mProtector;
    private int mPlaceBetsCount;
    private UUID mRequestID;
    private NotificationOptions mNotificationOptions;
    private SystemBetTypes mSystemType;
    private FreeBet mFreeBet;
    private boolean mQuickBet;
    private double mPossibleWinnings;
    /**
     * Request mode parameter, e.g. "mode=check&".
     */
    private String mRequestModeParam;

    /**
     * Constructor for building a BetPlacementInfo object
     *
     * @param id id of this BetPlacementInfo
     */
    public BetPlacementInfo(int id) {
        mID = id;
        mParams = new ArrayList<>();
        // A fresh random UUID, so each instance gets its own request id.
        mRequestID = UUID.randomUUID();
        // Empty means no mode parameter until one is set.
        mRequestModeParam = "";
    }

    /**
     * returns the bet slip mode
     */
    public Betting.BetSlipMode getBettingMode() {
        return mMode;
    }

    /**
     * set the bet slip mode
     */
    public void setBettingMode(Betting.BetSlipMode mode) {
        mMode = mode;
    }

    /**
     * Returns a random UUID set on creation.
     */
    public UUID getRequestID() {
        return mRequestID;
    }

    /**
     * returns the currency value
     */
    public String getCurrency() {
        return mCurrency;
    }

    /**
     * set the currency value
     */
    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    /**
     * returns the max stake as string if set, otherwise the stake
     */
    public String getStakeString() {
        // e.g. mMaxStake = new BigDecimal(1e9) gives "1000000000"; without it, a stake of 2.5
        // gives "2.5".
        return mMaxStake == null ? String.valueOf(mStake) : mMaxStake.toString();
    }

    public double getStake() {
        return mStake;
    }

    public void setStake(double stake) {
        mStake = stake;
    }

    /**
     * null removes the override, and the plain stake is used again.
     */
    public void setMaxStake(BigDecimal stake) {
        mMaxStake = stake;
    }

    /**
     * returns the taxation model
     */
    public String getTaxationModel() {
        return mTaxationModel;
    }

    /**
     * sets the taxation model value
     */
    public void setTaxationModel(String model) {
        mTaxationModel = model;
    }

    /**
     * gets the information about current language
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * set the language value
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * gets the value that determines is it live or prematch
     */
    public boolean isLive() {
        return mLive;
    }

    /**
     * set the boolean value that shows is it live or not
     */
    public void setLive(boolean live) {
        mLive = live;
    }

    /**
     * get the current notification settings
     */
    public NotificationOptions getNotificationOptions() {
        return mNotificationOptions;
    }

    /**
     * Set the notification options
     *
     * @param options - notification options
     */
    public void setNotificationOptions(NotificationOptions options) {
        mNotificationOptions = options;
    }

    /**
     * Get a free bet instance
     *
     * @return a free bet
     */
    public FreeBet getFreeBet() {
        return mFreeBet;
    }

    /**
     * set free bet
     *
     * @param freeBet - free bet instance
     */
    public void setFreeBet(FreeBet freeBet) {
        mFreeBet = freeBet;
    }

    /**
     * Add a betslip item to the collection of BetRequestInfo
     *
     * @param bet - a bet variable
     */
    public void addParam(BetWrapper bet) {
        // Values are read from the wrapper at the time of the call.
        BetRequestInfo param = new BetRequestInfo.Builder()
                .sportID(bet.getSportID())
                .sportName(bet.getSportName())
                .leagueID(bet.getLeagueID())
                .leagueGroupId(bet.getLeagueGroupID())
                .eventID(bet.getOriginalEventID())
                .marketID(bet.getMarketID())
                .resultID(bet.getId())
                .odds(bet.getOdds())
                .stake(bet.getStake())
                .live(bet.isLive())
                .oddsString(bet.getOddsString())
                .resultSignature(bet.getSignature())
                .eventName(bet.getEventName())
                .marketName(bet.getMarketName())
                .optionName(bet.getOptionName())
                .build();
        // Appended without a duplicate check, so adding the same wrapper twice sends it twice.
        mParams.add(param);
    }

    public void addParams(List<BetWrapper> bets) {
        for (BetWrapper bet : bets) {
            addParam(bet);
        }
    }

    /**
     * Returns the list itself, so changes made through it affect what is sent.
     */
    public List<BetRequestInfo> getParams() {
        return mParams;
    }

    public Betting.OddsChangesAcceptance getOddsAcceptance() {
        return mOddsAcceptance;
    }

    public void setOddsAcceptance(Betting.OddsChangesAcceptance type) {
        mOddsAcceptance = type;
    }

    public Betting.DoubleBetPrevention getDoubleBetPrevention() {
        return mDoublePrevention;
    }

    public void setDoubleBetPrevention(Betting.DoubleBetPrevention type) {
        mDoublePrevention = type;
    }

    /**
     * set the bet protector
     *
     * @param acceptedProtector - accepted protector
     */
    public void setProtector(BetProtector acceptedProtector) {
        mProtector = acceptedProtector;
    }

    /**
     * get the bet protector
     */
    public BetProtector getProtector() {
        return mProtector;
    }

    /**
     * Get string parameter of the request mode, e.g. "mode=check&"
     */
    public String getRequestModeParam() {
        return mRequestModeParam;
    }

    /**
     * Set string parameter of the request mode, e.g. "mode=check&"
     */
    public void setRequestModeParam(String param) {
        this.mRequestModeParam = param;
    }

    /**
     * Get number of placed bets
     */
    public int getPlaceBetsCount() {
        return mPlaceBetsCount;
    }

    /**
     * Set number of placed bets
     */
    public void setPlaceBetsCount(int count) {
        mPlaceBetsCount = count;
    }

    /**
     * gets the system bet type
     */
    public SystemBetTypes getSystemType() {
        return mSystemType;
    }

    /**
     * set the system bet type
     */
    public void setSystemType(SystemBetTypes type) {
        mSystemType = type;
    }

    /**
     * gets the value shows if it is quick bet slip mode or not
     */
    public boolean isQuickBet() {
        return mQuickBet;
    }

    /**
     * set the value shows if it is quick bet slip mode or not
     */
    public void setQuickBet(boolean quickBet) {
        mQuickBet = quickBet;
    }

    /**
     * gets the possible winnings
     */
    public Double getPossibleWinnings() {
        return mPossibleWinnings;
    }

    /**
     * set the possible winnings value
     */
    public void setPossibleWinnings(Double value) {
        mPossibleWinnings = value;
    }
}
