/*
 * Shows the bet-slip confirmation screen once bets are placed. The responses passed to getInstance
 * are kept in a static field and handed to ConfirmationLogic when the view is built.
 * ConfirmationLogic then serves as the click listener for the back and close buttons and as a
 * login listener while resumed. On every resume the fragment loads navigation filter items on a
 * background task, lists them in a container, and redraws them when favourites change. A nested
 * DepositCTA shows a deposit prompt while its feature flag is on, site data is loaded, and a
 * succeeded non-live bet is on an event starting today. Listeners added in onResume are removed in
 * onPause.
 */
package com.dalmenia.betdroid_lib.betslip.confirmation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;
import com.dalmenia.betdroid_lib.betslip.BetResponseInfo;
import com.dalmenia.betdroid_lib.betslip.BetWrapper;
import com.dalmenia.betdroid_lib.betslip.LocalBetSlip;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.data.UpdateDataListener;
import com.dalmenia.betdroid_lib.data.background_job.NavigationFiltersBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;
import com.dalmenia.betdroid_lib.pos.sitecore_data.DepositCTADetailsPageData;
import com.dalmenia.betdroid_lib.ui.activity.PaymentWebViewActivity;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractNavigableFragment;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.fragment.SmartHelpFragment;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class BetPlacementConfirmationFragment extends AbstractNavigableFragment {
    /**
     * Static, so every instance shares it and each call to getInstance replaces it. onCreateView
     * reads it, so a fragment rebuilt with the no-argument constructor still sees the last list
     * passed in while the process lives.
     */
    private static List<BetPlacementResponse> sResponses;
    /**
     * Views this fragment added to mItemsContainer, so a redraw removes only these and leaves the
     * container's other children alone.
     */
    private List<View> mFilterItems = new ArrayList<View>();
    private ViewGroup mItemsContainer;
    /**
     * The last filter list shown, kept so the favourites listener can redraw it without another
     * background load.
     */
    private List<GeneralListItem> mFilters;
    private UserFavourites.FavouritesListener mFavoritesListener = new FavouritesListener();
    private View mProgressBar;
    private ConfirmationLogic mConfirmationLogic;
    private DepositCTA depositCTA = new DepositCTA();


    /**
     * Must run before the fragment's view is created, because onCreateView builds
     * ConfirmationLogic from sResponses.
     */
    public static BetPlacementConfirmationFragment getInstance(List<BetPlacementResponse> responses) {
        sResponses = responses;
        return new BetPlacementConfirmationFragment();
    }

    @Override
    public CarouselType getType() {
        return CarouselType.BETSLIP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // ConfirmationLogic has to exist before initViews, which registers it as the click
        // listener on the buttons.
        mConfirmationLogic = new ConfirmationLogic(this, sResponses, view);
        initViews(view);
        depositCTA.initViews(view);
        return view;
    }

    private void initViews(View view) {
        mItemsContainer = (ViewGroup) view.findViewById(R.id.confirmation_items_container);
        mProgressBar = view.findViewById(R.id.empty_progress);

        Button backButton = (Button) view.findViewById(R.id.back_to_betslip_button);
        Button closeButton = (Button) view.findViewById(R.id.close_betslip_button);

        backButton.setText("< " + view.getResources().getString(R.string.button_back));

        backButton.setOnClickListener(mConfirmationLogic);
        closeButton.setOnClickListener(mConfirmationLogic);

        view.findViewById(R.id.ms2_header_close_button).setOnClickListener(mConfirmationLogic);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filters reload on every resume, not only on first display, so the list follows data that
        // changed while the fragment was paused.
        loadNavigationFilters();
        UserFavourites.registerListener(mFavoritesListener);
        Authorize.instance().addLoginListener(mConfirmationLogic);

        // DepositCTA receives the succeeded responses and the application's bet slip, which it
        // matches by result ID to decide whether to show the deposit prompt.
        depositCTA.onResume(getActivity(), mConfirmationLogic.getSucceededResponses(), mApplication.getBetSlip());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registrations in onResume so no listener outlives the visible fragment.
        UserFavourites.unregisterListener(mFavoritesListener);
        Authorize.instance().removeLoginListener(mConfirmationLogic);

        depositCTA.onPause();
    }

    @Override
    public void onStartExit(NavigableFragment previousFragment) {
        super.onStartExit(previousFragment);
        // ConfirmationLogic.onLeave runs both when this fragment exits and when another one covers
        // it.
        mConfirmationLogic.onLeave();
    }

    @Override
    public void onCover(NavigableFragment fragment) {
        super.onCover(fragment);
        mConfirmationLogic.onLeave();
    }

    public void onLeave() {
        mConfirmationLogic.onLeave();
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.bslip_confirmation_main;
    }

    @Override
    public int getHeaderPanelTitleID() {
        return R.string.bslip_title;
    }

    @Override
    public Animator getExitAnimation() {
        ObjectAnimator animator;
        // Returning to the bet slip slides the view right by its full width; any other exit slides
        // it down by its full height.
        if (mConfirmationLogic.navigateToBetSlip()) {
            animator = ObjectAnimator.ofFloat(getView(), "translationX", new float[]{0, getView().getWidth()});
        } else {
            animator = ObjectAnimator.ofFloat(getView(), "translationY", new float[]{0, getView().getHeight()});
        }
        animator.setDuration(UiHelper.FRAGMENT_ANIMATION_DURATION);
        return animator;
    }

    private void loadNavigationFilters() {
        AsyncTask<Void, Void, ListItemsInfo<GeneralListItem>> task = new AsyncTask<Void, Void, ListItemsInfo<GeneralListItem>>() {
            @Override
            protected ListItemsInfo<GeneralListItem> doInBackground(Void... params) {
                NavigationFiltersBackgroundJob searchTask = new NavigationFiltersBackgroundJob();
                searchTask.setHasMyBetsFilter(true);
                return searchTask.requestData();
            }

            @Override
            protected void onPostExecute(ListItemsInfo<GeneralListItem> result) {
                // The task can finish after the fragment is detached, so results are ignored
                // unless it is still added. A null result or null item list only hides the
                // progress bar and leaves any earlier filters in place.
                if (isAdded()) {
                    if (result != null && result.getItems() != null) {
                        displayNavigationFilters(result.getItems());
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * mFilters is stored before the isAdded check, so a later favourites change can redraw the
     * list once the fragment is attached.
     */
    private void displayNavigationFilters(List<GeneralListItem> filters) {
        mFilters = filters;
        if (!isAdded()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);

        // Removes the previous round's filter views and divider so repeated redraws do not stack
        // duplicates.
        for (View child : mFilterItems) {
            mItemsContainer.removeView(child);
        }
        mFilterItems.clear();

        if (filters != null) {
            for (int j = 0; j < filters.size(); j++) {
                GeneralListItem item = filters.get(j);
                // The third argument is true for every item but the last. For example, with three
                // filters j = 0 and 1 pass true and j = 2 passes false.
                View view = item.getView(null, mItemsContainer, j < filters.size() - 1);
                mFilterItems.add(view);
                mItemsContainer.addView(view);
            }
            // closing separator below the last filter item
            View divider = new View(mContext);
            // The divider is added to mFilterItems too, so the next redraw removes it with the
            // items.
            divider.setBackgroundColor(getResources().getColor(R.color.canvas_color));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UiHelper.getPixelForDp(mContext, 2f));
            divider.setLayoutParams(lp);
            mFilterItems.add(divider);
            mItemsContainer.addView(divider);
        }
    }

    public static List<BetPlacementResponse> getBetPlacementResponses() {
        return sResponses;
    }

    /**
     * Redraws the stored filters whenever favourites change. It is registered only between
     * onResume and onPause.
     */
    private class FavouritesListener extends UserFavourites.SimpleFavouritesListener {
        @Override
        public void onFavouritesListChanged() {
            displayNavigationFilters(mFilters);
        }
    }

	/*
     * Displaying of CTA on Confirmation page in Betslip. It appears for User
	 * who placed the bet on the event that is takes place today.*/

    private static class DepositCTA implements AppConfig.ConfigListener, UpdateDataListener<SiteCoreData>, View.OnClickListener {
        /**
         * Comes from BetdroidApplication.instance(), so it is the application object rather than
         * the outer fragment's field, because this nested class is static.
         */
        private BetdroidApplication mApplication = BetdroidApplication.instance();
        private View mDepositCTAContainerView;
        private FragmentActivity mActivity;
        private List<BetPlacementResponse> mSucceededResponses;
        private LocalBetSlip mBetSlip;

        public DepositCTA() {
        }

        /**
         * The deposit button and the info link both route to onClick, which tells them apart by
         * view ID.
         */
        public void initViews(View view) {
            mDepositCTAContainerView = view.findViewById(R.id.deposit_cta_container);
            mDepositCTAContainerView.findViewById(R.id.deposit_cta_button).setOnClickListener(this);
            mDepositCTAContainerView.findViewById(R.id.deposit_cta_info).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing after onPause has cleared mActivity, or while the prompt is not
            // visible.
            if (v != null && mActivity != null && mDepositCTAContainerView.getVisibility() == View.VISIBLE) {
                if (v.getId() == R.id.deposit_cta_button) {
                    PaymentWebViewActivity.start(mActivity, PaymentWebViewActivity.PaymentCallPlace.UNDEFINED, false);
                } else if (v.getId() == R.id.deposit_cta_info) {
                    // The help page opens only when site data is loaded and holds at least one
                    // deposit-details entry; otherwise the info tap does nothing.
                    List<DepositCTADetailsPageData> depositCTADetails = null;
                    if (mApplication.getSiteCoreData() != null) {
                        depositCTADetails = mApplication.getSiteCoreData().getDepositCTADetails();
                    }
                    if (depositCTADetails != null && depositCTADetails.size() > 0) {
                        FragmentManager fm = mActivity.getSupportFragmentManager();
                        final Fragment fragment = new SmartHelpFragment();
                        fragment.setRetainInstance(false);
                        FragmentTransaction transaction = fm.beginTransaction();
                        // Adds SmartHelpFragment on top of the activity's content view.
                        // commitAllowingStateLoss lets the commit go through even after state is
                        // saved, and executePendingTransactions applies it at once.
                        transaction.add(android.R.id.content, fragment, SmartHelpFragment.class.getName());
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commitAllowingStateLoss();
                        fm.executePendingTransactions();
                    }
                }
            }
        }

        /**
         * The fields are set before the flag is checked, because isNeedDepositCTA reads them. The
         * listener is registered afterwards so later config changes are applied too.
         */
        public void onResume(FragmentActivity activity, List<BetPlacementResponse> succeededResponses, LocalBetSlip betSlip) {
            mActivity = activity;
            mSucceededResponses = succeededResponses;
            mBetSlip = betSlip;
            onDepositCTAConfigChanged(AppConfig.instance().getFeaturesConfig().isEnableDepositCTA());
            AppConfig.instance().addConfigListener(this);
        }

        /**
         * Clears the references and removes both listeners, including the site-data listener that
         * onDepositCTAConfigChanged may have added while waiting for data.
         */
        public void onPause() {
            mActivity = null;
            mSucceededResponses = null;
            mBetSlip = null;
            AppConfig.instance().removeConfigListener(this);
            InitializeManager.getInstance().removeSiteCoreListener(this);
        }

        @Override
        public void onConfigObtained(final AppConfig config) {
            // The view update is posted to the application's handler, so it runs on that handler's
            // thread rather than on the thread that delivered the config.
            mApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onDepositCTAConfigChanged(config.getFeaturesConfig().isEnableDepositCTA());
                }
            });
        }

        /**
         * When enabled, the prompt is shown at once if site data is already present; otherwise it
         * waits for onDataReceived. When disabled, the prompt is hidden and any pending site-data
         * wait is dropped.
         */
        private void onDepositCTAConfigChanged(boolean isDepositCTAEnabled) {
            if (isDepositCTAEnabled) {
                if (mApplication.getSiteCoreData() != null) {
                    showDepositCTAView();
                } else {
                    InitializeManager.getInstance().addSiteCoreListener(this);
                }
            } else {
                mDepositCTAContainerView.setVisibility(View.GONE);
                InitializeManager.getInstance().removeSiteCoreListener(this);
            }
        }

        @Override
        public void onDataReceived(@NonNull SiteCoreData data) {
            // Site data has arrived, so the same display check runs as when the data was already
            // present.
            showDepositCTAView();
        }

        private void showDepositCTAView() {
            // Only ever makes the prompt visible. Hiding happens solely when the feature flag
            // turns off.
            if (isNeedDepositCTA()) {
                mDepositCTAContainerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Rechecks the flag, then collects the result IDs of succeeded non-live bets. It returns
         * true if any main bet in the slip with one of those IDs has an event on today's calendar
         * date in the device time zone. For example, at 21:00 on the 2nd, an event at 23:30 on the
         * 2nd matches, but one at 00:30 on the 3rd does not.
         */
        private boolean isNeedDepositCTA() {
            if (AppConfig.instance().getFeaturesConfig().isEnableDepositCTA()) {
                if (mSucceededResponses != null && mBetSlip != null) {
                    // Keyed by result ID, so a result appearing in several responses is stored
                    // once, and a later bet overwrites an earlier one.
                    LongSparseArray mapOfSucceededMainResults = new LongSparseArray(1);

                    for (BetPlacementResponse response : mSucceededResponses) {
                        for (BetResponseInfo bet : response.getBetResponses()) {
                            if (!bet.isLive()) {
                                mapOfSucceededMainResults.put(bet.getResultID(), bet);
                            }
                        }
                    }

                    if (mapOfSucceededMainResults.size() > 0) {
                        Time now = new Time();
                        now.setToNow();

                        for (BetWrapper bet : mBetSlip.getMainBets()) {
                            // Passes null as the fallback, so a main bet whose result did not
                            // succeed, or was live, is skipped.
                            if (mapOfSucceededMainResults.get((bet.getResult().getId()), null) != null) {
                                Time localStartTime = new Time(bet.getEvent().getStartTime());
                                // The start time is switched to now's time zone so that year,
                                // month and monthDay compare as calendar dates in the same zone.
                                localStartTime.switchTimezone(now.timezone);

                                if (now.year == localStartTime.year
                                        && now.month == localStartTime.month
                                        && now.monthDay == localStartTime.monthDay) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
            return false;
        }
    }
}
