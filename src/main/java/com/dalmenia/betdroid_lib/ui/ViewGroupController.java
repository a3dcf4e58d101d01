package com.dalmenia.betdroid_lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

/**
 * Drives one group of views of a screen: binds its controls, refreshes them when the data
 * changes, and listens only while the screen is started. The screen hands its lifecycle on.
 */
public abstract class ViewGroupController implements View.OnClickListener {

    protected final HomeActivity mHomeActivity;
    protected final BetdroidApplication mApplication;
    protected final Context mContext;
    protected final Resources mResources;

    protected ViewGroupController(HomeActivity homeActivity) {
        mHomeActivity = homeActivity;
        mApplication = homeActivity.getBetdroidApplication();
        mContext = homeActivity;
        mResources = homeActivity.getResources();
    }

    protected abstract void initializeListeners();

    protected abstract void initializeControls(View view);

    protected abstract void updateControls();

    protected abstract void notifyDataChanged();

    protected abstract void registerListeners();

    protected abstract void unregisterListeners();

    public void onStart() {
        registerListeners();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        unregisterListeners();
    }

    public void onDestroyView() {
    }

    /** Controllers that listen to their own views' clicks override this. */
    @Override
    public void onClick(View v) {
    }

    /** The screen's view exists. */
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
