package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetNotification.NotificationType;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSelectionState;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipMode;
import com.dalmenia.betdroid_lib.betslip.Betting.ComboPrevention;
import com.dalmenia.betdroid_lib.util.OddsFormatter;

import java.util.List;

/**
 * Helper class for validation BetSlip functions
 */
public class Validation {

    /**
     * Updates combo prevention and sets odds changed and event finished notifications on the bets
     * @param context - Context needed to have string resources
     * @param betSlip - validated bet slip
     */
	public static void validate(Context context, AbstractBetSlip betSlip) {
        // Prevention notifications are refreshed before the per-bet odds and event checks.
        updateComboPrevention(context, betSlip);

		for (BetWrapper bet : betSlip.getBets()) {
            // The odds notice is shown only for an actual change on a bet that is not LOCKED.
            // Otherwise any earlier notice is cleared.
            if ((bet.oddsChanged()!=0) && (bet.getLockedSelectionState() != BetSelectionState.LOCKED)) {
                String oddChangedStr =
                        context.getResources().getString(R.string.bslip_odds_have_changed);
                String notificationTitle =
                        String.format(oddChangedStr,
                            OddsFormatter.formatOdds(context,bet.getInitialOdd()),
                            OddsFormatter.formatOdds(context,bet.getOdds()));
                bet.addNotification(new BetNotification(NotificationType.ODDS_CHANGED, notificationTitle));
            } else {
                bet.removeNotification(NotificationType.ODDS_CHANGED);
            }

            // EVENT_FINISHED is only ever added here, never removed.
            if (!bet.isEnable()) {
                bet.addNotification(new BetNotification(NotificationType.EVENT_FINISHED, context
                        .getResources().getString(R.string.bslip_event_finished)));
            }

		}
	}

    /**
     * Check if combo prevention exists or not
     * @param betSlip - bet slip to check
     * @return true if any checked bet has a combo prevention error
     */
    public static boolean isHaveComboPrevention(AbstractBetSlip betSlip) {
        List<BetWrapper> checkedBets = betSlip.getCurrentCheckedBets();
        ComboPrevention[] comboTypes = comboTypesForBets(checkedBets, betSlip.getBetSlipMode(),
                betSlip.isEnableLiveMainMerge());
        for (int i = 0; i < checkedBets.size(); ++i) {
            ComboPrevention comboType = comboTypes[i];
            // ReverseCombo marks a bet that is blocked only by another bet's restriction, so it
            // does not count as an error.
            boolean hasComboError = comboType != ComboPrevention.ValidCombo && comboType != ComboPrevention.ReverseCombo;
            if (hasComboError) {
                return true;
            }
        }
        return false;
    }

    /**
     * Update bet slip prevention state, set notification to bets,
     * called only on validate stage
     * @param context - Context needed to have string resources
     * @param betSlip - bet slip to validate
     */
	private static void updateComboPrevention(Context context, AbstractBetSlip betSlip) {
        List<BetWrapper> checkedBets = betSlip.getCurrentCheckedBets();
        ComboPrevention[] comboTypes = comboTypesForBets(checkedBets, betSlip.getBetSlipMode(),
                betSlip.isEnableLiveMainMerge());
		for (int i = 0; i < checkedBets.size(); ++i) {
			BetWrapper bet = checkedBets.get(i);

            ComboPrevention comboType = comboTypes[i];
            // The error flag is taken before the SYSTEM remapping below, so the remap only changes
            // the message shown.
            boolean hasComboError = comboType != ComboPrevention.ValidCombo && comboType != ComboPrevention.ReverseCombo;
            //in system bet mode NoComboAllowed is shown as SameMarketCombo
            if ((betSlip.getBetSlipMode() == BetSlipMode.SYSTEM)
                    && (comboType == ComboPrevention.NoComboAllowed)) {
                comboType = ComboPrevention.SameMarketCombo;
            }
            if (hasComboError) {
                BetNotification newBetNotification = new BetNotification(NotificationType.ERROR_PREVENTION, context.getString(comboType.getStringResourceId()));
                bet.addNotification(newBetNotification);
            } else if(betSlip.hasMinimumComboError(bet, checkedBets)) {
                String errorMessage = context.getString(ComboPrevention.MinimumCombo.getStringResourceId());
                // Without a restriction the minimum is 1, so the message is formatted with 0. A
                // minimum of 3 is formatted as 2.
                int minCombo = (bet.getComboRestriction() == null) ?
                        1 : bet.getComboRestriction().mMinimumCombo;
                BetNotification newBetNotification = new BetNotification(NotificationType.ERROR_PREVENTION,
                                            String.format(errorMessage, minCombo-1));
                bet.addNotification(newBetNotification);
            } else {
                bet.removeNotification(NotificationType.ERROR_PREVENTION);
            }
        }
    }

	private static ComboPrevention comboTypeForBet(BetWrapper single, BetWrapper comboToTest, boolean enableLiveMainMerge) {
		ComboPrevention result;
		// This branch applies only when live and main data are merged and exactly one bet of the
		// pair is live. In every other case the pair goes straight to the general rules.
		if (enableLiveMainMerge && (single.isLive() != comboToTest.isLive())) {
			int singleRestriction = (single.getComboRestriction() == null) ?
					0 : single.getComboRestriction().mRestriction;
			int comoToTestRestriction = (comboToTest.getComboRestriction() == null) ?
					0 : comboToTest.getComboRestriction().mRestriction;

			// The order of these checks matters. A bet with restriction 1 or 8 whose partner has
			// neither can still be refused by the live group check below before it reaches the
			// later ValidCombo branch.
			if (singleRestriction == 7 || singleRestriction == 2) {
				result = ComboPrevention.NoComboAllowed;
			} else if ((singleRestriction == 1
					|| singleRestriction == 8)
					&& (comoToTestRestriction == 1
					|| comoToTestRestriction == 8)
					) {
				result = ComboPrevention.ValidCombo;
			} else if (single.getEvent().isLive() && (single.getEvent().getEventGroupId() == 0
					|| single.getEvent().getLeagueGroupId() == 0)) {
				result = ComboPrevention.NoComboAllowed;
			} else if (singleRestriction == 1
					|| singleRestriction == 8) {
				result = ComboPrevention.ValidCombo;
			} else {
				result = comboTypeForBetInternal(single, comboToTest, enableLiveMainMerge);
			}

		} else {
			result = comboTypeForBetInternal(single, comboToTest, enableLiveMainMerge);
		}

        return result;
    }

    /**
     * Check type of prevention for pair of bets
     * @param single - first bet
     * @param comboToTest - second bet
     * @return combo prevention state
     */
	private static ComboPrevention comboTypeForBetInternal(BetWrapper single, BetWrapper comboToTest, boolean enableLiveMainMerge) {
        ComboPrevention result = ComboPrevention.ValidCombo;
		//unconditional SameMarketCombo restriction
        if (single.getMarketID().equals(comboToTest.getMarketID())) {
            result = ComboPrevention.SameMarketCombo;
			//combo restriction
        } else  {
            // A bet without a restriction accepts any partner and skips the live/main group check
            // below.
            if (single.getComboRestriction() == null) {
                result = ComboPrevention.ValidCombo;
			} else {
                switch (single.getComboRestriction().mRestriction) {
                    case 1:
						//Do not compare if live and main data are combined.
						if(!enableLiveMainMerge && comboToTest.isLive()) {
							result = ComboPrevention.NonLiveCombo;
						}
                        break;

                    case 2:
						result = ComboPrevention.NoComboAllowed;
						break;

					case 3:
                        if (single.getSportID().equals(
								comboToTest.getSportID())) {
							result = ComboPrevention.OtherSportsCombo;
                        }
                        break;

					case 4:
                        // live bets are compared by league group
                        if (enableLiveMainMerge && comboToTest.isLive()) {
							if (single.getLeagueGroupID().equals(
									comboToTest.getLeagueGroupID())) {
								result = ComboPrevention.OtherLeaguesCombo;
                            }
                        } else {
							if (single.getLeagueID().equals(
									comboToTest.getLeagueID())) {
								result = ComboPrevention.OtherLeaguesCombo;
                            }
                        }
                        break;

                    case 5:
						result = ComboPrevention.UnknownCombo;
						break;

                    case 6:
                        if (single.getOriginalEventID().equals(
								comboToTest.getOriginalEventID())) {
							result = ComboPrevention.OtherEventsCombo;
                        }
                        break;

					// Restriction 7 allows only a different event in the same league. Every other
					// pairing is refused.
					case 7:
						if (single.getLeagueID().equals(
								comboToTest.getLeagueID())
								&& !single.getOriginalEventID().equals(
								comboToTest.getOriginalEventID())) {
							break;
                        }
                        result = ComboPrevention.OtherEventsInSameLeagueCombo;
                        break;
                    case 8:
                        // Check if main or live and skip for feature if necessary
                        if (!enableLiveMainMerge && !comboToTest.isLive()) {
							result = ComboPrevention.LiveCombo;
                        }
						break;

					case 9:
                        // Check if main or live and skip for feature if necessary
						if ((!enableLiveMainMerge && !comboToTest.isLive())
								|| single.getOriginalEventID().equals(comboToTest.getOriginalEventID())) {
							result = ComboPrevention.OtherLiveCombo;
                        }
                        break;
                    default:
						result = ComboPrevention.UnknownCombo;
						break;
                }
				
				// Check if main or live and skip for feature if necessary
                if (result == ComboPrevention.ValidCombo
                        && enableLiveMainMerge 
                        && (single.isLive() != comboToTest.isLive())
                        && (single.getEvent().getEventGroupId().equals(comboToTest.getEvent().getEventGroupId()))) {
                    
                    result = ComboPrevention.OtherEventsCombo;
                }
            }
        }
		return result;
    }

    /**
     * Going through list of bets and set combo prevention type for every bet
     * @param singlesArray - bets list to validate
     * @param betSlipMode - bet slip mode
     * @return array of combo prevention matched to single bets array
     */
	private static ComboPrevention[] comboTypesForBets(List<BetWrapper> singlesArray, BetSlipMode betSlipMode, boolean enableLiveMainMerge) {
		// A null list yields null, not an empty array.
		if (singlesArray == null) {
			return null;
		}
        int len = singlesArray.size();
        ComboPrevention[] result = new ComboPrevention[len];
        //set every prevention state a ok
        for (int i = 0; i < len; ++i) {
			result[i] = ComboPrevention.ValidCombo;
        }
        //single bets can't be combined
		if (betSlipMode == BetSlipMode.SINGLE) {
            return result;
        }
        boolean everyComboCanBePassedWithAnyCombo = true;
        // Each unordered pair is tested in both directions, because restrictions belong to the
        // single bet being checked. With n bets this makes n(n-1) calls.
        for (int i = 0; i < len; ++i) {
			BetWrapper firstBet = singlesArray.get(i);
            for (int j = i + 1; j < len; ++j) {
                BetWrapper secondBet = singlesArray.get(j);
                ComboPrevention comboTypeFirst = comboTypeForBet(firstBet, secondBet, enableLiveMainMerge);
                    if (ComboPrevention.ValidCombo != comboTypeFirst) {
                        // A bet keeps the result of its last failing pair, so a later partner
                        // overwrites an earlier reason.
                        result[i] = comboTypeFirst;
                        everyComboCanBePassedWithAnyCombo = false;
                    }

                    ComboPrevention comboTypeSecond = comboTypeForBet(secondBet, firstBet, enableLiveMainMerge);
                    if (ComboPrevention.ValidCombo != comboTypeSecond) {
                        result[j] = comboTypeSecond;
                        everyComboCanBePassedWithAnyCombo = false;
                    }
            }
        }
        //if any bet has a prevention, bets without their own prevention are marked as ReverseCombo
        if (!everyComboCanBePassedWithAnyCombo) {
            for (int i = 0; i < len; ++i) {
                if (ComboPrevention.ValidCombo == result[i]) {
					result[i] = ComboPrevention.ReverseCombo;
                }
            }
        }
        return result;
    }
}
