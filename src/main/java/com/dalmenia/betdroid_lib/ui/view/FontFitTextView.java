package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that shrinks its text until it fits: on one line across its width, or, with the
 * single line mode off, in its width and height on as many lines as needed. It never grows past
 * the size it was given and never goes below a minimum. A {@link TextSizeManager} may decide the
 * final size for a group of such views.
 */
public class FontFitTextView extends TextView {

    static final int MIN_TEXT_SIZE_DP = 8;

    private float mMaxTextSize;
    private boolean mSingleLineMode = true;
    private TextSizeManager mTextSizeManager;

    public FontFitTextView(Context context) {
        super(context);
        mMaxTextSize = getTextSize();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxTextSize = getTextSize();
    }

    public void setSingleLineModeEnabled(boolean enabled) {
        mSingleLineMode = enabled;
        setSingleLine(enabled);
        refitText();
    }

    public void setTextSizeManager(TextSizeManager textSizeManager) {
        mTextSizeManager = textSizeManager;
        textSizeManager.addView(this);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    private void refitText() {
        // Also called from TextView's constructor, before the maximum size is known.
        if (mMaxTextSize == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0) {
            return;
        }
        float size = fitTextSize(getText().toString(), width, height);
        if (mTextSizeManager != null) {
            mTextSizeManager.onTextSizeFitted(this, size);
        } else if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    float fitTextSize(String text, int width, int height) {
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_TEXT_SIZE_DP,
                getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        while (size > minSize && !fits(paint, size, text, width, height)) {
            size = Math.max(minSize, size - 1);
        }
        return size;
    }

    private boolean fits(TextPaint paint, float size, String text, int width, int height) {
        paint.setTextSize(size);
        if (mSingleLineMode || height <= 0) {
            return paint.measureText(text) <= width;
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getHeight() <= height;
    }
}
