package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class TennisBallView extends FrameLayout {

    public static final float DEFAULT_SCALE = 0.85f;

    /**
     * Computed once when the class is initialised, so BetdroidApplication.instance() must already
     * be available by then.
     */
    private final static float BALL_SIZE = UiHelper
            .getPixelForDp(BetdroidApplication.instance(), 10);

    private final static int BALL_COLOR = ContextCompat.getColor(BetdroidApplication.instance(),
            R.color.white_60);

    private float mProgress = 0f;
    private Paint mBallPaint;
    private Paint mTailPaint;
    private int mHorizontalPosition = -1; // -1 on the left, 1 on the right
    private int mVerticalPosition = -1; // -1 on the top, 1 on the bottom
    private float mTopEdge;
    private float mBottomEdge;
    private boolean isAnimated;
    private float mScale = 1;

    public TennisBallView(Context context) {
        super(context);
        init();
    }

    public TennisBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TennisBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // a layout without a background skips onDraw unless told otherwise
        setWillNotDraw(false);
        mBallPaint = new Paint();
        mBallPaint.setAntiAlias(true);
        mBallPaint.setColor(Color.WHITE);

        mTailPaint = new Paint();
        // The tail is drawn 2dp thinner than the ball's diameter.
        mTailPaint.setStrokeWidth(BALL_SIZE - UiHelper.getPixelForDp(getContext(), 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = getXValue(mProgress);
        float y = getYValue(mProgress);

        // The tail ends at 43% of the current progress but trails at most 0.26 behind it. At
        // progress 0.4 it ends at 0.172; at 1.0 the cap moves the end to 0.74.
        float tailEndProgress = mProgress - (mProgress * 0.57f);
        if (mProgress - tailEndProgress > 0.26f) {
            tailEndProgress = mProgress - 0.26f;
        }
        float tailX = getXValue(tailEndProgress);
        float tailY = getYValue(tailEndProgress);

        // When animated, alpha follows the curve in getAlphaInterpolation. The radius scale also
        // runs from 0.75 at either end to 1 in the middle, overwriting any value from setScale on
        // every draw.
        int alpha = isAnimated ? (int) (255 * getAlphaInterpolation(mProgress)) : 255;

        if (isAnimated) {
            mScale = 0.75f + 0.25f * getAlphaInterpolation(mProgress);
        }

        mBallPaint.setAlpha(alpha);
        mTailPaint.setAlpha(alpha);
        // The gradient runs along x only, from BALL_COLOR at the ball to transparent at the tail
        // end.
        mTailPaint.setShader(new LinearGradient(x, 0, tailX, 0, BALL_COLOR, 0x00000000,
                Shader.TileMode.CLAMP));

        canvas.drawLine(tailX, tailY, x, y, mTailPaint);
        canvas.drawCircle(x, y, BALL_SIZE / 2 * mScale, mBallPaint);
    }

    private float getAlphaInterpolation(float progress) {
        // With sqrt(0.25) = 0.5 this is 1 - (2p - 1)^2. It is 0 at progress 0 and 1, 0.75 at 0.25,
        // and peaks at 1 for 0.5.
        return (float) (-Math.pow(progress / Math.sqrt(0.25) - 1 / (2 * Math.sqrt(0.25)), 2) + 1);
    }

    private float getYValue(float progress) {
        float baseProgress = mTopEdge;

        // Top (-1) moves from mTopEdge toward mBottomEdge as progress grows; any other value runs
        // the opposite way.
        float offset = mVerticalPosition < 0 ? (mBottomEdge - mTopEdge) * progress :
                (mBottomEdge - mTopEdge) * (1 - progress);
        return baseProgress + offset;
    }

    private float getXValue(float progress) {
        // From the left, the centre runs from BALL_SIZE/2 to getWidth() - BALL_SIZE/2, keeping the
        // ball inside the view. From the right, it starts at getWidth() - BALL_SIZE/2.
        return mHorizontalPosition < 0 ? BALL_SIZE / 2 + getWidth() * progress - BALL_SIZE *
                progress : (getWidth() - BALL_SIZE / 2) * (1 - progress) + BALL_SIZE * progress;
    }

    /**
     * Sets horizontal position, right or left side
     *
     * @param horizontalPosition -1 for left, 1 for right
     */
    public void setHorizontalPosition(int horizontalPosition) {
        mHorizontalPosition = horizontalPosition;
    }

    /**
     * Sets vertical position, top or bottom side
     *
     * @param verticalPosition -1 for top, 1 for bottom
     */
    public void setVerticalPosition(int verticalPosition) {
        mVerticalPosition = verticalPosition;
    }

    /**
     * Sets vertical edges for ball start-end positions. One edge should have 0 progress and other
     * should have 1.
     *
     * @param topEdge    top position
     * @param bottomEdge bottom position
     */
    public void setVerticalEdges(float topEdge, float bottomEdge) {
        mTopEdge = topEdge;
        mBottomEdge = bottomEdge;
    }

    /**
     * Sets progress of ball movement between start and end edges. Should be value between 0 and 1.
     *
     * @param value progress value from 0.0 to 1.0
     */
    public void setProgress(float value) {
        // Out-of-range values are clamped, so the position helpers only ever see 0..1.
        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }

        mProgress = value;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Sets ball scale.
     *
     * @param value ball scale value
     */
    public void setScale(float value) {
        mScale = value;
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Does not invalidate; the change shows on the next draw.
     */
    public void setAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }
}
