package com.dalmenia.betdroid_lib.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Starts a search from a search field: the keyboard's search action or the search button. Tells
 * when the field gains or loses focus (edit mode).
 */
public abstract class SearchActionListener implements TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnClickListener {

    protected final EditText mSearchField;

    public SearchActionListener(EditText searchField) {
        mSearchField = searchField;
    }

    /** The user asked to search the field's text. */
    protected abstract void onSearchTextCanged();

    protected abstract void onSearchEditMode(boolean isEdit);

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSearchTextCanged();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        onSearchEditMode(hasFocus);
    }

    @Override
    public void onClick(View v) {
        onSearchTextCanged();
    }
}
