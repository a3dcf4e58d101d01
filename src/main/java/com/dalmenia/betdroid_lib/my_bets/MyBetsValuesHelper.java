/*
 * Static helpers turn a MyBet into the labels, colors and amounts shown on the my-bets screens.
 * The application instance, captured once when the class loads, serves as the Context for
 * resources. The title and color methods pick a case in a fixed order of precedence, and a
 * successful cash-out state beats the bet's own state. getWinnings picks an amount by bet state
 * and applies German taxation through Taxation only when it is active. getFormattedWinnings turns
 * that amount into display text.
 */
package com.dalmenia.betdroid_lib.my_bets;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtectorInfo;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.ProtektorState;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.util.Empty;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class MyBetsValuesHelper {
    private static final Context mContext = BetdroidApplication.instance();

    public static String getOddsTitle(MyBet myBet) {
        return myBet.getType() == MyBet.BetType.SINGLE
                ? mContext.getString(R.string.mybets_odds)
                : mContext.getString(R.string.mybets_total_odds);
    }


    /**
     * The free-bet label takes precedence over the system-bet label.
     */
    public static String getStakeTitle(MyBet myBet) {
        return myBet.isFreeBet()
                ? mContext.getString(R.string.freebet_free_stake)
                : (myBet.getType() == MyBet.BetType.SYSTEM
                ? mContext.getString(R.string.mybets_total_stake)
                : mContext.getString(R.string.mybets_stake));
    }

    public static String getWinningsTitle(MyBet myBet, CashOutController.State cashoutState) {
        myBet.getBetProtectorInfo();
        MyBet.State state = myBet.getState();
        ProtektorState protectorState = myBet.getProtectorState();

        String title;

        // The cases are checked in order. A successful cash-out or an early payout shows paid-out,
        // a cancelled or refunded bet shows refunded, an open bet shows possible winnings, and
        // anything else shows winnings. The last two switch to net wording under German taxation.
        if (cashoutState != null && cashoutState.viewState == CashOutController.ViewState.SUCCESS) {
            title = mContext.getString(R.string.mybets_paid_out);
        } else if (myBet.isEarlyPayout()) {
            title = mContext.getString(R.string.mybets_paid_out);
        } else if (state == MyBet.State.CANCELED || protectorState == ProtektorState.REFUNDED) {
            title = mContext.getString(R.string.betprotector_mybets_refunded);
        } else if (state == MyBet.State.OPEN) {
            title = mContext.getString(Taxation.hasGermanTaxation()
                    ? R.string.possible_winnings_net : R.string.my_bets_possible_winnings);
        } else {
            title = mContext.getString(Taxation.hasGermanTaxation()
                    ? R.string.net_winnings : R.string.mybets_winnings_ref);
        }

        return title;
    }

    /**
     * @return winnings color
     */
    public static int getWinningsColor(MyBet myBet, CashOutController.State cashoutState) {
        int textColorResId;

        // A successful cash-out, a refunded protector or a WON summary state gives the won color;
        // every other case uses the primary card text color. The returned value is a resolved
        // color int, not a resource id.
        if (cashoutState != null && cashoutState.viewState == CashOutController.ViewState.SUCCESS) {
            textColorResId = ContextCompat.getColor(mContext, R.color.mybet_card_won_bet_winnings_text_color);
        } else if (myBet.getProtectorState() == ProtektorState.REFUNDED) {
            textColorResId = mContext.getResources().getColor(R.color.mybet_card_won_bet_winnings_text_color);
        } else {
            switch (myBet.getSummaryState()) {
                case WON: {
                    textColorResId = mContext.getResources().getColor(R.color.mybet_card_won_bet_winnings_text_color);
                    break;
                }
                default: {
                    textColorResId = mContext.getResources().getColor(R.color.card_primary_text_color);
                    break;
                }
            }
        }
        return textColorResId;
    }

    public static double getWinnings(MyBet myBet) {
        double winnings = 0d;
        BetProtectorInfo betProtectorInfo = myBet.getBetProtectorInfo();
        MyBet.State state = myBet.getState();
        boolean isFreeBet = myBet.isFreeBet();

        // A cancelled bet returns the stake plus any protector fee, so stake 10 and fee 1 give 11.
        // A refunded protector adds the fee in the same way.
        if (myBet.getState() == MyBet.State.CANCELED) {
            winnings = myBet.getStake();
            if (betProtectorInfo != null) {
                winnings += betProtectorInfo.getFee();
            }
        } else if (myBet.getProtectorState() == ProtektorState.REFUNDED) {
            winnings = myBet.getStake() + betProtectorInfo.getFee();
        } else if (state == MyBet.State.OPEN && myBet.getMaxPayout() > 0) {
            winnings = myBet.getMaxPayout() - myBet.getTax();

            if (isFreeBet) {
                winnings = MyBetsValuesHelper.getFreeBetWinnings(
                                winnings,
                                myBet.getStake());
            } else {
                winnings = MyBetsValuesHelper.getNetWinnings(winnings);
            }
        } else if (state == MyBet.State.WON && myBet.getPayout() > 0d) {
            winnings = myBet.getPayout() - myBet.getTax();

            if (isFreeBet) {
                winnings = MyBetsValuesHelper.getFreeBetWinnings(
                        winnings,
                        myBet.getStake());
            } else if(!myBet.isEarlyPayout()) {
                winnings = MyBetsValuesHelper.getNetWinnings(winnings);
            }
        } else if (myBet.getStake() > 0 && myBet.getTotalOdds() > 0) {
            winnings = MyBetsValuesHelper.getNetWinnings(
                    myBet.getStake() * myBet.getTotalOdds());

            if (isFreeBet) {
                winnings -= myBet.getStake();
            }
        }
        return winnings;
    }

    private static double getFreeBetWinnings(double winnings, double freeStake) {
        // The tax is computed on winnings plus the free stake but is subtracted only from the
        // winnings. For example, winnings 48 and stake 10 are taxed on 58. With no German taxation
        // the tax is zero and 48 is returned.
        double winningsWithStake = winnings + freeStake;
        double germanTaxation = getGermanTaxation(winningsWithStake);
        return winnings - germanTaxation;
    }

    public static double getNetWinnings(double winningGross) {
        return Taxation.hasGermanTaxation()
                ? Taxation.getGermanTaxation().getNetValue(winningGross).doubleValue()
                : winningGross;
    }

    public static double getGermanTaxation(double winningGross) {
        return Taxation.hasGermanTaxation()
                ? Taxation.getGermanTaxation().getTaxation(winningGross).doubleValue()
                : Empty.ZERO_DOUBLE.doubleValue();
    }

    public static String getFormattedWinnings(MyBet myBet, String uknownWinningsPlaceHolder) {
        final double winnings = MyBetsValuesHelper.getWinnings(myBet);

        // A zero amount, including a computed zero, shows the placeholder instead of a formatted
        // value with the stake currency.
        return winnings != 0
                ? UiHelper.doubleToStringFormatter().format(winnings)
                + " " + myBet.getStakeCurrency()
                : uknownWinningsPlaceHolder;
    }

    public static boolean isEarlyPayoutAvailable(MyBet bet) {
        boolean isEarlyPayoutAvailable = true;

        // Early payout is offered only for open bets that are not system bets or free bets and
        // have no bet protector.
        if (bet.getState() != MyBet.State.OPEN
                || bet.getType() == MyBet.BetType.SYSTEM
                || bet.isFreeBet()
                || bet.getBetProtectorInfo() != null) {
            isEarlyPayoutAvailable = false;
        }

        return isEarlyPayoutAvailable;
    }
}
