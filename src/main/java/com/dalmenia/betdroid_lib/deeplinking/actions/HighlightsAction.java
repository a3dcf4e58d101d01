/*
 * Opens the home activity with the left side menu closed and a serialized navigation action that
 * selects the lobby carousel. It has no URI parsing of its own and relies on AbstractAction for
 * the rest.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.deeplinking.navigation.CarouselNavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationActions;

class HighlightsAction extends AbstractAction {

    public HighlightsAction(Uri actionUri) {
        super(actionUri);
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        // Highlights map to the LOBBY carousel type, serialized into a Parcelable for the intent.
        Parcelable navigationAction = NavigationActions.serialize(new CarouselNavigationAction(CarouselType.LOBBY));

        intent.putExtra("navigation_action_extra", navigationAction);
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }
}
