/*
 * Applies parsed betslip actions, in order, to a list of bets. Each action looks up the bet whose
 * id equals the item's id. ADD, UPDATE and UPDATE_ON_JOIN rebuild that bet's Result with the new
 * odds, signature, game id and combo restriction. REMOVE marks the bet removed and drops it from
 * the list. UNKNOWN actions, null items and ids not in the list are skipped, so ADD never inserts
 * a bet.
 */
package com.dalmenia.betdroid_lib.network.signalr.betslip;

import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.betslip.BetWrapper;
import com.dalmenia.betdroid_lib.network.signalr.betslip.jsonmapping.BcaBetslipItemData;
import com.dalmenia.betdroid_lib.network.signalr.betslip.jsonmapping.BetslipDataActions;
import com.dalmenia.betdroid_lib.network.signalr.parser.DataAction;
import com.dalmenia.betdroid_lib.search.ComboRestriction;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.util.PairTuple;

import java.util.List;

/**
 * Класс для применения данных купона к списку ставок
 */
public class BetslipDataMerger {

    public void mergeBetslipActionsTo(List<BetWrapper> betList, BetslipDataActions betslipDataActions) {

        // Any null input makes the whole merge a no-op.
        if(betList == null || betslipDataActions == null || betslipDataActions.betslipDataActions == null) {
            return;
        }

        for (int i = 0; i < betslipDataActions.betslipDataActions.size(); i++) {
            PairTuple<DataAction, BcaBetslipItemData> betslipAction = betslipDataActions.betslipDataActions.get(i);
            mergeBetslipActionTo(betList, betslipAction);
        }
    }

    private void mergeBetslipActionTo(List<BetWrapper> betList, PairTuple<DataAction, BcaBetslipItemData> betslipAction) {
        final DataAction dataAction = betslipAction.getElementA();
        final BcaBetslipItemData betslipItemData = betslipAction.getElementB();

        if(dataAction == DataAction.UNKNOWN || betslipItemData == null) {
            return;
        }

        // The item id is narrowed with intValue and then widened to long for comparison with
        // getId.
        BetWrapper betWrapper = findBetById(betList, betslipItemData.id.intValue());

        if(dataAction == DataAction.ADD || dataAction == DataAction.UPDATE || dataAction == DataAction.UPDATE_ON_JOIN) {

            if(betWrapper != null) {
                // Update bet
                betWrapper.setIsRemoved(false);

                Result result = betWrapper.getResult();

                // Обновляем комбо рестрикцию
                int newMinimumCombo =  betslipItemData.comboPrevention.minimumCombo;
                int newRestriction =  betslipItemData.comboPrevention.restriction;
                // The market object is shared by the old and new Result, so its restriction is
                // replaced in place.
                result.getMarket().setComboRestriction(new ComboRestriction(newMinimumCombo, newRestriction));

                // todo Make a builder for updating
                Result.Info newResultInfo = resultDataToInfo(betslipItemData, result.getName(), result.getShortName(), result.getName1X2());
                final Result newResult = new Result(newResultInfo, result.getMarket());
                // The real market id is set to the item's game id.
                newResult.setRealMarketId(betslipItemData.gameId.intValue());
                betWrapper.setResult(newResult);

            }

        } else if(dataAction == DataAction.REMOVE) {
            // Remove bet
            if(betWrapper != null) {
                betWrapper.setIsRemoved(true);
                // Removal is by object, so the caller's list must be mutable.
                betList.remove(betWrapper);
            }
        }
    }

    @Nullable
    private BetWrapper findBetById(List<BetWrapper> betList, long betId) {
        for (int i = 0; i < betList.size(); i++) {
            BetWrapper betWrapper = betList.get(i);
            // This is a linear scan, and the first bet with a matching id wins.
            if (betWrapper.getId() == betId) {
                return betWrapper;
            }
        }
        return null;
    }

    private Result.Info resultDataToInfo(BcaBetslipItemData bcaBetslipItem, String species, String shortName, String outcome1X2) {
        // euOdds is the decimal odds as text, so 1.85 becomes "1.85". ukOdds is filled from
        // frOdds.
        return new Result.InfoBuilder()
                .id(bcaBetslipItem.id.intValue())
                .gameId(bcaBetslipItem.gameId.intValue())
                .online(bcaBetslipItem.online)
                .name(species)
                .name1X2(outcome1X2)
                .shortName(shortName)
                .signature(bcaBetslipItem.signature)
                .euOdds(Double.toString(bcaBetslipItem.odds.doubleValue()))
                .usOdds(bcaBetslipItem.usOdds)
                .ukOdds(bcaBetslipItem.frOdds)
                .build();
    }

}
