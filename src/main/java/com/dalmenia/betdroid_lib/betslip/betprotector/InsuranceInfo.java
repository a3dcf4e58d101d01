/*
 * The insurance offer for a slip: the fees on offer, an enabled flag, the picks the offer was made
 * for, and an opaque excluded-template value. BetProtection compares these picks by position with
 * the slip's current picks to decide whether the offer still applies.
 */
package com.dalmenia.betdroid_lib.betslip.betprotector;

import java.util.ArrayList;
import java.util.List;

public class InsuranceInfo {
    private boolean isEnabled;
    private Object mExcludedGameTemplateIds;
    private List<InsuranceFee> mFees;
    private BetProtection.PickInfo[] mPicks;

    /**
     * Keeps the given list and array themselves, so later changes to them show through.
     */
    public InsuranceInfo(List<InsuranceFee> fees,
                         boolean isEnabled,
                         BetProtection.PickInfo[] picks,
                         Object excludedGameTemplateIds) {
        this.mFees = fees;
        this.isEnabled = isEnabled;
        this.mPicks = picks;
        this.mExcludedGameTemplateIds = excludedGameTemplateIds;
    }

    /**
     * Copies fees and picks one by one into new objects, while the excluded-template value is
     * shared by reference. The other instance must have non-null fees and picks.
     */
    public InsuranceInfo(InsuranceInfo other) {
        isEnabled = other.isEnabled();
        mExcludedGameTemplateIds = other.getExcludedGameTemplateIds();
        mFees = new ArrayList<>();
        mPicks = new BetProtection.PickInfo[other.getPicks().length];
        for (InsuranceFee insuranceFee : other.getFees()) {
            mFees.add(new InsuranceFee(insuranceFee));
        }
        for (int i = 0; i < other.getPicks().length; i++) {
            mPicks[i] = new BetProtection.PickInfo(other.getPicks()[i]);
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public List<InsuranceFee> getFees() {
        return mFees;
    }

    public Object getExcludedGameTemplateIds() {
        return mExcludedGameTemplateIds;
    }

    public BetProtection.PickInfo[] getPicks() {
        return mPicks;
    }
}
