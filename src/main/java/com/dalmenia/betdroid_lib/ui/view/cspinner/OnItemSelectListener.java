package com.dalmenia.betdroid_lib.ui.view.cspinner;

import android.view.View;

/**
 * Hears a row of a {@link CSpinner}'s drop-down chosen; the row view is the one its adapter made.
 */
public interface OnItemSelectListener {

    void onItemSelect(View view);
}
