package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;

/**
 * A link no action takes, or one an action cannot open: the app opens on its home screen.
 */
class UnknownAction extends AbstractAction {

    UnknownAction() {
        super(Uri.EMPTY);
    }

    @Override
    public boolean isValidActionUri() {
        return true;
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }
}
