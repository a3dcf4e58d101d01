/*
 * Counts the running bet placement animations through one shared listener, so a UI test can poll
 * isIdle until every begin has met its end.
 */
package com.dalmenia.betdroid_lib;

/**
 * State that UI tests watch: whether the bet placement animation (its progress dialog) is running.
 */
public class UTAppState {

    public interface AnimationListener {
        void beginAnimation();

        void endAnimation();
    }

    private static int sRunningAnimations;

    private static final AnimationListener BET_PLACEMENT_ANIMATION_LISTENER = new AnimationListener() {
        @Override
        public void beginAnimation() {
            sRunningAnimations++;
        }

        @Override
        public void endAnimation() {
            // The count is floored at zero, so an extra end cannot push it negative; for example,
            // begin, end, end leaves 0.
            sRunningAnimations = Math.max(0, sRunningAnimations - 1);
        }
    };

    public static AnimationListener getBetPlacemenAnimationListener() {
        return BET_PLACEMENT_ANIMATION_LISTENER;
    }

    public static boolean isIdle() {
        return sRunningAnimations == 0;
    }
}
