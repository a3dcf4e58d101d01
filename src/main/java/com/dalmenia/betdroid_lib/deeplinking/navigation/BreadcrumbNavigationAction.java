/*
 * Opens the native screen of a content description inside the home activity. The action is built
 * with the description, can travel serialized in an intent extra, and perform asks the home
 * fragment manager to show the breadcrumb screen, sliding in from the right.
 */
package com.dalmenia.betdroid_lib.deeplinking.navigation;

import android.app.Activity;

import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;

/**
 * Opens the native screen of a content description, e.g. a sport's list or a tournament.
 */
public class BreadcrumbNavigationAction implements NavigationAction {

    /**
     * Serialized along with the action, so it must itself be serializable.
     */
    private final ContentDescription mContentDescription;

    public BreadcrumbNavigationAction(ContentDescription contentDescription) {
        mContentDescription = contentDescription;
    }

    /**
     * The activity must be a HomeActivity; any other activity fails the cast.
     */
    @Override
    public void perform(Activity activity) {
        ((HomeActivity) activity).getHomeFManager().showBreadCrumbFragment(mContentDescription, true, SlideDirection.RIGHT);
    }
}
