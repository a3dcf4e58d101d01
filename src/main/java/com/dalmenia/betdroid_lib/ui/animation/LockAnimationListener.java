package com.dalmenia.betdroid_lib.ui.animation;

import android.view.animation.Animation;

import com.dalmenia.betdroid_lib.util.LockedClickListener;

/**
 * Locks the locked click listeners while the animation runs, so that no click starts another
 * transition in the middle of this one.
 */
public class LockAnimationListener extends AnimationListenerAdapter {

    @Override
    public void onAnimationStart(Animation animation) {
        LockedClickListener.lock();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LockedClickListener.unlock();
    }
}
