package com.dalmenia.betdroid_lib.scoreboard.sports;

/**
 * Basketball and American football: the two-sided board, with the sport's score key, current period and penalty periods
 * taken from ScoreboardDataProvider.
 */
public class BasketballScoreboard extends PairGameScoreboard {
}
