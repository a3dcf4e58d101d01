package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.compat.Compat;
import com.dalmenia.betdroid_lib.ui.view.FontFitTextView;

/**
 * Custom {@link FontFitTextView} that has background selector and that can be one of four:
 * rounded on both sides, rounded on the left side, rounded on the right side or without rounding
 * (the rounding style depends on position relative to adjucent {@link SegmentedRadioButton} views).
 * When this view is selected all adjucent {@link SegmentedRadioButton} views within same
 * parent get deselected
 */
public class SegmentedRadioButton extends FontFitTextView {
    /**
     * Each constant is a row index into RADII, and the integer read from cornersRoundingStyle is
     * used as that index directly, so it must be 0 to 3.
     */
    private static final int ROUND_BOTH = 0;
    private static final int ROUND_LEFT = 1;
    private static final int ROUND_RIGHT = 2;
    private static final int ROUND_NONE = 3;
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_DESELECTED = {-android.R.attr.state_selected};
    /**
     * One row of eight values per rounding style, passed to GradientDrawable.setCornerRadii as x/y
     * pairs for top-left, top-right, bottom-right and bottom-left. The ROUND_LEFT row rounds only
     * the two left corners.
     */
    public static final float[][] RADII;

    private int mPositionType = ROUND_BOTH;
    private OnClickListener mOnClickListener;

    static {
        // Computed once from the application's display metrics and cut to whole pixels, for
        // example 2dp at density 2.625 gives 5.25, stored as 5. BetdroidApplication.instance()
        // must be ready before this class is first used.
        float radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                BetdroidApplication.instance().getResources().getDisplayMetrics());
        RADII = new float[][]{
                {radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx},
                {radiusPx, radiusPx, 0, 0, 0, 0, radiusPx, radiusPx},
                {0, 0, radiusPx, radiusPx, radiusPx, radiusPx, 0, 0},
                {0, 0, 0, 0, 0, 0, 0, 0}
        };
    }

    public SegmentedRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public SegmentedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SegmentedRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * readAttributes must run before initBackground because createDrawable reads mPositionType.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        readAttributes(context, attrs);
        // Registered through super so that the overridden setOnClickListener cannot replace it.
        // Selection happens before the caller's listener runs, so that listener already sees the
        // selected state.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(true);
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        initBackground();
        // Selected text uses statistic_tab_text_selected and every other state uses the grey.
        this.setTextColor(new ColorStateList(
                new int[][]{STATE_SELECTED, STATE_DESELECTED},
                new int[]{
                        ContextCompat.getColor(context, R.color.statistic_tab_text_selected),
                        ContextCompat.getColor(context, R.color.event_details_radio_grey)}
        ));
    }

    /**
     * Corner radii are fixed into the drawables, so the background is rebuilt whenever
     * mPositionType changes. Selected fills with the border colour; deselected is a transparent
     * fill with the same 1dp border.
     */
    private void initBackground() {
        int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());

        int borderColor = ContextCompat.getColor(getContext(), R.color.event_details_radio_grey);
        int deselectedColor = ContextCompat.getColor(getContext(), R.color.transparent);

        StateListDrawable drawable = new StateListDrawable();
        // A state and its negation cover every case, so exactly one entry matches.
        drawable.addState(STATE_SELECTED, createDrawable(borderColor, borderColor, borderWidth));
        drawable.addState(STATE_DESELECTED, createDrawable(deselectedColor, borderColor, borderWidth));

        Compat.setViewBackground(this, drawable);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs from the code-only constructor, the default ROUND_BOTH is kept. recycle
        // runs in finally even if reading fails.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentedRadioButton, 0, 0);
        try {
            mPositionType = typedArray.getInt(R.styleable.SegmentedRadioButton_cornersRoundingStyle, ROUND_BOTH);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Creates {@link GradientDrawable} with specific background color, stroke color and stroke width
     *
     * @param bgColor     background color of the created drawable
     * @param strokeColor stroke color
     * @param strokeWidth stroke width in pixels
     * @return created {@link GradientDrawable}
     */
    private Drawable createDrawable(@ColorInt int bgColor, @ColorInt int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadii(RADII[mPositionType]);
        return drawable;
    }

    /**
     * Sets the on-click listener to notify however it is still defaulted to selected on click
     *
     * @param l a listener that will get notification on click
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Only stored; the internal listener calls it after selecting. Passing null removes the
        // callback, but a click still selects.
        mOnClickListener = l;
    }

    /**
     * Sets the current view as selected and deselects all adjucent {@link SegmentedRadioButton}
     * views within same parent if this view becomes selected
     *
     * @param selected true when view is selected, false otherwise
     */
    @Override
    public void setSelected(boolean selected) {
        // Must only be called with true once the parent is a ViewGroup. Every other child of the
        // parent is deselected, whatever its type. The false path does nothing more, so the
        // siblings' calls do not recurse.
        super.setSelected(selected);
        if (selected) {
            ViewGroup parentView = (ViewGroup) getParent();
            for (int j = 0; j < parentView.getChildCount(); j++) {
                View childView = parentView.getChildAt(j);
                if (childView != this) {
                    childView.setSelected(false);
                }
            }
        }
    }

    /**
     * Corner style follows the position among siblings and overrides the XML attribute. With three
     * children: index 0 is LEFT, 1 is NONE, 2 is RIGHT; a single child is BOTH. It is recomputed
     * only on a size change, and the background is rebuilt only when the style differs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);

        int newPositionType;
        switch (index) {
            case 0:
                newPositionType = parent.getChildCount() > 1 ? ROUND_LEFT : ROUND_BOTH;
                break;
            default:
                newPositionType = index < parent.getChildCount() - 1 ? ROUND_NONE : ROUND_RIGHT;
        }

        if (mPositionType != newPositionType) {
            mPositionType = newPositionType;
            initBackground();
        }
    }
}
