/*
 * Drives a league live-alerts panel: a header section that slides a content panel in and out,
 * holding the sport's alert toggles and the all/top filter toggles. The constructor finds the
 * views, applies shared colours and wires two change callbacks. Both callbacks refresh the
 * subtitle and notify the fragment's listener; the alert callback also resyncs the filter states.
 * The section starts disabled with its subtitle hidden until hideProgressBar is called, and
 * checkInitialAlerts then sets the first checked state. The slide animations are built on first
 * open or close, so they use the section's width at that moment rather than at construction.
 */
package com.dalmenia.betdroid_lib.live_alerts.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlert;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.LockAnimationListener;
import com.dalmenia.betdroid_lib.ui.fragment.LeagueLiveAlertsFragment;
import com.dalmenia.betdroid_lib.util.LockedClickListener;

import java.util.Arrays;
import java.util.List;

public class LeagueAlertsController {

    /**
     * Read once from application resources when the class loads and shared by both slide
     * animations.
     */
    private static final int SLIDE_DURATION = BetdroidApplication.instance().getResources().getInteger(R.integer.fragemnt_change_animation_duration);

    private Context mContext;
    private LeagueLiveAlertsFragment.OnDataChangedListener mDataChangeListener;
    private LiveAlertsContainer mLiveAlertsContainer;
    private LiveAlertFiltersContainer mFiltersContainer;
    private TextView mBackArrow;
    private TextView mTitle;
    private TextView mSubtitle;
    private View mProgressBar;
    private View mAlertsSection;
    private View mAlertsContent;

    private Animation mOpeningContentAnimation;
    private Animation mClosingContentAnimation;

    /**
     * id is the sport id whose live alerts fill the list; context must be a HomeActivity for the
     * back arrow to work.
     */
    public LeagueAlertsController(Context context, View root, Long id, LeagueLiveAlertsFragment.OnDataChangedListener dataChangeListener) {

        mContext = context;
        mDataChangeListener = dataChangeListener;

        // Arrays.asList wraps the sport's alert array as a fixed-size list.
        List<LiveAlert> alerts = Arrays.asList(
                Sports.getSportByID(id).liveAlerts.getLiveAlerts());

        mAlertsSection = root.findViewById(R.id.league_alerts_section);
        TextView arrow = (TextView) root.findViewById(R.id.league_alerts_arrow);
        mTitle = (TextView) root.findViewById(R.id.league_alerts_header_title);
        // The title keeps the layout's text, uppercased in place.
        mTitle.setText(mTitle.getText().toString().toUpperCase());
        mSubtitle = (TextView) root.findViewById(R.id.league_alerts_subtitle);
        mProgressBar = root.findViewById(R.id.league_alerts_progressbar);

        mAlertsContent = root.findViewById(R.id.league_live_alerts_content);
        mLiveAlertsContainer = (LiveAlertsContainer) root.findViewById(R.id.live_alerts_items_container);
        mFiltersContainer = (LiveAlertFiltersContainer) root.findViewById(R.id.live_alerts_filter_container);

        mBackArrow = (TextView) root.findViewById(R.id.league_alerts_content_back);
        mBackArrow.setText("\ue974");
        // The back arrow hands control to the activity's own back handling.
        mBackArrow.setOnClickListener(new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                ((HomeActivity) mContext).handleBackPressed();
            }
        });

        // Returning true consumes every touch on the content panel, so touches are not passed on
        // to the views beneath it.
        mAlertsContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        arrow.setText("\ue988");

        Resources res = mContext.getResources();
        int colorAlertIconDisabled = res.getColor(R.color.live_alerts_league_disabled);
        int colorActiveIcon = res.getColor(R.color.live_alerts_league_enabled);

        // Both containers get the same disabled and enabled colours, so alert and filter icons
        // look alike.
        mLiveAlertsContainer.setAlertColors(colorAlertIconDisabled, colorActiveIcon);
        mFiltersContainer.setAlertColors(colorAlertIconDisabled, colorActiveIcon);

        // A toggle on a single alert can make all or only the top alerts checked, so both filter
        // states are recomputed from the list before the subtitle refreshes.
        LiveAlertsContainer.OnCheckedAlertsChanged alertClick = new LiveAlertsContainer.OnCheckedAlertsChanged() {
            @Override
            public void onCheckedAlertsChanged(List<LiveAlert> checkedAlerts) {
                mFiltersContainer.setAllAlertsChecked(mLiveAlertsContainer.isAllAlertsChecked());
                mFiltersContainer.setTopAlertsChecked(mLiveAlertsContainer.isTopAlertsChecked());

                displayAlertsSubtitle();
                mDataChangeListener.onDataChanged();
            }
        };
        mLiveAlertsContainer.createLiveAlerts(alerts, alertClick);

        // A filter change only refreshes the subtitle and notifies; the filter container already
        // knows which filter is active.
        LiveAlertsContainer.OnCheckedAlertsChanged filterClick = new LiveAlertsContainer.OnCheckedAlertsChanged() {
            @Override
            public void onCheckedAlertsChanged(List<LiveAlert> checkedAlerts) {
                displayAlertsSubtitle();

                mDataChangeListener.onDataChanged();
            }
        };
        mFiltersContainer.createAlertFilters(mLiveAlertsContainer, filterClick);

        // Tapping the section opens the panel when it is not shown and otherwise closes it with
        // animation.
        mAlertsSection.setOnClickListener(new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                if (!mAlertsContent.isShown()) {
                    openAlertsContent();
                }
                else {
                    closeAlertsContent(true);
                }
            }
        });

        // Subtitle hidden and section disabled until hideProgressBar, so the panel cannot be
        // opened while loading.
        mSubtitle.setVisibility(View.GONE);
        mAlertsSection.setEnabled(false);
    }

    /**
     * An empty list falls back to the default top alerts; otherwise the given alerts are checked
     * and the filter flags are derived from the result. The subtitle is refreshed after either
     * branch, since checkDefaultAlerts does not refresh it itself.
     */
    public void checkInitialAlerts(List<LiveAlert> activeAlerts) {
        if (activeAlerts.isEmpty()) {
            checkDefaultAlerts();
        }
        else {
            mLiveAlertsContainer.setCheckedAlerts(activeAlerts);

            mFiltersContainer.setAllAlertsChecked(mLiveAlertsContainer.isAllAlertsChecked());
            mFiltersContainer.setTopAlertsChecked(mLiveAlertsContainer.isTopAlertsChecked());
        }

        displayAlertsSubtitle();
    }

    public void checkDefaultAlerts() {
        // Marks the top filter on and the all filter off, then checks the top alerts in the list
        // to match.
        mFiltersContainer.setTopAlertsChecked(true);
        mFiltersContainer.setAllAlertsChecked(false);
        mLiveAlertsContainer.checkTopAlerts();
    }

    /**
     * Subtitle priority: the active filter's title, otherwise the checked alerts' titles joined by
     * commas, otherwise the select-alert prompt.
     */
    private void displayAlertsSubtitle() {

        String selectedFilter = mFiltersContainer.getActiveFilterTitle();
        mSubtitle.setTextColor(mContext.getResources().getColor(R.color.live_alerts_blue));
        List<LiveAlert> selectedAlerts = mLiveAlertsContainer.getCheckedLiveAlerts();

        if(selectedFilter != null) {
            mSubtitle.setText(selectedFilter);
        }
        else if(!selectedAlerts.isEmpty()) {
            StringBuilder textBuilder = new StringBuilder();
            for(int i = 0; i < selectedAlerts.size(); i++) {
                textBuilder.append(mContext.getString(selectedAlerts.get(i).getTitleID()));
                // The separator goes only between titles, so three checked alerts give "A, B, C"
                // with two separators.
                if(i < selectedAlerts.size() - 1) {
                    textBuilder.append(", ");
                }
            }
            mSubtitle.setText(textBuilder.toString());
        }
        else {
            mSubtitle.setText(mContext.getString(R.string.alerts_select_alert));
        }
    }

    public List<LiveAlert> getCheckedAlerts() {
        return mLiveAlertsContainer.getCheckedLiveAlerts();
    }

    public boolean isContentOpened() {
        // isShown is true only when the panel and all its ancestors are visible.
        return mAlertsContent.isShown();
    }

    public void openAlertsContent() {
        if (mOpeningContentAnimation == null) {
            initAnimations();
        }
        // The panel is made visible first so the opening slide is drawn from the section's right
        // edge to its place.
        mAlertsContent.setVisibility(View.VISIBLE);
        mAlertsContent.startAnimation(mOpeningContentAnimation);
    }

    public void closeAlertsContent(boolean animate) {
        if (mClosingContentAnimation == null) {
            initAnimations();
        }
        // Animated closing leaves the panel visible until the closing animation's end listener
        // hides it; otherwise it is hidden at once.
        if (animate) {
            mAlertsContent.startAnimation(mClosingContentAnimation);
        }
        else {
            mAlertsContent.setVisibility(View.GONE);
        }
    }

    private void initAnimations() {
        // Opening moves x from the section width to 0, sliding in from the right; closing reverses
        // the offsets. A width of 0 at first use would make both slides still.
        mOpeningContentAnimation = new TranslateAnimation(mAlertsSection.getWidth(), 0, 0, 0);
        mOpeningContentAnimation.setDuration(SLIDE_DURATION);
        mOpeningContentAnimation.setAnimationListener(new LockAnimationListener());

        mClosingContentAnimation = new TranslateAnimation(0, mAlertsSection.getWidth(), 0, 0);
        mClosingContentAnimation.setDuration(SLIDE_DURATION);
        // Fill-after keeps the panel at its off-screen offset until the end listener clears the
        // animation and sets it GONE, so it does not flash back into place.
        mClosingContentAnimation.setFillEnabled(true);
        mClosingContentAnimation.setFillAfter(true);
        mClosingContentAnimation.setAnimationListener(new LockAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mAlertsContent.clearAnimation();
                mAlertsContent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ends the loading state by showing the subtitle and enabling the section so it can be tapped.
     */
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
        mSubtitle.setVisibility(View.VISIBLE);
        mAlertsSection.setEnabled(true);
    }
}
