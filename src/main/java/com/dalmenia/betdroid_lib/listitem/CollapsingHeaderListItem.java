/*
 * Renders a tappable section header for a list of leagues that switches between a collapsed and an
 * expanded look. Binding reads mIsCollapsed each time. When collapsed it shows the item count and
 * bottom divider, and a tap calls the callback's expand with the tag. When expanded a tap calls
 * collapse instead, and the live-alert and favourite controls are shown. The live-alert icon's
 * state is read from the subscriptions held by LiveAlertsManager. setCollapsed, setCount and
 * setBackgroundColor only change fields, so they show up on the next bind.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.favourites.Favourite;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionParams;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.live_alerts.SportLiveAlerts;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.fragment.LeagueLiveAlertsFragment;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.view.FavouriteIconView;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;
import java.util.Locale;

/**
 * List item header used in a ListView
 */

public class CollapsingHeaderListItem extends BaseGeneralListItem<CollapsingHeaderListItem.Holder> {

    /**
     * Five dp converted to pixels through UiHelper once, when the class is initialised.
     */
    public static final int LIVE_MARGIN_TOP = UiHelper.getPixelForDp(BetdroidApplication.instance(), 5.0F);

    /**
     * Both methods receive the item's tag unchanged: expand is called from a collapsed header,
     * collapse from an expanded one.
     */
    public interface ItemCallback {
        void expand(Object param);

        void collapse(Object param);
    }

    /**
     * May stay null, in which case taps on the header do nothing.
     */
    private ItemCallback mCallback;
    private String mHeaderName;
    private Long mSportId;
    private Long mLeagueId;
    private String mLeagueName;
    private String mCountString;
    /**
     * Decides both which callback method a tap calls and which extra views are shown.
     */
    private boolean mIsCollapsed;
    /**
     * Opaque value handed back to the callback so the receiver can tell which header was tapped.
     */
    private Object mTag;
    private int mBackgroundColor;
    private boolean isPlayable;
    private Long mLeagueGroupId;

    /**
     * The background starts as the header_background_list_item colour and can be replaced later
     * through setBackgroundColor.
     */
    public CollapsingHeaderListItem(String name, final String l_name, final Long s_id,
                                    final Long leagueId, final Long leagueGroupId, int count, boolean isCollapsed, final boolean isPlayable, Object tag) {
        super(Holder.class);
        mHeaderName = name;
        mLeagueName = l_name;
        mSportId = s_id;
        mLeagueId = leagueId;
        mLeagueGroupId = leagueGroupId;
        this.isPlayable = isPlayable;
        // Stored as text so binding needs no conversion, e.g. 12 becomes "12".
        mCountString = Integer.toString(count);
        mIsCollapsed = isCollapsed;
        mTag = tag;
        mBackgroundColor = BetdroidApplication.instance().getResources().getColor(R.color.header_background_list_item);
    }

    @Override
    public boolean isSectionDivider() {
        return true;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.COLLAPSING_HEADER;
    }

    public void setCallback(ItemCallback callback) {
        mCallback = callback;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * Only changes the stored text; the visible count updates when the item is bound again.
     */
    public void setCount(int count) {
        mCountString = Integer.toString(count);
    }

    @Override
    protected Holder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.collapsing_header_list_item, parent, false);
        Holder holder = new Holder(itemView);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewGroup parent, Holder holder, boolean showDivider) {
        holder.container.setBackgroundColor(mBackgroundColor);
        // Upper-cased with the device locale, e.g. "Premier League" is shown as "PREMIER LEAGUE".
        holder.tile.setText(mHeaderName.toUpperCase(Locale.getDefault()));
        holder.count.setText(mCountString);
        holder.count.setVisibility(mIsCollapsed ? View.VISIBLE : View.GONE);

        if (mIsCollapsed) {
            // The click listener is set on every bind so that a recycled view never keeps the
            // action of its earlier state.
            holder.collapseExpandIcon.setText("\ue988");
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.expand(mTag);
                    }
                }
            });
        } else {
            holder.collapseExpandIcon.setText("\ue963");
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.collapse(mTag);
                    }
                }
            });
        }

        // Like the count, the bottom divider appears only in the collapsed state.
        holder.bottomDivider.setVisibility(mIsCollapsed ? View.VISIBLE : View.GONE);

        // A collapsed header hides the alert and star controls; an expanded one binds them again
        // each time, since a recycled view may have hidden them.
        if (mIsCollapsed) {
            holder.liveAlertView.setVisibility(View.GONE);
            holder.starContainer.setVisibility(View.GONE);
        } else {
            bindLiveAlertsIcon(holder);

            bindFavourites(holder);
        }
    }

    /**
     * Builds a Favourite from the league id narrowed to int, the sport id and the league name,
     * then lets UserFavourites set the star and progress state and supply the shared star click
     * listener.
     */
    private void bindFavourites(Holder holder) {
        holder.starContainer.setVisibility(View.VISIBLE);
        final Favourite favourite = new Favourite(mLeagueId.intValue(), mSportId.longValue(), mLeagueName);

        UserFavourites.setStarState(favourite, holder.star, holder.progress);
        holder.star.setOnClickListener(UserFavourites.getOnClickListener());
    }

    /**
     * The alert icon is shown only when all three hold: live alerts are enabled in the app's
     * features config, the sport's liveAlerts value is not NONE, and the item is playable. For
     * example, isPlayable false hides the icon even for a sport that has alerts.
     */
    private void bindLiveAlertsIcon(Holder holder) {
        boolean isAlertsEnabled = AppConfig.instance().getFeaturesConfig().isEnableLiveAlerts();
        boolean isHasSport = Sports.getSportByID(mSportId).liveAlerts != SportLiveAlerts.NONE;
        boolean isEnableLiveAlert =  isHasSport && isPlayable && isAlertsEnabled;
        if (isEnableLiveAlert) {
            holder.liveAlertView.setVisibility(View.VISIBLE);
            // A subscribed league gets the other glyph and the selected state, so both track the
            // same check.
            String liveAlertIcon = hasSubscribedLiveAlerts() ? "\ue949" : "\ue947";
            holder.liveAlertView.setText(liveAlertIcon);
            holder.liveAlertView.setSelected(hasSubscribedLiveAlerts());
            holder.liveAlertView.setOnClickListener(new LockedClickListener() {
                @Override
                public void onClickAction(View v) {

                    // The tap relies on the view's context being a HomeActivity.
                    HomeActivity activity = (HomeActivity) v.getContext();

                    // The bundle carries the league's sport, id, group and name, plus
                    // below_header_extra set to true.
                    Bundle args = new Bundle();
                    args.putLong("sport_id_extra", mSportId);
                    args.putLong("league_id_extra", mLeagueId);
                    args.putLong("league_group_id_extra", mLeagueGroupId);
                    args.putString("league_name_extra", mLeagueName);
                    args.putBoolean("below_header_extra", true);

                    // A logged-in user gets LeagueLiveAlertsFragment opened sliding down.
                    // Otherwise the fragment class name and arguments are put on the activity's
                    // intent under the post-login keys before the login screen opens.
                    boolean loggedIn = activity.isLoggedIn();
                    if (loggedIn) {
                        Fragment fragment = new LeagueLiveAlertsFragment();
                        fragment.setArguments(args);
                        activity.getHomeFManager().addApplicationFragment((NavigableFragment) fragment, SlideDirection.DOWN);
                    } else {
                        activity.getIntent().putExtra("post_login_fragment", LeagueLiveAlertsFragment.class.getName());
                        activity.getIntent().putExtra("post_login_fragment_arguments", args);
                        activity.getHomeFManager().openLogin(SlideDirection.DOWN, true);
                    }

                }
            });

        } else {
            holder.liveAlertView.setVisibility(View.GONE);
        }
    }

    /**
     * True if the league has a stored subscription whose action is subscription, or if any
     * subscriptions are listed for the league group or the league id. Trace: leagueParam null,
     * group list empty, league list with one entry gives isLeaguesSubscriptionEmpty false, so the
     * result is true.
     */
    private boolean hasSubscribedLiveAlerts() {

        LiveAlertSubscriptionParams leagueParam = LiveAlertsManager.instance().getLeagueSubscription(mLeagueId, mLeagueGroupId);
        boolean hasLeagueSubscriptionsAction = leagueParam != null
                && leagueParam.getAction().equals(LiveAlertSubscriptionParams.SubscriptionAction.subscription);
        return hasLeagueSubscriptionsAction || !isLeaguesSubscriptionEmpty(mLeagueGroupId, mLeagueId);
    }

    /**
     * Empty only when the group's list and the league's list are both null or empty.
     */
    private boolean isLeaguesSubscriptionEmpty(Long leagueGroupId, Long leagueId) {
        List<LiveAlertSubscriptionParams> leaguesSubscriptions = LiveAlertsManager.instance().getLeagueSubscriptionsByLeagueGroupId(leagueGroupId);
        boolean hasSubscriptionForLeagueGroup = leaguesSubscriptions != null && !leaguesSubscriptions.isEmpty();
        return !hasSubscriptionForLeagueGroup && isLeagueSubscriptionEmpty(leagueId);
    }

    /**
     * A null list from the manager counts as no subscriptions.
     */
    private boolean isLeagueSubscriptionEmpty(Long leagueId) {
        List<LiveAlertSubscriptionParams> leaguesSubscriptions;
        leaguesSubscriptions = LiveAlertsManager.instance().getLeagueSubscriptionsByLeagueId(leagueId);
        return leaguesSubscriptions == null || leaguesSubscriptions.isEmpty();
    }

    /**
     * Caches the views of collapsing_header_list_item once per inflated row; container is the root
     * view itself, which takes the background and the click.
     */
    static class Holder extends ListItemHolder {
        private final View container;
        private final TextView tile;
        private final TextView count;
        private final TextView collapseExpandIcon;
        private final TextView liveAlertView;
        private final View bottomDivider;
        private final View starContainer;
        private final FavouriteIconView star;
        private final ProgressBar progress;

        private Holder(View rootView) {
            super(rootView);
            this.container = rootView;
            this.tile = (TextView) rootView.findViewById(R.id.collapsing_header_title);
            this.count = (TextView) rootView.findViewById(R.id.collapsing_header_count);
            this.collapseExpandIcon = (TextView) rootView.findViewById(R.id.collapsing_header_collapse_expand_icon);
            this.liveAlertView = (TextView) rootView.findViewById(R.id.league_live_alert_icon);
            this.bottomDivider = rootView.findViewById(R.id.collapsing_header_bottom_divider);
            this.starContainer = rootView.findViewById(R.id.star_container);
            this.star = (FavouriteIconView) rootView.findViewById(R.id.star);
            this.progress = (ProgressBar) rootView.findViewById(R.id.progress);
        }
    }

    /**
     * Returns the boxed id as given to the constructor.
     */
    public Long getLeagueId() {
        return mLeagueId;
    }

    /**
     * Only stores the flag; the header's look and tap action change when it is bound again.
     */
    public void setCollapsed(boolean isCollapsed) {
        this.mIsCollapsed = isCollapsed;
    }
}
