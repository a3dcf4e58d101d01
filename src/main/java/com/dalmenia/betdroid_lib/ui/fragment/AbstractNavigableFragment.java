package com.dalmenia.betdroid_lib.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

/**
 * A native screen of the home activity: it inflates its content layout and keeps the activity,
 * the application and the context at hand.
 */
public abstract class AbstractNavigableFragment extends NavigableFragment {

    protected HomeActivity mHomeActivity;
    protected BetdroidApplication mApplication;
    protected Context mContext;
    protected Resources mResources;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
        mApplication = BetdroidApplication.instance();
        mContext = context;
        mResources = context.getResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        onActivityResume();
    }

    @Override
    public void onPause() {
        onActivityPause();
        super.onPause();
    }

    /** The screen became active with its activity. */
    public void onActivityResume() {
    }

    /** The screen stopped being active with its activity. */
    public void onActivityPause() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentLayoutID();
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    /** The screen's layout; 0: the screen makes its own view. */
    public int getContentLayoutID() {
        return 0;
    }

    /** Loads the screen's data again; a screen without loads has nothing to do. */
    public void refresh() {
    }

    /** Stops the refresh indicator. */
    public void stopRefresh() {
    }

    /** The title of the screen's header; 0: none. */
    public int getHeaderPanelTitleID() {
        return 0;
    }
}
