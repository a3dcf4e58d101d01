/*
 * A toggle button for the betslip mode tabs. A checked button is made unclickable and bold, so
 * tapping it cannot uncheck it. Unchecking it through setChecked restores clickability and normal
 * weight.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class BslipModeCToggleButton extends ToggleButton {


    /**
     * Created once per button and reused each time the checked state changes.
     */
    private final Typeface mActiveTypeFace = Typeface.defaultFromStyle(Typeface.BOLD);
    private final Typeface mInActiveTypeFace = Typeface.defaultFromStyle(Typeface.NORMAL);

    public BslipModeCToggleButton(Context context) {
        super(context);
    }

    public BslipModeCToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BslipModeCToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        if (checked) {
            if (isClickable())
                this.setClickable(false);

            // setTypeface is called only when the current style differs from the target. A null
            // typeface counts as differing.
            if (getTypeface() == null || getTypeface().getStyle() != Typeface.BOLD) {
                setTypeface(mActiveTypeFace, Typeface.BOLD);
            }
        } else {
            if (!isClickable())
                this.setClickable(true);

            if (getTypeface() == null || getTypeface().getStyle() != Typeface.NORMAL) {
                setTypeface(mInActiveTypeFace, Typeface.NORMAL);
            }
        }
    }
}
