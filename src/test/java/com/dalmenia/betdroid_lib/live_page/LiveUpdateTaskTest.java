package com.dalmenia.betdroid_lib.live_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.info.LiveInfo;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.search.LiveData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** The live page's refresh: live events from the content API, one tab per sport with its count. */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdateTaskTest {

    private BackendServer backend;
    private final List<List<LiveData>> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = PosManagerTest.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void waitForData(int count) throws InterruptedException {
        for (int i = 0; i < 400 && received.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void liveEventsBySportWithCountsFollowTheContentApi() throws Exception {
        LiveUpdateTask task = new LiveUpdateTask();
        task.registerListener(data -> received.add(data));
        task.start();
        waitForData(1);
        // the highlighted live match leads, the match with a video closes the tabs
        assertEquals(3, received.get(0).size());
        assertEquals(BwinConstants.LIVE_PAGE_HIGHLIGHTS_GROUP_ID, received.get(0).get(0).getId());
        assertEquals("Football", received.get(0).get(1).getName());
        assertEquals(1, received.get(0).get(1).getNumberOfEvents());
        assertEquals("Austria", received.get(0).get(1).getRegions().get(0).getName());
        assertEquals("Result", received.get(0).get(1).getMarketTemplates(1).get(0).getName());
        assertEquals(BwinConstants.LIVE_PAGE_VIDEO_GROUP_ID, received.get(0).get(2).getId());
        assertEquals(received.get(0), ((LiveInfo) DataCache.getInstance().get(InfoType.live_pages)).getData());

        // the tennis match goes live; a template no market has leaves the events without markets
        JSONObject data = backend.data();
        JSONArray events = data.getJSONObject("content").getJSONArray("events");
        events.getJSONObject(2).put("type", "live");
        backend.setData(data);
        task.setMarketTemplateIds(new int[]{99});
        task.forceUpdate();
        waitForData(2);
        task.stop();
        assertEquals(4, received.get(1).size());
        assertEquals("Tennis", received.get(1).get(2).getName());
        assertEquals(1, received.get(1).get(2).getNumberOfEvents());
        assertTrue(received.get(1).get(0).getEvents().get(0).getGames().isEmpty());

        // the sport tabs with their counts, the first one selected
        LiveTabsContainer tabs = new LiveTabsContainer(BetdroidApplication.instance());
        tabs.update(received.get(1), null);
        assertEquals(4, tabs.getChildCount());
        assertEquals("TENNIS", ((TextView) tabs.getChildAt(2).findViewById(R.id.live_tab_title)).getText().toString());
        assertEquals("1", ((TextView) tabs.getChildAt(2).findViewById(R.id.live_tab_count)).getText().toString());
        assertEquals(android.view.View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.live_tab_line).getVisibility());
    }
}
