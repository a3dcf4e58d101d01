package com.dalmenia.betdroid_lib.ui.animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class BwinAnimationUtils {

    /**
     * Scales the view on both axes from one factor to another around the given pivot; a negative
     * pivot coordinate keeps the view's own (its centre by default).
     */
    public static Animator getScaleAnimator(View view, float from, float to, long duration, float pivotX, float pivotY) {
        if (pivotX >= 0) {
            ViewHelper.setPivotX(view, pivotX);
        }
        if (pivotY >= 0) {
            ViewHelper.setPivotY(view, pivotY);
        }
        AnimatorSet scale = new AnimatorSet();
        scale.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to), ObjectAnimator.ofFloat(view, "scaleY", from, to));
        scale.setDuration(duration);
        return scale;
    }
}
