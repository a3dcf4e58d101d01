package com.dalmenia.betdroid_lib.scoreboard.sports;

/**
 * Handball: the two-sided board, with the sport's score key, current period and penalty periods
 * taken from ScoreboardDataProvider.
 */
public class HandballScoreboard extends PairGameScoreboard {
}
