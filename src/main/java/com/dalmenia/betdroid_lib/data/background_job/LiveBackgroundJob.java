package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.data.info.LiveInfo;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.search.Region;
import com.dalmenia.betdroid_lib.search.SearchManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the live events from the content API, each with the markets of the given templates, and
 * groups them into one LiveData per sport (sports and regions in the order their first event comes).
 */
public class LiveBackgroundJob extends BackgroundJob<LiveInfo> {

    private final int[] mMarketTemplateIds;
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
        for (List<Event> ofSport : sportEvents.values()) {
            Map<Long, Region> regions = new LinkedHashMap<>();
            for (Event event : ofSport) {
                if (event.getRegionId() != null && !regions.containsKey(event.getRegionId())) {
                    regions.put(event.getRegionId(), new Region(event.getRegionId(), event.getRegionName(), false));
                }
            }
            data.add(new LiveData(ofSport.get(0).getSportId(), ofSport.get(0).getSportName(), ofSport,
                    new ArrayList<>(regions.values())));
        }
        return new LiveInfo(data);
    }
}
