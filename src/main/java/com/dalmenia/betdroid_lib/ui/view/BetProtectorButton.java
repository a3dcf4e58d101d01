package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.util.UiHelper;

/**
 * The bet slip's bet protector button: the state's icon and colour, the label, and how many
 * picks the protector covers once one is chosen.
 */
public class BetProtectorButton extends TextView {

    public BetProtectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProtectorState(BetProtection.BetProtectorState state, int count, boolean isAnyRowProtected) {
        String label = getContext().getString(R.string.betprotector);
        if (isAnyRowProtected) {
            label += " " + UiHelper.getBetProtectorPicksText(getContext(), count, false);
        }
        setText(state.iconS + " " + label);
        setTextColor(getResources().getColor(state.colorID));
    }
}
