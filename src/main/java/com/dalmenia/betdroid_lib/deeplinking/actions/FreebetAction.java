/*
 * Opens the free bet overview fragment in the home activity with the left side menu closed. The
 * link counts as valid only when free bets are enabled in the features config.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.freebet.FreebetOverviewFragment;

class FreebetAction extends AbstractAction {

    public FreebetAction(Uri actionUri) {
        super(actionUri);
    }

    @Override
    public boolean isValidActionUri() {
        // Feature flag is checked first; the inherited validation runs only when free bets are on.
        return AppConfig.instance().getFeaturesConfig().isEnableFreeBets() && super.isValidActionUri();
    }

    @Override
    public void doInBackground() {
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        intent.putExtra("required_fragment", FreebetOverviewFragment.class.getName());
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }

}
