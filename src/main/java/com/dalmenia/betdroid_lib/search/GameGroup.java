/*
 * Represents one market-group tab of an event page: it names the tab, orders it by sort id and
 * holds the markets listed under it. Markets are added without duplicates and hidden by their own
 * removed flag, which getVisibleListGames filters on. The copy constructor copies only the group's
 * own fields, so the copy starts with no markets and they must be added again.
 */
package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.ui.view.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A market group (tab) of an event and the markets it lists. */
public class GameGroup implements TabLayout.TabContent {

    private String mGroupName;
    private final Long mGroupId;
    private Integer mGameGroupCount;
    private boolean mIsMainGroup;
    private long mSortId;
    private boolean mRemoved;
    private final List<Game> mGames = new ArrayList<>();

    public GameGroup(String name, Long id) {
        mGroupName = name;
        mGroupId = id;
    }

    /** A copy of the group without its markets. */
    GameGroup(GameGroup g) {
        this(g.mGroupName, g.mGroupId);
        mGameGroupCount = g.mGameGroupCount;
        mIsMainGroup = g.mIsMainGroup;
        mSortId = g.mSortId;
        mRemoved = g.mRemoved;
    }

    public String getGroupName() { return mGroupName; }
    public void setGroupName(String name) { mGroupName = name; }
    public Long getGroupID() { return mGroupId; }
    public void setGameGroupCount(Integer count) { mGameGroupCount = count; }
    public boolean isMainGroup() { return mIsMainGroup; }
    public void setIsMainGroup(boolean main) { mIsMainGroup = main; }
    public long getSortId() { return mSortId; }
    public void setSortId(long sortId) { mSortId = sortId; }
    public boolean isRemoved() { return mRemoved; }
    public void setRemoved(boolean removed) { mRemoved = removed; }
    public List<Game> getListGames() { return mGames; }

    /**
     * contains relies on Game's equals. The shown Game does not override it, so only the very same
     * instance is skipped as a duplicate.
     */
    public void addGame(Game game) {
        if (!mGames.contains(game)) {
            mGames.add(game);
        }
    }

    public void removeGames(Collection<Game> games) {
        mGames.removeAll(games);
    }

    /**
     * Returns a fresh list on each call; removed markets stay in the group and are only left out
     * of the result.
     */
    public List<Game> getVisibleListGames() {
        List<Game> visible = new ArrayList<>();
        for (Game g : mGames) {
            if (!g.isRemoved()) {
                visible.add(g);
            }
        }
        return visible;
    }

    /** A market group is a tab of the event page. */
    @Override
    public String getTabTitle() { return getGroupName(); }

    /**
     * Unboxes the group id to long, so a group shown as a tab must have a non-null id.
     */
    @Override
    public long getTabId() { return getGroupID(); }
}
