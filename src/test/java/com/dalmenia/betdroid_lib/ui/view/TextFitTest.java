package com.dalmenia.betdroid_lib.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.util.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFitTest {

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static FontFitTextView fitView(String text) {
        FontFitTextView view = new FontFitTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText(text);
        return view;
    }

    @Test
    public void fontFitTextViewShrinksLongTextToItsWidthAndKeepsShortTextAtItsSize() {
        FontFitTextView shortText = new FontFitTextView(RuntimeEnvironment.getApplication());
        shortText.setText("5");
        float given = shortText.getTextSize();
        layout(shortText, 400, 100);
        assertEquals(given, shortText.getTextSize(), 0f);

        FontFitTextView longText = new FontFitTextView(RuntimeEnvironment.getApplication());
        longText.setText("A rather long button caption");
        layout(longText, 60, 100);
        assertTrue(longText.getTextSize() < given);
        assertTrue(longText.getPaint().measureText(longText.getText().toString()) <= 60
                || longText.getTextSize() == UiHelper.getPixelForDp(longText.getContext(), FontFitTextView.MIN_TEXT_SIZE_DP));
    }

    @Test
    public void textAutoSizeManagerGivesTheWholeGroupTheSmallestFittedSize() {
        FontFitTextView small = fitView("1");
        FontFitTextView wide = fitView("1000000");
        TextSizeManager manager = new TextAutoSizeManager();
        small.setTextSizeManager(manager);
        wide.setTextSizeManager(manager);
        layout(small, 120, 60);
        layout(wide, 120, 60);

        assertTrue(wide.getTextSize() < 40);
        assertEquals(wide.getTextSize(), small.getTextSize(), 0f);
    }

    @Test
    public void adjustTextSizeToWidthShrinksUntilTheTextFits() {
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        title.setText("Refund if one pick loses");
        UiHelper.adjustTextSizeToWidth(title, 200, 1);
        assertTrue(title.getTextSize() < 40);
        assertTrue(title.getPaint().measureText(title.getText().toString()) <= 200);
    }

    @Test
    public void moneyIsFormattedWithTwoDecimalsRoundedHalfUpAndADot() {
        assertEquals("2.50", UiHelper.DOUBLE_HALF_FORMATTER.format(2.5));
        assertEquals("0.13", UiHelper.DOUBLE_HALF_FORMATTER.format(0.125));
        assertEquals("12.3", UiHelper.doubleToStringMaxStakeFormatterWithoutZeros(2).format(12.30));
        assertEquals("13", UiHelper.doubleToStringMaxStakeFormatterWithoutZeros(0).format(12.5));
    }
}
