/*
 * Wraps a search Result as a bet-slip entry. Event, market and odds data are read from the Result,
 * and slip-only state sits on top of it: stake, odds at the time of adding, odds trend, selection,
 * lock and enable states, delete state, a removal flag and a sorted set of notifications.
 * setResult is the update path: it recomputes the trend against the initial odds and derives the
 * lock and enable states from the online flag and the odds. Lock and enable changes go to an
 * optional listener along with the bet id. Equality and hash follow the Result alone, ignoring
 * stake and state.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.betslip.BetNotification.NotificationType;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSelectionState;
import com.dalmenia.betdroid_lib.betslip.Betting.DeleteState;
import com.dalmenia.betdroid_lib.betslip.Betting.OddsTrend;
import com.dalmenia.betdroid_lib.betslip.keyboard.IBetStateChangeListener;
import com.dalmenia.betdroid_lib.search.ComboRestriction;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.util.Empty;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import static com.dalmenia.betdroid_lib.betslip.BetNotification.NotificationType.EVENT_FINISHED;
import static com.dalmenia.betdroid_lib.betslip.Betting.BetSelectionState.CHECKED;
import static com.dalmenia.betdroid_lib.betslip.Betting.BetSelectionState.DISABLED;
import static com.dalmenia.betdroid_lib.betslip.Betting.BetSelectionState.ENABLED;
import static com.dalmenia.betdroid_lib.betslip.Betting.BetSelectionState.UNCHECKED;
import static com.dalmenia.betdroid_lib.betslip.Betting.OddsTrend.UNCHANGED;

public class BetWrapper implements SimpleBet {

    private double mStake = Empty.ZERO_DOUBLE;
    /**
     * Baseline for the odds trend; set at construction and reset by acceptOdds.
     */
    private double mInitialOdds;
    /**
     * A TreeSet orders by comparison, so a notification that compares equal to one already held is
     * not added.
     */
    private SortedSet<BetNotification> mNotifications = new TreeSet<>();
    private boolean mStakeCustomized = false;
    private Result mResult;
    private BetSelectionState mSelectionState = CHECKED;
    private BetSelectionState mLockedState = BetSelectionState.UNLOCKED;
    private BetSelectionState mEnableState = BetSelectionState.ENABLED;
    /**
     * Selection state saved when the bet becomes disabled and restored when it is enabled again.
     */
    private BetSelectionState mBeforeDisableState = BetSelectionState.ENABLED;
    private OddsTrend mTrend = UNCHANGED;
    private DeleteState mDeleteState = DeleteState.CLOSE;
    private IBetStateChangeListener stateChangeListener;
    private boolean isRemoved;

    public BetWrapper(@NonNull Result result) {
        mResult = result;
        mInitialOdds = result.getOdds();
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof BetWrapper) {
            BetWrapper bet = (BetWrapper) o;
            isEqual = mResult.equals(bet.getResult());
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return mResult.hashCode();
    }

    public int compareTo(@NonNull Result another) {
        return mResult.compareTo(another);
    }

    public Long getEventID() {
        return mResult.getEventID();
    }

    public Long getOriginalEventID() {
        return mResult.getOriginalEventId();
    }

    public String getEventName() {
        return mResult.getEventName();
    }

    public Long getLeagueID() {
        return mResult.getLeagueID();
    }

    public Long getLeagueGroupID() {
        return mResult.getLeagueGroupID();
    }

    public String getLeagueName() {
        return mResult.getLeagueName();
    }

    public Long getMarketID() {
        return mResult.getRealMarketId();
    }

    public boolean isOnline() {
        return mResult.isOnline();
    }

    public boolean isFinished() {
        return mResult.isFinished();
    }

    public String getMarketName() {
        return mResult.getMarketName();
    }

    public Long getOptionID() {
        return mResult.getOptionID();
    }

    public String getOptionName() {
        return mResult.getOptionName();
    }

    public Long getSportID() {
        return mResult.getSportID();
    }

    public String getSportName() {
        return mResult.getSportName();
    }

    public Boolean isLive() {
        return mResult.isLive();
    }

    public ComboRestriction getComboRestriction() {
        return mResult.getComboRestriction();
    }

    public String getSignature() {
        return mResult.getSignature();
    }

    public long getId() {
        return mResult.getId();
    }

    /**
     * Current odds from the Result; getInitialOdd gives the baseline used for the trend.
     */
    @Override
    public double getOdds() {
        return mResult.getOdds();
    }

    public Event getEvent() {
        return mResult.getEvent();
    }

    public String getFormattedOdds() {
        return mResult.getFormattedOdds();
    }

    public String getOddsString() {
        return mResult.getOddsString();
    }

    public String getFractionalOdds() {
        return mResult.getFractionalOdds();
    }

    public String getUsOdds() {
        return mResult.getUsOdds();
    }

    public double getInitialOdd() {
        return mInitialOdds;
    }

    public BetSelectionState getLockedSelectionState() {
        return mLockedState;
    }

    public void setLockedSelectionState(BetSelectionState lockedState) {
        // Notifies only on a real change, so setting the same lock state twice fires once.
        if (mLockedState != lockedState) {
            mLockedState = lockedState;
            notifyOnStateChange(lockedState);
        }
    }

    public boolean isLocked() {
        return mLockedState == BetSelectionState.LOCKED;
    }

    public boolean isChecked() {
        return getSelectionState() == BetSelectionState.CHECKED;
    }

    public boolean isEnable() {
        return mEnableState == BetSelectionState.ENABLED;
    }

    public void setEnableState(BetSelectionState enableState) {
        // Going from ENABLED to DISABLED saves the selection and notifies, leaving the selection
        // itself unchanged. Going back restores it and drops EVENT_FINISHED. Any other call only
        // stores the state. Listeners are called before mEnableState is assigned, so isEnable()
        // still returns the old value inside the callback.
        if (enableState == DISABLED && mEnableState == ENABLED) {
            mBeforeDisableState = mSelectionState;
            notifyOnStateChange(enableState);
        } else if (mEnableState == DISABLED && enableState == ENABLED) {
            notifyOnStateChange(enableState);
            mSelectionState = mBeforeDisableState;
            removeNotification(NotificationType.EVENT_FINISHED);
        }
        mEnableState = enableState;
    }

    public BetSelectionState getSelectionState() {
        return mSelectionState;
    }

    public void setSelectionState(BetSelectionState selectionState) {
        // Unchecking detaches the listener, so later lock or enable changes are not reported until
        // a listener is set again.
        if (selectionState == UNCHECKED) {
            removeOnBetStateChangeListener();
        }
        mSelectionState = selectionState;
    }

    public void setOnBetStateChangeListener(IBetStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void removeOnBetStateChangeListener() {
        stateChangeListener = null;
    }

    public void notifyOnStateChange(BetSelectionState state) {
        if (stateChangeListener != null) {
            stateChangeListener.onBetStateChanged(state, getId());
        }
    }

    public Result getResult() {
        return mResult;
    }

    public void setResult(Result result) {
        mResult = result;
        // Double.compare(initial, current) is negative when the odds rose, for example from 2.0 to
        // 2.5, and zero when they are equal. OddsTrend maps that sign to a trend.
        mTrend = OddsTrend.getTrend(Double.compare(mInitialOdds, getOdds()));
        // A result that is not online locks the bet.
        setLockedSelectionState(isOnline() ? BetSelectionState.UNLOCKED : BetSelectionState.LOCKED);
        // Only a result that is offline and has odds of exactly 1 is disabled; an offline result
        // with odds of 1.8 stays enabled.
        setEnableState(isOnline() || getOdds() != 1 ? BetSelectionState.ENABLED : DISABLED);
    }

    public int oddsChanged() {
        // Returns the trend's mValue, whose meaning is set by OddsTrend.
        return mTrend.mValue;
    }

    public void acceptOdds() {
        // Makes the current odds the new baseline, so the trend reads unchanged until the next
        // setResult.
        mInitialOdds = mResult.getOdds();
        mTrend = UNCHANGED;
    }

    @Override
    public double getStake() {
        return mStake;
    }

    public void setStake(double stake) {
        mStake = stake;
    }

    public DeleteState getDeleteState() {
        return mDeleteState;
    }

    public void setDeleteState(DeleteState deleteState) {
        mDeleteState = deleteState;
    }

    public boolean isCustomStake() {
        return mStakeCustomized;
    }

    public void setCustomStake(boolean customized) {
        mStakeCustomized = customized;
    }

    public void addNotification(BetNotification newBetNotification) {
        NotificationType newType = newBetNotification.getNotificationType();
        // EVENT_FINISHED wipes every notification, while other types replace only older ones of
        // the same type. Through this path at most one notification of each type is kept.
        if (newType == EVENT_FINISHED) {
            clearNotifications();
        } else {
            removeNotification(newType);
        }
        mNotifications.add(newBetNotification);
    }

    public boolean containsNotification(NotificationType notificationType) {
        for (BetNotification currentNotification : mNotifications) {
            if (currentNotification.getNotificationType() == notificationType) {
                return true;
            }
        }
        return false;
    }

    public boolean containsNotificationWithPriorityError(BetNotification.NotificationPriority notificationPriority) {
        for (BetNotification currentNotification : mNotifications) {
            // Matches on the priority of each notification's type, for whichever priority is
            // passed in.
            if (currentNotification.getNotificationType().priority == notificationPriority) {
                return true;
            }
        }
        return false;
    }

    public BetNotification[] getNotifications() {
        // Returns a new array in the set's sort order; changing the array does not touch the set.
        return mNotifications.toArray(new BetNotification[mNotifications.size()]);
    }

    public void removeNotification(NotificationType notificationType) {
        // Removes through the iterator so entries can be deleted mid-loop without a
        // ConcurrentModificationException.
        Iterator<BetNotification> iterator = mNotifications.iterator();
        while (iterator.hasNext()) {
            BetNotification currentNotification = iterator.next();
            if (currentNotification.getNotificationType() == notificationType) {
                iterator.remove();
            }
        }
    }

    public void clearNotifications() {
        if (!mNotifications.isEmpty()) {
            mNotifications.clear();
        }
    }

    public boolean hasNotifications() {
        return !mNotifications.isEmpty();
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }
}
