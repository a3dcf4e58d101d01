/*
 * A dialog fragment that keeps its texts and action in its arguments bundle, so they survive the
 * fragment being recreated, and builds an alert dialog from them. Confirming with the LOGIN action
 * opens the login screen sliding down, if the host is the home activity; cancelling only closes
 * the dialog.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;

/**
 * A title, a message and confirm/cancel buttons; confirming runs the dialog's action.
 */
public class ConfirmDialogFragment extends DialogFragment {

    public enum ActionType {
        LOGIN
    }

    private static final String TITLE = "title", SUBTITLE = "subtitle", CONFIRM = "confirm", CANCEL = "cancel",
            ACTION = "action";

    public static ConfirmDialogFragment newInstance(String title, String subtitle, String confirm, String cancel,
                                                    int lineColor, ActionType action) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);
        args.putString(CONFIRM, confirm);
        args.putString(CANCEL, cancel);
        // The action goes in as a Serializable; with a null action, confirming only closes the
        // dialog.
        args.putSerializable(ACTION, action);
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(SUBTITLE))
                .setPositiveButton(args.getString(CONFIRM), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The == test holds because an enum constant keeps its identity through
                        // serialization. Any host other than HomeActivity gets no action on
                        // confirm.
                        if (args.getSerializable(ACTION) == ActionType.LOGIN && getActivity() instanceof HomeActivity) {
                            ((HomeActivity) getActivity()).getHomeFManager().openLogin(SlideDirection.DOWN, false);
                        }
                    }
                })
                .setNegativeButton(args.getString(CANCEL), null)
                .create();
    }
}
