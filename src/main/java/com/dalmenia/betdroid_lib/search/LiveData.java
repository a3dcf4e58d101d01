package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the live page: a sport (or the highlights / video group) with its live events,
 * the regions they are in and every live sport.
 */
public class LiveData {

    private final Long mId;
    private final String mName;
    private final List<Event> mEvents;
    private final List<Region> mRegions;
    private List<Sport> mSports = new ArrayList<>();

    public LiveData(Long id, String name, List<Event> events, List<Region> regions) {
        mId = id;
        mName = name;
        mEvents = events;
        mRegions = regions;
    }

    public Long getId() { return mId; }
    public String getName() { return mName; }
    public List<Event> getEvents() { return mEvents; }
    public List<Region> getRegions() { return mRegions; }
    public int getNumberOfEvents() { return mEvents.size(); }

    public boolean hasRegion(Long regionId) {
        for (Region r : mRegions) {
            if (r.getId().equals(regionId)) {
                return true;
            }
        }
        return false;
    }

    /** The events of the region; for LIVE_REGION_UNDEFINED (-1, no region chosen) all of this tab's events. */
    public List<Event> getEventsByRegionId(int regionId) {
        List<Event> result = new ArrayList<>();
        for (Event e : mEvents) {
            if (regionId == BwinConstants.LIVE_REGION_UNDEFINED || e.getRegionId() != null && e.getRegionId() == regionId) {
                result.add(e);
            }
        }
        return result;
    }

    public int getNumberOfEventsForLeague(long leagueId) {
        int count = 0;
        for (Event e : mEvents) {
            if (e.getLeagueId() != null && e.getLeagueId() == leagueId) {
                count++;
            }
        }
        return count;
    }

    /** The league of the given id built from this tab's events; null when no event is in it. */
    public League getLeague(long leagueId) {
        for (League l : getEventLeagues(mEvents)) {
            if (l.getId() == leagueId) {
                return l;
            }
        }
        return null;
    }

    /** The leagues of the given events in first-seen order, with their event and playable counts. */
    public List<League> getEventLeagues(List<Event> events) {
        Map<Long, League> leagues = new LinkedHashMap<>();
        for (Event e : events) {
            League l = leagues.get(e.getLeagueId());
            if (l == null) {
                l = new League();
                l.setId(e.getLeagueId());
                l.setGroupId(e.getLeagueGroupId());
                l.setName(e.getLeagueName());
                l.setSportId(e.getSportId());
                l.setRegionId(e.getRegionId());
                l.setRegionName(e.getRegionName());
                l.setLive(true);
                leagues.put(e.getLeagueId(), l);
            }
            l.setNumberOfEvents(l.getNumberOfEvents() + 1);
            if (e.isPlayable()) {
                l.setPlayableCount(l.getPlayableCount() + 1);
            }
        }
        return new ArrayList<>(leagues.values());
    }

    /** Every live sport with its number of live events (the live page's A-Z), whichever tab this is. */
    public List<Sport> getSports() {
        return mSports;
    }

    public void setSports(List<Sport> sports) {
        mSports = sports;
    }

    public static List<Event> getSportEvents(long sportId, List<Event> events) {
        List<Event> result = new ArrayList<>();
        for (Event e : events) {
            if (e.getSportId() != null && e.getSportId() == sportId) {
                result.add(e);
            }
        }
        return result;
    }

    private Map<Integer, List<MarketTemplate>> mMarketTemplates = new HashMap<>();

    public void setMarketTemplates(Map<Integer, List<MarketTemplate>> marketTemplates) {
        mMarketTemplates = marketTemplates;
    }

    /** The market templates of a sport of this tab; empty when it has none. */
    public List<MarketTemplate> getMarketTemplates(int sportId) {
        List<MarketTemplate> templates = mMarketTemplates.get(sportId);
        return templates != null ? templates : new ArrayList<MarketTemplate>();
    }
}
