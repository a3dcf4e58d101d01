/*
 * Tests the coupons screen of a sport, opened over the home by naming CouponsFragment and its
 * arguments in MainActivity's intent, against a backend server started for each test. The first
 * test reads the rendered texts until an expected one appears, through a refresh and through a
 * sport with no coupons. The second drives the pager adapter and the UI controller directly with
 * coupons built in the test. It checks how the events of a coupon are grouped into league runs and
 * which coupon page is selected first. waitForText advances virtual time by a chosen step, so a
 * long step can bring a timed refresh due.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.listitem.CollapsingHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.pos.Coupon;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.search.jackson.ResponseParserEvents;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.fasterxml.jackson.core.JsonFactory;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

/** A sport's coupons over the home screen: header, top coupons, a tab per coupon, its events by league; grouping and selection. */
@RunWith(RobolectricTestRunner.class)
public class CouponsFragmentTest {

    private BackendServer backend;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        backend = PosManagerTest.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds a new MainActivity each call and replaces home with it.
     */
    private void open(int sportId, String sportName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("required_fragment", CouponsFragment.class.getName())
                .putExtra("required_fragment_arguments", CouponsFragment.createArguments(sportId, sportName));
        home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * isShown takes every ancestor's visibility into account. Children are visited even after the
     * view's own text is added.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Polls for up to 300 rounds, each advancing virtual time by step and sleeping 20 ms. When no
     * fragment or view is in front, the last texts read are kept, and the failure message shows
     * them.
     */
    private List<String> waitForText(String text, Duration step) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 300 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
            View page = home.getHomeFManager().getCurrentApplicationFragment() == null ? null
                    : home.getHomeFManager().getCurrentApplicationFragment().getView();
            shown = page == null ? shown : texts(page, new ArrayList<String>());
        }
        assertTrue(text + " not in " + shown, shown.contains(text));
        return shown;
    }

    @Test
    public void couponsOfASportShowTheirEventsByLeagueFollowTheRefreshAndTheEmptyState() throws Exception {
        open(1, "Football");
        List<String> shown = waitForText("Bayern Munich - Borussia Dortmund", Duration.ofMillis(100));
        // Sport header, coupon tab and titles, and the league grouping above the event.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Football coupons", "WEEKEND", "The weekend's matches", "Weekend", "Bundesliga")));

        // the coupon gets a second event: the refresh, ten minutes on, shows it
        JSONObject data = backend.data();
        // Adds event 101 to the first coupon's event ids in the backend data.
        data.getJSONArray("coupons").getJSONObject(0).getJSONArray("eventIds").put("101");
        backend.setData(data);
        // One-minute steps move virtual time past the ten-minute refresh within a few rounds.
        waitForText("Rapid Wien - Sturm Graz", Duration.ofMinutes(1));

        // a sport without coupons: the empty state under the sport's name
        open(3, "Basketball");
        // The empty message appears, with the Basketball header still shown.
        shown = waitForText(home.getString(R.string.coupons_fragment_empty_view_message), Duration.ofMillis(100));
        assertTrue(shown.contains("Basketball coupons"));
    }

    /**
     * A football coupon with two templates, Result (1) and Goals (2), read by Gson, with events
     * parsed from the given JSON array by the app's Jackson events parser.
     */
    private static Coupon coupon(int id, String events) throws Exception {
        Coupon coupon = new Gson().fromJson("{\"id\":" + id + ",\"sportId\":1,\"sportName\":\"Football\",\"title\":\"C" + id + "\","
                + "\"marketTemplates\":[{\"id\":1,\"name\":\"Result\"},{\"id\":2,\"name\":\"Goals\"}]}", Coupon.class);
        coupon.setEvents(ResponseParserEvents.parseEvents(new JsonFactory().createParser(events)));
        return coupon;
    }

    /**
     * One event with the given id and league and one market of template 1, holding a single Home
     * option at odds 2.0; the option id is the event id with a 1 appended.
     */
    private static String event(long id, long leagueId) {
        return "{\"eventids\":[{\"id\":" + id + "}],\"details\":{\"name\":\"E" + id + "\",\"sports\":{\"id\":1,\"name\":\"Football\"},"
                + "\"league\":{\"id\":" + leagueId + ",\"name\":\"L" + leagueId + "\"}},"
                + "\"markets\":[{\"id\":" + id + ",\"market_template_id\":1,\"options\":[{\"id\":" + id + "1,\"name\":\"Home\",\"odds\":2.0}]}]}";
    }

    @Test
    public void eventsGroupByLeagueRunsAndTheChosenCouponIsSelected() throws Exception {
        open(1, "Football");
        waitForText("Bayern Munich - Borussia Dortmund", Duration.ofMillis(100));
        // leagues 31, 31, 32, 31: three headers, each counting its run; a collapsed league keeps its header only
        Coupon coupon = coupon(5, "[" + event(1, 31) + "," + event(2, 31) + "," + event(3, 32) + "," + event(4, 31) + "]");
        CouponEventsPagerAdapter adapter = new CouponEventsPagerAdapter(null);
        // One page, for coupon 5 with its first template, Result.
        adapter.updateAndNotifyDataSetChanged(Arrays.asList(new CouponEventsPagerAdapter.Data(coupon, coupon.getMarketTemplates().get(0))));
        CouponEventsPagerAdapter.Holder holder = (CouponEventsPagerAdapter.Holder) adapter.instantiateItem(new FrameLayout(home), 0);
        // The list adapter is a HeaderViewListAdapter, so it is unwrapped to reach the items.
        List<GeneralListItem> items = ((GeneralListAdapter) ((HeaderViewListAdapter) holder.listView.getAdapter()).getWrappedAdapter()).getItems();
        // Trace: one item comes before the first header, then header 31, E1, E2, header 32, E3,
        // header 31, E4, which makes 8, with headers at 1, 4 and 6 and the last event at 7.
        assertEquals(8, items.size());
        assertTrue(items.get(1) instanceof CollapsingHeaderListItem && items.get(4) instanceof CollapsingHeaderListItem
                && items.get(6) instanceof CollapsingHeaderListItem && items.get(7) instanceof GridEventListItem);

        // the link's coupon is selected; a coupon id the list lacks selects the first
        CouponsUIController controller = new CouponsUIController();
        controller.setInitialSportId(1);
        controller.setInitialCouponId(6);
        View root = controller.onCreateView(home);
        List<Coupon> coupons = Arrays.asList(coupon(5, "[" + event(1, 31) + "]"), coupon(6, "[" + event(2, 31) + "]"));
        controller.update(coupons);
        // Coupon 6 is the second in the list, so the pager opens at index 1.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.event_list_pager)).getCurrentItem());
        controller = new CouponsUIController();
        controller.setInitialSportId(1);
        controller.setInitialCouponId(9);
        root = controller.onCreateView(home);
        controller.update(coupons);
        // Id 9 matches no coupon, so the pager opens at index 0.
        assertEquals(0, ((ViewPager) root.findViewById(R.id.event_list_pager)).getCurrentItem());
    }
}
