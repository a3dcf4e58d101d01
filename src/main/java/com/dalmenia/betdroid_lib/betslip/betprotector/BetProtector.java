/*
 * Holds one insurance option: its price, formatted when set, the number of insured picks, and
 * active and accepted flags, where acceptance only counts while active. Equality and hashing use
 * only price and picks, and BetProtection relies on that to find a previously accepted option
 * among newly built ones.
 */
package com.dalmenia.betdroid_lib.betslip.betprotector;

import com.dalmenia.betdroid_lib.util.UiHelper;

public class BetProtector {
    private boolean isActive;
    private boolean isAccepted;
    private int mNumberOfPicks;
    private double mPrice;
    private FeeAcceptance mFeeAcceptance;
    private String mFormattedPrice;

    public BetProtector() {
        mFeeAcceptance = FeeAcceptance.NoChanges;
    }

    /**
     * Copies every field, fee acceptance included; the default constructor starts with NoChanges.
     */
    public BetProtector(BetProtector other) {
        isActive = other.isActive();
        isAccepted = other.isAccepted();
        mPrice = other.getPrice();
        mNumberOfPicks = other.getNumberOfInsuredPicks();
        mFeeAcceptance = other.getFeeAcceptance();
        mFormattedPrice = other.getFormattedPrice();
    }

    /**
     * True only when both flags are set.
     */
    public boolean isAccepted() {
        return isAccepted && isActive;
    }

    /**
     * Copies the active flag, so calling this on an inactive protector withdraws an earlier
     * acceptance.
     */
    public boolean accept() {
        isAccepted = isActive;
        return isAccepted;
    }

    public double getPrice() {
        return mPrice;
    }

    /**
     * The formatted price is refreshed only here, so it stays null until a price is set.
     */
    public void setPrice(double price) {
        mPrice = price;
        mFormattedPrice = UiHelper.DOUBLE_HALF_FORMATTER.format(price);
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Deactivating also clears acceptance; activating leaves it as it was.
     */
    public void setActive(boolean active) {
        isActive = active;
        if (!isActive && isAccepted) {
            isAccepted = false;
        }
    }

    public int getNumberOfInsuredPicks() {
        return mNumberOfPicks;
    }

    public void setNumberOfInsuredPicks(int numberOfPicks) {
        mNumberOfPicks = numberOfPicks;
    }

    public FeeAcceptance getFeeAcceptance() {
        return mFeeAcceptance;
    }

    public String getFormattedPrice() {
        return mFormattedPrice;
    }

    public void setFeeAcceptance(FeeAcceptance feeAcceptance) {
        mFeeAcceptance = feeAcceptance;
    }

    public static enum FeeAcceptance {
        NoChanges,
        AcceptAny;

        public final static String BPOS_KEY = "FeeAcceptance";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BetProtector) {
            BetProtector betProtector = (BetProtector) obj;
            return mPrice == betProtector.getPrice()
                   && mNumberOfPicks == betProtector.getNumberOfInsuredPicks();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Maps -0.0 to 0.0 because equals treats the two as equal with == while their bit patterns
        // differ.
        long bits = Double.doubleToLongBits(mPrice == 0.0 ? 0.0 : mPrice);
        return 31 * (int) (bits ^ (bits >>> 32)) + mNumberOfPicks;
    }
}
