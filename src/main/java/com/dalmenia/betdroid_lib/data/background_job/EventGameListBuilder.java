/*
 * Turns one market group of an event into flat list rows: a header row per visible game, followed
 * by rows of its visible results laid out in one, two or three columns depending on their count
 * and text length. build picks the group by ID, falls back to the main group, and returns the rows
 * together with properties listing which games start collapsed. The column limits are read from
 * app resources once, when the class loads.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.listitem.GameListItem;
import com.dalmenia.betdroid_lib.listitem.GameResultsListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.GameGroup;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.util.Tuple;

import java.util.ArrayList;
import java.util.List;

public class EventGameListBuilder {

    /**
     * Index from which games are collapsed: in a large enough group, games 0 to 4 stay open and
     * games 5 onward are listed as collapsed.
     */
    private static final int EXPANDED_GROUPS = 5;
    /**
     * Visible game count at which collapsing starts: with 24 games nothing collapses, while with
     * 25 the last 20 do.
     */
    private static final int MAX_EXPANDED_GROUPS = 25;

    /*
        Game groups with many games keep the first games visible
        and collapse the others until the event is expanded.
    */

    /*
        Some market results have very long texts. Such results are laid out
        in fewer columns.
    */
    /** maximum characters for two columns layout */
    private static final int TWO_COLUMNS_MAX = BetdroidApplication.instance().getResources().getInteger(R.integer.max_characters_for_two_columns_market_results);
    private static final int THREE_COLUMNS_MAX = BetdroidApplication.instance().getResources().getInteger(R.integer.max_characters_for_three_columns_market_results);

    /**
     * Returned by every call that finds no event or group, so the same list instance comes back
     * each time and the properties part is null.
     */
    public static final Tuple.AB<List<GeneralListItem>, GameListItem.GameProperties> EMPTY = new Tuple.AB<>(new ArrayList<GeneralListItem>(), null);

    public Tuple.AB<List<GeneralListItem>, GameListItem.GameProperties> build(final Event event, final long marketGroupId) {
        Tuple.AB<List<GeneralListItem>, GameListItem.GameProperties> result;

        if (event == null) {
            result = EMPTY;
        } else {
            // An unknown market group ID falls back to the main group; EMPTY results only if that
            // is null too.
            GameGroup eventGameGroup = event.getGameGroupByID(marketGroupId);
            if (eventGameGroup == null) {
                eventGameGroup = event.getMainGroup();
            }
            result = (eventGameGroup == null) ? EMPTY : buildListItemsForGameGroup(eventGameGroup);
        }
        return result;
    }

    private Tuple.AB<List<GeneralListItem>, GameListItem.GameProperties> buildListItemsForGameGroup(
            GameGroup eventGameGroup) {
        List<GeneralListItem> result = new ArrayList<>();
        GameListItem.GameProperties gameProperties = null;
        // When the group is too small to collapse, gameProperties stays null and callers receive
        // null properties.
        final boolean canCollapseGames = (eventGameGroup.getVisibleListGames().size() >= MAX_EXPANDED_GROUPS);

        if (canCollapseGames) {
            gameProperties = new GameListItem.GameProperties();
        }

        final List<Game> visibleGames =
                eventGameGroup.getVisibleListGames();

        for (int i = 0; i < visibleGames.size(); ++i) {
            Game game = visibleGames.get(i);

            result.add(new GameListItem(game));

            // Games whose results are all locked get only their header row.
            if (!game.isAllResultsLocked()) {
                fillResultsToCells(result, game.getVisibleListResults());
            }

            // Collapsed games still get their header and result rows; only their IDs are recorded.
            if (canCollapseGames && i >= EXPANDED_GROUPS) {
                gameProperties.collapsedGameIDs.add(game.getId());
            }
        }
        return new Tuple.AB<>(result, gameProperties);
    }

    /**
     * One result whose text is over the two-column limit forces one result per row for the whole
     * market. An empty result list adds no rows, because it ends in the three-column loop with
     * nothing to iterate.
     */
    private void fillResultsToCells(List<GeneralListItem> toFill, List<Result> visibleResults) {
        // 1. a long result text: one result per row
        if (containsLengthName(visibleResults, TWO_COLUMNS_MAX)) {
            fillResultsInOneCell(toFill, visibleResults);
            // 2. only one result in the current market
        } else if (visibleResults.size() == 1) {
            toFill.add(new GameResultsListItem(visibleResults));
            // 3. the other cases
        } else {
            fillResultsInSeveralCells(toFill, visibleResults);
        }
    }

    private void fillResultsInOneCell(List<GeneralListItem> toFill, List<Result> visibleResults) {

        for (Result result : visibleResults) {
            final List<Result> list = new ArrayList<>();
            list.add(result);
            toFill.add(new GameResultsListItem(list));
        }
    }

    /**
     * Exact fits come first. Six short results give two rows of three, and four results give two
     * rows of two. Six results with one text over the three-column limit give three rows of two.
     * Counts such as 5 or 7 fit neither and go to the padded layout.
     */
    private void fillResultsInSeveralCells(List<GeneralListItem> toFill, List<Result> visibleResults) {
        int numberInCell = -1;

        if (visibleResults.size() % 3 == 0 && !containsLengthName(visibleResults, THREE_COLUMNS_MAX)) {
            numberInCell = 3;
        } else if (visibleResults.size() % 2 == 0) {
            numberInCell = 2;
        }

        if (numberInCell != -1) {
            for (int i = 0; i < visibleResults.size(); i += numberInCell) {
                final List<Result> list = new ArrayList<>();
                for (int j = 0; j < numberInCell; j++) {
                    list.add(visibleResults.get(i + j));
                }
                toFill.add(new GameResultsListItem(list));
            }
        } else {
            fillResultsWithEmptyCell(toFill, visibleResults);
        }
    }

    /**
     * The last row is padded with null entries. Five short results give [r1,r2,r3] and
     * [r4,r5,null]. Nine results with a long text give four rows of two followed by [r9,null].
     */
    private void fillResultsWithEmptyCell(List<GeneralListItem> toFill, List<Result> visibleResults) {
        final int numberInCell;

        if (containsLengthName(visibleResults, THREE_COLUMNS_MAX)) {
            numberInCell = 2;
        } else {
            numberInCell = 3;
        }

        for (int i = 0; i < visibleResults.size(); i += numberInCell) {
            final List<Result> list = new ArrayList<>();

            for(int j = 0; j < numberInCell; j++) {
                if (i + j < visibleResults.size()) {
                    list.add(visibleResults.get(i + j));
                } else {
                    list.add(null);
                }
            }
            toFill.add(new GameResultsListItem(list));
        }
    }

    /**
     * does any result in collection have name and odds text longer than checkLength
     */
    private boolean containsLengthName(List<Result> results, int checkLength) {

        for (Result result : results) {
            // Name and formatted odds are measured together, so a short name with a long odds text
            // can also trigger the narrower layout.
            if ((result.getScreenName().length() + result.getFormattedOdds().length()) > checkLength) {
                return true;
            }
        }
        return false;
    }

}
