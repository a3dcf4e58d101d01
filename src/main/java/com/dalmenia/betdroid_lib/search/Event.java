/*
 * Holds one event: its ids, names, league, region and sport, its live and finish flags, video and
 * statistics availability, and its markets (Game) with their groups (GameGroup). Group membership
 * is filled from both sides: addGame files a market into groups that already exist, and
 * addGameGroup fills a new group from the markets already listed. The copy constructor rebuilds
 * that membership for copied markets. Equality rests on the id alone.
 */
package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import android.text.format.Time;

import com.dalmenia.betdroid_lib.BwinConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * An event of the content API with its markets (games), market groups and scoreboard.
 * Markets are kept in the event's list and in each market group that names them; the
 * MG_ALL group holds every market.
 */
public class Event {

    /**
     * Null until set; equals is then false for this event, and hashCode gives 0.
     */
    private Long mId;
    /**
     * Null for a main event, in which case getMainEventId falls back to mId.
     */
    private Long mMainEventId;
    private long mPartnerId;
    private List<Long> mLivesplitIds = new ArrayList<>();
    private String mName;
    private String mShortName;
    private Time mStartTime;
    /**
     * Read by isPlayable, and only when no markets are loaded.
     */
    private Integer mMarketsCount;
    private Long mEventGroupId;
    private List<Participant> mParticipants = new ArrayList<>();
    private Long mSportId;
    private String mSportName;
    private Sport mSport;
    private Long mLeagueId;
    private String mLeagueName;
    private Long mLeagueGroupId;
    private Long mRegionId;
    private String mRegionName;
    private boolean mLive;
    private boolean mStarted;
    private boolean mFinished;
    private Scoreboard mScoreboard;
    private Long mMainMarketId;
    private List<Game> mGames = new ArrayList<>();
    private List<GameGroup> mGameGroups = new ArrayList<>();
    private String mVideoId;
    private String mVideoProvider;
    /**
     * Only "0" means unpublished, and isVideoAvailable also needs a video id.
     */
    private String mVideoPublished = "0";
    private boolean mVideoStartPlayAutomatically = true;
    private boolean mLiveStatisticAvailable;
    private boolean mMatchStatisticAvailable;
    private boolean mLeagueStatisticAvailable;
    private boolean mCardsAndMoreAvailable;
    private boolean mContainsEventIdOnly;
    private String mNoOddsAvailableText;
    private int mNumberInSection;

    public Event() {
    }

    /** An event known only by its id and the partner (vendor) id it is served under, until its data is loaded. */
    public Event(long id, long partnerId) {
        mId = id;
        mPartnerId = partnerId;
    }

    /** Copies the event with its markets, results and groups, so merging into the copy leaves the source as it was; the scoreboard is shared. */
    public Event(Event e) {
        mId = e.mId;
        mMainEventId = e.mMainEventId;
        mPartnerId = e.mPartnerId;
        // The livesplit id and participant lists become new lists, but their elements are the
        // source's own objects.
        mLivesplitIds = new ArrayList<>(e.mLivesplitIds);
        mName = e.mName;
        mShortName = e.mShortName;
        // Time is mutable and is shared here, so changing it changes both events; mSport below is
        // shared too.
        mStartTime = e.mStartTime;
        mMarketsCount = e.mMarketsCount;
        mEventGroupId = e.mEventGroupId;
        mParticipants = new ArrayList<>(e.mParticipants);
        mSportId = e.mSportId;
        mSportName = e.mSportName;
        mSport = e.mSport;
        mLeagueId = e.mLeagueId;
        mLeagueName = e.mLeagueName;
        mLeagueGroupId = e.mLeagueGroupId;
        mRegionId = e.mRegionId;
        mRegionName = e.mRegionName;
        mLive = e.mLive;
        mStarted = e.mStarted;
        mFinished = e.mFinished;
        mScoreboard = e.mScoreboard;
        mMainMarketId = e.mMainMarketId;
        // Groups are copied before markets, so each market copy can be filed under the group at
        // the same index. This needs mGameGroups to start empty and the copy to keep the source's
        // order.
        for (GameGroup g : e.mGameGroups) {
            mGameGroups.add(new GameGroup(g));
        }
        for (Game g : e.mGames) {
            // Each market copy is built with this new event passed in, not the source event.
            Game copy = new Game(g, this);
            mGames.add(copy);
            for (int i = 0; i < mGameGroups.size(); i++) {
                // Membership is tested on the source group with the source market; e.g. a market
                // held by source groups 0 and 2 lands in copied groups 0 and 2.
                if (e.mGameGroups.get(i).getListGames().contains(g)) {
                    mGameGroups.get(i).addGame(copy);
                }
            }
        }
        mVideoId = e.mVideoId;
        mVideoProvider = e.mVideoProvider;
        mVideoPublished = e.mVideoPublished;
        mVideoStartPlayAutomatically = e.mVideoStartPlayAutomatically;
        mLiveStatisticAvailable = e.mLiveStatisticAvailable;
        mMatchStatisticAvailable = e.mMatchStatisticAvailable;
        mLeagueStatisticAvailable = e.mLeagueStatisticAvailable;
        mCardsAndMoreAvailable = e.mCardsAndMoreAvailable;
        mContainsEventIdOnly = e.mContainsEventIdOnly;
        mNoOddsAvailableText = e.mNoOddsAvailableText;
        mNumberInSection = e.mNumberInSection;
        mContentType = e.mContentType;
    }

    public Long getId() { return mId; }
    public void setId(long id) { mId = id; }
    /** The event this one is a livesplit of; its own id when it is a main event. */
    public Long getMainEventId() { return mMainEventId != null ? mMainEventId : mId; }
    public void setMainEventId(Long id) { mMainEventId = id; }
    public List<Long> getLivesplitIds() { return mLivesplitIds; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public String getEventShortName() { return mShortName; }
    public void setEventShortName(String name) { mShortName = name; }
    public Time getStartTime() { return mStartTime; }
    public void setStartTime(Time time) { mStartTime = time; }
    public void setMarketsCount(Integer count) { mMarketsCount = count; }
    public Long getEventGroupId() { return mEventGroupId; }
    public void setEventGroupId(long id) { mEventGroupId = id; }
    public List<Participant> getParticipants() { return mParticipants; }
    public void setParticipants(List<Participant> participants) { mParticipants = participants; }
    public Long getSportId() { return mSportId; }
    public void setSportId(Long id) { mSportId = id; }
    public String getSportName() { return mSportName; }
    public void setSportName(String name) { mSportName = name; }
    public void setSport(Sport sport) { mSport = sport; }
    public Long getLeagueId() { return mLeagueId; }
    public void setLeagueId(Long id) { mLeagueId = id; }
    public String getLeagueName() { return mLeagueName; }
    public void setLeagueName(String name) { mLeagueName = name; }
    public Long getLeagueGroupId() { return mLeagueGroupId; }
    public void setLeagueGroupId(Long id) { mLeagueGroupId = id; }
    public Long getRegionId() { return mRegionId; }
    public void setReagionId(Long id) { mRegionId = id; }
    public String getRegionName() { return mRegionName; }
    public void setRegionName(String name) { mRegionName = name; }
    public boolean isLive() { return mLive; }
    public void setLive(boolean live) { mLive = live; }
    /** Started when the feed says so or when the scoreboard has left period 0. */
    public boolean isStarted() {
        // With no scoreboard or a null period, only the feed flag counts; e.g. period 0 with
        // mStarted false gives false, and period 1 gives true.
        return mStarted || (mScoreboard != null && mScoreboard.getCurrentPeriod() != null && mScoreboard.getCurrentPeriod() > 0);
    }
    public void setStarted(boolean started) { mStarted = started; }
    public boolean isFinished() { return mFinished; }
    public void setFinished(boolean finished) { mFinished = finished; }
    /** Playable while not finished and at least one market takes bets. */
    public boolean isPlayable() {
        if (mFinished) {
            return false;
        }
        for (Game g : mGames) {
            // The first market that is neither removed nor fully locked makes the event playable.
            if (!g.isRemoved() && !g.isAllResultsLocked()) {
                return true;
            }
        }
        // Reached only when no loaded market qualifies. With no markets loaded, a positive feed
        // count decides: an empty list and a count of 3 give true. Loaded markets that are all
        // removed give false whatever the count.
        return mGames.isEmpty() && mMarketsCount != null && mMarketsCount > 0;
    }
    public Scoreboard getScoreboard() { return mScoreboard; }
    public void setScoreboard(Scoreboard scoreboard) {
        mScoreboard = scoreboard;
        // Links the scoreboard back to this event; null just clears the field.
        if (scoreboard != null) {
            scoreboard.setEvent(this);
        }
    }
    public Long getMainMarketId() { return mMainMarketId; }
    public void setMainMarketId(Long id) { mMainMarketId = id; }
    public String getVideoId() { return mVideoId; }
    public void setVideoId(String id) { mVideoId = id; }
    public String getVideoProvider() { return mVideoProvider; }
    public void setVideoProvider(String provider) { mVideoProvider = provider; }
    public String getVideoPublished() { return mVideoPublished; }
    public void setVideoPublished(String published) { mVideoPublished = published; }
    /**
     * A null published value counts as published, since only "0" is checked.
     */
    public boolean isVideoAvailable() { return mVideoId != null && !"0".equals(mVideoPublished); }
    public void setVideoStartPlayAutomatically(boolean auto) { mVideoStartPlayAutomatically = auto; }
    public boolean isLiveStatisticAvailable() { return mLiveStatisticAvailable; }
    public void setLiveStatisticAvailable(boolean available) { mLiveStatisticAvailable = available; }
    public boolean isMatchStatisticAvailable() { return mMatchStatisticAvailable; }
    public void setMatchStatisticAvailable(boolean available) { mMatchStatisticAvailable = available; }
    public boolean isLeagueStatisticAvailable() { return mLeagueStatisticAvailable; }
    public void setLeagueStatisticAvailable(boolean available) { mLeagueStatisticAvailable = available; }
    public boolean isStatisticAvailable() { return mMatchStatisticAvailable || mLeagueStatisticAvailable; }
    public boolean isCardsAndMoreAvailable() { return mCardsAndMoreAvailable; }
    public void setCardsAndMoreAvailable(boolean available) { mCardsAndMoreAvailable = available; }
    public boolean containsEventIdOnly() { return mContainsEventIdOnly; }
    public void setContainsEventIdOnly(boolean idOnly) { mContainsEventIdOnly = idOnly; }
    public void setNoOddsAvailableText(String text) { mNoOddsAvailableText = text; }
    public void setNumberInSection(int number) { mNumberInSection = number; }

    /**
     * Returns the event's own list, so adding to it directly skips the group filing that addGame
     * does.
     */
    public List<Game> getGames() { return mGames; }

    /** The first visible market, shown in lists; null when none is left. */
    public Game getTopGame() {
        for (Game g : mGames) {
            // Markets are tried in list order; a market needs at least one visible result.
            if (!g.isRemoved() && !g.getVisibleListResults().isEmpty()) {
                return g;
            }
        }
        return null;
    }

    public Game getGameById(Long id) {
        for (Game g : mGames) {
            // Compares with equals, so boxed ids match by value; a null argument matches nothing.
            if (g.getId() != null && g.getId().equals(id)) {
                return g;
            }
        }
        return null;
    }

    public Game getGameByTemplateId(int templateId) {
        for (Game g : mGames) {
            // Unlike getGameById, this skips removed markets.
            if (!g.isRemoved() && g.getMarketTemplateId() != null && g.getMarketTemplateId() == templateId) {
                return g;
            }
        }
        return null;
    }

    /**
     * Adds a market to the event, to the MG_ALL group and to each group it names (a known market
     * is not added twice).
     */
    public void addGame(Game game) {
        // Uses Game's equals, so an equal market already in the list stays and the new object is
        // not listed. The new object is still passed to the groups below.
        if (!mGames.contains(game)) {
            mGames.add(game);
        }
        // MG_ALL is found only if that group was added already; a market added earlier reaches it
        // later through addGameGroup.
        GameGroup all = getGameGroupByID(BwinConstants.MG_ALL_ID);
        if (all != null) {
            all.addGame(game);
        }
        for (Game.MarketGroupOwner owner : game.getMarketGroups()) {
            GameGroup group = getGameGroupByID(owner.getId());
            if (group != null) {
                group.addGame(game);
            }
        }
        if (game.getMarketGroupID() != null) {
            GameGroup group = getGameGroupByID(game.getMarketGroupID());
            if (group != null) {
                group.addGame(game);
            }
        }
    }

    /** Results of every market whose real market id is the given one (virtual markets hold results of several). */
    public List<Result> findResultForRealMarket(Long realMarketId) {
        List<Result> results = new ArrayList<>();
        for (Game g : mGames) {
            for (Result r : g.getListResults()) {
                // Results with no real-market id are skipped. A null argument matches nothing and
                // returns an empty list.
                if (r.getRealMarketId() != null && r.getRealMarketId().equals(realMarketId)) {
                    results.add(r);
                }
            }
        }
        return results;
    }

    public List<Result> findResultForRealMarket(long realMarketId) {
        return findResultForRealMarket(Long.valueOf(realMarketId));
    }

    /** The market that holds the results of the given real market under another id. */
    public Game findVirtualMarket(Long realMarketId) {
        for (Result r : findResultForRealMarket(realMarketId)) {
            // A null argument finds no results, so this equals call is never reached with null.
            // The first result whose market has another id gives the market returned.
            if (r.getMarket() != null && !realMarketId.equals(r.getMarket().getId())) {
                return r.getMarket();
            }
        }
        return null;
    }

    public List<GameGroup> getGameGroups() { return mGameGroups; }

    public GameGroup getGameGroupByID(long id) {
        for (GameGroup g : mGameGroups) {
            // Groups with a null id are skipped, and the first match wins if ids repeat.
            if (g.getGroupID() != null && g.getGroupID() == id) {
                return g;
            }
        }
        return null;
    }

    public void addGameGroup(GameGroup group) {
        // Appended even when a group with this id is already listed; getGameGroupByID keeps
        // returning the earlier one.
        mGameGroups.add(group);
        for (Game g : mGames) {
            // MG_ALL takes every market already listed; any other group takes the markets whose
            // isInGroup reports its id.
            if (group.getGroupID() == BwinConstants.MG_ALL_ID || g.isInGroup(group.getGroupID())) {
                group.addGame(g);
            }
        }
    }

    public void removeGameGroup(GameGroup group) {
        // Removes the group from the list only; the markets stay in mGames and in the other
        // groups.
        mGameGroups.remove(group);
    }

    public List<GameGroup> getVisibleGameGroups() {
        List<GameGroup> result = new ArrayList<>();
        for (GameGroup g : mGameGroups) {
            // Groups flagged as removed stay in the list and are only left out here.
            if (!g.isRemoved()) {
                result.add(g);
            }
        }
        return result;
    }

    public boolean hasVisibleMarketGroup(long id) {
        GameGroup group = getGameGroupByID(id);
        return group != null && !group.isRemoved();
    }

    /** The main group, else the MG_ALL group, else the first group; null without groups. */
    public GameGroup getMainGroup() {
        for (GameGroup g : mGameGroups) {
            if (g.isMainGroup()) {
                return g;
            }
        }
        GameGroup all = getGameGroupByID(BwinConstants.MG_ALL_ID);
        // E.g. groups [A, ALL] with no main flag give ALL, and groups [A, B] give A.
        return all != null ? all : (mGameGroups.isEmpty() ? null : mGameGroups.get(0));
    }

    public GameGroup getDefaultMarketGroup() {
        return getMainGroup();
    }

    @Override
    public boolean equals(Object o) {
        // Equal by id alone, so a copy equals its source and an id-only event equals the fully
        // loaded one.
        return o instanceof Event && mId != null && mId.equals(((Event) o).mId);
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    public long getPartnerId() { return mPartnerId; }

    /**
     * Set through setContentType and carried over by the copy constructor.
     */
    private BetSearchContentType mContentType;

    /** The kind of list the event was loaded for, e.g. live video. */
    public BetSearchContentType getContentType() { return mContentType; }
    public void setContentType(BetSearchContentType type) { mContentType = type; }
}
