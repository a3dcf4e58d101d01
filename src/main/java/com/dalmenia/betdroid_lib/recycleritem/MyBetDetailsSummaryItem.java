/*
 * Binds the summary block of one bet's detail view: betslip number, odds, stake, conclusion date,
 * winnings or cash-out payout, optional bet protector fee, optional AAMS identifiers, and the
 * cash-out controls. setCashOutProvider must be called before binding, because fillWinningsInfo
 * and CashOutViewBinder both read the provider. onBindViewHolder caches the row's Context in
 * mContext for the helpers and click listeners, hides the protector block, then fills each
 * section; later steps can overwrite earlier ones, as the free-bet stake title does. For winnings,
 * a successful cash-out payout comes first, then a dash for a lost unrefunded bet, then the
 * helper's formatted winnings.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtectorInfo;
import com.dalmenia.betdroid_lib.my_bets.MyBetsValuesHelper;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutProvider;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutViewBinder;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.ProtektorState;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.CommonWebViewActivity;
import com.dalmenia.betdroid_lib.util.OddsFormatter;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class MyBetDetailsSummaryItem implements RecyclerItem<MyBetDetailsSummaryItem.Holder, Object> {
    /**
     * Both placeholders are the same dash; one goes to the helper as the text for winnings it
     * cannot give, and the other is used directly for lost bets.
     */
    private static final String UNKNOWN_WINNINGS_TEXT = "-";
    private static final String LOST_BET_WINNINGS_TEXT = "-";

    private MyBet mBet;

    /**
     * Must be set through setCashOutProvider before the first bind, because fillWinningsInfo calls
     * it without a null check.
     */
    private CashOutProvider mCashOutProvider;
    /**
     * Replaced on every bind with the holder's context; the protector filler and the AAMS click
     * listener read it later.
     */
    private Context mContext;

    public MyBetDetailsSummaryItem(MyBet mBet) {
        this.mBet = mBet;
    }

    public void setCashOutProvider(CashOutProvider cashOutProvider) {
        mCashOutProvider = cashOutProvider;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.MY_BET_SUMMARY;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        return holder instanceof Holder;
    }

    @Override
    public Object onCreateItemState() {
        return null;
    }

    @Override
    public void onBindViewHolder(Holder holder, Object itemState, AdapterCallback adapterCallback, boolean hasExpandedItemOnly, boolean greaterUserMarketID) {
        // Stored first, because fillProtektorInfo and the AAMS click handler read mContext instead
        // of taking it as a parameter.
        mContext = holder.itemView.getContext();

        holder.mBetslipIdView.setText(mBet.getBetslipNumber());

        holder.mOddsView.setText(OddsFormatter.formatOdds(mContext, mBet.getTotalOdds()));
        holder.mOddsTitle.setText(MyBetsValuesHelper.getOddsTitle(mBet));

        // The stake goes through the shared double formatter and is followed by a space and the
        // currency code.
        String stakeValue = UiHelper.doubleToStringFormatter().format(mBet.getStake()) + " " + mBet.getStakeCurrency();
        holder.mStakeView.setText(stakeValue);
        holder.mStakeTitleView.setText(MyBetsValuesHelper.getStakeTitle(mBet));

        // android.text.format.Time is filled from the conclusion date's epoch milliseconds so that
        // UiHelper.formatTime can render it.
        Time time = new Time();
        time.set(mBet.getConclusionDate().getTime());
        holder.mDateView.setText(UiHelper.formatTime(mContext, time));

        // Hidden first so a recycled holder that showed a protector before does not keep it;
        // fillProtektorInfo shows it again only when protector info exists.
        holder.mProtektorContainer.setVisibility(View.GONE);
        fillWinningsInfo(holder, mBet);
        if (mBet.getBetProtectorInfo() != null) {
            fillProtektorInfo(holder, mBet);
        }
        // Runs after the stake title is set above, so a free bet swaps it for the free-stake
        // label.
        if (mBet.isFreeBet()) {
            holder.mStakeTitleView.setText(R.string.freebet_free_stake);
        }
        // The matrice and AAMS containers are only ever made visible here; nothing in this class
        // hides them, so otherwise their visibility comes from the layout.
        if (AppHelper.getInstance().hasBetDetailsAAMSInfo()) {
            fillAAMSFields(holder);
        }
        // The cash-out controls are bound last, using the same provider that supplied the winnings
        // state.
        CashOutViewBinder.updateView(holder.cashOutHolder, mBet, mCashOutProvider);
    }

    private void fillWinningsInfo(Holder holder, MyBet mBet) {
        // The cash-out state is looked up by betslip number and may be null; the color, text and
        // title helpers all receive it as it is.
        CashOutController.State cashOutState = mCashOutProvider.getCashOutState(mBet.getBetslipNumber());
        holder.mWinningsView.setTextColor(MyBetsValuesHelper.getWinningsColor(mBet, cashOutState));
        holder.mWinningsView.setText(getWinningsPropertyValue(mBet, cashOutState));
        holder.mWinningsTitle.setText(MyBetsValuesHelper.getWinningsTitle(mBet, cashOutState));
        MyBet.State betState = mBet.getState();
        boolean isProtectorRefunded = mBet.getProtectorState() == ProtektorState.REFUNDED;
        // The help icon shows only when Taxation.hasGermanTaxation() is true and the bet is not
        // canceled, not lost, not an early payout and not refunded by the protector. In every
        // other case it is hidden and its listener cleared, so a recycled row keeps no old
        // handler.
        if (Taxation.hasGermanTaxation() && betState != MyBet.State.CANCELED && betState != MyBet.State.LOST && !mBet.isEarlyPayout() && !isProtectorRefunded) {
            showWinningTaxationIcon(holder);
        } else {
            holder.mWinningsHelpIcon.setVisibility(View.GONE);
            holder.mWinningsHelpIcon.setOnClickListener(null);
        }
    }

    private String getWinningsPropertyValue(MyBet betHeader, CashOutController.State cashOutState) {
        String propValue;
        // A successful cash-out takes priority over the bet state; for example, a payout of 12.5
        // in EUR shows as "12.50 EUR", with two decimals in the default locale.
        if ((cashOutState != null) && (cashOutState.viewState == CashOutController.ViewState.SUCCESS)) {
            propValue = String.format("%.2f", cashOutState.actualPayout) + " " + betHeader.getStakeCurrency();
        } else {
            boolean betRefunded = betHeader.getProtectorState() == ProtektorState.REFUNDED;
            // isBetWinnings is true exactly when the bet is lost and not refunded, which shows the
            // dash; a lost bet that was refunded falls through to the formatted winnings.
            boolean isBetWinnings = betHeader.getState() == MyBet.State.LOST && !betRefunded;
            if (isBetWinnings)
                propValue = LOST_BET_WINNINGS_TEXT;
            else
                propValue = MyBetsValuesHelper.getFormattedWinnings(betHeader, UNKNOWN_WINNINGS_TEXT);
        }
        return propValue;
    }

    private void showWinningTaxationIcon(Holder holder) {
        // Sets the icon's font glyph and makes it clickable; the click casts the view's context to
        // Activity to open the taxation help dialog.
        holder.mWinningsHelpIcon.setText("\uea57");
        holder.mWinningsHelpIcon.setVisibility(View.VISIBLE);
        holder.mWinningsHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.showTaxationHelpDialog((Activity) v.getContext());
            }
        });
    }

    private void fillProtektorInfo(Holder holder, MyBet betHeader) {
        BetProtectorInfo protectorInfo = betHeader.getBetProtectorInfo();
        // A null protector info hides the block and returns, which is the same result the caller's
        // own check gives.
        if (protectorInfo == null) {
            holder.mProtektorContainer.setVisibility(View.GONE);
            return;
        }

        holder.mProtektorContainer.setVisibility(View.VISIBLE);

        // The title is the protector label followed by the insured-picks text in parentheses,
        // built from getNumberOfInsuredBets; the fee below is formatted like the stake and
        // followed by the stake currency.
        String picksString = UiHelper.getBetProtectorPicksText(mContext, protectorInfo.getNumberOfInsuredBets(), false);
        String betProtectorTitle = mContext.getString(R.string.betprotector_protector);
        holder.mProtektorTitle.setText(betProtectorTitle + " (" + picksString + ")");
        String protectorValue = UiHelper.doubleToStringFormatter().format(protectorInfo.getFee()) + " " + betHeader.getStakeCurrency();
        holder.mProtektoeValue.setText(protectorValue);
    }

    private void fillAAMSFields(Holder holder) {
        holder.mMatriceContainer.setVisibility(View.VISIBLE);
        holder.mAAMSContainer.setVisibility(View.VISIBLE);

        holder.mMatriceTitle.setText(R.string.mybets_externaltid);
        holder.mAAMSTitle.setText(R.string.mybets_externaltid_short);

        // Kept final so the click listener can capture it; the shown value is underlined so it
        // looks like a link.
        final String externalITId = mBet.getExternalTId();
        holder.mMatriceValue.setText(UiHelper.underlineText(externalITId));
        holder.mAAMSValue.setText(mBet.getLicenseID());
        holder.mMatriceValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.handleMyBetsPSQFPage(mContext);
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                // Dashes are stripped from the id, and the result replaces every literal "%s" in
                // the URL resource via String.replace rather than String.format; for example,
                // "12-34" becomes "1234".
                String normalizedITId = externalITId.replace("-", "");
                String externalITIDUrl = v.getContext().getString(R.string.my_bets_psqf_number_url).replace("%s", normalizedITId);
                // The URL is passed under the literal extra key intent.extra.transferred.url.
                intent.putExtra("intent.extra.transferred.url", externalITIDUrl);
                // Started from the cached mContext, which is the row's context from the most
                // recent bind.
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Views are looked up once for each inflated row; the cash-out holder is created with the
     * MYBET_DETAILS owner value, which CashOutViewBinder receives.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView mBetslipIdView;
        TextView mDateView;

        TextView mStakeTitleView;
        TextView mStakeView;

        View mWinningsContainer;
        TextView mWinningsView;
        TextView mWinningsTitle;
        TextView mWinningsHelpIcon;

        View mOddsContainer;
        TextView mOddsView;
        TextView mOddsTitle;

        View mProtektorContainer;
        TextView mProtektorTitle;
        TextView mProtektoeValue;

        private final CashOutViewBinder.Holder cashOutHolder;

        View mMatriceContainer;
        TextView mMatriceTitle;
        TextView mMatriceValue;

        View mAAMSContainer;
        TextView mAAMSTitle;
        TextView mAAMSValue;

        public Holder(View itemView) {
            super(itemView);
            mBetslipIdView = (TextView) itemView.findViewById(R.id.my_bet_betslip_id_value);
            mDateView = (TextView) itemView.findViewById(R.id.my_bet_date_value);

            mStakeTitleView = (TextView) itemView.findViewById(R.id.my_bet_stake_title);
            mStakeView = (TextView) itemView.findViewById(R.id.my_bet_stake_value);

            mWinningsContainer = itemView.findViewById(R.id.my_bet_winnings_container);
            mWinningsView = (TextView) itemView.findViewById(R.id.my_bet_winnings_value);
            mWinningsTitle = (TextView) itemView.findViewById(R.id.my_bet_winnings_title);
            mWinningsHelpIcon = (TextView) itemView.findViewById(R.id.my_bet_detail_winnings_help_icon);

            mOddsContainer = itemView.findViewById(R.id.my_bet_odds_container);
            mOddsView = (TextView) itemView.findViewById(R.id.my_bet_odds_value);
            mOddsTitle = (TextView) itemView.findViewById(R.id.my_bet_odds_title);

            mProtektorContainer = itemView.findViewById(R.id.my_bet_detail_protektor_container);
            mProtektorTitle = (TextView) itemView.findViewById(R.id.my_bet_detail_protektor_title);
            mProtektoeValue = (TextView) itemView.findViewById(R.id.my_bet_detail_protektor_value);

            cashOutHolder = CashOutViewBinder.Holder.forView(
                    itemView.findViewById(R.id.my_bets_cash_out),
                    CashOutViewBinder.CashOutButtonOwner.MYBET_DETAILS);

            mMatriceContainer = itemView.findViewById(R.id.my_bet_detail_matrice_container);
            mMatriceTitle = (TextView) itemView.findViewById(R.id.my_bet_detail_matrice_title);
            mMatriceValue = (TextView) itemView.findViewById(R.id.my_bet_detail_matrice_value);

            mAAMSContainer = itemView.findViewById(R.id.my_bet_detail_aams_container);
            mAAMSTitle = (TextView) itemView.findViewById(R.id.my_bet_detail_aams_title);
            mAAMSValue = (TextView) itemView.findViewById(R.id.my_bet_detail_aams_value);
        }
    }
}
