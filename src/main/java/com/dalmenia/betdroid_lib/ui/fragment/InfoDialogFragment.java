/*
 * Shows a message dialog whose title, subtitle, message and title colour travel in the fragment's
 * arguments bundle, written by newInstance and read back when the view is built. The OK button
 * dismisses the dialog, and the dismiss callback passes the dialog on to the optional listener.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

/**
 * A message dialog: a title in its colour, two lines of text and an OK button. The listener hears
 * when it goes away.
 */
public class InfoDialogFragment extends DialogFragment {

    public interface OnDismissInfoListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Kept in a field instead of the arguments bundle, so it is set only when the dialog is made
     * through newInstance; it may be null.
     */
    private OnDismissInfoListener mListener;

    public static InfoDialogFragment newInstance(String title, String subtitle, String message, int titleColor, OnDismissInfoListener listener) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        args.putString("message", message);
        // A colour int that goes straight to setTextColor, not a resource id.
        args.putInt("color", titleColor);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dialog_info, container, false);
        TextView title = (TextView) view.findViewById(R.id.dialog_info_title);
        title.setText(getArguments().getString("title"));
        title.setTextColor(getArguments().getInt("color"));
        ((TextView) view.findViewById(R.id.dialog_info_subtitle_1)).setText(getArguments().getString("subtitle"));
        ((TextView) view.findViewById(R.id.dialog_info_subtitle_2)).setText(getArguments().getString("message"));
        TextView ok = (TextView) view.findViewById(R.id.dialog_button_ok);
        // The label comes from the platform's own OK string.
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leads to onDismiss below, so the listener also hears the OK press.
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dialog made without a listener simply closes.
        if (mListener != null) {
            mListener.onDismiss(dialog);
        }
    }
}
