/*
 * Lets the user set live alerts for one or more events, one page per event, in a pager that wraps
 * around. instance() packs a serializable list of event data and the opening initiator's ordinal
 * into the arguments. onCreate turns each entry into an EventLiveAlertsPage that reports changes
 * back here and wraps the pages in an infinite adapter. The first change restyles the Done button;
 * Done subscribes every page and then goes back, while the close button only goes back. onResume
 * reports the page to Tracker under the initiator that opened it.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.live_alerts.ui.event.EventLiveAlertsData;
import com.dalmenia.betdroid_lib.live_alerts.ui.event.EventLiveAlertsInfiniteAdapter;
import com.dalmenia.betdroid_lib.live_alerts.ui.event.EventLiveAlertsPage;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.pager.ViewPagerRadioGroup;
import com.dalmenia.betdroid_lib.util.LockedClickListener;

import java.util.ArrayList;
import java.util.List;

public class EventLiveAlertsFragment extends AbstractLiveAlertsFragment implements EventLiveAlertsPage.ChangesListener {

    public static final String INITIATOR_EXTRA = "initiator_extra";
    public static final String DATA_EXTRA = "data_list_extra";

    private TextView mDoneButton;
    private ViewPagerRadioGroup mRadioGroup;
    private EventLiveAlertsInfiniteAdapter mAdapter;
    private OpeningInitiator mOpeningInitiator;

    /**
     * Set on the first page change so the Done button is restyled only once; it never resets.
     */
    private boolean isAlertsChanged = false;

    /**
     * Stored in the arguments by ordinal and read back with values()[...], so reordering the
     * constants changes how saved arguments are read.
     */
    public enum OpeningInitiator {
        EVENT,
        MY_BETS;
    }

    @Override
    public CarouselType getType() {
        return CarouselType.EVENT_LIVE_ALERTS;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing initiator arguments fall back to ordinal 0, which is EVENT.
        mOpeningInitiator = OpeningInitiator.values()[getArguments().getInt(INITIATOR_EXTRA, 0)];
        // The data list must be present, because the loop below iterates it directly.
        List<EventLiveAlertsData> datalist = (List<EventLiveAlertsData>) getArguments().getSerializable(DATA_EXTRA);
        List<EventLiveAlertsPage> pages = new ArrayList<>();
        for (EventLiveAlertsData data : datalist) {
            pages.add(new EventLiveAlertsPage(getActivity(), data, this));
        }
        // The adapter and its pages are built once per fragment instance in onCreate, so they
        // outlast the view, which onCreateView rebuilds.
        mAdapter = new EventLiveAlertsInfiniteAdapter(pages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_live_alerts_event, container, false);

        initHeader(rootView);
        initButtonDone(rootView);
        initViewPager(rootView);

        return rootView;
    }

    private void initHeader(View root) {
        TextView title = (TextView) root.findViewById(R.id.ms2_header_title_textview);
        title.setText(getString(R.string.live_alerts).toUpperCase());

        FontIconTextView closeButton = (FontIconTextView) root.findViewById(R.id.ms2_header_close_button);
        closeButton.setText("\uea30");
        closeButton.setOnClickListener(new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                // Goes back without calling subscribeToLiveAlerts, so choices made on the pages
                // are not pushed by this button.
                mHomeActivity.handleBackPressed();
            }
        });
    }

    private void initButtonDone(View root) {
        mDoneButton = (TextView) root.findViewById(R.id.live_alerts_done);
        mDoneButton.setText(mDoneButton.getText().toString().toUpperCase());
        mDoneButton.setOnClickListener(new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                // Subscribes first so every page sends its choices before the fragment is popped.
                subscribeToLiveAlerts();
                mHomeActivity.handleBackPressed();
            }
        });
    }

    private void initViewPager(View root) {
        ViewPager pager = (ViewPager) root.findViewById(R.id.live_alerts_event_pager);
        pager.setAdapter(mAdapter);

        // start in the middle of the infinite adapter so the user can swipe both ways
        int start = mAdapter.getRealCount() * 500;
        // The start is a multiple of the real page count, so with 3 pages it is 1500, and 1500 % 3
        // = 0 lands on the first real page.
        pager.setCurrentItem(start, false);

        mRadioGroup = (ViewPagerRadioGroup) root.findViewById(R.id.live_alerts_event_pager_indicator);
        mRadioGroup.setColor(ContextCompat.getColor(mContext, R.color.live_alerts_indicator_color));
        mRadioGroup.setColorActive(ContextCompat.getColor(mContext, R.color.live_alerts_indicator_color_active));
        mRadioGroup.setSize(12);
        // A single event gets no indicator, since there is nothing to swipe to.
        mRadioGroup.setVisibility(mAdapter.getRealCount() == 1 ? View.GONE : View.VISIBLE);
        mRadioGroup.fillPagerIndicator(mAdapter.getRealCount(), pager.getCurrentItem());

        // Because start is a multiple of the real count, this always checks the first dot.
        mRadioGroup.setRadioButtonChecked(start % mAdapter.getRealCount());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Maps the adapter's virtual position to a real page, so with 3 pages position
                // 1501 checks dot 1.
                int pos = position % mAdapter.getRealCount();
                mRadioGroup.setRadioButtonChecked(pos);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Which Tracker call runs depends on the initiator, and it runs on each resume.
        switch (mOpeningInitiator) {
            case EVENT:
                Tracker.handleEventLiveAlertsPage(mContext);
                break;
            case MY_BETS:
                Tracker.handleEventLiveAlertsFromMyBetsPage(mContext);
                break;
            default:
                break;
        }
     }

    @Override
    public void onChanged() {
        // Later changes do nothing further; the button keeps its changed style.
        if (isAlertsChanged == false) {
            mDoneButton.setBackgroundResource(R.drawable.live_alerts_done);
            mDoneButton.setTextColor(ContextCompat.getColor(mContext, R.color.live_alerts_done_text_color_init));
            mDoneButton.setText(getString(R.string.live_alerts_done).toUpperCase());

            isAlertsChanged = true;
        }
    }

    @Override
    public void subscribeToLiveAlerts() {
        // Every page the adapter holds subscribes, not just the visible one, so changes on pages
        // swiped past are also sent.
        List<EventLiveAlertsPage> list = mAdapter.getItems();
        for (EventLiveAlertsPage p : list) {
            p.subscribeToLiveAlerts();
        }
    }

    @Override
    public boolean isSwipeable() {
        // Returns true only when the adapter exists and its getCount() is exactly 1.
        return mAdapter != null && mAdapter.getCount() == 1;
    }

    /**
     * The list is taken as an ArrayList so it can go into the Bundle as a Serializable; the
     * initiator goes in as its ordinal, which onCreate reads back.
     */
    public static EventLiveAlertsFragment instance(ArrayList<EventLiveAlertsData> list, OpeningInitiator initiator) {
        EventLiveAlertsFragment fragment = new EventLiveAlertsFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable(DATA_EXTRA, list);
        bundle.putInt(INITIATOR_EXTRA, initiator.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }

}
