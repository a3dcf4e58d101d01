/*
 * Draws a horizontal row of round dots, one unclickable RadioButton per page, and checks the one
 * for the current page. The setters only store colours and a pixel size. fillPagerIndicator reads
 * them when it makes the dots, so they must be set before it. Each dot is drawn by a
 * StateListDrawable that switches between two ovals on the checked state.
 */
package com.dalmenia.betdroid_lib.ui.view.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of dots under a pager, one per page; the dot of the page shown is checked and takes the
 * active colour.
 */
public class ViewPagerRadioGroup extends RadioGroup {

    private int mColor;
    private int mColorActive;
    private int mSizePx;

    public ViewPagerRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ViewPagerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setColorActive(int colorActive) {
        mColorActive = colorActive;
    }

    /** The dot diameter in dp. */
    public void setSize(int sizeDp) {
        // Converts dp by screen density and truncates, e.g. 8 dp at density 2.0 gives 16 px.
        mSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics());
    }

    /** Makes count dots and checks the one at checkedPosition. */
    public void fillPagerIndicator(int count, int checkedPosition) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            RadioButton dot = new RadioButton(getContext());
            // Ids 1..count, one per dot, let RadioGroup.check() select a dot by id.
            dot.setId(i + 1);
            dot.setButtonDrawable(createDotDrawable());
            dot.setClickable(false);
            LayoutParams params = new LayoutParams(mSizePx, mSizePx);
            // A third of the size goes on each side, e.g. 15 px dots get 5 px margins, so 10 px
            // lie between neighbouring dots.
            params.setMargins(mSizePx / 3, 0, mSizePx / 3, 0);
            addView(dot, params);
        }
        setRadioButtonChecked(checkedPosition);
    }

    public void setRadioButtonChecked(int position) {
        if (position >= 0 && position < getChildCount()) {
            check(getChildAt(position).getId());
        }
    }

    private StateListDrawable createDotDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, createDot(mColorActive));
        // The empty state set matches any state, so it must follow the checked entry, because the
        // first match wins.
        drawable.addState(new int[]{}, createDot(mColor));
        return drawable;
    }

    private GradientDrawable createDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(mSizePx, mSizePx);
        return dot;
    }
}
