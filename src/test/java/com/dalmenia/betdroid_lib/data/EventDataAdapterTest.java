/*
 * Drives EventDataAdapter against a local BackendServer. The adapter is given a ListViewWrapper
 * and a content description for event 101, then resumed so it loads, while the main looper is
 * pumped until rows appear. The test then checks the event name and the row layout of the first
 * market, and that tapping an odds button puts that selection on the application's bet slip.
 */
package com.dalmenia.betdroid_lib.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.ListViewWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** The event page's market list: loaded from the stand-in, one header and one odds row per market; an odds tap bets. */
@RunWith(RobolectricTestRunner.class)
public class EventDataAdapterTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Started through PosManagerTest's helper; tearDown stops it after each test.
        backend = PosManagerTest.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theEventsMarketsShowWithTheirOddsAndAnOddsTapPutsTheSelectionOnTheSlip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewWrapper wrapper = new ListViewWrapper();
        // The wrapper's layout is inflated and passed to onCreateView first, so getListView below
        // has a view to return.
        wrapper.onCreateView(LayoutInflater.from(activity).inflate(wrapper.getLayoutId(), null));
        EventDataAdapter adapter = new EventDataAdapter();
        adapter.setListViewWrapper(wrapper);
        // Event 101 with no particular market group selected.
        adapter.setContentDescription(new ContentDescEventDetail(new Event(101, 0), BwinConstants.MG_UNDEFINED_ID));
        ListAdapter list = (ListAdapter) adapter.getListAdapter(activity);
        wrapper.getListView().setAdapter(list);

        // Loading is asynchronous: the loop idles the main looper and sleeps for up to 200 × 25 ms
        // = 5 s until rows arrive, and if none do the assertions below fail.
        adapter.onActivityResume(activity, true);
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        adapter.onActivityPause();

        assertEquals("Rapid Wien - Sturm Graz", adapter.getCurrentEvent().getName());
        // The home side's name with its odds is too long for three columns: Result's three odds go in rows of two, the last one padded.
        assertEquals(5, list.getCount());
        FrameLayout parent = new FrameLayout(activity);
        assertEquals("Result", ((TextView) list.getView(0, null, parent)).getText().toString());
        // Rows 1 and 2 are the Result market's two odds rows: two buttons, then one button beside
        // a padding view.
        LinearLayout odds = (LinearLayout) list.getView(1, null, parent).findViewById(R.id.game_results);
        assertEquals(2, odds.getChildCount());
        LinearLayout padded = (LinearLayout) list.getView(2, null, parent).findViewById(R.id.game_results);
        assertEquals(2, padded.getChildCount());
        assertEquals(false, padded.getChildAt(1) instanceof Button);
        // The second option of the first market; the last assertion checks the slip holds that
        // option's id.
        Button second = (Button) odds.getChildAt(1);
        second.performClick();

        assertEquals(1, BetdroidApplication.instance().getBetSlip().size());
        assertEquals(adapter.getCurrentEvent().getGames().get(0).getListResults().get(1).getId(),
                BetdroidApplication.instance().getBetSlip().getAllBets().get(0).getId());
    }
}
