package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;

/**
 * A deep link the web wrapper takes: the home screen gets it under DEEP_LINK.
 */
public class WrapperAction extends AbstractAction {
    public static final String DEEP_LINK = "wrapper_deep_link";

    WrapperAction(Uri uri) {
        super(uri);
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        intent.putExtra(DEEP_LINK, mUri.toString());
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }
}
