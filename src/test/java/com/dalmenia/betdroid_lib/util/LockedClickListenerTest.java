package com.dalmenia.betdroid_lib.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.dalmenia.betdroid_lib.ui.animation.LockAnimationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockedClickListenerTest {

    @Test
    public void aSecondTapSoonAfterAndTapsDuringATransitionAreIgnored() {
        final int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                clicks[0]++;
            }
        });
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);

        ShadowSystemClock.advanceBy(Duration.ofMillis(LockedClickListener.CLICK_INTERVAL_MILLIS));
        LockAnimationListener transition = new LockAnimationListener();
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        transition.onAnimationStart(animation);
        view.performClick();
        assertEquals(1, clicks[0]);

        transition.onAnimationEnd(animation);
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
