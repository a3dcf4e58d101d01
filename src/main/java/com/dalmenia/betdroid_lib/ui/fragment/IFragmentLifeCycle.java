package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment's helper that its fragment hands its lifecycle calls on to.
 */
public interface IFragmentLifeCycle {

    void onViewCreated(View view, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();
}
