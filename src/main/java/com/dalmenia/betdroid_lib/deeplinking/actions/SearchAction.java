/*
 * Handles a search deep link by reading the q query parameter in doInBackground and URL-decoding
 * it as UTF-8. When run externally, it starts the home activity with a request for SearchFragment
 * and an arguments bundle carrying the query. A missing or empty query yields an empty bundle, so
 * the search page opens without a prefilled term.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.ui.fragment.SearchFragment;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Redirects to Search page
 */
class SearchAction extends AbstractAction {

    /**
     * Decoded search text; stays null when q is missing or empty, or when decoding fails.
     */
    private String query;

    public SearchAction(Uri uri) {
        super(uri);
    }

    @Override
    public void doInBackground() {
        try {
            String queryParam = StringHelper.getQueryParameterIgnoreCase(mUri, "q");
            if (!StringHelper.isEmptyString(queryParam)) {
                // URLDecoder turns "+" into a space and resolves %-escapes, so "foot+ball" becomes
                // "foot ball".
                query = URLDecoder.decode(queryParam, "utf-8");
            }
        } catch (UnsupportedEncodingException ignored) {
        }
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        intent.putExtra("required_fragment", SearchFragment.class.getName());
        intent.putExtra("required_fragment_arguments", buildSearchFragmentArguments(query));
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }

    private Bundle buildSearchFragmentArguments(String initialQuery) {
        Bundle fragmentArguments = new Bundle();
        // The query key is put only when the text is non-empty, so the fragment sees no query
        // rather than an empty one.
        if (!StringHelper.isEmptyString(initialQuery)) {
            fragmentArguments.putString("extra_search_query", initialQuery);
        }
        return fragmentArguments;
    }
}
