/*
 * Moves one view so that it tracks event-pager swipes, and shows it only while the selected page
 * uses the MICRO scoreboard form. Each scoreboard form maps to a controller: MICRO gets a
 * ViewController bound to the given layout, and REGULAR, MINI and NANO get no-op VoidControllers,
 * so the private helpers address the MICRO controller directly. onPageMapChanged supplies the
 * per-position forms, which the scroll and selection callbacks index by form position, so it must
 * run before them. While the pager is idle the view snaps to an on or off Y position. While
 * dragging or settling, its offset follows the swipe fraction, and layout or size changes
 * recompute the positions.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import static android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING;
import static android.support.v4.view.ViewPager.SCROLL_STATE_IDLE;
import static android.support.v4.view.ViewPager.SCROLL_STATE_SETTLING;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy.ScoreboardForm;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.compat.Compat;
import com.dalmenia.betdroid_lib.ui.compat.RelativeLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScoreboardTransformer implements PagerSupervisor.EventPagerChangeListener, EventFragment.PagerMapChangeListener {
    /**
     * The map holds one controller for each form put in the constructor, and it cannot be changed
     * after construction.
     */
    private final Map<ScoreboardForm, VoidController> CONTROLLER_MAP;
    /**
     * These are the forms per form position from the last onPageMapChanged, and the field is null
     * until that call.
     */
    private ScoreboardForm[] mCurrentForms;
    private ScoreboardForm mActiveForm;
    private int mFormPosition;

    public ScoreboardTransformer(@NonNull RelativeLayout viewGroup) {

        final Map<ScoreboardForm, VoidController> map
                = new HashMap<ScoreboardForm, VoidController>(ScoreboardForm.values().length);

        map.put(ScoreboardForm.REGULAR, new VoidController());
        map.put(ScoreboardForm.MINI, new VoidController());
        map.put(ScoreboardForm.MICRO, new ViewController(viewGroup));
        map.put(ScoreboardForm.NANO, new VoidController());
        CONTROLLER_MAP = Collections.unmodifiableMap(map);
    }

    private void definePositions() {
        CONTROLLER_MAP.get(ScoreboardForm.MICRO).definePositions();
    }

    private void applyAbsoluteState() {
        CONTROLLER_MAP.get(ScoreboardForm.MICRO).applyAbsoluteState(mActiveForm == ScoreboardForm.MICRO);
    }

    private void applyAbsoluteOffsets(boolean animate) {
        CONTROLLER_MAP.get(ScoreboardForm.MICRO).applyAbsoluteOffsets(mActiveForm == ScoreboardForm.MICRO, animate);
    }

    private void reapplyOffsets(boolean clearAnimation) {
        CONTROLLER_MAP.get(ScoreboardForm.MICRO).reapplyOffsets(clearAnimation);
    }

    private void clearAnimations() {
        CONTROLLER_MAP.get(ScoreboardForm.MICRO).clearAnimation();
    }

    @Override
    public void onPageMapChanged(@NonNull EventFragment.PagerInfoProvider infoProvider) {
        // Arrays.equals compares element by element, so a repeated call with the same forms
        // changes nothing.
        if (!Arrays.equals(mCurrentForms, infoProvider.getScoreboardForms())) {
            mCurrentForms = infoProvider.getScoreboardForms();
            // If the stored position is still in range, it is kept, and the view animates only if
            // the form there changed. For example, with active MINI, new forms [MICRO, REGULAR]
            // and position 0, MICRO becomes active and the view fades in.
            if (mFormPosition < mCurrentForms.length) {
                final ScoreboardForm form = mCurrentForms[mFormPosition];
                final boolean animate = mActiveForm != form;
                mActiveForm = mCurrentForms[mFormPosition];
                this.applyAbsoluteOffsets(animate);
            } else if (mCurrentForms.length == 1) {
                mActiveForm = mCurrentForms[0];
                this.applyAbsoluteOffsets(true);
            } else if (mCurrentForms.length < 1 && mActiveForm != null) {
                // With no forms left, the previously active form's controller is told to go off
                // with animation, and the active form is cleared.
                CONTROLLER_MAP.get(mActiveForm).applyAbsoluteOffsets(false, true);
                mActiveForm = null;
            }
        }
    }

    @Override
    public void onPageScrolled(int state, int position, int pagePosition, float positionOffset, int positionOffsetPixels, boolean toRight, int ofPosition, int toPosition, int ofFormPosition, int toFormPosition) {
        final ScoreboardForm ofForm = mCurrentForms[ofFormPosition];
        final ScoreboardForm toForm = mCurrentForms[toFormPosition];
        // If both sides of the swipe share a form, the view holds its absolute place. Otherwise
        // the leaving and entering controllers each interpolate, and only MICRO's actually moves
        // the view.
        if (ofForm == toForm) {
            applyAbsoluteOffsets(false);
        } else {
            CONTROLLER_MAP.get(ofForm).applyOffsets(positionOffset, false, toRight);
            CONTROLLER_MAP.get(toForm).applyOffsets(positionOffset, true, toRight);
        }
    }

    @Override
    public void onPageSelected(int state, int position, int formPosition) {
        // The form position is stored so that a later page-map change can resolve the active form
        // again.
        mFormPosition = formPosition;
        mActiveForm = mCurrentForms[formPosition];
        switch (state) {
            case SCROLL_STATE_IDLE:
                // When idle, any running fade is cancelled so that setOffsetY, which ignores calls
                // while an animation is attached, can snap the view.
                clearAnimations();
                applyAbsoluteOffsets(false);
                break;
            case SCROLL_STATE_DRAGGING:
            case SCROLL_STATE_SETTLING:
                applyAbsoluteState();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state, final int position, int pagePosition) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                applyAbsoluteOffsets(false);
                break;
            case SCROLL_STATE_DRAGGING:
            case SCROLL_STATE_SETTLING:
                // The animation is cleared first for the same reason: otherwise setOffsetY would
                // drop the reapplied offset.
                reapplyOffsets(true);
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b, int state) {
        // Positions are recomputed only when the layout bounds changed, whereas onSizeChanged
        // always recomputes them.
        if (changed) {
            definePositions();
        }
        switch (state) {
            case SCROLL_STATE_IDLE:
                applyAbsoluteOffsets(false);
                break;
            case SCROLL_STATE_DRAGGING:
            case SCROLL_STATE_SETTLING:
                reapplyOffsets(false);
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, int state) {
        definePositions();
        switch (state) {
            case SCROLL_STATE_IDLE:
                applyAbsoluteOffsets(false);
                break;
            case SCROLL_STATE_DRAGGING:
            case SCROLL_STATE_SETTLING:
                reapplyOffsets(false);
                break;
        }
    }

    /**
     * This base controller does nothing for forms that have no view to move. Its layout and size
     * hooks call the overridable methods, so ViewController's versions run when these events reach
     * it.
     */
    private class VoidController implements Compat.OnLayoutListener, Compat.OnSizeChangedListener {

        void definePositions() {
            reapplyOffsets(false);
        }

        void clearAnimation() {

        }

        void applyOffsets(float positionOffset, boolean toIndex, boolean toTheRIght) {

        }

        void reapplyOffsets(boolean clearAnimation) {

        }

        void applyAbsoluteOffsets(boolean state, boolean animate) {

        }

        void applyAbsoluteState(boolean state) {

        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            // These hooks are reached only through the registration in ViewController's
            // constructor, which happens when the view is a Compat.CompatView.
            if (changed) {
                definePositions();
                reapplyOffsets(false);
            }
        }


        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            definePositions();
            reapplyOffsets(false);
        }
    }

    private final class ViewController extends VoidController {
        private final View VIEW;
        private final Animation ANIMATION_IN;
        private final Animation ANIMATION_OUT;

        /**
         * mOnPositionY is the laid-out top, mOffPositionY is a top of minus the height that puts
         * the view fully above its parent's top, and mDistanceY is the travel between them.
         */
        private int mOnPositionY;
        private int mOffPositionY;
        private int mDistanceY;

        /**
         * mOffsetY is the last target top accepted by setOffsetY, and mAbsoluteOn says whether the
         * view counts as shown.
         */
        private int mOffsetY;
        private boolean mAbsoluteOn;

        ViewController(@NonNull View view) {
            super();
            VIEW = view;
            if (VIEW instanceof Compat.CompatView) {
                ((Compat.CompatView) VIEW).getCompatNotifier().addOnSizeChangedListener(this);
                ((Compat.CompatView) VIEW).getCompatNotifier().addOnLayoutListener(this);
            }
            final Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation must be detached first, because setOffsetY ignores calls while
                    // an animation is attached; after that the view jumps to the on or off
                    // position that mAbsoluteOn selects.
                    VIEW.clearAnimation();
                    setOffsetY(mAbsoluteOn ? mOnPositionY : mOffPositionY, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            // The fade-in is an accelerating 320 ms and the fade-out a decelerating 1000 ms. Fill
            // is off, so the alpha is not held after the end, and the position change happens in
            // onAnimationEnd.
            ANIMATION_IN = new AlphaAnimation(0, 1);
            ANIMATION_IN.setInterpolator(BwinAnimationUtils.ACCELERATE_INTERPOLATOR);
            ANIMATION_IN.setDuration(320L);
            ANIMATION_IN.setAnimationListener(listener);
            ANIMATION_IN.setFillEnabled(false);
            ANIMATION_IN.setFillAfter(false);

            ANIMATION_OUT = new AlphaAnimation(1, 0);
            ANIMATION_OUT.setInterpolator(BwinAnimationUtils.DECELERATE_INTERPOLATOR);
            ANIMATION_OUT.setDuration(1000L);
            ANIMATION_OUT.setAnimationListener(listener);
            ANIMATION_OUT.setFillEnabled(false);
            ANIMATION_OUT.setFillAfter(false);

            // This off position comes from the layout params height and applies until
            // definePositions sees a nonzero measured height.
            mOffPositionY = -VIEW.getLayoutParams().height;
        }

        @Override
        void definePositions() {
            // For example, a top of 0 and a height of 120 give an on position of 0, an off
            // position of -120 and a distance of 120. A height of 0 keeps the previous off
            // position.
            mOnPositionY = VIEW.getTop();
            if (VIEW.getHeight() != 0) {
                mOffPositionY = -VIEW.getHeight();
            }
            mDistanceY = mOnPositionY - mOffPositionY;
        }

        @Override
        void clearAnimation() {
            VIEW.clearAnimation();
        }

        /**
         * @param positionOffset       - current page scroll offset, in range from 0 to 1
         * @param toIndex              - true for the page being scrolled to, false for the page being left
         * @param toTheRight           - scroll direction
         */
        @Override
        void applyOffsets(float positionOffset, boolean toIndex, boolean toTheRight) {
            // With a distance of 120, an offset of 0.25 and a rightward swipe: the entering page's
            // targets run from -120 up to 0 (here 30-120 = -90), while the leaving page's run from
            // 0 down to -120 (here -30). A leftward swipe swaps the two formulas.
            int offset = Math.round(mDistanceY * positionOffset);
            if (toIndex ^ toTheRight) {
                offset = -offset;
            } else {
                offset -= mDistanceY;
            }
            setOffsetY(offset, false);
        }

        @Override
        void reapplyOffsets(boolean clearAnimation) {
            if (clearAnimation) {
                clearAnimation();
            }
            setOffsetY(mOffsetY, false);
        }

        @Override
        void applyAbsoluteState(boolean state) {
            mAbsoluteOn = state;
            reapplyOffsets(false);
        }

        @Override
        void applyAbsoluteOffsets(boolean state, boolean animate) {
            // An animation plays only when the on/off state actually flips. For example, a view
            // already on that is told on again just snaps, with no fade.
            animate = animate & (mAbsoluteOn ^ state);
            mAbsoluteOn = state;
            setOffsetY(mAbsoluteOn ? mOnPositionY : mOffPositionY, animate);
        }

        void setOffsetY(int offset, boolean animate) {
            // While an animation is attached, the call is dropped entirely, and mOffsetY is not
            // updated either.
            if (VIEW.getAnimation() == null) {
                mOffsetY = offset;
                // offsetTopAndBottom moves the view by a delta, so the difference from the current
                // top is applied; for example, moving from a top of 0 to -120 shifts the view by
                // -120.
                final int diffOffset = offset - VIEW.getTop();
                if (diffOffset != 0) {
                    if (animate) {
                        // When animating, only the fade starts here, and onAnimationEnd later
                        // moves the view to its target.
                        startAnimation();
                    } else {
                        VIEW.offsetTopAndBottom(diffOffset);
                    }
                }
            }
        }


        void startAnimation() {
            // Both fades are reset so that a reused animation restarts from its beginning, and the
            // fade-in is chosen when the view turns on.
            ANIMATION_IN.reset();
            ANIMATION_OUT.reset();
            VIEW.startAnimation(mAbsoluteOn ? ANIMATION_IN : ANIMATION_OUT);
        }
    }
}
