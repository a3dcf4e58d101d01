/*
 * Opens the my-bets screen in the home activity. It is pre-filtered when the "filter" query
 * parameter, read in doInBackground, names a known status.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.my_bets.MyBetsFragment;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.util.StringHelper;

class MyBetsAction extends AbstractAction {

    private MyBetsStatusFilter statusFilter;

    public MyBetsAction(final Uri uri) {
        super(uri);
    }

    @Override
    public void doInBackground() {
        String statusFilterName = StringHelper.getQueryParameterIgnoreCase(mUri, "filter");
        statusFilter = getMyBetsStatusFilterWithName(statusFilterName);
    }

    private MyBetsStatusFilter getMyBetsStatusFilterWithName(final String statusFilterName) {
        // Matching ignores case: "won", "lost", "others" and "earlypayout" map to WON, LOST,
        // CANCELLED and CASHOUT. Any other value, or no parameter, gives null; for example "Won"
        // gives WON and "open" gives null.
        return "won".equalsIgnoreCase(statusFilterName) ? MyBetsStatusFilter.WON :
                "lost".equalsIgnoreCase(statusFilterName) ? MyBetsStatusFilter.LOST :
                        "others".equalsIgnoreCase(statusFilterName) ? MyBetsStatusFilter.CANCELLED :
                                "earlypayout".equalsIgnoreCase(statusFilterName) ? MyBetsStatusFilter.CASHOUT : null;
    }

    @Override
    public void runExternalDeeplink(final Activity activity) {
        Intent i = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        i.putExtra("required_fragment", MyBetsFragment.class.getName());
        i.putExtra("required_fragment_arguments", buildMyBetsFragmentArguments(statusFilter));
        i.putExtra("close_left_side_menu", true);
        activity.startActivity(i);
    }

    private Bundle buildMyBetsFragmentArguments(final MyBetsStatusFilter statusFilter) {
        Bundle bundle = new Bundle();
        if (statusFilter != null) {
            // The filter is sent as its enum ordinal, so reordering MyBetsStatusFilter changes
            // what a link selects. A forced update is requested only together with a filter;
            // without one the bundle is empty.
            bundle.putInt("status_filter_extra", statusFilter.ordinal());
            bundle.putBoolean("start_with_force_update_extra", true);
        }
        return bundle;
    }

}
