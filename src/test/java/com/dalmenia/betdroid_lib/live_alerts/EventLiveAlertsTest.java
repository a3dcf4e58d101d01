package com.dalmenia.betdroid_lib.live_alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.live_alerts.ui.event.EventLiveAlertsData;
import com.dalmenia.betdroid_lib.live_alerts.ui.event.EventLiveAlertsPage;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.search.Event;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** An event's live alerts, subscribed from its page, reach the POS API and light its bell. */
@RunWith(RobolectricTestRunner.class)
public class EventLiveAlertsTest {

    @Test
    public void doneSubscribesTheEvent() throws Exception {
        BackendServer backend = PosManagerTest.startBackend();
        try {
            Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"sso\",\"sessionToken\":\"s1\",\"userToken\":\"u1\"}"));
            Event event = new Event(77, 0);
            event.setSportId(4L);
            event.setLeagueId(9L);
            new EventLiveAlertsPage(BetdroidApplication.instance(), new EventLiveAlertsData(event, true), null)
                    .subscribeToLiveAlerts();
            assertTrue(LiveAlertsManager.instance().isEventSubscribed(9L, null, 77L, null));

            BackendServer.Request sent = null;
            for (int i = 0; i < 200 && sent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                for (BackendServer.Request r : backend.requests()) if (r.path.equals("/V3/LiveAlerts/Subscribe")) sent = r;
            }
            JSONObject params = new JSONArray(sent.body).getJSONObject(0);
            assertEquals("subscription", params.getString("action"));
            assertEquals(77, params.getLong("eventId"));
            assertEquals(9, params.getLong("leagueId"));
        } finally {
            Authorize.instance().logout(BetdroidApplication.instance(), false);
            backend.stop();
        }
    }
}
