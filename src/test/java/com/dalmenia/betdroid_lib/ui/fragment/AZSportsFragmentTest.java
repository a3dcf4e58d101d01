package com.dalmenia.betdroid_lib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** A-Z sports, then a sport's regions, a region's leagues with counts, a league's events; back goes up a level. A tournament's groups. */
@RunWith(RobolectricTestRunner.class)
public class AZSportsFragmentTest {

    private BackendServer backend;
    private MainActivity home;

    @Before
    public void startBackend() throws Exception {
        backend = PosManagerTest.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The texts of the list in front, once it has loaded. */
    private List<String> texts() throws Exception {
        ListView list = null;
        for (int i = 0; i < 400 && (list == null || list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            list = (ListView) home.getHomeFManager().getCurrentApplicationFragment().getView().findViewById(android.R.id.list);
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the innermost clickable row that shows the text. */
    private void tap(String text) throws Exception {
        ListView list = (ListView) home.getHomeFManager().getCurrentApplicationFragment().getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = clickableWith(list.getAdapter().getView(i, null, list), text);
            if (row != null) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static View clickableWith(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return view.hasOnClickListeners() && texts.contains(text) ? view : null;
    }

    @Test
    public void eachTapGoesALevelDeeperAndBackReturns() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && home.findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        home.getHomeFManager().openCarousel(CarouselType.SPORTS);
        assertTrue(home.getHomeFManager().getCurrentApplicationFragment() instanceof AZSportsFragment);
        assertEquals("[Football, >, Tennis, >, Basketball, >]", texts().toString());

        tap("Football");
        String countries = RuntimeEnvironment.getApplication().getString(R.string.regions_a_z_countries).toUpperCase();
        assertEquals("[" + countries + ", Austria, 1, >, Germany, 1, >]", texts().toString());

        tap("Austria");
        List<String> leagues = texts();
        assertTrue(leagues.toString(), leagues.containsAll(Arrays.asList("Bundesliga", "Austria", "1")));

        tap("Bundesliga");
        List<String> events = texts();
        assertTrue(events.toString(), events.indexOf("BUNDESLIGA") >= 0
                && events.indexOf("BUNDESLIGA") < events.indexOf("Rapid Wien - Sturm Graz"));
        ContentDescription league = home.getHomeFManager().getCurrentApplicationFragment().getContentDescription();

        assertTrue(home.getHomeFManager().onActivityBackPressed());
        assertEquals(leagues, texts());

        // a league row tapped while an application screen (here the empty bet slip) is in front: that screen goes first
        home.getHomeFManager().onBetslipClick();
        home.getHomeFManager().setNeedToRemoveAppFragments(true);
        home.getHomeFManager().showBreadCrumbFragment(league, true, SlideDirection.NONE);
        assertTrue(home.getHomeFManager().onActivityBackPressed());
        assertEquals(leagues, texts());
    }

    @Test
    public void aTournamentListsItsGroupsAndAGroupOpensItsLeague() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && home.findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        CarouselProvider.instance().updateTournaments(PosManager.instance().getSiteCoreSpecialTournamentData());
        home.getHomeFManager().showBreadCrumbFragment(CarouselProvider.instance().getTournamentItem("Bundesliga").getContentDescription(),
                true, SlideDirection.RIGHT);
        assertTrue(home.getHomeFManager().getCurrentApplicationFragment() instanceof TournamentListFragment);
        assertEquals("[Austria, >]", texts().toString());

        tap("Austria");
        List<String> events = texts();
        assertTrue(events.toString(), events.indexOf("BUNDESLIGA") >= 0
                && events.indexOf("BUNDESLIGA") < events.indexOf("Rapid Wien - Sturm Graz"));
    }
}
