package com.dalmenia.betdroid_lib.ui.animation;

import android.view.animation.Animation;

/**
 * An animation listener whose methods do nothing; subclasses override the ones they need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
