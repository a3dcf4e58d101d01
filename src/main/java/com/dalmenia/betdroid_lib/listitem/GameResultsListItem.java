/*
 * Builds one row of odds buttons for a market on the event page, splitting the row's width evenly
 * among the cells. It reads the GameProperties stored as the list view's tag and hides the cells
 * while the market id is in the collapsed set. GameListItem toggles that set on a tap and then
 * invalidates the list. Clicks and long presses reuse GridEventListItem's bet-slip and quick-bet
 * listeners.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Result;

import java.util.List;

/**
 * One row of a market's results on the event page: an odds button per result (a null result is an
 * empty cell). A tap puts the result on the bet slip. The row hides while its market is collapsed.
 */
public class GameResultsListItem implements GeneralListItem {

    /**
     * Must be non-empty with a non-null first result, because getId and getView both read element
     * 0.
     */
    private final List<Result> mResults;

    public GameResultsListItem(List<Result> results) {
        mResults = results;
    }

    @Override
    public int getId() {
        return (int) mResults.get(0).getId();
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.GAME_RESULTS;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_results_list_item, parent, false);
        }
        LinearLayout cells = (LinearLayout) convertView.findViewById(R.id.game_results);
        // Clears the cells of the previous bind, since a recycled view may still hold another
        // market's buttons.
        cells.removeAllViews();
        GameListItem.GameProperties properties = getProperties(parent);
        // The market id comes from the first result and is looked up in the same set that
        // GameListItem's tap toggles.
        Long gameId = mResults.get(0).getMarket().getId();
        // Only the cells container is hidden. Without a GameProperties tag on the parent, the
        // cells always show.
        cells.setVisibility(properties != null && properties.collapsedGameIDs.contains(gameId) ? View.GONE : View.VISIBLE);
        for (final Result result : mResults) {
            View cell;
            if (result == null) {
                // A blank View keeps a null result's column, so the other buttons keep their
                // positions.
                cell = new View(parent.getContext());
            } else {
                cell = new Button(parent.getContext());
                ((Button) cell).setText(result.getScreenName() + "\n" + result.getFormattedOdds());
                cell.setOnClickListener(GridEventListItem.addToBetSlip(result));
                cell.setOnLongClickListener(GridEventListItem.quickBet(result));
            }
            // A width of 0 with weight 1 gives each cell, blank or button, an equal share; three
            // cells each take a third of the row.
            cells.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return convertView;
    }

    /**
     * Shared with GameListItem. Returns null when the parent has no tag or a tag of another type,
     * and callers then treat the market as not collapsible.
     */
    static GameListItem.GameProperties getProperties(ViewGroup parent) {
        Object tag = parent.getTag();
        return tag instanceof GameListItem.GameProperties ? (GameListItem.GameProperties) tag : null;
    }
}
