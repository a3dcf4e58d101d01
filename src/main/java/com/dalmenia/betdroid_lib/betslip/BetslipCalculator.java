/*
 * Static money maths for the bet slip: total stake, combined odds, possible winnings for SINGLE,
 * MULTI and SYSTEM, German tax contribution, and minimum-combination checks. SYSTEM mode builds
 * every k-bet combination for each size switched on in the type's betsArray. Winnings for each
 * combination are worked out with BigDecimal, rounded to 2 places and then summed, and the tax
 * code reuses the same list. A free-bet stake replaces each bet's own stake and is subtracted from
 * the winnings.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipMode;
import com.dalmenia.betdroid_lib.search.ComboRestriction;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.taxation.GermanTaxation;
import com.dalmenia.betdroid_lib.util.Empty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BetslipCalculator {

    /**
     * Adds each bet's own stake; an empty list gives the starting value unchanged.
     */
    public static Double getTotalStakeSingle(List<? extends SimpleBet> list) {
        Double totalStake = Empty.ZERO_DOUBLE;
        for (SimpleBet bet : list) {
            totalStake += bet.getStake();
        }
        return totalStake;
    }

    /**
     * Each betsArray entry counts the bets of one size, so the total stake is the stake times the
     * sum of entries. For example, [0, 3, 1] with stake 2 gives 8.
     */
    public static Double getTotalStakeSystem(SystemBetTypes betType, Double stake) {
        int count = 0;
        for (int i = 0; i < betType.betsArray.length; i++) {
            count += betType.betsArray[i];
        }
        return stake * count;
    }

    /**
     * SINGLE takes only the first bet's odds and throws on an empty list. MULTI multiplies all the
     * odds, and other modes return 1.00. The result is rounded half-up to 2 places, so 1.25 × 1.25
     * = 1.5625 becomes 1.56.
     */
    public static double getTotalOdds(@NonNull List<? extends SimpleBet> bets, BetSlipMode betslipMode) {
        double ret = 1;
        switch (betslipMode) {
            case SINGLE:
                ret = bets.get(0).getOdds();
                break;
            case MULTI:
                for (SimpleBet bet : bets) {
                    ret *= bet.getOdds();
                }
                break;
            default:
                break;
        }
        // BigDecimal.valueOf(double) takes the decimal text of the double, so half-up rounding acts
        // on the printed decimal, not on the exact binary value.
        return BigDecimal.valueOf(ret).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double getPossibleWinnings(List<? extends SimpleBet> bets, BetSlipMode mode,
                                             SystemBetTypes sysType, double stake, boolean hasFreebet) {
        Double possibleWinnings;
        switch (mode) {
            case SINGLE:
                possibleWinnings = getPossibleWinningsSingle(bets, stake, hasFreebet);
                break;
            case MULTI:
                possibleWinnings = getPossibleWinningsMulti(bets, stake, hasFreebet);
                break;
            case SYSTEM:
                possibleWinnings = getPossibleWinningsSystem(sysType, bets, stake);
                break;
            default:
                // Any mode without a case yields zero winnings.
                possibleWinnings = Empty.ZERO_DOUBLE;
        }
        return possibleWinnings;
    }

    private static Double getBetPossibleWinnings(double stake, boolean isFreeBetStake, SimpleBet bet) {
        // With a normal stake each bet uses its own stake; with a free bet every bet uses the
        // shared stake passed in.
        return bet.getOdds() * (!isFreeBetStake ? bet.getStake() : stake);
    }

    private static Double getPossibleWinningsSingle(List<? extends SimpleBet> bets, double stake, boolean isFreeBetStake) {
        Double winnings = 0.0;
        for (SimpleBet bet : bets) {
            winnings += getBetPossibleWinnings(stake, isFreeBetStake, bet);
        }
        // The free-bet stake is taken off once from the total. For odds of 2.0 and 3.0 with a free
        // bet of 10, the result is 20 + 30 - 10 = 40.
        if (isFreeBetStake) {
            winnings -= stake;
        }
        return winnings;
    }

    private static Double getPossibleWinningsMulti(List<? extends SimpleBet> bets, double stake, boolean isFreeBetStake) {
        // Uses the rounded total odds. For example, odds 1.25 and 1.25 with stake 10 give 1.56 ×
        // 10 = 15.6, or 5.6 with a free bet.
        Double result = getTotalOdds(bets, BetSlipMode.MULTI) * stake;
        return isFreeBetStake ? result - stake : result;
    }

    private static Double getPossibleWinningsSystem(SystemBetTypes betType, List<? extends SimpleBet> bets, double stake) {
        BigDecimal possibleWinnings = BigDecimal.ZERO;

        List<BigDecimal> winningsList = getPossibleWinningsSystemList(betType, bets, stake);
        for (BigDecimal winnings : winningsList) {
            possibleWinnings = possibleWinnings.add(winnings);
        }

        return possibleWinnings.doubleValue();
    }

    public static List<BigDecimal> getPossibleWinningsSystemList(SystemBetTypes betType, List<? extends SimpleBet> bets, Double a_stake) {
        List<BigDecimal> winningsList = new ArrayList<>();

        // Index 0 (singles) is handled after this loop, and indexes from maxBets up are never
        // read. For each size i + 1 with a non-zero entry, every combination of that size is
        // generated, whatever the entry's count. The list therefore holds doubles, trebles and so
        // on, then singles.
        for (int i = 1; i < BetSlipMode.SYSTEM.maxBets; i++) {
            if (betType.betsArray[i] > 0) {
                winningsList.addAll(calculatePossibleWinningsListForMultiInSystem(i + 1, bets, a_stake));
            }
        }
        winningsList.addAll(calculatePossibleWinningsListForSingleInSystem(betType.betsArray, bets, a_stake));

        return winningsList;
    }

    private static List<BigDecimal> calculatePossibleWinningsListForSingleInSystem(int[] betsArray, List<? extends SimpleBet> bets, Double a_stake) {
        List<BigDecimal> winningsList = new ArrayList<>();
        if (betsArray[0] > 0) {
            for (SimpleBet bet : bets) {
                // Goes through String.valueOf so the decimal text of the odds (1.1, for example)
                // is multiplied, not its binary expansion. Each single is rounded on its own.
                BigDecimal possibleWinnings = new BigDecimal(String.valueOf(bet.getOdds())).multiply(new BigDecimal(a_stake.toString())).setScale(2, BigDecimal.ROUND_HALF_UP);
                winningsList.add(possibleWinnings);
            }
        }
        return winningsList;
    }

    private static List<BigDecimal> calculatePossibleWinningsListForMultiInSystem(int k, List<? extends SimpleBet> bets, Double a_stake) {
        List<BigDecimal> winningsList = new ArrayList<>();

        BigDecimal possibleWinnings;
        BigDecimal multiBetOdds;

        // Walks all k-bet combinations in lexicographic order. Four bets with k = 2 give 01, 02,
        // 03, 12, 13, 23, which is 6 entries. With fewer bets than k, the loop never runs and the
        // list is empty.
        int[] combo = new int[k]; // holds current combo
        for (int i = 0; i < k; i++) { // first combo: 0 1 2 ...
            combo[i] = i;
        }
        while (combo[0] <= (bets.size() - k)) { // while 1st elem not past its max
            multiBetOdds = new BigDecimal("1");
            for (int i = 0; i < k; i++) { // generate actual combo
                int idx = combo[i];
                SimpleBet bet = bets.get(idx);
                multiBetOdds = multiBetOdds.multiply(new BigDecimal(String.valueOf(bet.getOdds())));
            }
            // Odds product for this combination times the stake, rounded half-up to 2 places
            // before it joins the sum.
            possibleWinnings = multiBetOdds.multiply(new BigDecimal(a_stake.toString())).setScale(2, BigDecimal.ROUND_HALF_UP);
            winningsList.add(possibleWinnings);
            int i = k - 1; // starting from last element
            ++combo[i]; // increment last element

            // Carries left when a position passes its maximum, bets.size() - k + i. With 4 bets
            // and k = 2, [0, 3] becomes [0, 4], and since 4 >= 4 it carries to [1, 4], which the
            // fill step below turns into [1, 2].
            while ((i > 0) && (combo[i] >= bets.size() - k + 1 + i)) {
                --i; // move left
                ++combo[i]; // increment next element's value
            }
            // now fill all elements to the right of i
            for (int j = i + 1; j < k; j++) {
                combo[j] = combo[j - 1] + 1;
            }
        }
        return winningsList;
    }

    /**
     * SINGLE taxes each bet's winnings separately, and SYSTEM taxes each combination. MULTI taxes
     * the multi winnings with the free-bet flag forced to false, so the stake is not subtracted.
     * Other modes add nothing and return zero.
     */
    public static Double getGermanContribution(List<? extends SimpleBet> bets, BetSlipMode mode,
                                               SystemBetTypes sysType, double stake, boolean hasFreebet) {
        GermanTaxation taxation = Taxation.getGermanTaxation();
        BigDecimal totalContribution = BigDecimal.ZERO;
        switch (mode) {
            case SINGLE:
                for (SimpleBet bet : bets) {
                    totalContribution = totalContribution.add(taxation.getTaxation(getBetPossibleWinnings(stake, hasFreebet, bet).doubleValue()));
                }
                break;
            case MULTI:
                totalContribution = taxation.getTaxation(getPossibleWinningsMulti(bets, stake, false));
                break;
            case SYSTEM:
                List<BigDecimal> systemWinnings = getPossibleWinningsSystemList(sysType, bets, stake);
                for (BigDecimal winning : systemWinnings) {
                    totalContribution = totalContribution.add(taxation.getTaxation(winning.doubleValue()));
                }
                break;
        }
        return totalContribution.doubleValue();
    }

    public static boolean hasMinimumComboError(BetWrapper bet, List<BetWrapper> withBets) {
        ComboRestriction restriction = bet.getComboRestriction();
        // Errors when the bet's minimum combination exceeds the size of withBets; a bet without a
        // restriction never errors.
        return restriction != null && restriction.mMinimumCombo > withBets.size();
    }

    public static boolean hasMinimumComboErrorSystem(BetWrapper bet, SystemBetTypes betType) {
        ComboRestriction restriction = bet.getComboRestriction();
        if (restriction != null) {
            // Only the first non-zero entry is checked, which gives the smallest combination size
            // in use. With [0, 3, 1] and a minimum of 3, the smallest size is 2, so this is an
            // error. An all-zero array returns false.
            for (int i = 0; i < betType.betsArray.length; i++) {
                if (betType.betsArray[i] != 0) {
                    return restriction.mMinimumCombo > i + 1;
                }
            }
        }
        return false;
    }
}
