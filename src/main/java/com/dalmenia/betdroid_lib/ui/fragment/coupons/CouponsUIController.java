/*
 * Drives the coupons screen: it inflates one layout once, wires a header, a slide-away pager of
 * top coupons, a tab strip and a pager of per-coupon event lists, then fills them each time update
 * receives a coupon list. The selected coupon and market template are shared state, kept in step
 * across tab clicks, page swipes, top-coupon taps and market template clicks. The initial sport id
 * must be set before onCreateView, because the header and top-coupon backgrounds read it there.
 * The initial coupon and template ids only matter for the first non-empty update. A null or empty
 * list swaps the content for an empty-state message, and onResume and onPause pair the favourites
 * and live-alert listener registration.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.pos.Coupon;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.MarketTemplatesViewContainer;
import com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout.CascadeSlideLayout;
import com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout.OnSlideListener;
import com.dalmenia.betdroid_lib.ui.view.tabs.TabLayout;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponsUIController implements TabLayout.Listener, MarketTemplatesViewContainer.Listener {

    /**
     * Read once when the class loads, so the application instance must already exist; it sets how
     * far the top pager travels in the parallax effect.
     */
    private static final float TOP_PAGER_HEIGHT = BetdroidApplication.instance().getResources().getDimension(R.dimen.coupons_top_height);

    private Coupon mSelectedCoupon;
    private MarketTemplate mSelectedMarketTemplate;
    private List<Coupon> mCouponList;
    /**
     * Set in onCreateView and cleared by the first non-empty update; while it is true, selection
     * comes from the initial ids instead of the current selection.
     */
    private boolean mFIrstUpdate;
    private int mInitialSportId;
    private String mInitialSportName;
    private int mInitialCouponId;
    private int mInitialMarketTemplateId;

    private View mRootView;
    private View mHeaderRootView;
    private View mTopCouponsContanier;
    private TextView mHeaderTitle;
    private ViewGroup mEmptyViewRoot;
    private ViewGroup mEmptyViewMessage;
    private FontIconTextView mEmptyViewMessageIcon;
    private TextView mEmptyViewMessageTitle;
    private ProgressBar mEmptyViewProgress;
    private ViewPager mTopCouponsPager;
    private TabLayout mTabLayout;
    private ViewPager mCouponEventsPager;
    private CouponEventsPagerAdapter mCouponEventsPagerAdapter;
    private Context mContext;
    private CascadeSlideLayout mCascadelayout;
    private TopCouponsPagerAdapter mTopPagerAdapter;
    /**
     * Raised around programmatic setCurrentItem calls so that onPageSelected does not treat them
     * as user swipes and overwrite the selection.
     */
    private boolean ignoreCouponEventsPagerPageChange;
    private TextView mHeaderArrrow;
    private View mShadowView;


    /**
     * Both listeners only rebind the events pager's items, so favourite and live-alert marks
     * refresh without rebuilding pages; they are registered only between onResume and onPause.
     */
    private UserFavourites.FavouritesListener mFavouritesListener = new UserFavourites.SimpleFavouritesListener() {
        @Override
        public void onFavouritesListChanged() {
            mCouponEventsPagerAdapter.rebindItems();
        }
    };

    private LiveAlertsManager.OnLiveAlertsChangedListener mLiveAlertsListener = new LiveAlertsManager.OnLiveAlertsChangedListener() {
        @Override
        public void onLiveAlertsChanged() {
            mCouponEventsPagerAdapter.rebindItems();
        }
    };

    /**
     * Later calls return the cached root, so the views are built and the first-update flag is
     * raised only once per controller instance.
     */
    View onCreateView(Context context) {
        if (mRootView != null) return mRootView;

        mFIrstUpdate = true;
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.frag_coupons, null);

        mCascadelayout = (CascadeSlideLayout) mRootView.findViewById(R.id.coupons_cascade_slide_layout);
        mEmptyViewRoot = (ViewGroup) mRootView.findViewById(R.id.coupons_empty_view);
        mEmptyViewMessage = (ViewGroup) mRootView.findViewById(R.id.coupons_empty_message);
        mEmptyViewMessageIcon = (FontIconTextView) mEmptyViewRoot.findViewById(R.id.info_symbol);
        mEmptyViewMessageTitle = (TextView) mEmptyViewRoot.findViewById(R.id.info_message);
        mEmptyViewProgress = (ProgressBar) mEmptyViewRoot.findViewById(R.id.empty_progress);

        initHeader();
        initTopCoupons();
        initTabs();
        initCouponEventsPager();

        initParallaxListener();

        return mRootView;
    }

    private void initHeader() {
        mHeaderRootView = mRootView.findViewById(R.id.coupons_header);


        // The header background must stay a CouponsGradientDrawable, because the parallax listener
        // casts it back to that type to move its top offset.
        Sports sport = Sports.getSportByID(mInitialSportId);
        mHeaderRootView.setBackgroundDrawable(CouponsGradientDrawable.constructForSport(sport));
        // A click anywhere on the header acts as back navigation; the context must be a
        // HomeActivity or the cast throws.
        mHeaderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).handleBackPressed();
            }
        });

        mHeaderTitle = (TextView) mRootView.findViewById(R.id.coupons_header_title);
        mHeaderArrrow = (TextView) mRootView.findViewById(R.id.coupons_header_arrow);
        mHeaderArrrow.setText("\ue974");
    }

    private void initTopCoupons() {
        mTopCouponsContanier = mRootView.findViewById(R.id.coupons_top_pager_container);

        Sports sport = Sports.getSportByID(mInitialSportId);
        CouponsGradientDrawable topCouponsBack = CouponsGradientDrawable.constructForSport(sport);
        topCouponsBack.setTopOffset(-(int) mRootView.getContext().getResources().getDimension(R.dimen.default_controls_height));

        mTopCouponsContanier.setBackgroundDrawable(topCouponsBack);

        mTopCouponsPager = (ViewPager) mRootView.findViewById(R.id.coupons_top_pager);
        // Tapping a top coupon selects the tab that carries the same coupon id.
        mTopPagerAdapter = new TopCouponsPagerAdapter(new TopCouponsPagerAdapter.ItemClickDelegate() {
            @Override
            public void onItemClick(TopCouponsPagerAdapter.Data data) {
                mTabLayout.selectTabWithId(data.couponId, true);
            }
        });
        mTopCouponsPager.setAdapter(mTopPagerAdapter);
        mTopCouponsPager.setPageMargin(UiHelper.getPixelForDp(mContext, 16));
    }

    private void initTabs() {
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.coupons_tabs_view);
        mTabLayout.setListener(this);
    }

    private void initCouponEventsPager() {
        mCouponEventsPager = (ViewPager) mRootView.findViewById(R.id.event_list_pager);
        // Keeps two pages on each side alive, so neighbouring coupon lists keep their views while
        // the user swipes.
        mCouponEventsPager.setOffscreenPageLimit(2);
        mCouponEventsPagerAdapter = new CouponEventsPagerAdapter(this);
        mCouponEventsPager.setAdapter(mCouponEventsPagerAdapter);
        // A swipe only records the new selection in onPageSelected; rebuilding the page data,
        // resetting scroll positions and reporting the new list view wait until the scroll settles
        // to idle, so they do not run during the animation.
        mCouponEventsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private boolean isSelectedPageChanged = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPageChanged) {
                    updateCouponEventsPager(mCouponList, mSelectedCoupon, mSelectedMarketTemplate);
                    mCouponEventsPagerAdapter.resetItemScrollPositions(mCouponEventsPager.getCurrentItem());
                    notifyListViewChanged();
                    isSelectedPageChanged = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Skipped for programmatic page changes; for a user swipe, the new page's coupon
                // becomes selected with its first market template, and the tab strip follows it.
                if (!ignoreCouponEventsPagerPageChange) {
                    isSelectedPageChanged = true;
                    mSelectedCoupon = mCouponList.get(position);
                    mSelectedMarketTemplate = getDefaultMarketTemplateForCoupon(mSelectedCoupon);
                    mTabLayout.selectTabWithIndex(position, true);
                }
            }
        });

    }

    /**
     * Posted so that it runs after the pager has set its primary item; the current page's ListView
     * is then handed to the activity's dispatcher, and nothing is sent while no page is primary.
     */
    private void notifyListViewChanged() {
        mCouponEventsPager.post(new Runnable() {
            @Override
            public void run() {
                View currentPage = mCouponEventsPagerAdapter.getPrimaryItemView();
                if (currentPage != null) {
                    ((HomeActivity) mContext).getListViewCallbackDispatcher().
                            onListViewChanged((ListView) currentPage.findViewById(R.id.coupon_events_list));
                }
            }
        });
    }

    private void initParallaxListener() {
        // The top pager starts 60% of the top height lower and rises as progress goes to 1; with a
        // 200 px height it sits at 120 px at progress 0, 60 px at 0.5 and 0 at 1, while alpha goes
        // from 0.5 to 1.
        final float pagerPaallaxHeight = TOP_PAGER_HEIGHT * 0.6f;

        mCascadelayout.setOnSlideListener(new OnSlideListener() {
            @Override
            public void onChildSlideStart() {
            }

            @Override
            public void onChildSlideProgress(View child, int yPosition, float progress, int maxYPosition) {
                if (child.getId() == R.id.coupons_top_pager_container) {
                    mTopCouponsPager.setTranslationY(pagerPaallaxHeight - pagerPaallaxHeight * progress);
                    mTopCouponsPager.setAlpha(0.5f + 0.5f * progress);
                    CouponsGradientDrawable gradientDrawable = (CouponsGradientDrawable) mHeaderRootView.getBackground();
                    // Moves the header gradient from minus the container height at progress 0 up
                    // to 0 at progress 1.
                    gradientDrawable.setTopOffset((int) (-(1 - progress) * child.getHeight()));
                }
            }

            @Override
            public void onChildSlideEnd() {
            }
        });
    }

    /**
     * These initial values are read by onCreateView, the first non-empty update and the empty
     * page, so they should be set before those run.
     */
    public void setInitialSportId(int sportId) {
        mInitialSportId = sportId;
    }

    public void setInitialSportName(String sportName) {
        mInitialSportName = sportName;
    }

    public void setInitialCouponId(int couponId) {
        mInitialCouponId = couponId;
    }

    public void setInitialMarketTemplateId(int marketTemplateId) {
        mInitialMarketTemplateId = marketTemplateId;
    }

    /**
     * Progress and message take turns inside the empty view; these calls toggle only its children,
     * not whether the empty view itself is shown.
     */
    void showDataLoadProgress() {
        mEmptyViewMessage.setVisibility(View.GONE);
        mEmptyViewProgress.setVisibility(View.VISIBLE);
    }

    void hideDataLoadProgress() {
        mEmptyViewMessage.setVisibility(View.VISIBLE);
        mEmptyViewProgress.setVisibility(View.GONE);
    }

    /**
     * Each resume also reports the current page's ListView to the activity again.
     */
    void onResume() {
        UserFavourites.registerListener(mFavouritesListener);
        LiveAlertsManager.instance().registerAlertsChangedListener(mLiveAlertsListener);
        notifyListViewChanged();
    }

    void onPause() {
        UserFavourites.unregisterListener(mFavouritesListener);
        LiveAlertsManager.instance().unregisterAlertsChangedListener(mLiveAlertsListener);
    }

    /**
     * A null or empty list shows the empty page and leaves the first-update flag set, so the
     * initial ids still apply to the first non-empty list.
     */
    public void update(List<Coupon> couponList) {
        if (couponList == null || couponList.isEmpty()) {
            showEmptyPage();
        } else {
            showCouponsContent(couponList, mFIrstUpdate);
            mFIrstUpdate = false;
        }
    }

    /**
     * The coupon is found by id: the initial id on the first update, otherwise the current one. If
     * it is absent, index 0 is used and the template is cleared. The template is then looked up by
     * id in that coupon and falls back to the coupon's first template. So if a refresh drops the
     * selected coupon, the first coupon shows with its first template. On the first update, the
     * initial template id is still tried on coupon 0.
     */
    private void showCouponsContent(List<Coupon> couponList, boolean fromScratch) {
        mCascadelayout.setVisibility(View.VISIBLE);
        mEmptyViewRoot.setVisibility(View.GONE);

        mCouponList = couponList;

        int selectedCouponId = getSelectedCouponId(mSelectedCoupon, fromScratch);
        int selectedCouponIndex = indexOfCouponWithId(couponList, selectedCouponId);
        if (selectedCouponIndex == -1) {
            selectedCouponIndex = 0; // default coupon
            mSelectedMarketTemplate = null;
        }
        // The selection is replaced by the instance from the new list; tabs and pager match the
        // selected coupon by reference, so an old instance would match nothing.
        mSelectedCoupon = couponList.get(selectedCouponIndex);

        int selectedMarketTemplateId = getSelectedMarketTemplateId(mSelectedMarketTemplate, fromScratch);
        mSelectedMarketTemplate = mSelectedCoupon.getMarketTemplateWithId(selectedMarketTemplateId);
        if (mSelectedMarketTemplate == null) {
            mSelectedMarketTemplate = getDefaultMarketTemplateForCoupon(mSelectedCoupon);
        }

        updateHeader(mSelectedCoupon.getSportName());
        updateTopCoupons(couponList);
        updateCouponTabs(couponList, mSelectedCoupon);
        updateCouponEventsPager(mCouponList, mSelectedCoupon, mSelectedMarketTemplate);

        // Guards the programmatic page change so the listener keeps the selection just resolved.
        ignoreCouponEventsPagerPageChange = true;
        mCouponEventsPager.setCurrentItem(selectedCouponIndex);
        ignoreCouponEventsPagerPageChange = false;
    }

    private int getSelectedCouponId(Coupon couponForSelection, boolean fromScratch) {
        if (fromScratch) {
            return mInitialCouponId;
        }
        return couponForSelection == null ? -1 : couponForSelection.getId();
    }

    private int getSelectedMarketTemplateId(MarketTemplate marketTemplateForSelection, boolean fromScratch) {
        if (fromScratch) {
            return mInitialMarketTemplateId;
        }
        return marketTemplateForSelection == null ? -1 : marketTemplateForSelection.getId();
    }


    /**
     * Linear search by id; the int id from the callers is widened to long for the comparison, and
     * -1 means not found.
     */
    private int indexOfCouponWithId(List<Coupon> couponList, long couponId) {
        for (int i = 0; i < couponList.size(); i++) {
            Coupon currentCoupon = couponList.get(i);
            if (currentCoupon.getId() == couponId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the coupon's template list is null or empty.
     */
    private MarketTemplate getDefaultMarketTemplateForCoupon(Coupon coupon) {
        final boolean hasMarketTemplates = coupon.getMarketTemplates() != null && !coupon.getMarketTemplates().isEmpty();
        return hasMarketTemplates ? coupon.getMarketTemplates().get(0) : null;
    }

    private void updateHeader(String sportName) {
        mHeaderTitle.setText(mContext.getString(R.string.coupons_fragment_title, sportName));
    }

    /**
     * Only coupons flagged as top go to the top pager, in list order. The cascade layout expands
     * the container when top coupons first appear and collapses it when they all vanish. A count
     * that stays zero or stays non-zero keeps the current expanded state.
     */
    private void updateTopCoupons(List<Coupon> couponList) {
        List<TopCouponsPagerAdapter.Data> pagerData = new ArrayList<>();
        Coupon coupon;
        for (int i = 0; i < couponList.size(); i++) {
            coupon = couponList.get(i);
            if (coupon.isTop()) {
                long id = coupon.getId();
                String title = coupon.getTitle();
                String subtitle = coupon.getShortDescription();
                String imageUri = coupon.getIconUrl();
                pagerData.add(new TopCouponsPagerAdapter.Data(id, title, subtitle, imageUri));
            }
        }
        int prevTopCouponsCount = mTopPagerAdapter.getCount();
        int topCouponsCount = pagerData.size();
        mTopPagerAdapter.update(pagerData);
        mTopPagerAdapter.notifyDataSetChanged();
        mTopCouponsPager.setCurrentItem(0);
        if (prevTopCouponsCount == 0 && topCouponsCount > 0) {
            mCascadelayout.setExpandedStateForChild(mTopCouponsContanier, true);
        } else if (prevTopCouponsCount > 0 && topCouponsCount == 0) {
            mCascadelayout.setExpandedStateForChild(mTopCouponsContanier, false);
        }
        mTopCouponsContanier.setVisibility(topCouponsCount > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * One tab per coupon, carrying its id; the selected index is found by reference and stays -1
     * if selectedCoupon is not an instance from this list.
     */
    private void updateCouponTabs(List<Coupon> couponList, Coupon selectedCoupon) {
        List<TabLayout.TabContent> tabsList = new ArrayList<>();
        Coupon coupon;

        int selectedTabIndex = -1;
        for (int i = 0; i < couponList.size(); i++) {
            coupon = couponList.get(i);
            final long couponId = coupon.getId();
            tabsList.add(TabLayout.newTab(coupon.getTitle(), couponId));

            if (coupon == selectedCoupon) {
                selectedTabIndex = i;
            }
        }

        mTabLayout.update(tabsList, selectedTabIndex);
    }

    /**
     * Only the selected coupon's page uses the chosen template; every other page resets to its
     * coupon's first template, so a template choice is not kept per coupon.
     */
    private void updateCouponEventsPager(List<Coupon> couponList,
                                         Coupon selectedCoupon,
                                         MarketTemplate selectedMarketTemplate) {
        List<CouponEventsPagerAdapter.Data> dataList = new ArrayList<>();
        Coupon coupon;
        for (int i = 0; i < couponList.size(); i++) {
            coupon = couponList.get(i);
            final boolean selected = coupon == selectedCoupon;
            MarketTemplate marketTemplate = selected ? selectedMarketTemplate : getDefaultMarketTemplateForCoupon(coupon);
            dataList.add(new CouponEventsPagerAdapter.Data(coupon, marketTemplate));
        }
        mCouponEventsPagerAdapter.updateAndNotifyDataSetChanged(dataList);
        notifyListViewChanged();
    }

    /**
     * Clearing the selected coupon makes a later update fall back to the first coupon; the header
     * uses the initial sport name because no coupon can supply one.
     */
    private void showEmptyPage() {
        mSelectedCoupon = null;

        mCascadelayout.setVisibility(View.GONE);
        mEmptyViewRoot.setVisibility(View.VISIBLE);
        mEmptyViewMessageIcon.setVisibility(View.VISIBLE);
        mEmptyViewMessageIcon.setText("\uea46");
        mEmptyViewMessageTitle.setVisibility(View.VISIBLE);
        mEmptyViewMessageTitle.setText(R.string.coupons_fragment_empty_view_message);

        updateHeader(mInitialSportName);
    }

    /**
     * The tab index matches the coupon list index because the tabs are built from that list in
     * order; switching coupons resets the template to the coupon's first.
     */
    @Override
    public void onTabClicked(TabLayout.TabContent tabContent, int tabIndex) {
        mSelectedCoupon = mCouponList.get(tabIndex);
        mSelectedMarketTemplate = getDefaultMarketTemplateForCoupon(mSelectedCoupon);
        updateCouponTabs(mCouponList, mSelectedCoupon);
        updateCouponEventsPager(mCouponList, mSelectedCoupon, mSelectedMarketTemplate);
        ignoreCouponEventsPagerPageChange = true;
        mCouponEventsPager.setCurrentItem(tabIndex);
        ignoreCouponEventsPagerPageChange = false;
    }

    /**
     * The clicked template applies only to the currently selected coupon's page.
     */
    @Override
    public void onMarketTemplateClick(int sportId, MarketTemplate marketTemplate) {
        mSelectedMarketTemplate = marketTemplate;
        updateCouponEventsPager(mCouponList, mSelectedCoupon, mSelectedMarketTemplate);
    }
}
