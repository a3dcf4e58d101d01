/*
 * Robolectric tests of MyBetsFragment hosted in MainActivity, with PosManager and SearchManager
 * methods replaced through shadow classes. FakePos returns the bets parsed from a static JSON
 * string, throws when that string is null, and records every status filter it is asked for.
 * FakeSearch finds no events. Before each test, noBets clears a DataCache entry and the static
 * fields, because these would otherwise carry over between tests. Tests add the fragment with
 * commitNow, let loads finish by alternating real sleeps with main-looper idles, and then read the
 * view tree.
 */
package com.dalmenia.betdroid_lib.my_bets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;

import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric only applies shadows to instrumented classes, so both app packages are listed for
 * the two shadows to replace the real methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class, instrumentedPackages = {"com.dalmenia.betdroid_lib.pos", "com.dalmenia.betdroid_lib.search"},
        shadows = {MyBetsScreenTest.FakePos.class, MyBetsScreenTest.FakeSearch.class})
public class MyBetsScreenTest {

    /** Test-only POS: the user's bets (null: the request fails) and the filters asked for. */
    @Implements(PosManager.class)
    public static class FakePos {
        /**
         * Static so that tests can set it without a reference to the shadow instance. null makes
         * every request fail.
         */
        static String bets;
        static final List<MyBetsStatusFilter> asked = new ArrayList<>();

        @Implementation
        public List<MyBet> getMyBets(MyBetsStatusFilter filter, int startIndex, int count) throws Exception {
            asked.add(filter);
            if (bets == null) throw new IOException("no POS");
            // The anonymous TypeToken subclass keeps the generic List<MyBet> type for the parser.
            return PosJson.parse(bets, new TypeToken<List<MyBet>>() { }.getType());
        }

        @Implementation
        public MyBet getMyBetDetails(String betslipNumber) throws Exception {
            // Details reuse getMyBets with ALL. A details request therefore also records ALL in
            // asked and fails the same way when bets is null. The result is the first bet with a
            // matching betslip number, or null.
            List<MyBet> all = getMyBets(MyBetsStatusFilter.ALL, 1, 25);
            for (MyBet bet : all) if (bet.getBetslipNumber().equals(betslipNumber)) return bet;
            return null;
        }

        @Implementation
        public Map<String, EarlyPayout> getEarlyPayoutData(List<MyBet> bets) {
            // No bet gets early-payout data.
            return new HashMap<>();
        }
    }

    @Implements(SearchManager.class)
    public static class FakeSearch {
        @Implementation
        public List<Event> getEventsByIds(List<String> ids) {
            return new ArrayList<>();
        }
    }

    @Before
    public void noBets() {
        // Removes the DataCache entry for InfoType.mybets under "1" and resets the fake's static
        // state, so each test starts from the same point.
        DataCache.getInstance().remove(InfoType.mybets, "1");
        FakePos.bets = null;
        FakePos.asked.clear();
    }

    // 50 rounds of a 20 ms real sleep and an idle, about one second in all. idle() runs only tasks
    // already due and does not advance the looper clock.
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(View view, List<String> into) {
        // Unlike the live page helper, this one keeps empty texts too. It checks only that each
        // view is shown.
        if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void theUsersBetsShowAsCardsUnderTheFilterAskedFor() throws Exception {
        // One won single bet with a payout of 30 EUR, which the card should show.
        FakePos.bets = "[{\"betslipNumber\":\"B-1\",\"type\":\"SINGLE\",\"state\":\"WON\",\"stake\":10,\"stakeCurrency\":\"EUR\","
                + "\"payout\":30,\"maxPayout\":30,\"totalOdds\":3,\"conclusionDate\":\"2026-12-17T18:30:00Z\","
                + "\"bets\":[{\"eventID\":1,\"eventName\":\"Alpha - Beta\",\"marketName\":\"Result\",\"optionName\":\"Alpha\","
                + "\"eventDate\":\"2026-12-18T15:00:00Z\",\"state\":\"WON\"}]}]";
        HomeActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyBetsFragment.instantiate(MyBetsStatusFilter.WON)).commitNow();
        settle();

        // The first request carries the WON filter that was passed to instantiate.
        assertEquals(MyBetsStatusFilter.WON, FakePos.asked.get(0));
        // The root view of the slide layout covers the whole window, so both the list and the
        // no-data view can be found from it.
        View root = activity.findViewById(R.id.my_bets_slide_layout).getRootView();
        assertEquals(View.GONE, root.findViewById(R.id.no_data_view).getVisibility());
        List<String> shown = texts(root, new ArrayList<String>());
        // The message lists every shown text if the formatted payout is missing.
        Assert.assertTrue(shown.toString(), shown.contains("30.00 EUR"));

        // A tap on the card opens its details.
        root.findViewById(R.id.mybet_card_content_layout).performClick();
        settle();
        TextView betslipId = root.findViewById(R.id.my_bet_betslip_id_value);
        assertEquals("B-1", betslipId.getText().toString());
        Assert.assertTrue(betslipId.isShown());
    }

    @Test
    public void screenOffersTheStatusFiltersAndSaysSoWhenNoBetsCome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyBetsFragment.instantiate(MyBetsStatusFilter.OPEN)).commitNow();
        // The same sleep-and-idle loop as settle.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.findViewById(R.id.my_bets_slide_layout).getRootView();
        TextView handler = root.findViewById(R.id.slide_layout_handler_text);
        assertEquals(activity.getString(R.string.mybets_open), handler.getText().toString());
        // Two filters a row (cash out and all, open and won, lost and cancelled), a divider under each.
        assertEquals(6, ((ViewGroup) root.findViewById(R.id.mybets_filters_container)).getChildCount());
        // The load fails here (no POS), which leaves the list empty.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(activity.getString(R.string.event_no_bets),
                ((TextView) root.findViewById(R.id.no_data_view_title)).getText().toString());
    }
}
