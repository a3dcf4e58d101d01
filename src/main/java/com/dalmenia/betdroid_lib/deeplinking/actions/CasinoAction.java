/*
 * Handles casino deep links. doInBackground reads the gameid and category query parameters.
 * runExternalDeeplink falls back to UnknownAction when the casino controller is disabled. With a
 * game id, it opens the game in WebCasinoGamesActivity for a logged-in user, or the login fragment
 * carrying that id for a logged-out one. Without a game id, it opens the home activity on the
 * casino carousel.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.deeplinking.navigation.CarouselNavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationActions;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.WebCasinoGamesActivity;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.betdroid_lib.util.StringHelper;

class CasinoAction extends AbstractAction {

    private final static int DATA_LOAD_TIMEOUT_MS = 15000; // timeout of waiting loading data
    private final static int DATA_LOAD_CHECK_INTERVAL_MS = 500; // timer interval for checking loading data

    private String gameId;
    private String categoryId;

    public CasinoAction(Uri actionUri) {
        super(actionUri);
    }

    @Override
    public void doInBackground() {
        // Both values stay null when their parameter is absent; the lookup ignores case.
        gameId = StringHelper.getQueryParameterIgnoreCase(mUri, "gameid");
        categoryId = StringHelper.getQueryParameterIgnoreCase(mUri, "category");
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        // Checked in order: casino disabled, then game id present, then plain casino navigation.
        if (!BetdroidApplication.instance().getCasinoController().isEnabled()) {
            (new UnknownAction()).runExternalDeeplink(activity);
        } else if (!StringHelper.isEmptyString(gameId)) {
            Tracker.handleBrowserDeepLinkPage();

            Intent intent;
            // casino game explore
            if (Authorize.instance().isLoggedIn()) {
                intent = new Intent(activity, WebCasinoGamesActivity.class);
                // The page URL is built from the game id by the casino URL configuration and shown
                // full screen without the logo.
                intent.putExtra("intent.extra.transferred.url", AppUrls.casino().getCasinoGame(gameId));
                intent.putExtra("hide_logo_tag", true);
                intent.putExtra("fullscreen_tag", true);
            } else {
                intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
                intent.putExtra("required_fragment", LoginFragment.class.getName());
                // The game id rides along with the login request under this extra.
                intent.putExtra("post_login_casino_game", gameId);
            }
            intent.putExtra("close_left_side_menu", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
            Parcelable navigationAction = NavigationActions.serialize(new CarouselNavigationAction(CarouselType.CASINO));
            intent.putExtra("navigation_action_extra", navigationAction);

            // The category goes to the casino controller, not into the intent; only null is
            // skipped, so an empty string is still set.
            if (categoryId != null) {
                BetdroidApplication.instance().getCasinoController().setCurrentCategoryID(categoryId);
            }
            // casino explore
            activity.startActivity(intent);
        }
    }

    /**
     * Does nothing for this action.
     */
    @Override
    public void runInternalDeeplink(HomeActivity activity) {
    }
}
