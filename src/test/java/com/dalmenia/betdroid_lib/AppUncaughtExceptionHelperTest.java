/*
 * Checks that an exception escaping a plain thread ends in the home activity being started as a
 * new task without history and in an exit with status 0. A security manager installed only around
 * the crash records the exit status and refuses the exit, so the test JVM survives. The assertions
 * then read that status and the next started activity from Robolectric's application shadow.
 */
package com.dalmenia.betdroid_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

/** The application's crash handler: an uncaught exception restarts home and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class AppUncaughtExceptionHelperTest {

    /** Lets everything but the exit, which it records and refuses, so the test JVM lives on. */
    private static final class NoExit extends SecurityManager {
        /**
         * Starts at -1, which no exit in this test passes, so a 0 afterwards shows that exit(0)
         * was really requested.
         */
        final AtomicInteger status = new AtomicInteger(-1);

        /**
         * An empty override grants every other permission, so installing this manager does not
         * stop the runner, class loading or Robolectric.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Recorded before throwing, so the status survives the refused exit.
            this.status.set(status);
            throw new SecurityException("exit refused by the test");
        }
    }

    @SuppressWarnings("removal")
    @Test
    public void uncaughtExceptionOnAThreadRestartsHomeAndExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoExit noExit = new NoExit();
        // Installed before the thread starts, so the exit made while handling its exception meets
        // this manager.
        System.setSecurityManager(noExit);
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crashing.start();
            // join returns only after the thread has died, which is after its uncaught exception
            // was handled, so the status and the started intent are in place for the assertions.
            crashing.join();
        } finally {
            // Removed in finally so that later tests run without the manager even if join is
            // interrupted.
            System.setSecurityManager(null);
        }

        assertEquals(0, noExit.status.get());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppHelper.getInstance().getHomeActivityClass().getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }
}
