package com.dalmenia.betdroid_lib.ui.dialog;

import android.support.v4.app.DialogFragment;

/*
 * Minimal stand-in until the list screens' AbstractDialogFragment is merged: only the members that my bets calls.
 */
public abstract class AbstractDialogFragment extends DialogFragment {
}
