package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;

import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.data.UpdateDataListener;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;

/**
 * A list screen of the content API: it shows what its content description says, under the
 * description's carousel type.
 */
public abstract class ContentFragment extends AbstractBwinListFragment {

    protected ContentDescription mContentDescription;
    private UpdateDataListener<SiteCoreData> mSiteCoreDataListener;

    public void setContentDescription(ContentDescription contentDescription) {
        mContentDescription = contentDescription;
    }

    @Override
    public ContentDescription getContentDescription() {
        return mContentDescription;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBwinDataAdapter.setContentDescription(mContentDescription);
    }

    /** While resumed, the screen hears of the site's content. */
    @Override
    public void onResume() {
        super.onResume();
        mSiteCoreDataListener = getSiteCoreDataListener();
        if (mSiteCoreDataListener != null) {
            InitializeManager.getInstance().addSiteCoreListener(mSiteCoreDataListener);
        }
    }

    @Override
    public void onPause() {
        InitializeManager.getInstance().removeSiteCoreListener(mSiteCoreDataListener);
        super.onPause();
    }

    @Override
    public CarouselType getType() {
        return mContentDescription == null ? null : mContentDescription.getCarouselType();
    }

    /** Told when the site's content (quick links, ...) has changed; null: the screen needs no telling. */
    protected UpdateDataListener<SiteCoreData> getSiteCoreDataListener() {
        return null;
    }
}
