package com.dalmenia.betdroid_lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.carousel.item.DefaultCarouselItem;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.live_page.LiveFragment;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.my_bets.MyBetsFragment;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.dialog.Dialogs;
import com.dalmenia.betdroid_lib.ui.fragment.ContentFragment;
import com.dalmenia.betdroid_lib.ui.fragment.FragmentFactory;
import com.dalmenia.betdroid_lib.ui.fragment.Fragments;
import com.dalmenia.betdroid_lib.ui.fragment.InfoDialogFragment;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.fragment.arguments.EventFragmentArguments;
import com.dalmenia.betdroid_lib.ui.fragment.coupons.CouponsFragment;
import com.dalmenia.betdroid_lib.ui.fragment.event.EventFragment;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * The home screen's fragments and dialogs. The native screens stack over the home screen: the one
 * in front is told when another covers it and when it is uncovered again; back takes the front one
 * away.
 */
public class HomeFragmentManager {
    private final FragmentActivity activity;
    private boolean needToRemoveAppFragments;

    public HomeFragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        dialogFragment.show(activity.getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    /**
     * Puts the screen in front. A screen that needs a login, while nobody is logged in, is kept on
     * the intent (post_login_fragment) and the login opens instead.
     */
    public void addApplicationFragment(NavigableFragment fragment, SlideDirection direction) {
        if (fragment.isLoggedInRequired() && !Authorize.instance().isLoggedIn()) {
            activity.getIntent().putExtra("post_login_fragment", fragment.getClass().getName());
            activity.getIntent().putExtra("post_login_fragment_arguments", fragment.getArguments());
            openLogin(SlideDirection.DOWN, true);
            return;
        }
        NavigableFragment current = getCurrentApplicationFragment();
        if (current != null) {
            current.onCover(fragment);
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(R.id.home_fragment_container, fragment).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fragment.onStartEnter(direction == null);
        fragment.onEndEnter();
    }

    /** The native screen in front, or null when the home screen itself is. */
    public NavigableFragment getCurrentApplicationFragment() {
        List<NavigableFragment> stack = getApplicationFragments();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The content descriptions of the stacked screens, the first one first. */
    public ContentDescription[] peekContentStackDescription() {
        List<NavigableFragment> stack = getApplicationFragments();
        ContentDescription[] descriptions = new ContentDescription[stack.size()];
        for (int i = 0; i < descriptions.length; i++) {
            descriptions[i] = stack.get(i).getContentDescription();
        }
        return descriptions;
    }

    private List<NavigableFragment> getApplicationFragments() {
        List<NavigableFragment> stack = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NavigableFragment && fragment.isAdded() && !fragment.isRemoving()) {
                stack.add((NavigableFragment) fragment);
            }
        }
        return stack;
    }

    /**
     * Back: the screen in front may use it itself, else it goes and the one below is uncovered.
     *
     * @return false when no native screen was there to take it
     */
    public boolean onActivityBackPressed() {
        NavigableFragment current = getCurrentApplicationFragment();
        if (current == null) {
            return false;
        }
        if (current.onBackPressed()) {
            return true;
        }
        removeCurrentApplicationFragment();
        return true;
    }

    private void removeCurrentApplicationFragment() {
        getCurrentApplicationFragment().onStartExit(null);
        activity.getSupportFragmentManager().popBackStackImmediate();
        NavigableFragment uncovered = getCurrentApplicationFragment();
        if (uncovered != null) {
            uncovered.onUncover();
        }
    }

    /** Opens the named screen over the others. */
    public void openFragment(Fragments fragment) {
        openFragment(fragment.className, null);
    }

    /** Opens the screen of this class, with these arguments, over the others. */
    public void openFragment(String className, Bundle arguments) {
        if (arguments != null && arguments.containsKey("event_fragment_arguments")) {
            // the event page from outside (EventAction): its arguments become its content description
            arguments.setClassLoader(getClass().getClassLoader());
            EventFragmentArguments eventArguments =
                    Parcels.unwrap(arguments.getParcelable("event_fragment_arguments"));
            openApplicationFragment(eventArguments.toContentDescription(), SlideDirection.RIGHT);
            return;
        }
        addApplicationFragment((NavigableFragment) Fragment.instantiate(activity, className, arguments), SlideDirection.RIGHT);
    }

    /** Closes the named screen when it is in front. */
    public void closeFragment(Fragments fragment) {
        NavigableFragment current = getCurrentApplicationFragment();
        if (current != null && current.getClass().getName().equals(fragment.className)) {
            removeCurrentApplicationFragment();
        }
    }

    /** Opens the native screen of the carousel type over the others; a type without one opens nothing. */
    public void openCarousel(CarouselType carouselType) {
        NavigableFragment fragment = FragmentFactory.createFragment(CarouselProvider.instance().getContentDescription(carouselType));
        if (fragment != null) {
            addApplicationFragment(fragment, SlideDirection.RIGHT);
        }
    }

    /** The bet slip, or the empty bet slip when it holds no bet. */
    public void onBetslipClick() {
        openFragment(BetdroidApplication.instance().getBetSlip().getAllBets().isEmpty() ? Fragments.BETSLIP_EMPTY : Fragments.BETSLIP);
    }

    /** My bets, with its default filter. */
    public void onMyBetsClick() {
        openFragment(Fragments.MY_BETS);
    }

    /** Home: every native screen goes, the home screen shows. */
    public void onHomeClick() {
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** The bet's details: in the my-bets screen in front, else in a new one. */
    public void openMyBetDetailsPage(String betslipNumber) {
        NavigableFragment current = getCurrentApplicationFragment();
        if (current instanceof MyBetsFragment && ((MyBetsFragment) current).getController() != null) {
            ((MyBetsFragment) current).getController().openMyBetDetails(betslipNumber);
        } else {
            showMyBetDetailsFragment(betslipNumber);
        }
    }

    public void showMyBetsFragment(MyBetsStatusFilter filter) {
        addApplicationFragment(MyBetsFragment.instantiate(filter), SlideDirection.RIGHT);
    }

    public void showMyBetDetailsFragment(String betslipNumber) {
        addApplicationFragment(MyBetsFragment.instantiate(betslipNumber), SlideDirection.RIGHT);
    }

    /** Opens the event page of the description over the others. */
    public void openApplicationFragment(ContentDescEventDetail eventDetail, SlideDirection direction) {
        EventFragment fragment = new EventFragment();
        fragment.setBreadCrumbData(eventDetail);
        addApplicationFragment(fragment, direction);
    }

    /** The next breadcrumb screen first takes away the application screens over the breadcrumb ones. */
    public void setNeedToRemoveAppFragments(boolean needToRemove) {
        needToRemoveAppFragments = needToRemove;
    }

    /**
     * Opens the screen of the content description; without addToBackStack it takes the place of
     * the screen in front. When asked (setNeedToRemoveAppFragments), the application screens in front
     * (my bets, the bet slip, an event page, ...) go first, down to a breadcrumb (content) screen or the home screen.
     */
    public void showBreadCrumbFragment(ContentDescription contentDescription, boolean addToBackStack, SlideDirection direction) {
        boolean removeAppFragments = needToRemoveAppFragments;
        needToRemoveAppFragments = false;
        NavigableFragment fragment = FragmentFactory.createFragment(contentDescription);
        if (fragment == null) {
            return;
        }
        while (removeAppFragments && getCurrentApplicationFragment() != null
                && !(getCurrentApplicationFragment() instanceof ContentFragment)) {
            removeCurrentApplicationFragment();
        }
        if (!addToBackStack && getCurrentApplicationFragment() != null) {
            removeCurrentApplicationFragment();
        }
        addApplicationFragment(fragment, direction);
    }

    /**
     * The login form is the portal page's: the native screens go, so that the page is in front; they go after the
     * caller's work, which may still use its screen.
     */
    public void openLogin(SlideDirection direction, boolean closeLeftMenu) {
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Shows one of the app's fixed message dialogs; the listener hears when it goes. */
    public void showDialogFragment(Dialogs dialog, InfoDialogFragment.OnDismissInfoListener listener) {
        showDialogFragment(InfoDialogFragment.newInstance(activity.getString(dialog.titleID), "",
                activity.getString(dialog.messageID), activity.getResources().getColor(dialog.titleColorID), listener));
    }

    /** The native screen in front, or null when the home screen itself is. */
    public NavigableFragment getCurrentVisibleFragment() {
        return getCurrentApplicationFragment();
    }

    /** Drops the screen below the one in front, so that back skips it. */
    public void removePreviousAppFragment() {
        List<NavigableFragment> stack = getApplicationFragments();
        if (stack.size() > 1) {
            activity.getSupportFragmentManager().beginTransaction().remove(stack.get(stack.size() - 2)).commitNow();
        }
    }

    /** The user's betting settings. */
    public void onBettingSettingsClick() {
        openFragment("com.dalmenia.betdroid_lib.ui.fragment.BettingSettingsFragment", null);
    }

    /** Opens the screen that the item asks for. */
    public void onRequestEntity(DefaultCarouselItem item) {
        openCarousel(item.getType());
    }

    /** The user's own alerts: the app has no screen of them, so nothing opens. */
    public void onMyAlertsClick() {
    }

    /** After the login: the screen that waited for it (post_login_fragment) opens with its arguments. */
    public void openPostLoginFragment() {
        Intent intent = activity.getIntent();
        String className = intent.getStringExtra("post_login_fragment");
        if (className == null) return;
        Bundle arguments = intent.getBundleExtra("post_login_fragment_arguments");
        intent.removeExtra("post_login_fragment");
        intent.removeExtra("post_login_fragment_arguments");
        openFragment(className, arguments);
    }

    /** The live page at the sport (or group) and region, showing the markets of the templates. */
    public void showLivePage(long sportId, long regionId, int[] marketTemplateIds) {
        addApplicationFragment(LiveFragment.instantiate(sportId, regionId, marketTemplateIds), SlideDirection.RIGHT);
    }

    /** The sport's coupons. */
    public void showCouponsFragment(int sportId, String sportName) {
        addApplicationFragment(CouponsFragment.instantiate(sportId, sportName), SlideDirection.RIGHT);
    }
}
