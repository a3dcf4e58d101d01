/*
 * Covers its container with a plain white frame of full size, which removes this fragment from its
 * fragment manager when tapped.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The deposit call-to-action's help, laid over the screen; a tap closes it.
 */
public class SmartHelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xffffffff);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the removal go through even after state has been
                // saved; the price is that the removal is lost if the activity is restored from
                // that saved state.
                getFragmentManager().beginTransaction().remove(SmartHelpFragment.this).commitAllowingStateLoss();
            }
        });
        return view;
    }
}
