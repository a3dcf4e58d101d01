/*
 * Holds the header's root and its four TextViews, looked up once by id in the private constructor.
 * Both factories end in that constructor: one wraps an existing view, the other inflates a layout
 * resource first.
 */
package com.dalmenia.betdroid_lib.my_bets.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

public class MyBetHeaderViewHolder {

    public final ViewGroup headerRoot;
    public final TextView headerFreebetIcon;
    public final TextView headerProtektorIcon;
    public final TextView headerMainText;
    public final TextView headerStateText;

    public static MyBetHeaderViewHolder forView(View rootView) {
        return new MyBetHeaderViewHolder(rootView);
    }

    public static MyBetHeaderViewHolder fromResource(Context context, int resource) {
        // Inflating with a null parent means the layout root's own layout params are dropped, and
        // the caller must attach the view itself.
        View rootView = LayoutInflater.from(context).inflate(resource, null, false);
        return new MyBetHeaderViewHolder(rootView);
    }
    private MyBetHeaderViewHolder(View rootView) {
        // The root view must be a ViewGroup, or this cast throws a ClassCastException.
        headerRoot = (ViewGroup) rootView;
        headerFreebetIcon = (TextView) rootView.findViewById(R.id.mybet_card_header_freebet_icon);
        headerProtektorIcon = (TextView) rootView.findViewById(R.id.mybet_card_header_protektor_icon);
        headerMainText = (TextView) rootView.findViewById(R.id.mybet_card_header_text);
        headerStateText = (TextView) rootView.findViewById(R.id.mybet_card_header_status_text);
    }
}
