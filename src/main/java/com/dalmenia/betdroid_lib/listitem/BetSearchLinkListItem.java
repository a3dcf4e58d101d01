/*
 * Renders a bet-search row that leads one level deeper. Subclasses supply only the description of
 * the list to open. This class inflates the row, shows the name, and shows the count only when it
 * is above zero. On a tap it hands that description to the home activity's fragment manager as a
 * breadcrumb that slides in from the right.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.util.LockedClickListener;

/**
 * A row of a bet-search list that leads a level deeper: its name and count; a tap opens the list
 * that its content description names.
 */
public abstract class BetSearchLinkListItem implements GeneralListItem {

    private final String mName;
    private final int mCount;

    protected BetSearchLinkListItem(String name, int count) {
        mName = name;
        mCount = count;
    }

    /** The list a tap opens. */
    protected abstract ContentDescMS2BetSearch createContentDescription();

    @Override
    public int getId() {
        // Every link row reports -1, so these rows carry no id of their own.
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
        // Inflates a new row on every call and ignores convertView, so no recycled row keeps an
        // old name, count or click listener.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        ((TextView) view.findViewById(R.id.label)).setText(mName);
        ((TextView) view.findViewById(R.id.count)).setText(mCount > 0 ? String.valueOf(mCount) : null);
        // The shared list_item layout has a subtext, star and progress part that this row never
        // uses, so each one is hidden.
        view.findViewById(R.id.subtext).setVisibility(View.GONE);
        view.findViewById(R.id.list_item_star_icon).setVisibility(View.GONE);
        view.findViewById(R.id.list_item_progress).setVisibility(View.GONE);
        // The divider follows the caller's flag; ItemsGroupListItem passes false for its last
        // child.
        view.findViewById(R.id.list_item_divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // The description is created only when the row is tapped. The view's context must be a
        // HomeActivity, or the cast throws.
        view.setOnClickListener(new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                ((HomeActivity) v.getContext()).getHomeFManager().showBreadCrumbFragment(createContentDescription(), true, SlideDirection.RIGHT);
            }
        });
        return view;
    }
}
