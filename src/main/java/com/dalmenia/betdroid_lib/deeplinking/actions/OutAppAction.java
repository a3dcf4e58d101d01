/*
 * Hands the URL from the "link" query parameter to whichever app handles ACTION_VIEW for it. An
 * empty or missing link does nothing, and when no app can handle the URL the
 * ActivityNotFoundException is caught, so nothing opens.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.util.StringHelper;

class OutAppAction extends AbstractAction {

    private String link;

    public OutAppAction(final Uri uri) {
        super(uri);
    }

    @Override
    public void doInBackground() {
        link = StringHelper.getQueryParameterIgnoreCase(mUri, "link");
    }

    @Override
    public void runExternalDeeplink(final Activity activity) {
        if (!StringHelper.isEmptyString(link)) {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
