/*
 * Opens the home activity with the betting settings fragment requested and the left side menu
 * closed, relying on AbstractAction for holding the URI and overriding only runExternalDeeplink.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.ui.fragment.BettingSettingsFragment;

class BetSettingsAction extends AbstractAction {

    public BetSettingsAction(Uri actionUri) {
        super(actionUri);
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        intent.putExtra("required_fragment", BettingSettingsFragment.class.getName());
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }
}
