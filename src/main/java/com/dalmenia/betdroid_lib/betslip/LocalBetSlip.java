/*
 * Keeps the regular betslip's bets in a live list and a main list, with every bet also held in the
 * inherited mBets list. addInternal and removeInternal update these lists together and undo a
 * half-done change so the lists stay in step. Adding to an empty slip, or removing its last bet,
 * starts a new session with fresh bet protection, settings, placement states and default stakes.
 * The mode (single, multi, system) and type (live, main, live-main) decide which list getBets and
 * getCurrentCheckedBets expose. Each successful add or remove broadcasts the count change.
 * Deep-link data is loaded through add, after which the mode, type and stake are set.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.settings.BettingSettings;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.animation.FlyAnimationInfo;
import com.dalmenia.betdroid_lib.util.Broadcast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

/**
 * Stores locally all betslip bets and their parameters
 */
public class LocalBetSlip extends AbstractBetSlip {

    /**
     * Each bet held in this list or in mMainBets is also held in the inherited mBets; addInternal
     * and removeInternal keep the three lists in step.
     */
    private final List<BetWrapper> mLiveBets = Collections.synchronizedList(new ArrayList<BetWrapper>());
    private final List<BetWrapper> mMainBets = Collections.synchronizedList(new ArrayList<BetWrapper>());



    //indexes for system bet types
    private SystemBetTypes[] mSystemTypesArray;
    /**
     * Position of mSystemBetType within mSystemTypesArray; it is set only by setSystemBetTypeArray
     * and stays 0 until then.
     */
    private int mCurrentSystemIndex;

    //true - if betslip created newly, fresh
    //false - if previous betplacement failed with errors
    private boolean mInitialFlag;

    public LocalBetSlip(@NonNull BetdroidApplication betdroidApplication) {
        // The same cap limits how many bets a deep link may put into the slip in
        // onReceivedDeepLinkData.
        super(betdroidApplication, Betting.MAX_BETSLIP_BETS);
        // Announces the starting count, with a previous count of 0 and the current size, before
        // this class has added any bet.
        Broadcast.sendBroadcast(mApplication, Broadcast.Event.BETSLIP_COUNT_CHANGED, new int[]{0, size()});
    }

    /**
     * Broadcasts that the number of bets in the betslip changed.
     */
    private void notifyCountChanged(@NonNull Parcelable info) {
        Broadcast.sendBroadcast(mApplication, Broadcast.Event.BETSLIP_COUNT_CHANGED, info);
    }

    /**
     * Add a bet to the betslip
     *
     * @param result the bet to add
     * @return whether the bet was added
     */
    public final boolean add(@NonNull Result result) {
        // The count before adding is kept so the broadcast carries both old and new sizes, e.g. 2
        // before and 3 after a successful add.
        final int currentAmount = size();
        final boolean isAdded = addInternal(result);

        if (isAdded) {
            notifyCountChanged(Parcels.wrap(new FlyAnimationInfo(-1, -1, currentAmount, size())));
            // This overload takes no caller-supplied payload and is the one onReceivedDeepLinkData
            // uses, so a successful add is tracked as a deep-link add.
            Tracker.handleAddToBetslipFromDeepLink(result);
        }
        return isAdded;
    }

    /**
     * Same as add(Result), except that the caller supplies the count-change payload and the add is
     * tracked as an ordinary betslip add.
     */
    public final boolean add(@NonNull Result result, @NonNull Parcelable info) {
        final boolean isAdded = addInternal(result);

        if (isAdded) {
            notifyCountChanged(info);
            Tracker.handleAddToBetslip(result);
        }

        return isAdded;
    }

    private boolean addInternal(@NonNull Result result) {
        boolean isAdded = false;

        // Duplicates are found by result ID only within the list matching the result's liveness,
        // so an ID in the live list does not block the same ID as a main bet. A duplicate leaves
        // the slip unchanged and returns false.
        if (!contains(result.getId(), result.isLive())) {
            int currentSize = mBets.size();
            // The first bet into an empty slip resets the session before the bet is prepared and
            // stored.
            if (currentSize == 0) {
                initBetSlipSession();
            }

            final List<BetWrapper> typeList = result.isLive() ? mLiveBets : mMainBets;
            final BetWrapper bet = prepareBet(result);

            // The bet goes into its type list first. If mBets then refuses it, it is taken out
            // again so the type list never holds a bet missing from mBets. Bet protection is told
            // only when both adds succeed.
            if (typeList.add(bet)) {
                if (mBets.add(bet)) {
                    mBetProtection.onAddBetToBetslip();
                    isAdded = true;
                } else {
                    typeList.remove(bet);
                }
            }
        }

        return isAdded;
    }

    @Override
    public boolean remove(BetWrapper bet) {
        final boolean isRemoved = removeInternal(bet);

        if (isRemoved) {
            Tracker.handleRemoveFromBetslip(bet);
        }

        return isRemoved;
    }

    private boolean removeInternal(BetWrapper bet) {
        final int currentAmount = mBets.size();

        // A bet not found in mBets makes this return false without touching the type lists or
        // broadcasting.
        if (!mBets.remove(bet)) {
            return false;
        }

        // If the bet is missing from its type list, it is put back into mBets below, and false is
        // returned with no broadcast.
        final boolean isRemoved = bet.isLive() ? mLiveBets.remove(bet) : mMainBets.remove(bet);
        if (isRemoved) {
            // When bets remain but the list getBets exposes is now empty, the type flips to its
            // opposite. For example, in multi mode of type LIVE, removing the last live bet while
            // main bets remain makes getBets return an empty list, so the slip switches. In single
            // mode or LIVE_MAIN, getBets returns mBets, which is not empty here, so no flip
            // happens.
            if (!mBets.isEmpty()) {
                List<BetWrapper> betWrapperList = getBets();
                if (betWrapperList.isEmpty()) {
                    mBetSlipType = mBetSlipType.opposite();
                }
            } else {
                // Removing the last bet starts a fresh session, resetting protection, settings,
                // placement states, stakes and the initial flag.
                initBetSlipSession();
            }

            notifyCountChanged(Parcels.wrap(new FlyAnimationInfo(-1, -1, currentAmount, size())));
        } else {
            mBets.add(bet);
        }

        return isRemoved;
    }

    /**
     * Remove a given bet from the betslip
     *
     * @param id     the bet to remove - its bet ID
     * @param isLive - flag, bet is live or not
     * @return whether the bet was removed
     */
    public final boolean remove(long id, boolean isLive) {
        List<BetWrapper> typeList = isLive ? mLiveBets : mMainBets;
        // The bet is looked up by ID only in the live or main list chosen by isLive, then removed
        // through remove(BetWrapper) so the removal is tracked.
        final BetWrapper bet = getBetByID(Long.valueOf(id), typeList);
        return remove(bet);
    }

    @NonNull
    @Override
    public List<BetWrapper> getCurrentCheckedBets() {
        // Single mode uses checked bets from all lists; multi and system use the list of the
        // current type. Any mode or type not matched here falls through to a new empty list.
        switch (mBetSlipMode) {
            case SINGLE:
                return getAllCheckedBets();
            case MULTI:
            case SYSTEM:
                switch (mBetSlipType) {
                    case LIVE:
                        return getCheckedLiveBets();
                    case MAIN:
                        return getCheckedMainBets();
                    case LIVE_MAIN:
                        return getAllCheckedBets();
                }
        }
        return new ArrayList<>(0);
    }

    @Override
    public void resetDeleteStates() {
        // Closes the delete state of every bet in the slip, live and main alike.
        for(BetWrapper bet : getAllBets()){
            bet.setDeleteState(Betting.DeleteState.CLOSE);
        }
    }

    
    @Override
    public boolean isValid() {
        // The slip is invalid when freebet mode is on without a freebet. Otherwise it is invalid
        // if any currently checked bet carries an ERROR-priority or ERROR_PREVENTION notification,
        // or if a slip-wide error, minimum-stake or wrong-stake notification exists.
        boolean isValid = true;

        // Betplacement validation prevention for freebet
        if (isFreebetModeOn() && !hasFreebet()) {
            isValid = false;
        } else {
            // Only checked bets in the current scope count, so an error on an unchecked bet, or on
            // a bet outside the current type, does not make the slip invalid here.
            for (BetWrapper currentBet : getCurrentCheckedBets()) {
                if (currentBet.containsNotificationWithPriorityError(BetNotification.NotificationPriority.ERROR)
                        || currentBet.containsNotification(BetNotification.NotificationType.ERROR_PREVENTION)) {
                    isValid = false;
                    break;
                }
            }

            if(getErrorNotification() != null || getMinStakeNotification() != null || getWrongStakeValueNotification() != null) {
                isValid = false;
            }
        }

        return isValid;
    }
        
    /**
     * Return whether this bet is inside the Betslip already.
     */
    public boolean contains(BetWrapper bet) {
        // Cannot add the same option multiple times.
        return contains(bet.getOptionID(), bet.isLive());
    }

    /**
     * Return whether this option ID is in the Betslip
     *
     * @param id     the bet id
     * @param isLive - flag, bet is live or not
     * @return whether the bet is in list
     */
    public boolean contains(long id, boolean isLive) {
        List<BetWrapper> typeList = isLive ? mLiveBets : mMainBets;

        // Cannot add the same option multiple times.
        for (BetWrapper bet : typeList) {
            // Scans the list in order, comparing getId with the given ID; the first match returns
            // true.
            if (bet.getId() == id) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int indexOf(long id, boolean isLive) {
        // isLive is not used; the index is searched in whatever list getBets currently exposes, so
        // the result depends on mode and type.
        return indexOfBet(id, getBets());
    }

    @Override
    public List<BetWrapper> getBets() {
        // Multi and system modes of type LIVE or MAIN expose only that list; every other case,
        // including single mode, exposes mBets. The slip's own list objects are returned, not
        // copies.
        switch (mBetSlipMode) {
            case MULTI:
            case SYSTEM:
                switch (mBetSlipType) {
                    case LIVE:
                        return mLiveBets;
                    case MAIN:
                        return mMainBets;
                    case LIVE_MAIN:
                        return mBets;
                }
        }
        return mBets;
    }

    @Override
    public List<BetWrapper> getMainBets() {
        return mMainBets;
    }

    @Override
    public List<BetWrapper> getLiveBets() {
        return mLiveBets;
    }

    @Override
    public List<BetWrapper> getAllBets() {
        return mBets;
    }

    @Override
    public List<BetWrapper> getCheckedLiveBets() {
        return getCheckedBets(mLiveBets);
    }

    @Override
    public List<BetWrapper> getCheckedMainBets() {
        return getCheckedBets(mMainBets);
    }

    @Override
    public List<BetWrapper> getAllCheckedBets() {
        return getCheckedBets(mBets);
    }

    @Override
    public int getBetsNumber() {
        // Multi mode counts as one bet. System mode sums mSystemBetType.betsArray, e.g. {3, 1}
        // gives 4, and needs a system type to be set. Single mode counts one bet per currently
        // checked bet, and any other mode gives 0.
        int betsNumber = 0;
        switch (getBetSlipMode()) {
            case MULTI:
                betsNumber = 1;
                break;
            case SYSTEM:
                for (int i = 0; i < mSystemBetType.betsArray.length; i++) {
                    betsNumber += mSystemBetType.betsArray[i];
                }
                break;
            case SINGLE:
                List<BetWrapper> betWrapperList = getCurrentCheckedBets();
                betsNumber = betWrapperList.size();
                break;
        }

        return betsNumber;
    }

    public void setSystemBetType(SystemBetTypes systemBetType) {
        // Replaces only the current system type; mSystemTypesArray and mCurrentSystemIndex are
        // left as they were.
        mSystemBetType = systemBetType;
    }

    public void setSystemBetTypeArray(SystemBetTypes[] systemBetTypesArray, int index) {
        mSystemTypesArray = systemBetTypesArray;
        mCurrentSystemIndex = index;
        // index must lie within the array, or this throws ArrayIndexOutOfBoundsException; the type
        // at that index becomes the current one.
        mSystemBetType = systemBetTypesArray[mCurrentSystemIndex];
    }

    @Override
    public SystemBetTypes[] getSystemBetTypes() {
        return mSystemTypesArray;
    }

    @Override
    public int getCurrentListIndex() {
        // 0 - live and main list, 1 - live list, 2 - main list
        if (isEnableLiveMainMerge() || (mBetSlipMode == Betting.BetSlipMode.SINGLE)) {
            return 0;
        } else {
            // Without merge and outside single mode, any type other than LIVE maps to 2.
            return mBetSlipType == Betting.BetSlipType.LIVE ? 1 : 2;
        }
    }

    @Override
    public int getCurrentSystemIndex() {
        return mCurrentSystemIndex;
    }

    @Override
    public ArrayList<BetNotification> getGeneralNotifications(Context context, boolean isBetProtectorEnabled) {
        // Adds to the base list, in this order: the bet protection message when protection is
        // enabled and a message exists, then the slip error, then the minimum-stake notice. Null
        // notices are skipped.
        ArrayList<BetNotification> notifications = super.getGeneralNotifications(context, isBetProtectorEnabled);

        // Bet protection info
        if (isBetProtectorEnabled) {
            BetNotification messageBetNotification = mBetProtection.getBetNotification(context);
            if (messageBetNotification != null) {
                notifications.add(messageBetNotification);
            }
        }

        // Error notification
        BetNotification error = getErrorNotification();
        if  (error != null) {
            notifications.add(error);
        }

        // MinStake notification
        BetNotification minStakeNotification = getMinStakeNotification();
        if  (minStakeNotification != null) {
            notifications.add(minStakeNotification);
        }

        return notifications;
    }

    private void initBetSlipSession() {
        // Important: Event counter must be created when the betslip is created
        mBetProtection = new BetProtection();

        // Important: preferences must be stored when the betslip is created
        mBettingSettings = new BettingSettings(mApplication.getApplicationContext());
        // Both the current and the base placement state start as PLACE_BET when the user's
        // settings skip placement options, and as NEXT otherwise.
        Betting.BetplacementState betplacementState = mBettingSettings.skipBetPlacementOptions() ? Betting.BetplacementState.PLACE_BET : Betting.BetplacementState.NEXT;
        setBetplacementState(betplacementState);
        setBaseBetplacementState(betplacementState);
        resetDefaultStakesValues();

        // Marks the slip as fresh; onReceivedDeepLinkData clears this after loading bets.
        mInitialFlag = true;
    }

    final boolean initialFlag() {
        return mInitialFlag;
    }

    final void setInitialFlag(boolean initialFlag) {
        mInitialFlag = initialFlag;
    }

    void defineMultiAvailability() {
        // An empty slip keeps its mode and type unchanged.
        if (!isEmpty()) {
            final int mainBetsCount = getMainBets().size();
            final int liveBetsCount = getLiveBets().size();
            final boolean isEnoughMainBets = Betting.BetSlipMode.MULTI.isEnoughBets(mainBetsCount);
            final boolean isEnoughLiveBets = Betting.BetSlipMode.MULTI.isEnoughBets(liveBetsCount);

            // With merge on, the type is LIVE_MAIN and multi is chosen once the combined count
            // reaches MULTI.minBets. A combo prevention then forces single mode. Below minBets,
            // the mode is left unchanged.
            if (isEnableLiveMainMerge()) {
                setBetSlipType(Betting.BetSlipType.LIVE_MAIN);
                if (mainBetsCount + liveBetsCount >= Betting.BetSlipMode.MULTI.minBets) {
                    setBetSlipMode(Betting.BetSlipMode.MULTI);
                }
                // if mixed betslip has combo - switch to single bet mode automatically
                if (Validation.isHaveComboPrevention(this)) {
                    setBetSlipMode(Betting.BetSlipMode.SINGLE);
                }
            } else {
                // Without merge, single mode is used when neither list alone has enough bets for
                // multi; its type is LIVE if the live list has enough for single, else MAIN.
                // Otherwise multi is used, preferring LIVE when the live list qualifies. For
                // example, with 3 main and 1 live bet, where only 3 is enough for multi, the
                // result is multi of type MAIN.
                if (!(isEnoughMainBets || isEnoughLiveBets)) {
                    setBetSlipMode(Betting.BetSlipMode.SINGLE);
                    setBetSlipType(Betting.BetSlipMode.SINGLE.isEnoughBets(liveBetsCount) ? Betting.BetSlipType.LIVE
                            : Betting.BetSlipType.MAIN);
                } else {
                    setBetSlipMode(Betting.BetSlipMode.MULTI);
                    setBetSlipType(isEnoughLiveBets ? Betting.BetSlipType.LIVE : Betting.BetSlipType.MAIN);
                }
            }
        } // isEmpty()
    }

    public void onReceivedDeepLinkData(final List<Result> bets, Betting.BetSlipMode mode,
                                       SystemBetTypes systemBetType, Double stake) {
        // Each result goes through add(Result), so duplicates are skipped and each success
        // broadcasts and is tracked; results beyond the cap are dropped.
        for (Result result : bets) {
            if (size() < Betting.MAX_BETSLIP_BETS) {
                add(result);
            }
        }

        if (!isEmpty()) {
            // Without a given mode, the mode and type are derived from the bet counts. With one,
            // the type is LIVE_MAIN under merge, else LIVE when any live bet is checked, else
            // MAIN.
            if (mode == null) {
                defineMultiAvailability();
            } else {
                setBetSlipMode(mode);
                if (isEnableLiveMainMerge()) {
                    setBetSlipType(Betting.BetSlipType.LIVE_MAIN);
                } else {
                    setBetSlipType(getCheckedLiveBets().isEmpty() ? Betting.BetSlipType.MAIN : Betting.BetSlipType.LIVE);
                }
                // A system type is applied only in system mode and only when one is supplied.
                if (mode == Betting.BetSlipMode.SYSTEM && systemBetType != null) {
                    setSystemBetType(systemBetType);
                }
            }

            if (stake != null) {
                setStake(stake);
            }

            // Slips loaded from a deep link are marked as not fresh, though an empty result list
            // leaves the flag as it was.
            setInitialFlag(false);
        }
    }
}
