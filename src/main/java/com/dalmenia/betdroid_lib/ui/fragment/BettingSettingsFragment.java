/*
 * Shows the betting settings screen, which requires a logged-in user. The base class builds the
 * view, and onCreateView hands it to a BettingSettingsController that does the screen's work.
 * onStart, onResume and onPause are forwarded to that controller after the fragment's own super
 * call.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.settings.BettingSettingsController;

public class BettingSettingsFragment extends AbstractNavigableFragment {

    private BettingSettingsController mSettingsController;

    @Override
    public CarouselType getType() {
        return CarouselType.BETTING_SETTINGS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The controller exists only once the view is built; onStart, onResume and onPause come
        // after onCreateView in the fragment lifecycle, so the forwarding calls below find it set.
        mSettingsController = new BettingSettingsController(mHomeActivity, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mSettingsController.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        mSettingsController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        mSettingsController.onPause();
    }

    @Override
    public boolean isLoggedInRequired() {
        return true;
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.fragment_betting_settings;
    }

    @Override
    public int getHeaderPanelTitleID() {
        return R.string.betting_settings_title;
    }

}
