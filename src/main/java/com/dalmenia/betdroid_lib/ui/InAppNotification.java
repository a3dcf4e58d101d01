/*
 * Holds a fixed title and message and turns them into an AlertDialog with one OK button. show
 * builds and displays the dialog, and tapping OK calls the subclass's onClick with the same
 * activity that showed it.
 */
package com.dalmenia.betdroid_lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A notification shown inside the app: a dialog with its title and message; its button runs
 * onClick.
 */
public abstract class InAppNotification {
    private final String title;
    private final String message;

    protected InAppNotification(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The qualified this reaches the notification's own abstract onClick,
                        // because the anonymous listener has its own onClick with a different
                        // signature.
                        InAppNotification.this.onClick(activity);
                    }
                })
                .show();
    }

    protected abstract void onClick(Activity activity);
}
