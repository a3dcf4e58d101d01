/*
 * Shows the bet slip screen used when the slip has nothing in it. It hands the empty-slip layout,
 * title, carousel type and content description to the base list fragment. It marks any cached data
 * as expired and puts a fixed glyph into the message icon once the view exists. It also reports a
 * bet-slip start to tracking on every resume.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.content_description.ContentDescriptionType;
import com.dalmenia.betdroid_lib.data.BwinDataAdapter;
import com.dalmenia.betdroid_lib.data.GeneralListDataAdapter;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractBwinListFragment;

public class EmptyBetSlipFragment extends AbstractBwinListFragment {

    /**
     * Field initializers run before the constructor body, so this is already non-null when the
     * constructor stores it in the arguments.
     */
    final ContentDescription mContentDescription= new ContentDescription(ContentDescriptionType.empty_bet_slip);

    public EmptyBetSlipFragment() {
        Bundle args = new Bundle();
        // The same instance goes into the arguments under "breadCrumbData" and is returned by
        // getContentDescription, so both paths see one object.
        args.putParcelableArray("breadCrumbData", new ContentDescription[]{mContentDescription});
        setArguments(args);
    }

    @Override
    public ContentDescription getContentDescription()
    {
        return mContentDescription;
    }

    @Override
    public CarouselType getType() {
        return CarouselType.BETSLIP;
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.bslip_empty;
    }

    @Override
    protected BwinDataAdapter<?> getDataAdapter() {
        // The anonymous adapter marks any cached Info as expired before handing it back, so each
        // read of the cache reports stale data. A null cache result passes through unchanged.
        return new GeneralListDataAdapter() {
            @Override
            protected Info getCachedInfo() {
                Info info = super.getCachedInfo();
                if (info != null) {
                    info.setExpired(true);
                }
                return info;
            }
        };
    }

    @Override
    protected boolean isEnabledSwipeToRefresh() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);


        // The lookup can return null when the inflated layout lacks this id, hence the check. When
        // the view is present, the cast assumes it is a TextView.
        final View infoIcon = rootView.findViewById(R.id.empty_bslip_message_symbol);
        if(infoIcon!=null)
        {
            ((TextView)infoIcon).setText("\ue948");
        }

        return rootView;
    }

    @Override
    public int getHeaderPanelTitleID() {
        return R.string.bslip_title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base resume on every resume, not only the first, passing null and 0 as
        // the remaining arguments.
        Tracker.handleBetslipActivityStart(getActivity(), null, 0);
    }
}
