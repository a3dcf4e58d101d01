/*
 * Bundles a sport's leagues or tournaments into one list item. Its view is a vertical LinearLayout
 * of the children's views, built again on each bind. The league factory makes LeagueListItem rows.
 * The tournament factory makes anonymous BetSearchLinkListItem rows that, on a tap, build a
 * TournamentLeagues search description from the description passed in.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.search.Tournament;

import java.util.ArrayList;
import java.util.List;

/** A sport's leagues, or its tournaments, as one block of rows in the given order. */
public class ItemsGroupListItem implements GeneralListItem {

    private final long mSportId;
    private final List<GeneralListItem> mItems;

    /**
     * Private, so instances come only from the createFor factories.
     */
    private ItemsGroupListItem(long sportId, List<GeneralListItem> items) {
        mSportId = sportId;
        mItems = items;
    }

    /** One row per league, with its region. */
    public static ItemsGroupListItem createFor(Long sportId, List<League> leagues) {
        List<GeneralListItem> items = new ArrayList<>();
        for (League league : leagues) {
            items.add(new LeagueListItem(league, true));
        }
        return new ItemsGroupListItem(sportId, items);
    }

    /** One row per tournament; a tap opens the tournament's leagues under the given description. */
    public static ItemsGroupListItem createFor(Long sportId, List<Tournament> tournaments, final ContentDescMS2BetSearch contentDescription) {
        List<GeneralListItem> items = new ArrayList<>();
        for (final Tournament tournament : tournaments) {
            // A count of 0 makes BetSearchLinkListItem leave the tournament row's count blank.
            items.add(new BetSearchLinkListItem(tournament.getName(), 0) {
                @Override
                protected ContentDescMS2BetSearch createContentDescription() {
                    // Each tap starts from a clone of the description passed to createFor and then
                    // sets the click type and the tournament.
                    ContentDescMS2BetSearch tournamentDescription = contentDescription.clone();
                    tournamentDescription.setClickType(BetSearchTypeClick.TournamentLeagues);
                    // The tournament's id and name go into the description's league id and league
                    // name.
                    tournamentDescription.setLeagueId(tournament.getId());
                    tournamentDescription.setLeagueName(tournament.getName());
                    return tournamentDescription;
                }
            });
        }
        return new ItemsGroupListItem(sportId, items);
    }

    @Override
    public int getId() {
        // Narrowing cast from long; a sport id beyond the int range would wrap.
        return (int) mSportId;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.ITEMS_GROUP;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        // A new group is built on every bind and convertView is ignored, so every child view is
        // created again as well.
        LinearLayout group = new LinearLayout(parent.getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mItems.size(); i++) {
            // Every child but the last shows its divider. With three leagues, rows 0 and 1 get a
            // divider and row 2 does not. Each child gets a null convertView and the group as its
            // parent.
            group.addView(mItems.get(i).getView(null, group, i < mItems.size() - 1));
        }
        return group;
    }
}
