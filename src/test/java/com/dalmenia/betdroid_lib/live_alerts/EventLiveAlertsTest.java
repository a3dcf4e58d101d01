package com.dalmenia.betdroid_lib.live_alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.live_alerts.ui.event.EventLiveAlertsData;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.fragment.EventLiveAlertsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import standin.BackendServer;

/** An event's live alerts, opened from its bell: Done sends the event's top alerts to the POS API and lights its bell. */
@RunWith(RobolectricTestRunner.class)
public class EventLiveAlertsTest {

    @Test
    public void doneSubscribesTheEventsTopAlerts() throws Exception {
        BackendServer backend = LeagueLiveAlertsTest.startAndLogin();
        try {
            // the sample's Bayern - Dortmund (league 41), which no kept subscription covers
            Event event = SearchManager.instance().getEventsByIds(Collections.singletonList("201")).get(0);
            HomeActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ArrayList<EventLiveAlertsData> data = new ArrayList<>();
            data.add(new EventLiveAlertsData(event, true));
            activity.getHomeFManager().addApplicationFragment(
                    EventLiveAlertsFragment.instance(data, EventLiveAlertsFragment.OpeningInitiator.EVENT), SlideDirection.DOWN);
            View root = activity.getHomeFManager().getCurrentApplicationFragment().getView();

            root.findViewById(R.id.live_alerts_done).performClick();
            BackendServer.Request[] sent = new BackendServer.Request[1];
            LeagueLiveAlertsTest.waitFor(() -> {
                for (BackendServer.Request r : backend.requests()) if (r.path.equals("/V3/LiveAlerts/Subscribe")) sent[0] = r;
                return sent[0] != null;
            });

            JSONObject params = new JSONArray(sent[0].body).getJSONObject(0);
            assertEquals("subscription", params.getString("action"));
            assertEquals(201, params.getLong("eventId"));
            assertEquals(41, params.getLong("leagueId"));
            // goal, red card and the match end's two score ids
            assertEquals("[1,2,15,16]", params.getJSONArray("scores").toString());
            assertTrue(LiveAlertsManager.instance().isEventSubscribed(41L, 41L, 201L, null));
        } finally {
            Authorize.instance().logout(BetdroidApplication.instance(), false);
            backend.stop();
        }
    }
}
