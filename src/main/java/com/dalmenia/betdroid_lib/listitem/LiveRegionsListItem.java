package com.dalmenia.betdroid_lib.listitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Region;

import java.util.List;

/**
 * The live page's region filter: a scrollable row with one entry per region, the selected one
 * marked; a tap tells the listener the region's id. The view is rebound in the container that holds
 * a LiveRegionHolder as its tag.
 */
public class LiveRegionsListItem implements GeneralListItem {

    public interface Listener {
        void onRegionClicked(Long regionId);
    }

    private final List<Region> mRegions;
    private final Long mSelectedRegionId;
    private final boolean mScrollToSelected;
    private final Listener mListener;

    /**
     * @param regionsAreCountries false where a sport's regions are not countries (tennis); the row shows
     *                            names only either way
     * @param scrollToSelected    brings the selected region into view (the page's first update)
     */
    public LiveRegionsListItem(List<Region> regions, Long selectedRegionId, boolean regionsAreCountries,
                               boolean scrollToSelected, Listener listener) {
        mRegions = regions;
        mSelectedRegionId = selectedRegionId;
        mScrollToSelected = scrollToSelected;
        mListener = listener;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.LIVE_REGIONS;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null || !(convertView.getTag() instanceof LiveRegionHolder)) {
            convertView = new LinearLayout(parent.getContext());
            convertView.setTag(new LiveRegionHolder((ViewGroup) convertView));
        }
        final LiveRegionHolder holder = (LiveRegionHolder) convertView.getTag();
        holder.regions.removeAllViews();
        View selected = null;
        for (final Region region : mRegions) {
            TextView entry = new TextView(convertView.getContext());
            entry.setText(region.getName());
            entry.setPadding(24, 24, 24, 24);
            boolean isSelected = region.getId().equals(mSelectedRegionId);
            entry.setSelected(isSelected);
            entry.setTextColor(convertView.getResources().getColor(isSelected ? R.color.live_tabs_title_selected : android.R.color.black));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRegionClicked(region.getId());
                }
            });
            holder.regions.addView(entry);
            if (isSelected) {
                selected = entry;
            }
        }
        if (mScrollToSelected && selected != null) {
            final View target = selected;
            holder.scrollView.post(new Runnable() {
                @Override
                public void run() {
                    holder.scrollView.scrollTo(target.getLeft(), 0);
                }
            });
        }
        return convertView;
    }

    /** The row inside its container: a horizontal scroller holding one entry per region. */
    public static class LiveRegionHolder {
        final HorizontalScrollView scrollView;
        final LinearLayout regions;

        /** Takes the row that the container already holds (an earlier update's), else adds one. */
        public LiveRegionHolder(ViewGroup container) {
            if (container.getChildAt(0) instanceof HorizontalScrollView) {
                scrollView = (HorizontalScrollView) container.getChildAt(0);
                regions = (LinearLayout) scrollView.getChildAt(0);
            } else {
                scrollView = new HorizontalScrollView(container.getContext());
                regions = new LinearLayout(container.getContext());
                scrollView.addView(regions);
                container.addView(scrollView);
            }
        }
    }
}
