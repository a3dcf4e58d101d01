/*
 * Brings up the home activity with the left side menu closed, without reading anything from the
 * deep link URI.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;

class OpenApplicationAction extends AbstractAction {
    
    public OpenApplicationAction(final Uri uri) {
        super(uri);
    }

    @Override
    public void runExternalDeeplink(final Activity activity) {
        Intent startMainActivityIntent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        startMainActivityIntent.putExtra("close_left_side_menu", true);
        activity.startActivity(startMainActivityIntent);
    }
}
