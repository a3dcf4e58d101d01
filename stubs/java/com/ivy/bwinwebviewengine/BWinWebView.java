/*
 * Stand-in for the web view engine library com.ivy.bwinwebviewengine (the portal's web view): a plain
 * android.webkit.WebView with scripts on. Under Robolectric a web view loads and paints no page, so this one
 * paints the address of the page it was asked to load, so that a screenshot shows which portal page is up.
 */
package com.ivy.bwinwebviewengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.webkit.WebView;

public class BWinWebView extends WebView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String shownUrl;

    public BWinWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWillNotDraw(false);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void loadUrl(String url) {
        shownUrl = url;
        super.loadUrl(url);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /** Robolectric's web view keeps no frame: the stand-in keeps the one layout gives it, so that it paints. */
    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = getLeft() != left || getTop() != top || getRight() != right || getBottom() != bottom;
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
        return changed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shownUrl == null) {
            return;
        }
        float x = paint.getTextSize();
        float y = 2 * paint.getTextSize();
        canvas.drawText("Portal page:", x, y, paint);
        // the address, wrapped to the view's width
        int start = 0;
        while (start < shownUrl.length()) {
            int count = paint.breakText(shownUrl, start, shownUrl.length(), true, getWidth() - 2 * x, null);
            y += 1.5f * paint.getTextSize();
            canvas.drawText(shownUrl, start, start + Math.max(count, 1), x, y, paint);
            start += Math.max(count, 1);
        }
    }
}
