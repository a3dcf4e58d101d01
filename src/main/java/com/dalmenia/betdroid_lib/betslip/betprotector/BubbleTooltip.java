/*
 * Shows a popup bubble anchored to a view, with a text, a close icon and an underlined
 * call-to-action. The Builder collects the activity, anchor, listeners and text. show() builds the
 * PopupWindow on first use and reuses it until hide() drops it. Clicks only run the caller's
 * listeners, so the caller dismisses the bubble through hide().
 */
package com.dalmenia.betdroid_lib.betslip.betprotector;

import android.graphics.Point;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.activity.AbstractActivity;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class BubbleTooltip {
    private PopupWindow popupWindow;
    private AbstractActivity activity;
    private View positionView;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private String text;

    private BubbleTooltip(Builder builder) {
        activity = builder.activity;
        positionView = builder.positionView;
        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
        text = builder.text;
    }

    public void show() {
        // A tooltip for an inactive activity is not shown; the refusal is only logged.
        if (!activity.isActive()) {
            Logger.e(Logger.Type.View, "Impossible to call BubbleToolip.show() for paused activity!");
            return;
        }
        // Built once and reused by later show() calls until hide() sets it back to null.
        if (popupWindow == null) {
            popupWindow = constructPopupWindow(activity);
        }
        // The popup spans the full width at the top centre and is moved down by the anchor's y
        // position on screen.
        Point basePosition = UiHelper.getLocationOnScreen(positionView);
        popupWindow.showAtLocation(positionView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, basePosition.y);
    }

    /**
     * Dismisses the window if it is showing and always drops it, so the next show()
     * builds a fresh one.
     */
    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    private PopupWindow constructPopupWindow(AbstractActivity activity) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated without a parent because the PopupWindow, not a view group, hosts the layout.
        View layout = layoutInflater.inflate(R.layout.bubble_tooltip, null);
        PopupWindow popUpWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                                                  ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popUpWindow.setAnimationStyle(R.style.betprotektor_tooltip_animation_style);
        popUpWindow.setTouchable(true);
        popUpWindow.setFocusable(true);
        popUpWindow.setOutsideTouchable(true);
        FontIconTextView closeButton = (FontIconTextView) layout.findViewById(R.id.bubble_tooltip_close_icon);
        closeButton.setText("\ue95a");
        closeButton.setOnClickListener(negativeListener);
        // When no text was given, the layout's own text stays in place.
        if (text != null) {
            TextView textView = (TextView) layout.findViewById(R.id.bubble_tooltip_text);
            textView.setText(text);
        }
        TextView tryItNowButton = (TextView) layout.findViewById(R.id.bubble_try_it_now);
        // Underlines the button's existing layout text across its whole length instead of
        // replacing it.
        SpannableString content = new SpannableString(tryItNowButton.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tryItNowButton.setText(content);
        tryItNowButton.setOnClickListener(positiveListener);
        return popUpWindow;
    }

    /**
     * Collects the activity and anchor, both required by show(), plus the optional listeners and
     * text; create() passes them to the tooltip.
     */
    public static class Builder {
        private AbstractActivity activity;
        private View positionView;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private String text;

        public Builder(AbstractActivity activity, View positionView) {
            this.activity = activity;
            this.positionView = positionView;
        }

        public Builder setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public BubbleTooltip create() {
            return new BubbleTooltip(this);
        }
    }
}
