package com.dalmenia.betdroid_lib.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Game;

import java.util.HashSet;
import java.util.Set;

/**
 * The header row of a market on the event page: its name. In a long market group a tap opens or
 * collapses the market's result rows (the list view's tag holds the GameProperties).
 */
public class GameListItem implements GeneralListItem {

    /** What the event page's list keeps about its markets: the ids of the collapsed ones. */
    public static class GameProperties {
        public final Set<Long> collapsedGameIDs = new HashSet<>();
    }

    private final Game mGame;

    public GameListItem(Game game) {
        mGame = game;
    }

    /** The market template id, so the page can scroll to a template; the market id without one. */
    @Override
    public int getId() {
        return mGame.getMarketTemplateId() != null ? mGame.getMarketTemplateId() : mGame.getId().intValue();
    }

    @Override
    public boolean isSectionDivider() {
        return true;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.GAME;
    }

    @Override
    public View getView(View convertView, final ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.game_name)).setText(mGame.getName());
        final GameProperties properties = GameResultsListItem.getProperties(parent);
        convertView.setOnClickListener(properties == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!properties.collapsedGameIDs.remove(mGame.getId())) {
                    properties.collapsedGameIDs.add(mGame.getId());
                }
                ((ListView) parent).invalidateViews();
            }
        });
        return convertView;
    }
}
