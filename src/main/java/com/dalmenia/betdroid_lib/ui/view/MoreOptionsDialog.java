/*
 * Shows a multi-choice dialog of an event's participants. Each row is pre-checked when that
 * participant is already a favourite for the event's sport. Toggling a row writes the change
 * straight to the favourites store.
 */
package com.dalmenia.betdroid_lib.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

import java.util.List;

/**
 * The options of an event: each participant can be added to or removed from the favourites.
 */
public class MoreOptionsDialog {

    /** Where the dialog was opened from. */
    public enum Initiator {
        EVENT_DETAILS
    }

    public static void show(HomeActivity activity, final Event event, Initiator initiator) {
        final List<Participant> participants = event.getParticipants();
        // A missing sport id falls back to 0, and that same id is used both to read and to write
        // favourites.
        final long sportId = event.getSportId() != null ? event.getSportId() : 0;
        String[] names = new String[participants.size()];
        boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = participants.get(i).getName();
            // The names and checked arrays follow the participant list's order, so the index in
            // the click callback picks the same participant.
            checked[i] = UserFavourites.isParticipantInFavourites(sportId, participants.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.more_options_favourites)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each tap is saved immediately; the OK button only closes the dialog and
                        // undoes nothing.
                        UserFavourites.setParticipantInFavourites(sportId, participants.get(which), isChecked);
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
