/*
 * Shows the user's favourites by reading the static UserFavourites store on every call instead of
 * holding its own list, so the count, items and emptiness always reflect the store. Rows are
 * inflated from list_item_simple and bound through a view holder whose delete/close icons follow
 * the superclass's active-position state. Removal and clearing act on the store, and then refresh
 * the activity once nothing is left. The activity is held only between onActivityResume and
 * onActivityPause, and login prompts, refreshes and navigation all go through it.
 */
package com.dalmenia.betdroid_lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.content_description.ContentDescUserFavourite;
import com.dalmenia.betdroid_lib.favourites.Favourite;
import com.dalmenia.betdroid_lib.favourites.UFSportsListMember;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.FontIconSelector;

import java.util.List;

public class FavoritesListAdapter extends SuicidalItemsAdapter implements IReferencedItemsDataListAdapter<UFSportsListMember> {

    /**
     * Set by onActivityResume and cleared by onActivityPause, so it is null whenever the screen is
     * not resumed.
     */
    private HomeActivity mActivity;

    public FavoritesListAdapter(Context context) {
        // The flag is computed once here: with one valid favourite it is false, and with two or
        // more it is true, even if the count changes later.
        super(context, (UserFavourites.getValidNumItems()) > 1);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    void clearList() {
        UserFavourites.clearFavourites();
        // Refresh happens only when clearing actually left the store empty and an activity is
        // attached.
        if (isEmpty() && mActivity!=null) mActivity.refresh();
    }

    @Override
    int getRemovableCount() {
        // Every visible favourite counts as removable.
        return getCount();
    }

    @Override
    boolean permitted() {
        // With no attached activity the action is simply refused; with an activity but no login,
        // the login screen opens sliding down.
        if (mActivity == null || !mActivity.isLoggedIn()) {
            if (mActivity!=null) mActivity.getHomeFManager().openLogin(SlideDirection.DOWN, true);
            return false;
        }
        return true;
    }

    @Override
    void onItemContainerRemoved(int position) {
        // The item is looked up before removal, because the position indexes the store's current
        // valid items.
        UserFavourites.removeFavourite(getItem(position), null, null);
        if (isEmpty() && mActivity!=null) mActivity.refresh();
    }

    @Override
    public int getCount() {
        return UserFavourites.getValidNumItems();
    }

    @Override
    public Favourite getItem(int position) {
        return (Favourite) UserFavourites.getValidItem(position);
    }

    @Override
    public boolean isEmpty() {
        return UserFavourites.getValidNumItems() == 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        int numItems = getCount();
        // A position at or past the current count, for example position 3 when only 3 items
        // remain, gets a blank placeholder view.
        if (numItems <= position) {
            itemView = new View(mContext);
        } else {
            FavouritesItemViewHolder itemHolder;
            Favourite favourite = getItem(position);

            boolean isLeague = favourite.getType() == Favourite.Type.LEAGUE;
            boolean isLastItem = (position == numItems - 1);
            boolean isDeleteIconActive = isPositionActive(position);
            int icon_color = favourite.isLive() ? R.color.red : R.color.favourites_list_icon_color;

            // A recycled view is reused only when its tag is this adapter's holder; otherwise a
            // fresh row is inflated, and the parent must be a ListView for the cast below.
            if (convertView != null && convertView.getTag() instanceof FavouritesItemViewHolder) {
                itemHolder = (FavouritesItemViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.list_item_simple, null);
                itemHolder = new FavouritesItemViewHolder((ListView)parent, convertView);
                itemHolder.icon.setVisibility(View.VISIBLE);
                itemHolder.mContainer.setOnClickListener(mItemClickListener);
                // The container's tag lets the click listener recover this holder.
                itemHolder.mContainer.setTag(itemHolder);
            }

            itemHolder.setPosition(position);
            // The row's current favourite is stored on the icon so the click listener can read it.
            itemHolder.icon.setTag(favourite);
            itemHolder.icon.setText(FontIconSelector.getSportCharAsString((int) favourite.getSportID()));
            itemHolder.icon.setTextColor(mContext.getResources().getColor(icon_color));
            itemHolder.label.setText(favourite.getName());
            itemHolder.count.setText(String.valueOf(favourite.getNumEvents()));
            itemHolder.info.setText(isLeague ? favourite.getLocation() : "");
            itemHolder.info.setVisibility(isLeague ? View.VISIBLE : View.GONE);
            // Only the last row, for example position 2 of 3, hides its divider and shows the
            // bottom shadow.
            itemHolder.divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
            itemHolder.bottomShadow.setVisibility(isLastItem ? View.VISIBLE : View.GONE);

            // INVISIBLE rather than GONE keeps both icons' space, so swapping them does not shift
            // the row.
            itemHolder.closeIcon.setVisibility(isDeleteIconActive ? View.INVISIBLE : View.VISIBLE);
            itemHolder.deleteIcon.setVisibility(isDeleteIconActive ? View.VISIBLE : View.INVISIBLE);

            // Favourites with zero events are drawn disabled, and the click listener also ignores
            // them.
            convertView.setEnabled(favourite.getNumEvents() > 0);
            itemView = convertView;
        }
        return itemView;
    }

    @Override
    public void updateData(List<UFSportsListMember> list) {

    }

    @Override
    public void updateDataAndNotifyDataSetChanged(List<UFSportsListMember> list) {
        updateData(list);
        notifyDataSetChanged();
    }

    private final class FavouritesItemViewHolder extends SuicidalItemHolder {
        final RelativeLayout favouritesContainer;
        final FontIconTextView icon;
        final TextView label;
        final TextView count;
        final TextView info;
        final View divider;
        final View bottomShadow;

        public FavouritesItemViewHolder(AbsListView container, View itemView) {
            super(container, itemView);

            favouritesContainer = (RelativeLayout) itemView.findViewById(R.id.list_item_favourites_container);
            icon = (FontIconTextView) itemView.findViewById(R.id.list_item_icon);
            label = (TextView)itemView.findViewById(R.id.label);
            count = (TextView)itemView.findViewById(R.id.count);
            info = (TextView)itemView.findViewById(R.id.subtext);
            divider = itemView.findViewById(R.id.list_item_divider);
            bottomShadow = itemView.findViewById(R.id.bottom_shadow_view);
        }
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FavouritesItemViewHolder holder = (FavouritesItemViewHolder)v.getTag();
            // A new Favourite is built from the tagged one and handed to the breadcrumb content
            // description.
            Favourite selectedFavourite = new Favourite((Favourite)holder.icon.getTag());
            if(selectedFavourite.getNumEvents() > 0) {
                mActivity.getHomeFManager().showBreadCrumbFragment(new ContentDescUserFavourite(selectedFavourite), false, SlideDirection.RIGHT);
            }
        }
    };

    /**
     * The activity passed here is used for login, refresh and navigation until onActivityPause
     * clears it.
     */
    public void onActivityResume(HomeActivity ownerActivity) {
        mActivity = ownerActivity;
    }

    public void onActivityPause() {
        mActivity = null;
    }
}
