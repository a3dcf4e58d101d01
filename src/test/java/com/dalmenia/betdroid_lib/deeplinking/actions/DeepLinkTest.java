package com.dalmenia.betdroid_lib.deeplinking.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.ui.fragment.BettingSettingsFragment;
import com.dalmenia.betdroid_lib.ui.fragment.LobbyPageFragment;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.fragment.SearchFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Deep links through DeepLinkActionActivity to the home screen's screens, and the links' path rules. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(new File("stubs/data/backend-sample.json"), 0);
        Prefs.setLastAvailableConfigHost(RuntimeEnvironment.getApplication(), backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the link through the deep link activity (after the start-up config) and opens the home intent it starts. */
    private static MainActivity follow(String link) throws Exception {
        Activity deepLink = Robolectric.buildActivity(DeepLinkActionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        for (int i = 0; i < 400 && !deepLink.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static NavigableFragment screen(MainActivity home) {
        return home.getHomeFManager().getCurrentApplicationFragment();
    }

    @Test
    public void linksOpenTheirScreensAndUnknownOrMalformedLinksOpenTheApp() throws Exception {
        assertTrue(screen(follow("betdroid://highlights")) instanceof LobbyPageFragment);

        NavigableFragment search = screen(follow("betdroid://search?q=Bayern%20Munich"));
        assertTrue(search instanceof SearchFragment);
        assertEquals("Bayern Munich", ((EditText) search.getView().findViewById(R.id.search_field)).getText().toString());

        assertNull(screen(follow("betdroid://nosuchpage/1")));
        assertNull(screen(follow("betdroid://highlights/extra")));
    }

    @Test
    public void aLoginRequiredScreenOpensAfterTheLogin() throws Exception {
        Session.instance().clear();
        MainActivity home = follow("betdroid://betsettings");
        assertNull(screen(home));

        home.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"anna\",\"ssoToken\":\"sso\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(home) instanceof BettingSettingsFragment);
        assertFalse(home.getIntent().hasExtra("post_login_fragment"));
        Session.instance().clear();
    }

    @Test
    public void pathValuesSitInNameValuePairs() {
        String[] event = {"EventID", "MarketGroupID", "MarketTemplateID"};
        assertTrue(DeepLinkUriValidator.matchSegmentParameters(Uri.parse("x://event/EventID/1"), event));
        assertTrue(DeepLinkUriValidator.matchSegmentParameters(Uri.parse("x://event/eventid/1/MarketGroupID/2/MarketTemplateID/3"), event));
        assertTrue(DeepLinkUriValidator.matchSegmentParameters(Uri.parse("x://live/Video"), new String[]{"Video"}));
        assertFalse(DeepLinkUriValidator.matchSegmentParameters(Uri.parse("x://event/MarketGroupID/2"), event));
        assertFalse(DeepLinkUriValidator.matchSegmentParameters(Uri.parse("x://event/EventID/1/MarketGroupID/2/MarketTemplateID/3/x"), event));
        assertFalse(DeepLinkUriValidator.matchSegmentParameters(Uri.parse("x://event"), event));

        assertTrue(DeepLinkUriValidator.isValidDomainOnlyActionUri(Uri.parse("x://today?MarketTemplateID=4")));
        assertFalse(DeepLinkUriValidator.isValidDomainOnlyActionUri(Uri.parse("x://today/1")));
        assertTrue(DeepLinkUriValidator.isValidOneSegmentActionUri(Uri.parse("x://portal/deposit")));
        assertFalse(DeepLinkUriValidator.isValidOneSegmentActionUri(Uri.parse("x://portal/deposit/1")));

        assertNull(DeepLinkActionFactory.getInstance(null));
        assertTrue(DeepLinkActionFactory.getInstance(Uri.parse("betdroid://nosuchpage")) instanceof UnknownAction);
    }
}
