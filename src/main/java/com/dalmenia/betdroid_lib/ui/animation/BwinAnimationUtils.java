package com.dalmenia.betdroid_lib.ui.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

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

    public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /** Fades the view out; at the end it takes the given visibility (GONE or INVISIBLE). */
    public static void toDisappearView(Context context, final View view, final int visibility) {
        Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    /** Shows the new text with the given animation. */
    public static void animateTextChanging(Animation animation, TextView view, CharSequence text) {
        view.setText(text);
        view.startAnimation(animation);
    }

    /** Shows the view and fades it in. */
    public static void toAppearView(Context context, View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }
}
