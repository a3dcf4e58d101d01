/*
 * Builds the footer rows of a betslip as LineData name/value pairs, from the slip, the user's
 * settings and the brand config. createFooterInfoSectionsData picks the rows by slip mode. MULTI
 * shows total odds and one stake; SINGLE and SYSTEM show the number of bets and the total stake.
 * German taxation replaces the winnings row with gross, tax and net rows, and an attached bet
 * protector can add a total-cost row. When the input is invalid, values become NO_VALUE, either
 * directly or through NaN given to the numeric LineData constructor.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtector;
import com.dalmenia.betdroid_lib.settings.BettingSettings;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.taxation.GreeceTaxation;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.OddsFormatter;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.LinkedList;
import java.util.List;

public class BetslipFooterBuilder {

    protected AbstractBetSlip mBetSlip;
    protected BetdroidApplication mApplication;
    protected Resources mResources;
    protected Context mContext;
    protected BettingSettings mBettingSettings;
    protected HomeActivity mHomeActivity;

    /**
     * This sign, from the bslip_empty_value_sign resource, is shown in place of any value that
     * cannot be computed.
     */
    protected final String NO_VALUE;

    public BetslipFooterBuilder(HomeActivity betslipActivity, AbstractBetSlip betSlip) {
        NO_VALUE = betslipActivity.getString(R.string.bslip_empty_value_sign);
        mContext = betslipActivity.getApplicationContext();
        mResources = betslipActivity.getResources();
        mApplication = betslipActivity.getBetdroidApplication();

        mBetSlip = betSlip;
        mBettingSettings = mBetSlip.getBettingSettings();
    }

    /**
     * Rows are appended to the list in the order the add methods are called. A null protector
     * means none is attached, and bMinPossibleWinnings switches the winnings titles to their
     * minimum variants. For a mode other than the three handled cases, the list comes back empty.
     */
    public List<LineData> createFooterInfoSectionsData(final boolean bCurrentInputValid, final boolean bMinPossibleWinnings, final List<BetWrapper> checkedBets, final BetProtector protector) {

        final String currency = mBettingSettings.getUserCurrency();
        final boolean hasGermanTaxation = Taxation.hasGermanTaxation();
        final boolean hasFreebet = mBetSlip.hasFreebet();
        final boolean showColumnsInfo = mApplication.getBrandConfig().showColumnsInfo();

        final List<LineData> linesData = new LinkedList<LineData>();

        boolean isProtAttached = protector != null;

        switch (mBetSlip.getBetSlipMode()) {
            case MULTI:              //Odds
                addTotalOdds(linesData, bCurrentInputValid);

                if (showColumnsInfo) {
                    addColumnsInfo(linesData, mBetSlip.getStake(), bCurrentInputValid, false);
                }

                // With German taxation and a protector, the total cost replaces the stake row.
                // Without taxation, the order is stake, winnings, then total cost; for example, a
                // MULTI slip with a protector gives odds, optional columns, stake (only if the
                // brand shows the stake with a protector), possible winnings and total cost.
                if (hasGermanTaxation) {
                    if (isProtAttached) {
                        addTotalCost(protector, linesData, currency, bCurrentInputValid);
                    } else {
                        addStake(linesData, currency, bCurrentInputValid, hasFreebet, isProtAttached);
                    }

                    addGermanTaxation(linesData, checkedBets, currency, bCurrentInputValid, bMinPossibleWinnings);
                } else {
                    addStake(linesData, currency, bCurrentInputValid, hasFreebet, isProtAttached);

                    addPossibleWinnings(linesData, checkedBets, currency, bCurrentInputValid, bMinPossibleWinnings);

                    if (isProtAttached) {
                        addTotalCost(protector, linesData, currency, bCurrentInputValid);
                    }
                }
                break;
            case SINGLE:        //Single
            case SYSTEM:        //System
                addNumberOfBets(linesData, bCurrentInputValid);

                if (showColumnsInfo) {
                    // Only SINGLE gets the "total columns" title. Both modes convert
                    // calculateTotalStake, whereas MULTI converts getStake.
                    boolean isSingle = (mBetSlip.getBetSlipMode()==Betting.BetSlipMode.SINGLE);
                    addColumnsInfo(linesData, mBetSlip.calculateTotalStake(), bCurrentInputValid, isSingle);
                }

                addTotalStake(linesData, currency, bCurrentInputValid, hasFreebet);

                if (hasGermanTaxation) {
                    addGermanTaxation(linesData, checkedBets, currency, bCurrentInputValid, bMinPossibleWinnings);
                } else {
                    addPossibleWinnings(linesData, checkedBets, currency, bCurrentInputValid, bMinPossibleWinnings);
                }

                break;
        }

        return linesData;
    }

    protected void addTotalOdds(final List<LineData> linesData, boolean bCurrentInputValid) {
        String name = mResources.getString(R.string.mybets_total_odds);
        String value = bCurrentInputValid ? OddsFormatter.formatOdds(mContext, mBetSlip.getTotalOdds()) : NO_VALUE;

        linesData.add(new LineData(name, value, null));
    }


    protected void addNumberOfBets(List<LineData> linesData, boolean bCurrentInputValid) {

        final String name = mResources.getString(R.string.bets_number);

        // The zero is never shown, because an invalid input already yields NO_VALUE.
        final int numberOfBets = bCurrentInputValid ? mBetSlip.getBetsNumber() : 0;
        final String value = bCurrentInputValid ? String.valueOf(numberOfBets) : NO_VALUE;

        linesData.add(new LineData(name, value, null));
    }

    protected void addTotalStake(List<LineData> linesData, String currency, boolean bCurrentInputValid, boolean hasFreeBet) {

        final int titleID;

        // A freebet title takes priority over all others. SYSTEM always says total stake, and
        // other modes say it only with more than one bet; for example, SINGLE with one bet and no
        // freebet gives mybets_stake.
        if (hasFreeBet) {          //FreeBet
            titleID = R.string.freebet_free_stake;
        } else if (mBetSlip.getBetSlipMode() == Betting.BetSlipMode.SYSTEM) { //System
            titleID = R.string.mybets_total_stake;
        } else if (mBetSlip.getBetsNumber() > 1) {
            titleID = R.string.mybets_total_stake;
        } else {
            titleID = R.string.mybets_stake;
        }

        final String name = mResources.getString(titleID);
        // NaN makes the numeric LineData constructor fall back to NO_VALUE instead of formatting a
        // number.
        final Double value = bCurrentInputValid ? mBetSlip.calculateTotalStake() : Double.NaN;

        linesData.add(new LineData(NO_VALUE, name, currency, value, null));
    }

    protected void addStake(List<LineData> linesData, String currency, boolean bCurrentInputValid, boolean hasFreeBet, boolean isProtAttached) {

        final String name = mResources.getString(hasFreeBet ? R.string.freebet_free_stake : R.string.mybets_stake);
        final Double value = bCurrentInputValid ? mBetSlip.getStake() : Double.NaN;

        // With a protector attached, the stake row is added only when the brand config asks for
        // it. Otherwise the row may be left out, because the total-cost row already includes the
        // stake.
        if (isProtAttached) {
            if(BetdroidApplication.instance().getBrandConfig().isShowStakeWithProtector()) {
                linesData.add(new LineData(NO_VALUE, name, currency, value, null));
            }
        } else {
            linesData.add(new LineData(NO_VALUE, name, currency, value, null));
        }
    }

    protected void addColumnsInfo(List<LineData> linesData, Double totalStake, boolean bCurrentInputValid, boolean isSingle) {
        final String name = mResources.getString(isSingle ? R.string.betslip_total_columns : R.string.betslip_columns);
        // Columns are converted from the stake by GreeceTaxation, which receives NO_VALUE as its
        // own fallback sign.
        final String columnsSign = bCurrentInputValid ? GreeceTaxation.convertStakeToColumns(totalStake, NO_VALUE) : NO_VALUE;

        linesData.add(new LineData(name, columnsSign, null));

    }

    protected void addGermanTaxation(List<LineData> linesData, List<BetWrapper> checkedBets, String currency, boolean bCurrentInputValid, boolean bMinPossibleWinnings) {
        final double taxationRate = Taxation.getGermanTaxation().getTaxationRate().doubleValue();

        double grossWinning = bCurrentInputValid ? mBetSlip.getPossibleWinnings(checkedBets) : Double.NaN;
        double germanContribution = bCurrentInputValid ? mBetSlip.getGermanContribution(checkedBets) : Double.NaN;
        // Net is gross plus the contribution as returned, so a deduction must come back negative;
        // for example, gross 100 and contribution -5 give net 95. Invalid input makes all three
        // rows NaN, which shows as NO_VALUE.
        double netWinning = bCurrentInputValid ? grossWinning + germanContribution : Double.NaN;

        linesData.add(new LineData(NO_VALUE, mResources.getString(bMinPossibleWinnings ? R.string.bslip_min_winnings_gross : R.string.possible_winnings_gross), currency, grossWinning, null));

        // The fractional rate becomes a whole percent for the title; for example, 0.05 rounds to
        // 5. This tax row is the only row tagged with a FooterInfoType.
        final String taxationTitle = String.format(mResources.getString(R.string.betconfirmation_stakeselection_tax), Math.round(taxationRate * 100.));
        linesData.add(new BetslipFooterBuilder.LineData(NO_VALUE, taxationTitle, currency, germanContribution, FooterInfoType.Taxation));

        linesData.add(new LineData(NO_VALUE, mResources.getString(bMinPossibleWinnings ? R.string.bslip_min_winnings_net : R.string.possible_winnings_net), currency, netWinning, null));
    }

    protected void addTotalCost(BetProtector betProtector, List<LineData> linesData, String currency, boolean bCurrentInputValid) {

        final String name = mResources.getString(R.string.bslip_total_cost_protector_incl);
        // The total is calculateTotalStake plus the protector price; for example, 10 + 1.5 gives
        // 11.5. This is used in MULTI too, instead of getStake.
        final Double value = bCurrentInputValid ? mBetSlip.calculateTotalStake() + betProtector.getPrice() : Double.NaN;

        linesData.add(new LineData(NO_VALUE, name, currency, value, null));

    }

    protected void addPossibleWinnings(List<LineData> linesData, List<BetWrapper> checkedBets, String currency, boolean bCurrentInputValid, boolean bMinPossibleWinnings) {
        final String name = mResources.getString(bMinPossibleWinnings ? R.string.bslip_min_winnings : R.string.possible_winnings);
        final Double value = bCurrentInputValid ? mBetSlip.getPossibleWinnings(checkedBets) : Double.NaN;

        linesData.add(new LineData(NO_VALUE, name, currency, value, null));
    }

    /**
     * Each constant holds a click listener that opens its help dialog. The listener casts the
     * clicked view's context to Activity, so the view must be attached to an Activity context.
     */
    public enum FooterInfoType {
        Taxation(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UiHelper.showTaxationHelpDialog((Activity)v.getContext());
            }
        }),
        FreeBet(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UiHelper.showFreeBetHelpDialog((Activity)v.getContext());
            }
        });

        public View.OnClickListener mClickListener;

        FooterInfoType(View.OnClickListener listener) {
            mClickListener = listener;
        }
    }

    /**
     * Contains name-value pair of footer field
     * name - description of footer field
     * value - value displayed to user
     */
    public class LineData {
        final String name;
        final String value;
        final FooterInfoType infoType;

        public LineData(String name, String value, FooterInfoType type) {
            this.name = name;
            this.value = value;
            this.infoType = type;
        }

        /**
         * defaultValue comes first and is shown for NaN. Otherwise the value is formatted with
         * DOUBLE_HALF_FORMATTER, followed by a space and the currency. A null value throws
         * NullPointerException on isNaN. As an inner class, LineData needs an enclosing builder
         * instance.
         */
        public LineData(String defaultValue, String name, String currency, Double value, FooterInfoType type) {
            this(name, !value.isNaN() ? UiHelper.DOUBLE_HALF_FORMATTER.format(value) + " " + currency : defaultValue, type);
        }
    }
}
