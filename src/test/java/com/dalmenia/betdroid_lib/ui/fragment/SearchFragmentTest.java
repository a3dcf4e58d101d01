/*
 * Tests the search screen's query history, which is kept in default shared preferences under one
 * key as a JSON array of strings. A backend is started from a sample file and set as the config
 * host in Prefs. Eleven padded, capitalized queries, a repeat and a blank query are submitted
 * through the field and button. The stored array is then checked for trimming and lowercasing,
 * order, its cap of ten and the absence of the blank query, and cancel must return to the home.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;

import java.io.File;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** The search screen's history: newest first, a repeated query moves to the front, ten at most, no blank query; cancel goes back home. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(new File("stubs/data/backend-sample.json"), 0);
        // Makes the activity's start-up loads go to this server.
        Prefs.setLastAvailableConfigHost(RuntimeEnvironment.getApplication(), backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Reads the stored history as raw text; null if nothing has been stored.
     */
    private static String history() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("FREE_STRING_HISTORY_LIST", null);
    }

    @Test
    public void queriesGoToTheHistoryNewestFirstTenAtMostAndCancelGoesBack() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && home.findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        home.getHomeFManager().openCarousel(CarouselType.SEARCH);
        View search = home.getHomeFManager().getCurrentApplicationFragment().getView();
        EditText field = (EditText) search.findViewById(R.id.search_field);
        View button = search.findViewById(R.id.search_button);

        for (int i = 1; i <= 11; i++) {
            // Each query is padded with spaces and capitalized, so the checks below show trimming
            // and lowercasing.
            field.setText(" Query " + i + " ");
            button.performClick();
        }
        field.setText("query 5");
        button.performClick();
        field.setText("   ");
        button.performClick();

        JSONArray history = new JSONArray(history());
        // Eleven queries leave query 11 down to query 2 once the cap drops query 1. The repeat of
        // query 5 moves it to the front without growing the list, so query 11 is second and query
        // 2 last; the blank query adds nothing.
        assertEquals(10, history.length());
        assertEquals("query 5", history.getString(0));
        assertEquals("query 11", history.getString(1));
        assertEquals("query 2", history.getString(9));
        assertFalse(history().contains("\"query 1\""));

        // Cancel pops the search fragment, leaving no fragment in front and the activity still
        // running.
        search.findViewById(R.id.search_button_cancel).performClick();
        assertNull(home.getHomeFManager().getCurrentApplicationFragment());
        assertFalse(home.isFinishing());
    }
}
