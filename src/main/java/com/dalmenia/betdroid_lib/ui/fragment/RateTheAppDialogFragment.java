/*
 * Builds a three-button alert asking the user to rate the app. Rate and never both record in Prefs
 * that a rating was given and send their tracking event. Later only sends its event and leaves the
 * preference unchanged. Rate also opens the store page for the running app's package.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.tracking.GTMTracker;

/**
 * Asks the user to rate the app in the store: rate, later or never.
 */
public class RateTheAppDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.rate_the_app_message)
                .setPositiveButton(R.string.rate_the_app_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the store is opened, so the answer is kept even
                        // when no app can handle the store link.
                        Prefs.setRatingGiven(getActivity(), true);
                        GTMTracker.getInstance(getActivity()).onRateTheAppEvent(GTMTracker.RateTheApp.RateTheAppRate);
                        try {
                            // The id parameter is the running app's own package name, so each
                            // build points at its own store page.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // No application available to open the store link.
                        }
                    }
                })
                .setNeutralButton(R.string.rate_the_app_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later only tracks the choice; the rating-given flag is left as it was.
                        GTMTracker.getInstance(getActivity()).onRateTheAppEvent(GTMTracker.RateTheApp.RateTheAppLater);
                    }
                })
                .setNegativeButton(R.string.rate_the_app_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Never sets the same flag as rate does, but opens nothing.
                        Prefs.setRatingGiven(getActivity(), true);
                        GTMTracker.getInstance(getActivity()).onRateTheAppEvent(GTMTracker.RateTheApp.RateTheAppNever);
                    }
                })
                .create();
    }
}
