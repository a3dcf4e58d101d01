/*
 * Lobby content fragment: a swipe-to-refresh list filled by LobbyListDataAdapter, with a free bet
 * offer banner kept at the top of the root view. The banner is rebuilt on resume, on login or
 * logout and on free bet storage changes, through listeners that are added in onResume and removed
 * in onPause. isSwipeable blocks carousel swiping while a teaser pager or an event pager list item
 * reports a touch, and site-core data with home quick links triggers a reload.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.data.LobbyListDataAdapter;
import com.dalmenia.betdroid_lib.data.UpdateDataListener;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.freebet.FreeBetBannerBuilder;
import com.dalmenia.betdroid_lib.freebet.FreebetStorage;
import com.dalmenia.betdroid_lib.freebet.FreebetStorageChangeListener;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.ListItemViewType;
import com.dalmenia.betdroid_lib.listitem.eventpager.EventPagerListItem;
import com.dalmenia.betdroid_lib.listitem.teaser.TeaserViewPager;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;
import com.dalmenia.slidergamelib.SliderGameDisplayable;

import java.util.List;

public class LobbyPageFragment extends ContentFragment
        implements SliderGameDisplayable, LoginListener, FreebetStorageChangeListener {

    @Override
    protected LobbyListDataAdapter getDataAdapter() {
        return new LobbyListDataAdapter();
    }

    @Override
    public CarouselType getType() {
        return CarouselType.LOBBY;
    }

    @Override
    protected boolean isEnabledSwipeToRefresh() {
        return true;
    }

    @Override
    public boolean isSwipeable() {
        // Swiping is allowed when the list is missing or empty. Only the first visible row is
        // checked for the teaser container, but every adapter item is scanned for a touched event
        // pager.
        if (mListViewWrapper.getListView() != null &&
                mListViewWrapper.getListView().getChildCount() > 0) {
            View child = mListViewWrapper.getListView().getChildAt(0);
            if (child.getId() == R.id.teaser_root_container) {
                TeaserViewPager pager = (TeaserViewPager)child.findViewById(R.id.teaser_pager);
                if (pager.isTouched())
                    return false;
            }

            GeneralListAdapter adapter = (GeneralListAdapter) mBwinDataAdapter.getListAdapter(getContext());
            List<GeneralListItem> mListItems = adapter.getItems();
            if (mListItems != null) {
                for (GeneralListItem item : mListItems) {
                    if (item.getViewType() == ListItemViewType.EVENT_PAGER) {
                        EventPagerListItem eventPagerListItem = (EventPagerListItem)item;
                        if (eventPagerListItem.isTouched())
                            return false;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean isShowSliderGame() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removals in onPause, so callbacks arrive only while the fragment is
        // resumed.
        Authorize.instance().addLoginListener(this);
        mApplication.getFreebetStorage().addChangeListener(this);
        updateFreebetBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        Authorize.instance().removeLoginListener(this);
        mApplication.getFreebetStorage().removeChangeListener(this);
    }

    @Override
    public void receiveLoginMessage() {
        // Login and logout both change which free bets and list content apply, so the banner is
        // rebuilt and the list reloaded.
        updateFreebetBanner();
        refresh();
    }

    @Override
    public void receiveLogoutMessage() {
        updateFreebetBanner();
        refresh();
    }

    /**
     * A failed login changes nothing shown here, so it is ignored.
     */
    @Override
    public void receiveLoginFailMessage() {
    }

    @Override
    public void onFreebetStorageChange() {
        updateFreebetBanner();
    }

    @Override
    public void onChangedContent(Bundle bundle) {
        super.onChangedContent(bundle);

        // force adapter update the data
        mBwinDataAdapter.getListAdapter(getContext()).notifyDataSetChanged();
    }

    private void updateFreebetBanner() {
        // Nothing happens before the view exists. Any existing banner is removed first, so
        // repeated calls never stack banners.
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            rootView.removeView(rootView.findViewById(R.id.freebet_banner));
            FreebetStorage freebetStorage = mApplication.getFreebetStorage();
            if (freebetStorage.isFreebetsActivated()) {
                View banner = null;
                int count = freebetStorage.getCount();
                // Count above 1 uses the multiple-offer banner, exactly 1 shows the single stored
                // free bet, and 0 adds no banner.
                if (count > 1) {
                    banner = FreeBetBannerBuilder.newMultipleFreebetsActivationOfferBanner(mHomeActivity, count);
                } else if (count == 1) {
                    banner = FreeBetBannerBuilder.newActivationOfferBanner(mHomeActivity, (FreeBet) freebetStorage.toList().get(0));
                }

                if (banner != null) {
                    // Index 0 puts the banner above the list, full width and as tall as its
                    // content.
                    rootView.addView(banner, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    protected UpdateDataListener<SiteCoreData> getSiteCoreDataListener() {
        return new UpdateDataListener<SiteCoreData>() {
            @Override
            public void onDataReceived(SiteCoreData repository) {
                // The list is reloaded only when quick links are present; the adapter is redrawn
                // in every case.
                if (repository.getHomePageQuickLinks() != null) {
                    refresh();
                }
                mBwinDataAdapter.getListAdapter(mHomeActivity).notifyDataSetChanged();
            }
        };
    }
}
