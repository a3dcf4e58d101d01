/*
 * A toggle button that draws a filled circle holding a count string just to the right of its
 * centred label. setChecked picks the circle colour, setCount stores the text, and onDraw places
 * both relative to the label's measured width and the view's height.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.dalmenia.betdroid_lib.R;

public class BslipTypeCToggleButton extends ToggleButton {

    /**
     * Pixel sizes computed in init from dp values multiplied by the screen density.
     */
    private int mCircleRadius;
    private int mPaddingBottom;
    private int mLabelCirclePadding;
    private Paint mCountPaint;
    private String mTextCount;
    private int mColorCircleActive;
    private int mColorCircleInActive;

    public BslipTypeCToggleButton(Context context) {
        super(context);
        init();
    }

    public BslipTypeCToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BslipTypeCToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * For example, at density 2.0 the circle radius is 18px, the bottom padding 4px, the gap after
     * the label 10px and the count text size 26px. mTextCount starts as "", so no count text
     * appears before setCount.
     */
    private void init() {
        mTextCount = "";
        final float metricsDensity = getResources().getDisplayMetrics().density;
        mCircleRadius = (int) (9 * metricsDensity);
        mPaddingBottom = (int) (2 * metricsDensity);
        mLabelCirclePadding = (int) (5 * metricsDensity);
        mColorCircleActive = getResources().getColor(R.color.betslip_type_tab_text_active);
        mColorCircleInActive = getResources().getColor(R.color.betslip_type_tab_circle_inactive);

        mCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCountPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mCountPaint.setColor(getResources().getColor(R.color.betslip_type_tab_count_color));
        mCountPaint.setTextSize((int) (13 * metricsDensity));
    }


    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Sets the colour of the button's own paint, which onDraw then uses to fill the circle.
        getPaint().setColor(checked ? mColorCircleActive : mColorCircleInActive);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = getText().toString();
        final int textSize = (int) getPaint().measureText(text);

        // Right edge of the label, assuming the label is centred. For example, with a width of 200
        // and a label 60px wide, the offset is 100 + 30 = 130, so xPos is 140 at density 2.
        final int textOffSet = getWidth() / 2 + textSize / 2;
        final int xPos = textOffSet + mLabelCirclePadding;
        // For example, with a height of 100, a text size of 26 and density 2, the value is
        // (int)(50 + 13.0) + 4 = 67. The circle centre is then (158, 49) and the count baseline is
        // 67 - 9 = 58.
        final int yPos = (int) (getHeight() / 2 + getTextSize() / 2) + mPaddingBottom;

        final int xCirclePos = xPos + mCircleRadius;
        final int yCirclePos = yPos - mCircleRadius;

        final int xCountPos;
        final int yCountPos = yPos - mCircleRadius / 2;

        // A count longer than one character starts further left. With radius 18 and xPos 140, one
        // character starts at 140 + 12 = 152, and two characters at (int)(140 + 4.19) = 144.
        if (mTextCount.length() > 1) {
            xCountPos = (int) (xPos + mCircleRadius / 4.3);
        } else {
            xCountPos = (int) (xPos + mCircleRadius / 1.5);
        }

        canvas.drawCircle(xCirclePos, yCirclePos, mCircleRadius, getPaint());
        canvas.drawText(mTextCount, xCountPos, yCountPos, mCountPaint);
    }

    /**
     * Does not invalidate the view, so the new count appears only at the next redraw.
     */
    public final void setCount(String text) {
        mTextCount = text;
    }

    public final String getCount() {
        return mTextCount;
    }

}
