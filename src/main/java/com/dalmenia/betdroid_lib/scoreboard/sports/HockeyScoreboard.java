package com.dalmenia.betdroid_lib.scoreboard.sports;

/**
 * Ice hockey, hockey and bandy: the two-sided board, with the sport's score key, current period and penalty periods
 * taken from ScoreboardDataProvider.
 */
public class HockeyScoreboard extends PairGameScoreboard {
}
