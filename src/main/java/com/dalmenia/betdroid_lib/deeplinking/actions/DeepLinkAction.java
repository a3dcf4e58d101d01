package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;

/**
 * What a deep link does: checked, prepared off the main thread, then run from the deep link activity.
 */
public interface DeepLinkAction {

    /** Whether the link has the shape this action takes; an invalid link runs as an unknown one. */
    boolean isValidActionUri();

    /** Parses the link and loads what the action needs (runs in the background). */
    void doInBackground();

    /** Opens the screen (or acts) on the main thread. */
    void runExternalDeeplink(Activity activity);

    /** Whether the action waits for the start-up config before it runs. */
    boolean waitConfigLoading();
}
