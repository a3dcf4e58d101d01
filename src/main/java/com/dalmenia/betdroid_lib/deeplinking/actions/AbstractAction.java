package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.net.Uri;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

/**
 * Base of the deep link actions: keeps the link. By default a link with no path is valid, nothing is
 * loaded in the background and the action waits for the start-up config.
 */
public abstract class AbstractAction implements DeepLinkAction {

    protected final Uri mUri;

    public AbstractAction(Uri uri) {
        mUri = uri;
    }

    @Override
    public boolean isValidActionUri() {
        return DeepLinkUriValidator.isValidDomainOnlyActionUri(mUri);
    }

    @Override
    public void doInBackground() {
    }

    @Override
    public boolean waitConfigLoading() {
        return true;
    }

    /** Runs the link inside a home screen that is already open; by default nothing. */
    public void runInternalDeeplink(HomeActivity activity) {
    }
}
