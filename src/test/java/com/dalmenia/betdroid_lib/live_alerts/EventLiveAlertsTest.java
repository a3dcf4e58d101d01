/*
 * Builds a bet's live-alerts row from a parsed POS bet and clicks its bell, which opens the event
 * live-alerts screen in the home fragment manager. It then checks what that screen sends and
 * shows. Both tests log in through LeagueLiveAlertsTest.startAndLogin and attach events looked up
 * in SearchManager to the bet's legs. Each logs out and stops the server in finally. The first
 * follows a chosen alert to the Subscribe request and the bell's glyph; the second checks the
 * pager that holds one page per event.
 */
package com.dalmenia.betdroid_lib.live_alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.recycleritem.MyBetDetailsLiveAlertsItem;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import standin.BackendServer;

/**
 * An event's live alerts, opened from a bet's details: the alerts chosen on the event's page reach the POS API on
 * Done, and the bet's bell fills.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLiveAlertsTest {

    @Test
    public void chosenAlertSubscribesTheBetsEvent() throws Exception {
        BackendServer backend = LeagueLiveAlertsTest.startAndLogin();
        try {
            // a bet on the sample's Bayern - Dortmund (league 41), which no kept subscription covers
            MyBet bet = PosJson.parse("{\"betslipNumber\":\"B-1\",\"type\":\"SINGLE\",\"state\":\"OPEN\",\"bets\":[{\"eventID\":201,"
                    + "\"sportId\":1,\"eventName\":\"Bayern Munich - Borussia Dortmund\",\"eventDate\":\"2026-12-18T15:00:00Z\",\"state\":\"OPEN\"}]}", MyBet.class);
            // The leg's event is looked up by id in SearchManager and attached, so the row works
            // from the full event.
            bet.getBets().get(0).setEvent(SearchManager.instance().getEventsByIds(Collections.singletonList("201")).get(0));
            HomeActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View row = activity.getLayoutInflater().inflate(R.layout.my_bet_details_live_alerts, null);
            MyBetDetailsLiveAlertsItem.Holder holder = new MyBetDetailsLiveAlertsItem.Holder(row);
            MyBetDetailsLiveAlertsItem item = new MyBetDetailsLiveAlertsItem(bet);
            // Binding with null adapter arguments only fills the row's views. The bell shows its
            // first glyph before any subscription.
            item.onBindViewHolder(holder, null, null, false, false);
            TextView bell = (TextView) row.findViewById(R.id.my_bet_detail_live_alerts_icon);
            assertEquals("\ue947", bell.getText().toString());

            // The click opens the event live-alerts screen as the current fragment, and idling
            // lets that screen show.
            bell.performClick();
            ShadowLooper.idleMainLooper();
            View screen = activity.getHomeFManager().getCurrentApplicationFragment().getView();
            // Clicks every view labelled Goal inside the pager before Done is pressed.
            click(screen.findViewById(R.id.live_alerts_event_pager), "Goal");
            screen.findViewById(R.id.live_alerts_done).performClick();
            // A one-element array lets the lambda store the match. Each poll scans all requests
            // and keeps the last Subscribe found.
            BackendServer.Request[] sent = new BackendServer.Request[1];
            LeagueLiveAlertsTest.waitFor(() -> {
                for (BackendServer.Request r : backend.requests()) if (r.path.equals("/V3/LiveAlerts/Subscribe")) sent[0] = r;
                return sent[0] != null;
            });

            // The body is a JSON array whose first entry subscribes event 201, in league 41, to
            // score 1.
            JSONObject params = new JSONArray(sent[0].body).getJSONObject(0);
            assertEquals("subscription", params.getString("action"));
            assertEquals(201, params.getLong("eventId"));
            assertEquals(41, params.getLong("leagueId"));
            assertEquals("[1]", params.getJSONArray("scores").toString());
            // The manager now holds the event's subscription, so binding the row again changes the
            // bell's glyph.
            assertTrue(LiveAlertsManager.instance().isEventSubscribed(41L, 41L, 201L, null));
            item.onBindViewHolder(holder, null, null, false, false);
            assertEquals("\ue949", bell.getText().toString());
        } finally {
            Authorize.instance().logout(BetdroidApplication.instance(), false);
            backend.stop();
        }
    }

    @Test
    public void theTwoPagesOfABetOnTwoEventsStayInThePagerWhicheverWayItSwipes() throws Exception {
        BackendServer backend = LeagueLiveAlertsTest.startAndLogin();
        try {
            MyBet bet = PosJson.parse("{\"betslipNumber\":\"B-2\",\"type\":\"MULTI\",\"state\":\"OPEN\",\"bets\":["
                    + "{\"eventID\":201,\"sportId\":1,\"eventName\":\"Bayern Munich - Borussia Dortmund\",\"eventDate\":\"2026-12-18T15:00:00Z\",\"state\":\"OPEN\"},"
                    + "{\"eventID\":301,\"sportId\":2,\"eventName\":\"Thiem - Zverev\",\"eventDate\":\"2026-12-18T15:00:00Z\",\"state\":\"OPEN\"}]}", MyBet.class);
            bet.getBets().get(0).setEvent(SearchManager.instance().getEventsByIds(Collections.singletonList("201")).get(0));
            bet.getBets().get(1).setEvent(SearchManager.instance().getEventsByIds(Collections.singletonList("301")).get(0));
            HomeActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View row = activity.getLayoutInflater().inflate(R.layout.my_bet_details_live_alerts, null);
            new MyBetDetailsLiveAlertsItem(bet).onBindViewHolder(new MyBetDetailsLiveAlertsItem.Holder(row), null, null, false, false);
            row.findViewById(R.id.my_bet_detail_live_alerts_icon).performClick();
            ShadowLooper.idleMainLooper();
            ViewPager pager = (ViewPager) activity.getHomeFManager().getCurrentApplicationFragment().getView().findViewById(R.id.live_alerts_event_pager);
            // Steps -1, +1, +1 from the current page. ViewPager clamps an index outside
            // 0..count-1, so starting on page 0 they give 0, 1 and 1 again, covering a swipe past
            // each end.
            for (int step : new int[]{-1, 1, 1}) {
                pager.setCurrentItem(pager.getCurrentItem() + step, false);
                ShadowLooper.idleMainLooper();
                // the page shown and the other one beside it
                assertEquals(2, pager.getChildCount());
            }
        } finally {
            Authorize.instance().logout(BetdroidApplication.instance(), false);
            backend.stop();
        }
    }

    /**
     * Depth-first through the view tree, clicking every TextView, Buttons included, whose text
     * equals the given text. It keeps going after a match, so all equal labels get clicked.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), text);
    }
}
