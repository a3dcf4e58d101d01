package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that draws its text (icon glyphs) with the app's icon font from the assets.
 */
public class FontIconTextView extends TextView {

    static final String ICON_FONT_ASSET = "fonts/icons.ttf";

    private static Typeface sIconTypeface;

    public FontIconTextView(Context context) {
        super(context);
        init();
    }

    public FontIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (sIconTypeface == null) {
            sIconTypeface = Typeface.createFromAsset(getContext().getAssets(), ICON_FONT_ASSET);
        }
        setTypeface(sIconTypeface);
    }

    /** Turns the icon around its centre, e.g. an arrow that points up once its panel is open. */
    public void setRotationAngle(float angle) {
        setRotation(angle);
    }
}
