/*
 * Installs a process-wide default uncaught exception handler that, on any crash, clears the stored
 * content description array, relaunches the app's home activity and then ends the process. The
 * handler in place before it is saved so that revertDefaultUncaughtExceptionHandler can reinstall
 * it, which only works once init has run.
 */
package com.dalmenia.betdroid_lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.UiThread;

import com.dalmenia.betdroid_lib.util.Logger;

public class AppUncaughtExceptionHelper {

    /**
     * Captured by initUncaughtExceptionHandler; until then it is null, and revert would install
     * null.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    @UiThread
    public static void initUncaughtExceptionHandler(final Context applicationContext) {
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Logger.i(Logger.Type.Initialization, "AppUncaughtExceptionHelper initUncaughtExceptionHandler defaultUncaughtExceptionHandler=" + mDefaultUncaughtExceptionHandler);

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Logger.i(Logger.Type.Initialization, "AppUncaughtExceptionHelper uncaughtException t=" + t + " e=" + e);

                Prefs.setContentDescriptionArray(applicationContext, null);

                Intent intent = new Intent(applicationContext, AppHelper.getInstance().getHomeActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // NEW_TASK is needed because the activity is started from an application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);

                // Exiting here means the saved default handler is never called for this crash.
                System.exit(0);
            }
        });
    }

    @UiThread
    public static void revertDefaultUncaughtExceptionHandler() {
        Logger.i(Logger.Type.Initialization, "AppUncaughtExceptionHelper revertDefaultUncaughtExceptionHandler defaultUncaughtExceptionHandler=" + mDefaultUncaughtExceptionHandler);
        Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
    }

}
