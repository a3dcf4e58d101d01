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
        // The framework keeps typefaces made from assets, so each view gets the same one.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), ICON_FONT_ASSET));
    }

    /** Turns the icon around its centre, e.g. an arrow that points up once its panel is open. */
    public void setRotationAngle(float angle) {
        setRotation(angle);
    }
}
