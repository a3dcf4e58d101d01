package com.dalmenia.betdroid_lib.ui.animation;

import android.view.animation.Interpolator;

/**
 * Stays at 0 until the input passes the threshold, then runs the given interpolator over the
 * rest of the range.
 */
public class StartThresholdInterpolator implements Interpolator {

    private final Interpolator mInterpolator;
    private final float mThreshold;

    public StartThresholdInterpolator(Interpolator interpolator, float threshold) {
        mInterpolator = interpolator;
        mThreshold = threshold;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= mThreshold) {
            return 0;
        }
        return mInterpolator.getInterpolation((input - mThreshold) / (1 - mThreshold));
    }
}
