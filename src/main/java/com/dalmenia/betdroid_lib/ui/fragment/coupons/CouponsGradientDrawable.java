/*
 * Paints a radial gradient that runs from a per-sport centre colour to an edge colour, with a
 * solid overlay rectangle drawn on top. constructForSport picks the colour pair and builds the
 * drawable. Changes to the bounds size or to the top offset rebuild the gradient shader through
 * applyNewParameters. The overlay starts fully transparent, and setOverlayColorIntensity fades it
 * in by setting only its alpha. Every draw clips to the stored size and paints the gradient first,
 * then the overlay.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.dalmenia.betdroid_lib.Sports;

public class CouponsGradientDrawable extends Drawable {

    private int mCenterColor;
    private int mEdgeColor;
    private int mWidth;
    private int mHeight;
    private Paint mGradientPaint;
    private Paint mOverlayPaint;
    private int mOverlayColor;
    private float mGradientRadius;
    /**
     * Vertical position of the gradient centre in pixels; 0 puts the centre on the top edge.
     */
    private int mTopOffset;

    public static CouponsGradientDrawable constructForSport(Sports sport) {
        int[] gradientColors = gradientColorsForSport(sport);
        return new CouponsGradientDrawable(gradientColors[0], gradientColors[1]);
    }

    /**
     * Returns a two-element array of {centre, edge} colours. Several sports share one pair, for
     * example Snooker and Pool, or the three rugby constants. Any sport without its own case gets
     * the default pair.
     */
    private static int[] gradientColorsForSport(Sports sport) {
        final int[] colors;
        switch (sport) {
            case Snooker:
            case Pool:
                colors = new int[] {0xFF72C54D, 0xFF3B5B29};
                break;
            case Football:
                colors = new int[] {0xFFA8C03F, 0xFF4B6F0D};
                break;
            case IceHockey:
                colors = new int[] {0xFFC3D7E0, 0xFF7F7F81};
                break;
            case Basketball:
                colors = new int[] {0xFFD99C49, 0xFFC96F37};
                break;
            case Tennis:
                colors = new int[] {0xFFC4784E, 0xFF9D4D2A};
                break;
            case Handball:
                colors = new int[] {0xFF8FC9D5, 0xFF5094AB};
                break;
            case Boxing:
                colors = new int[] {0xFF49B7E7, 0xFF033F6F};
                break;
            case Chess:
                colors = new int[] {0xFFFFAF7A, 0xFF6E3926};
                break;
            case Darts:
                colors = new int[] {0xFFC89238, 0xFFB66D28};
                break;
            case Curling:
                colors = new int[] {0xFFD6E1E4, 0xFF757B7E};
                break;
            case Futsal:
                colors = new int[] {0xFF7AA0E6, 0xFF4356A5};
                break;
            case Golf:
                colors = new int[] {0xFFA1B02E, 0xFF7F9620};
                break;
            case FigureSkating:
                colors = new int[] {0xFF8A9FAF, 0xFF4E6A87};
                break;
            case Rugby:
            case RugbyLeague:
            case RugbyUnion:
                colors = new int[] {0xFF99BC4B, 0xFF233512};
                break;
            case SkiJumping:
                colors = new int[] {0xFFDFDCE4, 0xFFC4BEB5};
                break;
            case Squash:
                colors = new int[] {0xFFDCCC72, 0xFFB7A052};
                break;
            case Swimming:
                colors = new int[] {0xFF7EBDDA, 0xFF4DA0C3};
                break;
            case WaterPolo:
                colors = new int[] {0xFF4FC0E8, 0xFF00546A};
                break;
            case Skiing:
                colors = new int[] {0xFFF3F3F1, 0xFF737373};
                break;
            case AmericanFootball:
                colors = new int[] {0xFFA9C263, 0xFF598A2D};
                break;
            case Badminton:
                colors = new int[] {0xFF4EAC80, 0xFF008663};
                break;
            case Baseball:
                colors = new int[] {0xFF758B33, 0xFF405A1A};
                break;
            case BeachVolleyball:
                colors = new int[] {0xFFD9BC80, 0xFFA79063};
                break;
            case Biathlon:
                colors = new int[] {0xFFDBDCDF, 0xFF757575};
                break;
            case Bowls:
                colors = new int[] {0xFF9DAF52, 0xFF799634};
                break;
            case Volleyball:
                colors = new int[] {0xFF0AABCC, 0xFF065F87};
                break;
            case TableTennis:
                colors = new int[] {0xFF81B3E8, 0xFF32539A};
                break;
            case FormulaOne:
                colors = new int[] {0xFF8D8D8D, 0xFF424242};
                break;
            default:
                colors = new int[] {0xFF838D95, 0xFF425F87};
                break;
        }
        return colors;
    }

    private CouponsGradientDrawable(int centerColor, int edgeColor) {
        mCenterColor = centerColor;
        mEdgeColor = edgeColor;
        mTopOffset = 0;
        // Keeps the edge colour's RGB but sets alpha to 0. The overlay therefore adds nothing
        // until an intensity or colour is set.
        mOverlayColor = 0xFFFFFF & edgeColor;

        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Without a shader, such as when the width is zero, the paint falls back to a solid edge
        // colour.
        mGradientPaint.setColor(mEdgeColor);
        mGradientPaint.setStyle(Paint.Style.FILL);

        mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOverlayPaint.setColor(mOverlayColor);
    }

    @Override
    public void setAlpha(int alpha) {
        throw new IllegalAccessError("Not implemented!");
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new IllegalAccessError("Not implemented!");
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void setOverlayColor(int color) {
        // An unchanged colour returns early, so repeated calls with the same value cause no
        // redraw.
        if (color != mOverlayColor) {
            mOverlayColor = color;
            mOverlayPaint.setColor(color);
            invalidateSelf();
        }
    }

    public void setOverlayColorIntensity(float intensity) {
        // Scales intensity onto the alpha byte while keeping the current RGB. An intensity of 0.5
        // gives (int)127.5 = 127, so alpha is 0x7F and the colour becomes 0x7F000000 OR the RGB.
        // An intensity of 1 gives full alpha 255, and 0 gives a transparent overlay.
        int alfa = ((int) (0xFF * intensity)) << 24;
        int color = alfa | (0xFFFFFF & mOverlayColor);
        setOverlayColor(color);
    }

    public void setTopOffset(int topOffset) {
        if (topOffset != mTopOffset) {
            // The current width and height are reused, so only the centre moves.
            applyNewParameters(mWidth, mHeight, topOffset);
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only size is compared, because draw always paints from the canvas origin using the
        // stored width and height.
        if (bounds.width() != mWidth || bounds.height() != mHeight) {
            applyNewParameters(bounds.width(), bounds.height(), mTopOffset);
        }
    }

    private void applyNewParameters(int w, int h, int topOffset) {
        mWidth = w;
        mHeight = h;
        mTopOffset = topOffset;
        // The radius is half the width times √2. For example, w = 200 gives sqrt(100² + 100²) ≈
        // 141.4.
        mGradientRadius = (float) Math.sqrt(w * 0.5f * w * 0.5f + w * 0.5f * w * 0.5f);
        if (mGradientRadius > 0) {
            // The centre sits at the horizontal middle and at mTopOffset vertically. CLAMP paints
            // the edge colour beyond the radius.
            Shader shader = new RadialGradient(mWidth / 2, mTopOffset, mGradientRadius, mCenterColor, mEdgeColor, Shader.TileMode.CLAMP);
            mGradientPaint.setShader(shader);
        } else {
            // RadialGradient rejects a radius that is not positive, so a zero width clears the
            // shader instead.
            mGradientPaint.setShader(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep this clip from leaking into the caller's canvas state.
        canvas.save();
        canvas.clipRect(0, 0, mWidth, mHeight);
        canvas.drawRect(0, 0, mWidth, mHeight, mGradientPaint);
        // The overlay is drawn after the gradient, so its alpha controls how much of the gradient
        // shows through.
        canvas.drawRect(0, 0, mWidth, mHeight, mOverlayPaint);
        canvas.restore();
    }
}
