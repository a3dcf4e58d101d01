package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.nineoldandroids.animation.Animator;

/**
 * A screen that HomeFragmentManager stacks over the home screen: it is told when it enters, is
 * covered by the next screen, is uncovered again and leaves.
 */
public abstract class NavigableFragment extends Fragment {

    public abstract CarouselType getType();

    /** What the screen shows; null for a screen without content description. */
    public ContentDescription getContentDescription() {
        return null;
    }

    public void onStartEnter(boolean instantly) {
    }

    public void onEndEnter() {
    }

    public void onStartExit(NavigableFragment previousFragment) {
    }

    /** Another screen has been put over this one. */
    public void onCover(NavigableFragment currentFragment) {
    }

    /** The screen over this one has gone. */
    public void onUncover() {
    }

    /** The screen was asked for again, with these arguments. */
    public void onChangedContent(Bundle bundle) {
    }

    /** The animation that brings the screen in; null: none. */
    public Animator getEnterAnimation(float width, float height) {
        return null;
    }

    public Animator getExitAnimation() {
        return null;
    }

    /** @return true when the screen used the back press itself */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isSwipeable() {
        return true;
    }

    public boolean isLoggedInRequired() {
        return false;
    }

    /** A touch went down on the screen (the host passes it on before its own handling). */
    public void onTouchDown(MotionEvent motionEvent, View view) {
    }

    public void onTouchUp(MotionEvent motionEvent, View view) {
    }
}
