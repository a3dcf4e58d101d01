package com.dalmenia.betdroid_lib.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;

/**
 * The home screen's fragments and dialogs.
 */
public class HomeFragmentManager {
    private final FragmentActivity activity;

    public HomeFragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        dialogFragment.show(activity.getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    public void addApplicationFragment(Fragment fragment, SlideDirection direction) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    public void openMyBetDetailsPage(String betslipNumber) {
        throw new UnsupportedOperationException();
    }

    public void showMyBetsFragment(MyBetsStatusFilter filter) {
        throw new UnsupportedOperationException();
    }

    public void showMyBetDetailsFragment(String betslipNumber) {
        throw new UnsupportedOperationException();
    }

    public void openApplicationFragment(ContentDescEventDetail eventDetail, SlideDirection direction) {
        throw new UnsupportedOperationException();
    }

    public void setNeedToRemoveAppFragments(boolean needToRemove) {
    }

    public void showBreadCrumbFragment(ContentDescMS2BetSearch contentDescription, boolean addToBackStack, SlideDirection direction) {
        throw new UnsupportedOperationException();
    }

    public void openLogin(SlideDirection direction, boolean closeLeftMenu) {
    }
}
