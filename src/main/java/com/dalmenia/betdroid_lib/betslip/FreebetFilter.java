/*
 * Narrows a list of free bets to those usable with the bets currently in the slip. apply first
 * checks the slip mode against the number of bets. It then keeps each free bet that is open,
 * offered on the Native or All channel, and compatible with every bet by live/main type, league
 * list and sport. The filter holds no state, and kept free bets stay in input order.
 */
package com.dalmenia.betdroid_lib.betslip;

import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.search.Sport;
import com.dalmenia.betdroid_lib.util.SystemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FreebetFilter {

    public FreebetFilter() {
    }

    /**
     * Apply filter for given freebets and bets, according to betslip mode.
     *
     * @param freebets    freebets for filtration
     * @param bets        bets for filtration
     * @param betSlipMode mode for filtration
     * @return valid freebets
     */

    public List<FreeBet> apply(List<FreeBet> freebets, List<BetWrapper> bets, Betting.BetSlipMode betSlipMode) {
        List<FreeBet> validFreebets;
        // SINGLE needs exactly one bet and MULTI at least one; any other mode, or an empty bet
        // list, gives an empty immutable list.
        if (!isCompatibleBetslipMode(bets, betSlipMode)) {
            validFreebets = Collections.emptyList();
        } else {
            validFreebets = new ArrayList<FreeBet>();
            for (int i = 0; i < freebets.size(); i++) {
                FreeBet freebet = freebets.get(i);
                // The && chain short-circuits, so the per-bet loop runs only for free bets that
                // are open and on an allowed channel.
                boolean freebetCompatible = isValidFreebetDate(freebet) && isCompatibleFreebetChannel(freebet)
                        && isFreebetCompatibleWithBets(freebet, bets);
                if (freebetCompatible) {
                    validFreebets.add(freebet);
                }
            }
        }
        return validFreebets;
    }

    private boolean isCompatibleBetslipMode(List<BetWrapper> bets, Betting.BetSlipMode betSlipMode) {
        return (betSlipMode == Betting.BetSlipMode.SINGLE && bets.size() == 1)
                || (betSlipMode == Betting.BetSlipMode.MULTI && bets.size() >= 1);
    }

    private boolean isValidFreebetDate(FreeBet freebet) {
        return freebet.isOpen();
    }

    private boolean isCompatibleFreebetChannel(FreeBet freebet) {
        FreeBet.ChannelType channel = freebet.getChannel();
        return channel == FreeBet.ChannelType.Native || channel == FreeBet.ChannelType.All;
    }

    /**
     * One incompatible bet rejects the free bet. An empty bet list would pass, but apply never
     * gets here with one because of the mode check.
     */
    private boolean isFreebetCompatibleWithBets(FreeBet freebet, List<BetWrapper> bets) {
        for (int i = 0; i < bets.size(); i++) {
            BetWrapper bet = bets.get(i);
            boolean betCompatible = isFreebetCompatibleWithBet(freebet, bet);
            if (!betCompatible) {
                return false;
            }
        }
        return true;
    }

    private boolean isFreebetCompatibleWithBet(FreeBet freebet, BetWrapper bet) {
        return isCompatibleFreebetLeaguesType(freebet, bet) && isCompatibleFreebetLeagues(freebet, bet) && isCompatibleFreebetSport(freebet, bet);
    }

    private boolean isCompatibleFreebetLeaguesType(FreeBet freebet, BetWrapper bet) {
        final FreeBet.LeaguesType leaguesType = freebet.getLeaguesType();
        // Mixed allows both kinds. For example, a Livebook free bet is rejected in a MULTI slip
        // holding one live and one pre-match bet.
        final boolean isLiveCompatible = leaguesType == FreeBet.LeaguesType.Livebook || leaguesType == FreeBet.LeaguesType.Mixed;
        final boolean isMainCompatible = leaguesType == FreeBet.LeaguesType.Mainbook || leaguesType == FreeBet.LeaguesType.Mixed;
        return (bet.isLive() && isLiveCompatible) || (!bet.isLive() && isMainCompatible);
    }

    private boolean isCompatibleFreebetLeagues(FreeBet freebet, BetWrapper bet) {
        final List<League> compatibleLeagueList = freebet.getLeagues();
        // A null or empty league list means no league restriction.
        if (compatibleLeagueList == null || compatibleLeagueList.isEmpty()) {
            return true;
        }
        for (int i = 0; i < compatibleLeagueList.size(); i++) {
            League compatibleLeague = compatibleLeagueList.get(i);
            // One matching league id is enough to accept the bet.
            if (SystemHelper.isEquals(compatibleLeague.getId(), bet.getLeagueID())) {
                return true;
            }
        }
        return false;
    }

    private boolean isCompatibleFreebetSport(FreeBet freebet, BetWrapper bet) {
        Sport compatibleSport = freebet.getSport();
        // A null sport means no sport restriction; otherwise the sport ids must match.
        return compatibleSport == null ? true : SystemHelper.isEquals(compatibleSport.getId(), bet.getSportID());
    }
}
