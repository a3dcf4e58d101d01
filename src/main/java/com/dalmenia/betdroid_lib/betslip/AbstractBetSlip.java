/*
 * Holds the state shared by every bet slip variant: the selected bets, the slip mode and type, the
 * default stake for each mode, an optional free bet and a bet protection. From this state it
 * derives totals, minimum-stake checks and error notifications. Subclasses supply the bet lists
 * through the abstract getters. Most calculations here read getCurrentCheckedBets() and pass the
 * arithmetic to BetslipCalculator along with the current mode and system type. setStake,
 * setBetStake and resetDefaultStakesValues keep the per-mode defaults, each bet's custom flag and
 * the slip-wide customized flag in step, and a free bet, when set, replaces both the stake and the
 * total stake.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.login.AuthorizeData;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.settings.BettingSettings;
import com.dalmenia.betdroid_lib.settings.SettingsManager;
import com.dalmenia.betdroid_lib.settings.stakes.StakeHelper;
import com.dalmenia.betdroid_lib.util.Empty;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractBetSlip {

    /**
     * Wrapped with Collections.synchronizedList, so single calls such as size, isEmpty and
     * contains are synchronized, while iterating the list would need a manual lock on it.
     */
    protected final List<BetWrapper> mBets;
    protected BetdroidApplication mApplication;
    protected FreeBet freeBet;
    protected boolean isFreebetModeOn;
    protected BettingSettings mBettingSettings;
    protected BetProtection mBetProtection;
    protected SystemBetTypes mSystemBetType;
    protected Betting.BetSlipMode mBetSlipMode;
    protected Betting.BetSlipType mBetSlipType;
    protected Betting.BetplacementState mBetplacementState;
    protected Betting.BetplacementState mBaseBetplacementState;
    protected boolean isEnableLiveMainMerge;

    /**
     * Set by any explicit stake change and cleared only by resetDefaultStakesValues;
     * hasCustomizedStake() also reports true when a checked bet's stake departs from the single
     * default.
     */
    private boolean mHasCustomizedStake;
    /**
     * One default stake per mode; getStake returns the one for the current mode unless a free bet
     * is set, and setStake writes only the current mode's value.
     */
    private double mDefaultSingleStake;
    private double mDefaultMultiStake;
    private double mDefaultSystemStake;

    protected AbstractBetSlip(BetdroidApplication app, int betSlipListInitialSize) {
        mApplication = app;
        mBets = Collections.synchronizedList(new ArrayList<BetWrapper>(betSlipListInitialSize));

        mBettingSettings = new BettingSettings(mApplication.getApplicationContext());
        mBetProtection = new BetProtection();
        mSystemBetType = SystemBetTypes.NONE;
        // default bet slip mode is SINGLE
        mBetSlipMode = Betting.BetSlipMode.SINGLE;
        // The field is still false at this point unless a subclass overrides the method, so
        // without an override the slip starts as LIVE.
        mBetSlipType = isEnableLiveMainMerge() ? Betting.BetSlipType.LIVE_MAIN : Betting.BetSlipType.LIVE;
        // This calls the abstract getAllBets() from the superclass constructor, before any
        // subclass field initializer has run, so subclass implementations must cope with their own
        // fields being unset here.
        resetDefaultStakesValues();
    }

    // TODO move into validation class
    final boolean mainStakeDefined(@NonNull List<BetWrapper> checkedBets) {
        // Returns false only when there is no free bet, the mode is SINGLE, and some given bet has
        // a custom stake or a stake different from the single default; MULTI and SYSTEM take their
        // stake from the per-mode default field instead of from the bets.
        if (!hasFreebet()) {
            switch (mBetSlipMode) {
                case SINGLE:
                    if (hasCustomBetStake(checkedBets)) {
                        return false;
                    }
                    break;
                case MULTI:
                    // nop. has main stake
                    break;
                case SYSTEM:
                    // nop. has main stake
                    break;
            }
        }

        return true;
    }

    final void resetDefaultStakesValues() {
        // Example: a user default of 5 sets all three mode defaults to 5, clears the customized
        // flag, and gives every bet from getAllBets() stake 5 with its custom flag cleared.
        double defaultStake = mBettingSettings.getUserStakes().getDefaultStake();
        mDefaultSingleStake = mDefaultMultiStake = mDefaultSystemStake = defaultStake;
        mHasCustomizedStake = false;
        setBetsDefaultStake(getAllBets(), defaultStake);
    }

    // Creates a new BetWrapper for the given result
    final BetWrapper prepareBet(Result result) {
        BetWrapper betWrapper = new BetWrapper(result);
        // The locked state is taken from the result's online flag only when the wrapper is
        // created; this method does not revisit it.
        betWrapper.setLockedSelectionState(result.isOnline() ? Betting.BetSelectionState.UNLOCKED : Betting.BetSelectionState.LOCKED);
        // If any currently checked bet carries its own stake, the new bet gets the user default
        // instead of the slip's single default. Example: with defaults of 5, setStake(10) in
        // SINGLE gives every checked bet 10 without the custom flag, so a new bet gets 10; once
        // setBetStake sets one bet to 7, a new bet gets 5.
        betWrapper.setStake(hasCustomBetStake() ? mBettingSettings.getUserStakes().getDefaultStake() : mDefaultSingleStake);
        return betWrapper;
    }

    public abstract List<BetWrapper> getAllBets();

    public abstract List<BetWrapper> getAllCheckedBets();

    public abstract List<BetWrapper> getCurrentCheckedBets();

    public abstract List<BetWrapper> getMainBets();

    public abstract List<BetWrapper> getLiveBets();

    public abstract List<BetWrapper> getBets();

    public abstract int getBetsNumber();

    public abstract List<BetWrapper> getCheckedMainBets();

    public abstract List<BetWrapper> getCheckedLiveBets();

    public abstract int indexOf(long betId, final boolean checkedList);

    public abstract boolean remove(BetWrapper betWrapper);

    public abstract int getCurrentListIndex();

    public abstract SystemBetTypes[] getSystemBetTypes();

    public abstract boolean isValid();

    public abstract int getCurrentSystemIndex();

    public abstract void resetDeleteStates();

    public final boolean isEmpty() {
        return mBets.isEmpty();
    }

    public final int size() {
        return mBets.size();
    }

    public final boolean hasCustomizedStake() {
        // True after any setStake, or after setBetStake on a bet in this slip, or when a checked
        // bet's stake differs from the single default even without such a call.
        return mHasCustomizedStake || hasCustomBetStake();
    }

    public final boolean isLive() {
        return mBetSlipType == Betting.BetSlipType.LIVE;
    }

    public final BettingSettings getBettingSettings() {
        return mBettingSettings;
    }

    final Betting.BetplacementState getBetplacementState() {
        return mBetplacementState;
    }

    final void setBetplacementState(Betting.BetplacementState state) {
        mBetplacementState = state;
    }

    final Betting.BetplacementState getBaseBetplacementState() {
        return mBaseBetplacementState;
    }

    final void setBaseBetplacementState(Betting.BetplacementState baseBetplacementState) {
        mBaseBetplacementState = baseBetplacementState;
    }

    final int getLockedBetCount() {
        int result = 0;
        // Counts over the subclass's current checked list; the overload below counts any given
        // list the same way.
        for (BetWrapper bet : getCurrentCheckedBets()) {
            if (bet.isLocked()) {
                ++result;
            }
        }

        return result;
    }

    public final boolean hasOddsChangedBet(List<BetWrapper> checkedBets) {
        Betting.OddsChangesAcceptance acceptance = mBettingSettings.getOddsChangesAcceptance();
        final boolean anyChangesAcceptable = acceptance == Betting.OddsChangesAcceptance.ACCEPT_ANY;
        final boolean higherChangesAcceptable = acceptance == Betting.OddsChangesAcceptance.ACCEPT_HIGHER;
        for (BetWrapper bet : checkedBets) {
            // With ACCEPT_ANY this never returns true; with ACCEPT_HIGHER only a rank of -1 is let
            // through; with any other setting every nonzero rank counts. The first unacceptable
            // bet ends the scan.
            int oddsChangeRank = bet.oddsChanged();
            // change was unacceptable
            if (oddsChangeRank != 0 && (!anyChangesAcceptable && (!higherChangesAcceptable || oddsChangeRank != -1))) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasLockedBet() {
        for (BetWrapper bet : getCurrentCheckedBets()) {
            if (bet.isLocked()) {
                return true;
            }
        }
        return false;
    }

    final int getLockedBetCount(List<BetWrapper> bets) {
        int result = 0;
        for (BetWrapper bet : bets) {
            if (bet.isLocked()) {
                ++result;
            }
        }

        return result;
    }

    // TODO rename to isCombo
    public final boolean comboMode() {
        // Any mode other than SINGLE counts as combo.
        switch (mBetSlipMode) {
            case SINGLE:
                return false;
            default:
                return true;
        }
    }

    final void uncheckLockedBets() {
        for (BetWrapper bet : getCurrentCheckedBets()) {
            // Only the selection state changes; the bet stays in the slip and its locked state is
            // untouched.
            if (bet.isLocked() && bet.isChecked()) {
                bet.setSelectionState(Betting.BetSelectionState.UNCHECKED);
            }
        }
    }

    final void acceptOddsChanges() {
        for (BetWrapper bet : getCurrentCheckedBets()) {
            bet.acceptOdds();
            bet.removeNotification(BetNotification.NotificationType.ODDS_CHANGED);
        }
    }

    final List<BetWrapper> getCheckedBets(List<BetWrapper> bets) {
        List<BetWrapper> selectedBets = new LinkedList<BetWrapper>();
        for (BetWrapper betWrapper : bets) {
            // Any state other than UNCHECKED counts as checked; the result is a new list in input
            // order and is empty for empty input.
            if (betWrapper.getSelectionState() != Betting.BetSelectionState.UNCHECKED) {
                selectedBets.add(betWrapper);
            }
        }

        return selectedBets;
    }

    public FreeBet getFreeBet() {
        return freeBet;
    }

    public void setFreeBet(FreeBet freeBet) {
        this.freeBet = freeBet;
    }

    public boolean hasFreebet() {
        return freeBet != null;
    }

    public boolean isFreebetModeOn() {
        return isFreebetModeOn;
    }

    public void setFreebetMode(boolean isModeOn) {
        isFreebetModeOn = isModeOn;
    }

    public boolean isEnableLiveMainMerge() {
        return isEnableLiveMainMerge;
    }

    public void setEnableLiveMainMerge(boolean isEnableLiveMainMerge) {
        this.isEnableLiveMainMerge = isEnableLiveMainMerge;
    }

    public Double getPossibleWinnings(List<BetWrapper> book) {
        return BetslipCalculator.getPossibleWinnings(book, mBetSlipMode, mSystemBetType, getStake(),
                hasFreebet());
    }

    public Double getGermanContribution(List<BetWrapper> book) {
        // The calculator's value is negated before it is returned, so callers receive the opposite
        // sign.
        return -BetslipCalculator.getGermanContribution(book, mBetSlipMode, mSystemBetType,
                getStake(), hasFreebet());
    }

    public final Betting.BetSlipMode getBetSlipMode() {
        return mBetSlipMode;
    }

    public final Betting.BetSlipType getBetSlipType() {
        return mBetSlipType;
    }

    public double getMinimumStake() {
        return getCurrentMinStakeByMode();
    }

    public final double getCurrentMinStakeByMode() {
        // SYSTEM uses the configured minimum per system bet; every other mode uses the current
        // general minimum from SettingsManager.
        switch (mBetSlipMode) {
            case SYSTEM:
                return AppConfig.instance().getBetSlipConfig().getMinStakePerSystem();
            default:
                return SettingsManager.getCurrentMinStake();
        }
    }

    public final Double calculateTotalStake() {
        // A free bet's amount replaces the computed total in every mode. SINGLE sums the checked
        // bets' own stakes, SYSTEM derives the total from the system type and the shared stake,
        // and MULTI is the shared stake itself; a mode that matches none of the cases yields zero.
        if (hasFreebet()) {
            return freeBet.getAmount();
        } else {
            switch (mBetSlipMode) {
                case SINGLE:
                    return BetslipCalculator.getTotalStakeSingle(getCurrentCheckedBets());
                case SYSTEM:
                    return BetslipCalculator.getTotalStakeSystem(mSystemBetType, getStake());
                case MULTI:
                    return getStake();
            }
        }

        return Empty.ZERO_DOUBLE;
    }

    public final int getNumberOfPlacedBets() {
        // SYSTEM places as many bets as its system type's betsCount, while single and multi each
        // count as one placement.
        switch (mBetSlipMode) {
            case SYSTEM:
                return mSystemBetType.betsCount;
            case SINGLE:
            case MULTI:
                return 1;
            default:
                return 0;
        }
    }

    public boolean hasMinimumComboError(BetWrapper betWrapper, List<BetWrapper> selectedBets) {
        // SINGLE and MULTI check against the selected bets and SYSTEM only against the system
        // type; a mode that matches none of the cases reports no error.
        switch (mBetSlipMode) {
            case SINGLE:
            case MULTI:
                return BetslipCalculator.hasMinimumComboError(betWrapper, selectedBets);
            case SYSTEM:
                return BetslipCalculator.hasMinimumComboErrorSystem(betWrapper, mSystemBetType);
        }

        return false;
    }

    public Double getTotalOdds() {
        return BetslipCalculator.getTotalOdds(getCurrentCheckedBets(), mBetSlipMode);
    }

    public final int indexOfBet(long selectionID, List<BetWrapper> bets) {
        for (int i = 0; i < bets.size(); i++) {
            // Returns the first position whose id matches, or -1 when none does.
            if (bets.get(i).getId() == selectionID) {
                return i;
            }
        }

        return -1;
    }

    public final BetWrapper getBetByID(Long betID, List<BetWrapper> bets) {
        for (BetWrapper b : bets) {
            // betID is unboxed, so a null id throws NullPointerException; returns null when no bet
            // matches.
            if (b.getId() == betID.longValue()) {
                return b;
            }
        }

        return null;
    }

    public ArrayList<BetNotification> getGeneralNotifications(Context context, boolean hideBetProtectorNotification) {
        // Only the wrong-stake check contributes here; the context and the bet protector flag are
        // not used by this implementation.
        ArrayList<BetNotification> notifications = new ArrayList<BetNotification>();
        BetNotification stakeNotification = getWrongStakeValueNotification();
        if (stakeNotification != null) {
            notifications.add(stakeNotification);
        }

        return notifications;
    }

    public BetNotification getMinStakeNotification() {
        Double totalStake = calculateTotalStake();
        // TODO rename other min stake functions
        Double minStake = SettingsManager.getCurrentMinStake();
        Double minComboStake = getCurrentMinStakeByMode();

        // The needed total is the per-bet minimum times getBetsNumber(), raised to the general
        // minimum when it is smaller but not zero. Example: a SYSTEM minimum of 0.1 per bet with 4
        // bets gives 0.4, which is lifted to a general minimum of 1.0; a total of 0.99 then
        // compares as 100 cents against 99 and yields the error.
        Double minStakeBetSlip = minComboStake * getBetsNumber();
        if (minStakeBetSlip != 0 && minStakeBetSlip < minStake) {
            minStakeBetSlip = minStake;
        }

        // Rounding both sides to whole cents keeps floating-point noise such as
        // 0.30000000000000004 from deciding the comparison.
        if (Math.round(minStakeBetSlip * 100) > Math.round(totalStake * 100)) {
            return createMinStakeNotification(minStakeBetSlip, R.string.bslip_error_min_stake);
        } else {
            // In SINGLE mode a total that is high enough still fails if any checked stake is below
            // the per-bet minimum.
            if (!comboMode() && !isAllStakesCorrect(minComboStake)) {
                return createMinStakeNotification(minComboStake, R.string.bslip_error_min_per_stake);
            }
        }

        return null;
    }

    public BetNotification getWrongStakeValueNotification() {
        Double stake = calculateTotalStake();
        // A system total is split back into the stake per bet before validation; this is double
        // division, so a bet count of zero gives infinity or NaN instead of throwing.
        if (mBetSlipMode == Betting.BetSlipMode.SYSTEM) {
            stake = stake / getBetsNumber();
        }

        StakeHelper stakeHelper = new StakeHelper(this, mBettingSettings.getUserCurrency());
        // SINGLE validates each checked bet's stake and reports the first invalid one; other modes
        // validate the single per-bet stake.
        if (mBetSlipMode == Betting.BetSlipMode.SINGLE) {
            for (BetWrapper bet : getCurrentCheckedBets()) {
                if (!stakeHelper.isStakeValueValid(bet.getStake(), false, false)) {
                    return new BetNotification(BetNotification.NotificationType.GENERAL_ERROR, stakeHelper.getErrorMessage());
                }
            }
        } else {
            if (!stakeHelper.isStakeValueValid(stake, false, false)) {
                return new BetNotification(BetNotification.NotificationType.GENERAL_ERROR, stakeHelper.getErrorMessage());
            }
        }

        return null;
    }

    private BetNotification createMinStakeNotification(Double minStake, int resourceID) {
        String currency = mBettingSettings.getUserCurrency();
        // The amount is formatted with DOUBLE_HALF_FORMATTER and passed, together with the user
        // currency, as the two format arguments of the string resource.
        String formattedStake = UiHelper.DOUBLE_HALF_FORMATTER.format(minStake);
        return new BetNotification(BetNotification
                .NotificationType.GENERAL_ERROR, String.format(mApplication.getString(resourceID), formattedStake, currency));
    }

    private boolean hasCustomBetStake() {
        return hasCustomBetStake(getCurrentCheckedBets());
    }

    private boolean hasCustomBetStake(@NonNull List<BetWrapper> betsList) {
        if (!betsList.isEmpty()) {
            for (BetWrapper bet : betsList) {
                // Doubles are compared exactly, so any stake not exactly equal to the single
                // default counts as custom; an empty list gives false.
                if (bet.isCustomStake() || bet.getStake() != mDefaultSingleStake) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isAllStakesCorrect(double minStake) {
        List<BetWrapper> bets = getCurrentCheckedBets();
        for (BetWrapper b: bets) {
            // Returns true for an empty list; a stake equal to the minimum passes.
            if (b.getStake() < minStake) {
                return false;
            }
        }

        return true;
    }

    public BetNotification getErrorNotification() {
        // -1 marks "no error" and leads to a null result.
        int errorCode = -1;
        int numberOfBets = getCurrentCheckedBets().size();
        switch (mBetSlipMode) {
            case SINGLE:
                if (!Betting.BetSlipMode.SINGLE.isEnoughBets(numberOfBets)) {
                    errorCode = R.string.bslip_error_single_not_enough;
                }
                break;
            case MULTI:
                if (!Betting.BetSlipMode.MULTI.isEnoughBets(numberOfBets)) {
                    errorCode = R.string.bslip_error_multi_not_enough;
                }
                break;
            case SYSTEM:
                // Too few bets is checked before overkill, so at most one message is returned.
                if (!Betting.BetSlipMode.SYSTEM.isEnoughBets(numberOfBets)) {
                    errorCode = R.string.bslip_error_system_not_enough;
                } else if (!Betting.BetSlipMode.SYSTEM.isNotOverkill(numberOfBets)) {
                    errorCode = R.string.bslip_error_system_overkill;
                }
                break;
        }

        return errorCode == -1 ? null : new BetNotification(BetNotification.NotificationType.GENERAL_ERROR, mApplication.getString(errorCode));
    }

    public final boolean isBetProtectorMode() {
        // Available only for MULTI slips of type MAIN or LIVE_MAIN without a free bet.
        return mBetSlipMode == Betting.BetSlipMode.MULTI
                && (mBetSlipType == Betting.BetSlipType.MAIN || mBetSlipType == Betting.BetSlipType.LIVE_MAIN)
                && !hasFreebet();
    }

    public BetProtection getBetProtection() {
        return mBetProtection;
    }

    public final void acceptBetProtection(BetProtection protection) {
        mBetProtection = protection;
        mBetProtection.acceptProtector();

        // apply the protector's stake if it differs from the current multi stake
        double protectedStake = mBetProtection.getStake();
        // The comparison is against the multi default, but setStake writes the default of the
        // current mode and marks the stake as customized, so the protected stake reaches
        // mDefaultMultiStake only while the slip is in MULTI mode.
        if (mDefaultMultiStake != protectedStake) {
            setStake(protectedStake);
        }
    }

    public final void setStake(double stake) {
        // Any explicit stake marks the slip as customized until resetDefaultStakesValues runs. In
        // SINGLE mode the new value also overwrites every checked bet's stake and clears its
        // custom flag; MULTI and SYSTEM keep only the shared value.
        mHasCustomizedStake = true;
        switch (mBetSlipMode) {
            case SINGLE:
                mDefaultSingleStake = stake;
                setBetsDefaultStake(getCurrentCheckedBets(), stake);
                break;
            case MULTI:
                mDefaultMultiStake = stake;
                break;
            case SYSTEM:
                mDefaultSystemStake = stake;
        }
    }

    public final double getStake() {
        // The free bet amount takes precedence over the mode default; the fallback to the user
        // default stake applies only to a mode that matches none of the cases.
        if (hasFreebet()) {
            return freeBet.getAmount();
        } else {
            switch (mBetSlipMode) {
                case SINGLE:
                    return mDefaultSingleStake;
                case MULTI:
                    return mDefaultMultiStake;
                case SYSTEM:
                    return mDefaultSystemStake;
                default:
                    return mBettingSettings.getUserStakes().getDefaultStake();
            }
        }
    }

    public final void setBetSlipType(@NonNull Betting.BetSlipType type) {
        // resetDeleteStates runs only on an actual change, so setting the same type or mode again
        // keeps the delete states.
        if (mBetSlipType != type) {
            mBetSlipType = type;
            resetDeleteStates();
        }
    }

    public final void setBetSlipMode(@NonNull Betting.BetSlipMode mode) {
        if (mBetSlipMode != mode) {
            mBetSlipMode = mode;
            resetDeleteStates();
        }
    }

    public void onLoggedIn(AuthorizeData authorizeData, boolean refreshBetslip) {
        // Protection is cleared on login only when the slip is refreshed, while onLogout clears it
        // unconditionally.
        if (refreshBetslip) {
            getBetProtection().clearProtection();
        }
    }

    public void onLogout() {
        getBetProtection().clearProtection();
    }

    public SystemBetTypes getSystemBetType() {
        return mSystemBetType;
    }

    final void setBetStake(BetWrapper bet, double stake) {
        // An equal stake, compared exactly as doubles, changes nothing, not even the custom flag;
        // a different stake marks the bet as custom.
        if (stake != bet.getStake()) {
            bet.setStake(stake);
            bet.setCustomStake(true);
            // only bets contained in this slip mark the slip as customized
            if (mBets.contains(bet)) {
                mHasCustomizedStake = true;
            }
        }
    }

    final void setBetsDefaultStake(List<BetWrapper> bets, double stake) {
        // Clears each bet's custom flag, so hasCustomBetStake then depends only on whether the
        // stake equals the single default.
        for (BetWrapper bet : bets) {
            bet.setStake(stake);
            bet.setCustomStake(false);
        }
    }
}
