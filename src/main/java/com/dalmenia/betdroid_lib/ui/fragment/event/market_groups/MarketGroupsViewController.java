/*
 * Drives the market-group tab strip. A tab click becomes the current group, the listener is told,
 * the click is tracked, and the strip is redrawn with that group selected. update() replaces the
 * group list and selects the active group by id, or hides the container when there are fewer than
 * three groups. update() never makes the container visible again; showMarketGroupTabs() must do
 * that. isVisible reflects only the last of these calls.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.market_groups;

import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.GameGroup;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.view.tabs.TabLayout;

import java.util.List;

public class MarketGroupsViewController implements TabLayout.Listener {
    private Listener mListener;
    /**
     * Null when update() found no group with the active id.
     */
    private GameGroup mCurrentMarketGroup;
    private TabLayout mMarketGroupsView;
    private View mMarketGroupsContainer;
    /**
     * Replaced by every update() call, including with null.
     */
    private List<GameGroup> mMarketGroups;
    private boolean isVisible;

    public interface Listener {
        void onMarketGroupChanged(GameGroup newGroup);
    }

    public MarketGroupsViewController(View rootView, Listener listener){
        mListener = listener;
        mMarketGroupsContainer = rootView.findViewById(R.id.event_details_marketgroups_container);
        mMarketGroupsView = (TabLayout) rootView.findViewById(R.id.event_details_marketgroup_view);
        mMarketGroupsView.setListener(this);
    }

    @Override
    public void onTabClicked(TabLayout.TabContent content, int position) {
        // Tab content is expected to be a GameGroup. The listener is notified before the click is
        // tracked.
        GameGroup marketGroup = (GameGroup) content;
        onCurrentMarketGroupChanged(marketGroup);
        Tracker.handleMarketTabClick(marketGroup.getGroupID(), marketGroup.getGroupName());
    }

    private void onCurrentMarketGroupChanged(GameGroup newCurrentGroup){
        mCurrentMarketGroup = newCurrentGroup;
        mListener.onMarketGroupChanged(newCurrentGroup);
        // Redraws with the index of the new current group, or -1 if it is not in the list.
        mMarketGroupsView.update(mMarketGroups, findMarketGroupIndexById(mMarketGroups, mCurrentMarketGroup));
    }

    /**
     * Returns the first group whose id equals the given one, or null if there is none.
     */
    private static GameGroup findMarketGroupById(List<GameGroup> list, long id){
        for (GameGroup currentGroup: list) {
            if (currentGroup.getGroupID()==id) return currentGroup;
        }
        return null;
    }

    /**
     * Compares ids with equals and returns -1 when the current group is null or absent.
     */
    private int findMarketGroupIndexById(List<GameGroup> list, GameGroup currentMarketGroup) {
        for (int i = 0; i < list.size(); i++) {
            GameGroup gameGroup = list.get(i);
            if (currentMarketGroup != null) {
                if (gameGroup.getGroupID().equals(currentMarketGroup.getGroupID())) return i;
            }
        }
        return -1;
    }

    public void update(List<GameGroup> marketGroups, long activeGroupId){
        mMarketGroups = marketGroups;
        // Tabs are only shown for three or more market groups
        if (marketGroups == null || marketGroups.size() < 3) {
            mMarketGroupsContainer.setVisibility(View.GONE);
            isVisible = false;
        } else {
            // The container's visibility is left as it is here; the tabs only become visible
            // through showMarketGroupTabs().
            mCurrentMarketGroup = findMarketGroupById(marketGroups, activeGroupId);
            mMarketGroupsView.update(mMarketGroups, findMarketGroupIndexById(mMarketGroups,mCurrentMarketGroup));
        }
    }

    public void showMarketGroupTabs(){
            mMarketGroupsContainer.setVisibility(View.VISIBLE);
        isVisible = true;
    }

    public void hideMarketGroupTabs(){
            mMarketGroupsContainer.setVisibility(View.GONE);
        isVisible = false;
    }

    public View getContainer(){
        return mMarketGroupsContainer;
    }

    public boolean isVisible() {
        return isVisible;
    }
}
