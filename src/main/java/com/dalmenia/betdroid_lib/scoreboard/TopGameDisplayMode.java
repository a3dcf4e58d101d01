/*
 * Names the display choices for a top-game block, from results to nothing.
 */
package com.dalmenia.betdroid_lib.scoreboard;

public enum TopGameDisplayMode {
    RESULTS_WITH_GAME_NAME,
    RESULTS_WITH_FILTER_NAME,
    RESULTS,
    NO_RESULTS_MESSAGE,
    NOTHING;
}
