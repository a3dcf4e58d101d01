/*
 * Shows one league row in a list: name, event count, an optional region line and a divider,
 * reusing recycled rows through a Holder kept in the view's tag. Leagues that are not live get a
 * favourite star; live ones have it hidden. A tap builds a ContentDescMS2BetSearch for the league
 * and picks its carousel type and from-A-Z flag. These depend on whether the sport has a top-sport
 * carousel and on what the HomeActivity content stack holds. The HomeActivity fragment manager is
 * then asked to show the breadcrumb fragment for it.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.favourites.Favourite;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.view.FavouriteIconView;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.LockedClickListener;

public class LeagueListItem implements GeneralListItem {
    private final League mLeague;
    private boolean mShowRegionName;

    public LeagueListItem(final League league, boolean showRegionName) {
        mLeague = league;
        mShowRegionName = showRegionName;
    }

    /**
     * Returns -1 for every league row.
     */
    @Override
    public int getId() {
        return -1;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.LEAGUE;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        Holder holder;
        Context context = parent.getContext();

        // A recycled view is reused only when its tag is a Holder; otherwise list_item is inflated
        // with no parent and its new Holder is stored in the tag.
        if (convertView != null && convertView.getTag() instanceof Holder) {
            holder = (Holder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
            holder = new Holder(convertView);

            convertView.setTag(holder);
        }

        holder.text.setText(mLeague.getName());
        holder.text.setTextColor(ContextCompat.getColor(context, R.color.league_list_item_name_text_color));
        holder.numEvents.setText(String.valueOf(mLeague.getNumberOfEvents()));
        holder.glyph.setVisibility(View.VISIBLE);
        // The region text is cleared as well as hidden when not wanted, so a reused row cannot
        // show the region of an earlier league.
        holder.region.setText(mShowRegionName ? mLeague.getRegionName() : null);
        holder.region.setVisibility(mShowRegionName ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        // For live leagues the star's listener is removed as well as hidden, since a recycled row
        // may still carry a favourite listener.
        if (!mLeague.isLive()) {
            setItemToFavourite(convertView, holder);
        } else {
            holder.icon.setOnClickListener(null);
            holder.icon.setVisibility(View.GONE);
        }

        // A new listener is made on each bind so the tap always uses this row's league.
        convertView.setOnClickListener(getOnClickListener(convertView, mLeague));
        return convertView;
    }

    private static View.OnClickListener getOnClickListener(final View leagueView, final League league) {
        return new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                final ContentDescMS2BetSearch contentDescription = new ContentDescMS2BetSearch(league);
                contentDescription.setBetSearchContentType(league.getContentType());
                contentDescription.setMarketFilterId(league.getMarketFilterId());
                contentDescription.setClickType(BetSearchTypeClick.Leagues);
                // TOP_SPORT is chosen when the carousel provider has a top sport for the league's
                // sport id; otherwise the next line falls back to SPORTS.
                CarouselType carouselType = CarouselProvider.instance().hasTopSport(league.getSportId()) ? CarouselType.TOP_SPORT : null;
                contentDescription.setCarouselType(carouselType != null ? carouselType : CarouselType.SPORTS);
                contentDescription.setSportId(league.getSportId());
                contentDescription.setRegionId(league.getRegionId());
                contentDescription.setLeagueId(league.getId());
                contentDescription.setLeagueGroupId(league.getGroupId());
                contentDescription.setLeagueName(league.getName());
                contentDescription.setPlayableCount(league.getPlayableCount());
                contentDescription.setSportoverview(false);
                contentDescription.setUseSmartNavigation(true);
                contentDescription.setFullBreadcrumb(false);

                HomeActivity home = (HomeActivity) leagueView.getContext();
                // With a SPORTS carousel the search is always marked as from A-Z. With TOP_SPORT,
                // and only while no application fragment is showing, the first entry of the
                // content stack decides. A bet search clicked from AZSpotrs sets from-A-Z and
                // switches the carousel back to SPORTS. An empty or null stack sets from-A-Z but
                // keeps TOP_SPORT. Any other first entry leaves the flag unset.
                if (!contentDescription.getCarouselType().equals(CarouselType.SPORTS)) {
                    if (home.getCurrentApplicationFragment() == null) {
                        ContentDescription[] currentContentDescription = home.getHomeFManager().peekContentStackDescription();
                        if (currentContentDescription != null && currentContentDescription.length > 0) {
                            if (currentContentDescription[0] instanceof ContentDescMS2BetSearch) {
                                contentDescription.setIsFromAZSports(((ContentDescMS2BetSearch) currentContentDescription[0]).getClickType().equals(BetSearchTypeClick.AZSpotrs));
                                if (contentDescription.isFromAZSports()) {
                                    contentDescription.setCarouselType(CarouselType.SPORTS);
                                }
                            }
                        } else {
                            contentDescription.setIsFromAZSports(true);
                        }
                    }
                } else {
                    contentDescription.setIsFromAZSports(true);
                }

                // The breadcrumb slides in from the right, unless an application fragment is
                // showing. In that case there is no animation, and the fragment manager is told to
                // remove application fragments.
                SlideDirection slide = SlideDirection.RIGHT;
                if (home.getCurrentApplicationFragment() != null) {
                    slide = SlideDirection.NONE;
                    home.getHomeFManager().setNeedToRemoveAppFragments(true);
                }

                home.getHomeFManager().showBreadCrumbFragment(contentDescription, true, slide);
            }
        };
    }

    /**
     * The league id is narrowed to int for the Favourite; the view passed in is returned
     * unchanged.
     */
    private View setItemToFavourite(View convertView, Holder holder) {
        final Favourite favourite = new Favourite(mLeague.getId().intValue(), mLeague.getSportId().longValue(), mLeague.getName());

        UserFavourites.setStarState(favourite, holder.icon, holder.progress);
        holder.icon.setOnClickListener(UserFavourites.getOnClickListener());
        return convertView;
    }

    /**
     * Views of the list_item layout looked up once per inflated row; the glyph text is set here
     * once and left alone by later binds.
     */
    static class Holder extends ListItemHolder {
        private TextView text;
        private TextView numEvents;
        private TextView region;
        private ProgressBar progress;
        private FavouriteIconView icon;
        private FontIconTextView glyph;
        private View divider;

        public Holder(View rootView) {
            super(rootView);
            this.text = (TextView) rootView.findViewById(R.id.label);
            this.numEvents = (TextView) rootView.findViewById(R.id.count);
            this.region = (TextView) rootView.findViewById(R.id.subtext);
            this.progress = (ProgressBar) rootView.findViewById(R.id.list_item_progress);
            this.icon = (FavouriteIconView) rootView.findViewById(R.id.list_item_star_icon);
            this.glyph = (FontIconTextView) rootView.findViewById(R.id.list_item_glyph);
            this.divider = rootView.findViewById(R.id.list_item_divider);

            this.glyph.setText("\ue988");
        }
    }

    /**
     * Unboxes the league's Long id to a primitive.
     */
    public long getLeagueId() {
        return mLeague.getId();
    }
}
