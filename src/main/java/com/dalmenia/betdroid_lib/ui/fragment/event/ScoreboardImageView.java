/*
 * Draws a bitmap decoded from a resource so that it covers the view width and a set draw height,
 * scaled further by a base factor for over-scroll stretching. It then paints a colored overlay
 * over the whole view. The drawing matrix is rebuilt whenever the bitmap, draw height, base factor
 * or layout changes, and onDraw applies it before the overlay.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.GraphicUtils;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class ScoreboardImageView extends View {
    /**
     * These choose whether the centering offsets use the base-scaled width or height. With X off
     * and Y on, a stretched image stays centered horizontally while its vertical center follows
     * the grown height.
     */
    private boolean mScaleXOffset = false;
    private boolean mScaleYOffset = true;

    // Extra scale factor applied on top of the scale that fits the image to the view.
    private float mBaseScaleFactor;

    // This is the actual matrix used for drawing
    private Matrix mDrawMatrix;

    private int mImageDrawHeight;
    private int mOverlayColor;
    private float mOverlayColorIntensity;

    private Paint mPaint;

    private Bitmap mBitmap;

    public ScoreboardImageView(Context context) {
        super(context);
        init(context);
    }

    public ScoreboardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreboardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mDrawMatrix = new Matrix();
        mPaint = new Paint();
        mOverlayColor = context.getResources().getColor(R.color.scoreboards_black_overlay);
        // The overlay starts fully transparent, because its alpha is multiplied by this intensity.
        mOverlayColorIntensity = 0f;
    }

    private int resourceId;

    public void setImageResource(int resourceId) {
        // An unchanged id is skipped, so decoding happens only on change, and the old bitmap is
        // recycled before the new one is decoded.
        if (this.resourceId != resourceId) {
            this.resourceId = resourceId;
            releaseImageMemory();
            updateImageDrawable(resourceId);
            invalidate();
        }
    }

    private void updateImageDrawable(int resourceId) {
        // The screen width is passed as both requested dimensions, so decoding is sized by width.
        int reqSize = UiHelper.getScreenSize(getContext()).x; //decode use only width
        mBitmap = GraphicUtils.decodeBitmapFromResource(getContext(), resourceId, reqSize, reqSize);
        applyImageBoundsChange();
    }

    private void applyImageBoundsChange() {
        if (mBitmap == null) {
            return;
        }

        final int dwidth = mBitmap.getWidth();
        final int dheight = mBitmap.getHeight();
        final int vwidth = getWidth();
        final int vheight = mImageDrawHeight;

        // We need to do the scaling ourself, so the bitmap is drawn
        // at its native size through the matrix.
        float scale;

        // Cross-multiplying compares aspect ratios without division. For example, a 1000x500
        // bitmap in a view 1080 wide with draw height 300 gives 300000 against 540000, so scale =
        // 1080 / 1000 = 1.08, and a base factor of 1.25 makes it 1.35.
        if (dwidth * vheight > vwidth * dheight) {
            // The image is relatively wider than the view,
            // so scale it to fill the view height.
            scale = (float) vheight / (float) dheight;
        } else {
            scale = (float) vwidth / (float) dwidth;
        }

        scale *= mBaseScaleFactor;

        // Continuing that example, dx = (1080 - 1350) / 2 = -135 and dy = (300 * 1.25 - 675) / 2 =
        // -150, so the overflow is split evenly on both sides before the translation is cast to
        // whole pixels.
        final float dx = (vwidth * (mScaleXOffset ? mBaseScaleFactor : 1f) - dwidth * scale) * 0.5f;
        final float dy = (vheight * (mScaleYOffset ? mBaseScaleFactor : 1f) - dheight * scale) * 0.5f;

        mDrawMatrix.setScale(scale, scale);
        mDrawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }

    public void setImageDrawHeight(int height) {
        mImageDrawHeight = height;
        applyImageBoundsChange();
        invalidate();
    }

    public void setBaseScaleFactor(float factor) {
        mBaseScaleFactor = factor;
        applyImageBoundsChange();
        invalidate();
    }

    public void setOverlayColorIntensity(float intensity) {
        mOverlayColorIntensity = intensity;
        invalidate();
    }

    private int getResultOverlayColor(int overlayColor, float intensity) {
        // Only alpha is scaled: an overlay alpha of 200 at intensity 0.5 becomes 100.
        final int alpha = Math.round(Color.alpha(overlayColor) * intensity);
        final int r = Color.red(overlayColor);
        final int g = Color.green(overlayColor);
        final int b = Color.blue(overlayColor);
        return Color.argb(alpha, r, g, b);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view width feeds the scale, so the matrix is recomputed after each layout.
        applyImageBoundsChange();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.save();
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            canvas.drawBitmap(mBitmap, 0, 0, null);
            canvas.restore();
        }
        // The overlay is drawn even when no bitmap is loaded.
        mPaint.setColor(getResultOverlayColor(mOverlayColor, mOverlayColorIntensity));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }

    void releaseImageMemory() {
        if (mBitmap != null) {
            mBitmap.recycle();
            // Nulling after recycling makes onDraw and applyImageBoundsChange skip the bitmap.
            mBitmap = null;
        }
    }
}
