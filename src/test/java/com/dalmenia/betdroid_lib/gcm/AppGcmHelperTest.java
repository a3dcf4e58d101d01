/*
 * Checks push registration through the application object. With a session started, registerOnGCM
 * fetches the Firebase token, stores it as the registration id and reports its progress on the
 * application's event bus. Recorder keeps every event it is handed, in order, so the test can
 * check both the count and the order. A listener registered later through registerSticky still
 * receives the outcome.
 */
package com.dalmenia.betdroid_lib.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.eventbus.GcmEvent;
import com.dalmenia.betdroid_lib.eventbus.GcmEventListener;
import com.dalmenia.betdroid_lib.login.Session;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class AppGcmHelperTest {

    /**
     * Keeps each GcmEvent it is handed in arrival order; nothing filters by type.
     */
    private static class Recorder implements GcmEventListener {
        final List<GcmEvent> events = new ArrayList<>();

        @Override
        public void onEventMainThread(GcmEvent event) {
            events.add(event);
        }
    }

    @Test
    public void registrationKeepsTheFirebaseTokenAndReportsStartAndFinish() throws Exception {
        // Makes AsyncTasks run inline on the calling thread, so the registration work is finished
        // once registerOnGCM returns and the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BetdroidApplication app = (BetdroidApplication) RuntimeEnvironment.getApplication();
        // Registration runs with a started session for user anna.
        Session.instance().start(new JSONObject("{\"userName\":\"anna\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        Recorder screen = new Recorder();
        app.getEventBus().register(screen);
        // The flag is false before the call, so the later true comes from registerOnGCM.
        assertFalse(app.isRegisteredOnGCM());

        app.registerOnGCM(true);
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, AppGcmHelper.getRegistrationId(app));
        assertTrue(app.isRegisteredOnGCM());
        // Exactly two events: registration started, then finished successfully with the same token
        // that was stored as the id.
        assertEquals(2, screen.events.size());
        assertEquals(GcmEvent.EventType.REGISTRATION_STARTED, screen.events.get(0).getType());
        GcmEvent finished = screen.events.get(1);
        assertEquals(GcmEvent.EventType.REGISTRATION_FINISHED, finished.getType());
        assertTrue(finished.isSuccessfull());
        assertEquals(token, finished.getRegistrationId());

        // a screen opened later gets the outcome from the sticky event
        Recorder later = new Recorder();
        app.getEventBus().registerSticky(later);
        assertEquals(1, later.events.size());
        assertTrue(later.events.get(0).isSuccessfull());
    }
}
