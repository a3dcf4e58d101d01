/*
 * Builds the live page's tabs from one live-events request. The events are split per sport in
 * arrival order, each sport's tab taking its events and the regions they come from. The
 * highlighted events get a tab put first and the events with video one put last; an event can sit
 * in its sport's tab and in both of these. Every tab then gets the same templates map and sports
 * list. A null events list throws, so the load reports an error and not an empty page.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.info.LiveInfo;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.search.Region;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.search.Sport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the live events from the content API, each with the markets of the given templates, and
 * groups them into one LiveData per sport (sports and regions in the order their first event comes), each
 * with the sports' market templates and every live sport with its count (the page's A-Z); the highlighted
 * live events make a first tab, those with a video a last.
 */
public class LiveBackgroundJob extends BackgroundJob<LiveInfo> {

    /**
     * Passed unchanged to getLiveEvents; nothing else here reads them.
     */
    private final int[] mMarketTemplateIds;
    /**
     * Only set and read from outside the job; requestData does not use it.
     */
    private long mOnExecuteNanoseconds;

    public LiveBackgroundJob(int[] marketTemplateIds) {
        mMarketTemplateIds = marketTemplateIds;
    }

    public void setOnExecuteNanoseconds(long onExecuteNanoseconds) {
        mOnExecuteNanoseconds = onExecuteNanoseconds;
    }

    public long getOnExecuteNanoseconds() {
        return mOnExecuteNanoseconds;
    }

    @Override
    protected LiveInfo requestData() throws Exception {
        List<Event> events = SearchManager.instance().getLiveEvents(mMarketTemplateIds);
        // Only null throws; an empty list gives a LiveInfo with no tabs at all.
        if (events == null) {
            throw new Exception("live events could not be loaded");
        }
        Map<Long, List<Event>> sportEvents = new LinkedHashMap<>();
        for (Event event : events) {
            if (!sportEvents.containsKey(event.getSportId())) {
                sportEvents.put(event.getSportId(), new ArrayList<Event>());
            }
            sportEvents.get(event.getSportId()).add(event);
        }
        List<LiveData> data = new ArrayList<>();
        List<Event> highlights = new ArrayList<>();
        List<Event> video = new ArrayList<>();
        // Ids are held as strings and matched against String.valueOf(event.getId()), so both sides
        // have to use the same form.
        List<String> highlightIds = new ArrayList<>();
        List<Event> highlighted = SearchManager.instance().getHighlightEvents();
        for (int i = 0; highlighted != null && i < highlighted.size(); i++) {
            highlightIds.add(String.valueOf(highlighted.get(i).getId()));
        }
        Map<Integer, List<MarketTemplate>> templates = new HashMap<>();
        List<Sport> sports = new ArrayList<>();
        for (List<Event> ofSport : sportEvents.values()) {
            // The count is the sport's number of live events; for a sport with three live events
            // it is 3.
            sports.add(new Sport(ofSport.get(0).getSportId(), ofSport.get(0).getSportName(), ofSport.size()));
            Map<Long, Region> regions = new LinkedHashMap<>();
            for (Event event : ofSport) {
                // Events with no region id are left out of the regions, and a region's name comes
                // from its first event.
                if (event.getRegionId() != null && !regions.containsKey(event.getRegionId())) {
                    regions.put(event.getRegionId(), new Region(event.getRegionId(), event.getRegionName(), false));
                }
                if (highlightIds.contains(String.valueOf(event.getId()))) {
                    highlights.add(event);
                }
                if (event.isVideoAvailable()) {
                    video.add(event);
                }
            }
            // Sport tabs are appended in order; adding the highlights at index 0 later moves each
            // of them one place on.
            data.add(new LiveData(ofSport.get(0).getSportId(), ofSport.get(0).getSportName(), ofSport,
                    new ArrayList<>(regions.values())));
            int sportId = ofSport.get(0).getSportId().intValue();
            List<MarketTemplate> ofSportTemplates = SearchManager.instance().getMarketTemplates(sportId);
            // A sport with no templates maps to an empty list, never to null.
            templates.put(sportId, ofSportTemplates != null ? ofSportTemplates : new ArrayList<MarketTemplate>());
        }
        // the highlighted live events lead, the live events with a video close the tabs, each group by sport
        Context context = BetdroidApplication.instance();
        if (!highlights.isEmpty()) {
            data.add(0, new LiveData(BwinConstants.LIVE_PAGE_HIGHLIGHTS_GROUP_ID, context.getString(R.string.live_page_highlights),
                    highlights, new ArrayList<Region>()));
        }
        if (!video.isEmpty()) {
            data.add(new LiveData(BwinConstants.LIVE_PAGE_VIDEO_GROUP_ID, context.getString(R.string.live_page_video),
                    video, new ArrayList<Region>()));
        }
        for (LiveData group : data) {
            // Every tab, the highlights and video tabs included, shares the same map and list
            // objects.
            group.setMarketTemplates(templates);
            group.setSports(sports);
        }
        return new LiveInfo(data);
    }
}
