/*
 * Tracks the insurance offer for the current bet slip. setInfo turns each fee of an InsuranceInfo
 * into a BetProtector priced at base cost times stake, keeps one protector per rounded price, and
 * orders them by insured picks. updateBetProtection then moves the state between AVAILABLE,
 * NOT_AVAILABLE, SET and RESET as the slip's picks, odds and stake change, comparing them with the
 * picks stored in the info. The UI selects a protector with activateProtectorAt and confirms it
 * with acceptProtector. Any state other than SET deactivates every protector, which also drops
 * acceptance.
 */
package com.dalmenia.betdroid_lib.betslip.betprotector;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetNotification;
import com.dalmenia.betdroid_lib.betslip.BetWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BetProtection {
    public static final String BPOS_KEY = "insurance";
    private List<BetProtector> mProtectors;
    /**
     * Starts as NOT_AVAILABLE; after construction it changes only through setState.
     */
    private BetProtectorState mState;
    private InsuranceInfo mInfo;
    /**
     * Stake the current prices were computed for; updateBetProtection compares the slip's stake
     * against it.
     */
    private double mStake;
    private String mCurrency;

    public BetProtection() {
        mState = BetProtectorState.NOT_AVAILABLE;
        mProtectors = new ArrayList<>();
    }

    /**
     * State and currency are always copied, but stake, info and protectors only when the source
     * has info; otherwise the copy has an empty list and zero stake. The info and each protector
     * are new objects, so toggling one copy leaves the other unchanged.
     */
    public BetProtection(@NonNull BetProtection other) {
        mState = other.getState();
        mProtectors = new ArrayList<>();
        mCurrency = other.getCurrency();
        InsuranceInfo otherInfo = other.getInfo();
        if (otherInfo != null) {
            mStake = other.getStake();
            mInfo = new InsuranceInfo(other.getInfo());
            for (BetProtector betProtector : other.getProtectors()) {
                mProtectors.add(new BetProtector(betProtector));
            }
        }
    }

    /**
     * Rounds each price to cents and drops those that round to zero or below, e.g. 0.004. For each
     * rounded price it keeps only the protector with the most insured picks; on a tie the first
     * wins because the comparison is strict.
     */
    private void validateProtectors() {
        Map<Double, List<BetProtector>> protectorsWithTheSameCost = new TreeMap<>();
        List<BetProtector> newBetProtectors = new ArrayList<>();
        for (int i = 0; i < mProtectors.size(); i++) {
            BetProtector betProtector = mProtectors.get(i);
            // For example, 1.004 and 0.996 give rint(100.4)=100 and rint(99.6)=100, so both become
            // 1.00 and fall into one group.
            double price = Math.rint(betProtector.getPrice() * 100) / 100;
            if (price > 0) {
                // hasTheSameCost scans the whole list, including the current protector, so for a
                // positive price it finds at least the protector itself.
                if (hasTheSameCost(price)) {
                    if (protectorsWithTheSameCost.containsKey(price)) {
                        protectorsWithTheSameCost.get(price).add(betProtector);
                    } else {
                        List<BetProtector> protectors = new ArrayList<>();
                        protectors.add(betProtector);
                        protectorsWithTheSameCost.put(price, protectors);
                    }
                } else {
                    newBetProtectors.add(betProtector);
                }
            }
        }
        // TreeMap iterates prices in ascending order, so the result is ordered by price until
        // sortProtectorsByPicksNumber reorders it.
        for (Iterator<Double> it = protectorsWithTheSameCost.keySet().iterator(); it.hasNext(); ) {
            List<BetProtector> protectors = protectorsWithTheSameCost.get(it.next());
            BetProtector protectorWithMaxInsuredPicks = null;
            for (BetProtector bp : protectors) {
                if (protectorWithMaxInsuredPicks == null || bp.getNumberOfInsuredPicks() > protectorWithMaxInsuredPicks.getNumberOfInsuredPicks()) {
                    protectorWithMaxInsuredPicks = bp;
                }
            }
            newBetProtectors.add(protectorWithMaxInsuredPicks);
        }
        // Replaces the list reference, so a list obtained earlier from getProtectors does not
        // reflect this result.
        mProtectors = newBetProtectors;
    }

    /**
     * Uses the same cent rounding as validateProtectors, so Double.compare works on equally
     * rounded values.
     */
    private boolean hasTheSameCost(double price) {
        for (BetProtector bp : mProtectors) {
            double oldIntPrice = Math.rint(bp.getPrice() * 100);
            double oldPrice = oldIntPrice / 100;
            if (Double.compare(price, oldPrice) == 0) {
                return true;
            }
        }
        return false;
    }

    public BetProtectorState getState() {
        return mState;
    }

    /**
     * Every state except SET deactivates all protectors, and BetProtector.setActive(false) also
     * withdraws any acceptance.
     */
    public void setState(@NonNull BetProtectorState state) {
        mState = state;
        if (mState != BetProtectorState.SET) {
            deactivate();
        }
    }

    private void deactivate() {
        for (BetProtector betProtector : mProtectors) {
            betProtector.setActive(false);
        }
    }

    public InsuranceInfo getInfo() {
        return mInfo;
    }

    /**
     * The accepted protector and the id match against the old picks are read before mInfo is
     * replaced, because both depend on the previous info. As an example, a base cost of 0.05 with
     * a stake of 20 gives a price of 1.0. A null info leaves the list empty.
     */
    public void setInfo(InsuranceInfo info, double stake) {
        BetProtector acceptedProtector = getAcceptedProtector();
        boolean isSamePicks = info != null && isEqualsIds(info.getPicks());
        mInfo = info;
        mStake = stake;
        mProtectors.clear();
        if (mInfo != null) {
            for (InsuranceFee insuranceFee : mInfo.getFees()) {
                BetProtector betProtector = new BetProtector();
                betProtector.setPrice(insuranceFee.getInsuranceBaseCost() * stake);
                betProtector.setNumberOfInsuredPicks(insuranceFee.getNumberOfInsuredPicks());
                mProtectors.add(betProtector);
            }
        }
        validateProtectors();
        sortProtectorsByPicksNumber();
        // Passing null when the picks changed skips the restore step, so a new pick set starts
        // with no active protector.
        checkAcceptedProtector(isSamePicks ? info : null, acceptedProtector);
        setCurrency(BetdroidApplication.instance().getUserData().getBalance().getCurrency());
    }

    /**
     * The slip is evaluated only when it is valid, or, with merge enabled, when it is valid or
     * live; otherwise protection drops to NOT_AVAILABLE.
     */
    public void updateBetProtection(List<BetWrapper> checkedBets, double currentStake, boolean isBetSlipValid,
                                    boolean isLiveBet, boolean enableLiveMainMerge) {
        if (enableLiveMainMerge ? (isBetSlipValid || isLiveBet) : isBetSlipValid) {
            BetProtectorState newState = getState();
            boolean isEqualIds = isEqualsIds(createPicks(checkedBets));
            // An accepted protection becomes RESET when the picks differ by id or order, when
            // their odds differ, or when the stake differs from the quoted one. For example, a
            // quote for stake 10 with a current stake of 12 gives RESET.
            if (newState == BetProtectorState.SET
                    && (!isEqualIds || isOddsChanged(createPicks(checkedBets)) || currentStake != getStake())) {
                newState = BetProtectorState.RESET;
            }
            // Without info, isEqualIds is false, so NOT_AVAILABLE is raised to AVAILABLE.
            if (newState == BetProtectorState.NOT_AVAILABLE) {
                if (!isEqualIds || hasProtectors()) {
                    newState = BetProtectorState.AVAILABLE;
                }
            }
            // Only a state that was already AVAILABLE can drop here, because a state just raised
            // above had different ids or some protectors.
            if (newState == BetProtectorState.AVAILABLE) {
                if (!hasProtectors() && isEqualsIds(createPicks(checkedBets))) {
                    newState = BetProtectorState.NOT_AVAILABLE;
                }
            }
            setState(newState);
        } else {
            setState(BetProtectorState.NOT_AVAILABLE);
        }
    }

    /**
     * Builds one PickInfo per bet in list order, since isEqualsIds and isOddsChanged compare by
     * position; an empty list gives an empty array.
     */
    public BetProtection.PickInfo[] createPicks(List<BetWrapper> bets) {
        int count = bets.size();
        BetProtection.PickInfo[] betPicks = new BetProtection.PickInfo[count];
        for (int i = 0; i < count; i++) {
            BetWrapper bet = bets.get(i);
            BetProtection.PickInfo pick = new BetProtection.PickInfo(bet.getId(), bet.getOdds());
            betPicks[i] = pick;
        }
        return betPicks;
    }

    /**
     * Reactivates and accepts each new protector equal to the previously accepted one (same price
     * and picks). If none matches, RESET deactivates them all. The state is not set to SET here.
     */
    private void checkAcceptedProtector(InsuranceInfo info, BetProtector acceptedProtector) {
        if (acceptedProtector != null && info != null) {
            if (isEqualsIds(info.getPicks())) {
                boolean find = false;
                for (BetProtector betProtector : mProtectors) {
                    if (betProtector.equals(acceptedProtector)) {
                        betProtector.setActive(true);
                        betProtector.accept();
                        find = true;
                    }
                }
                if (!find) {
                    setState(BetProtectorState.RESET);
                }
            }
        }
    }

    /**
     * Compares ids in order. Returns false when there is no info, no new picks or a length
     * mismatch, and true for two empty arrays.
     */
    private boolean isEqualsIds(BetProtection.PickInfo[] newPicks) {
        boolean isEquals = false;
        if (mInfo != null && newPicks != null) {
            BetProtection.PickInfo[] oldPicks = mInfo.getPicks();
            if (oldPicks.length == newPicks.length) {
                for (int i = 0; i < oldPicks.length; i++) {
                    if (oldPicks[i].mId != newPicks[i].mId) {
                        return isEquals;
                    }
                }
                isEquals = true;
            }
        }
        return isEquals;
    }

    /**
     * Compares odds exactly, position by position, and only once the ids match, so mInfo is
     * non-null here.
     */
    private boolean isOddsChanged(BetProtection.PickInfo[] newPicks) {
        boolean isOddsChanged = false;
        if (isEqualsIds(newPicks)) {
            BetProtection.PickInfo[] oldPicks = mInfo.getPicks();
            for (int i = 0; i < oldPicks.length; i++) {
                if (oldPicks[i].mOdds != newPicks[i].mOdds) {
                    return true;
                }
            }
        }
        return isOddsChanged;
    }

    /**
     * Only the RESET state produces a warning; every other state returns null.
     */
    public BetNotification getBetNotification(Context context) {
        if (mState == BetProtectorState.RESET) {
            return new BetNotification(BetNotification.NotificationType.GENERAL_WARNING,
                                       context.getString(R.string.betprotector_reset_message));
        }
        return null;
    }

    /**
     * Requires the info, its enabled flag and at least one fee.
     */
    public boolean isEnabled() {
        return mInfo != null && mInfo.isEnabled() && mInfo.getFees().size() > 0;
    }

    public List<BetProtector> getProtectors() {
        return mProtectors;
    }

    public void setProtectors(List<BetProtector> protectors) {
        this.mProtectors = protectors;
    }

    /**
     * Sorts ascending by insured picks. Collections.sort is stable, so equal counts keep the price
     * order left by validateProtectors.
     */
    public void sortProtectorsByPicksNumber() {
        Collections.sort(mProtectors, new Comparator<BetProtector>() {
            @Override
            public int compare(BetProtector a, BetProtector b) {
                return a.getNumberOfInsuredPicks() > b.getNumberOfInsuredPicks() ? 1
                        : (a.getNumberOfInsuredPicks() < b.getNumberOfInsuredPicks() ? -1 : 0);
            }
        });
    }

    @Nullable
    public BetProtector getActiveProtector() {
        if (mProtectors != null) {
            for (BetProtector protector : mProtectors) {
                if (protector.isActive()) {
                    return protector;
                }
            }
        }
        return null;
    }

    /**
     * Works as a toggle: the protector at position flips and all others turn off, so tapping the
     * active one again leaves none active. A position outside the list deactivates all.
     */
    public void activateProtectorAt(int position) {
        for (int i = 0; i < mProtectors.size(); i++) {
            BetProtector betProtector = mProtectors.get(i);
            betProtector.setActive(i == position && !betProtector.isActive());
        }
    }

    /**
     * Accepts the first active protector and sets SET; accept() on the inactive protectors before
     * it clears their acceptance. With none active, the protection is cleared to NOT_AVAILABLE.
     */
    public void acceptProtector() {
        for (BetProtector betProtector : mProtectors) {
            if (betProtector.accept()) {
                setState(BetProtectorState.SET);
                return;
            }
        }
        clearProtection();
    }

    public void clearProtection() {
        setState(BetProtectorState.NOT_AVAILABLE);
    }

    /**
     * isAccepted also requires the protector to be active, so a deactivated one is never returned.
     */
    @Nullable
    public BetProtector getAcceptedProtector() {
        if (mProtectors != null) {
            for (BetProtector protector : mProtectors) {
                if (protector.isAccepted()) {
                    return protector;
                }
            }
        }
        return null;
    }

    public double getStake() {
        return mStake;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public boolean hasProtectors() {
        return mProtectors != null && !mProtectors.isEmpty();
    }

    /**
     * Adding a bet after acceptance forces RESET, which deactivates and unaccepts every protector.
     */
    public void onAddBetToBetslip() {
        if (getAcceptedProtector() != null) {
            setState(BetProtectorState.RESET);
        }
    }

    /**
     * Immutable id and odds of one pick; both constructors only store them.
     */
    public static class PickInfo {
        public static final String BPOS_KEY = "NumberOfPicksInsured";
        public final double mOdds;
        public final long mId;

        public PickInfo(long id, double odds) {
            mOdds = odds;
            mId = id;
        }

        public PickInfo(PickInfo pickInfo) {
            this(pickInfo.mId, pickInfo.mOdds);
        }
    }

    /**
     * Each state carries a colour resource id and an icon text; SET uses a different icon text
     * from the other three.
     */
    public enum BetProtectorState {
        AVAILABLE(R.color.betprotector_available, "\ue9c5"),
        NOT_AVAILABLE(R.color.betprotector_non_available, "\ue9c5"),
        SET(R.color.betprotector_seted, "\ue9c3"),
        RESET(R.color.betprotector_reseted, "\ue9c5");

        public final int colorID;
        public final String iconS;

        BetProtectorState(int color, String icon) {
            colorID = color;
            iconS = icon;
        }
    }
}
