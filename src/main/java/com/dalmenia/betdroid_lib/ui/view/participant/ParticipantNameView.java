/*
 * Keeps both a full and a short participant name and shows one of them in the text view when an
 * observer calls setDisplayMode; the name setters never change the text themselves. A name change
 * or any measure pass calls the observer's notifyChanged. The observer can then ask
 * willBeFullNameTruncated against the latest measured width and choose a mode.
 */
package com.dalmenia.betdroid_lib.ui.view.participant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.util.SystemHelper;

public class ParticipantNameView extends TextView {
    private String fullName;
    private String shortName;

    private ParticipantNameViewObserver viewOserver;

    public enum DisplayMode {
        FULL_NAME,
        SHORT_NAME
    }

    public ParticipantNameView(Context context) {
        super(context);
    }

    public ParticipantNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticipantNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Notifies only when SystemHelper.isEquals reports a difference, so setting the same name
     * again triggers no new display decision.
     */
    public void setFullName(String fullName) {
        if (!SystemHelper.isEquals(this.fullName, fullName)) {
            this.fullName = fullName;
            notifyObserver();
        }
    }

    public void setShortName(String shortName) {
        if (!SystemHelper.isEquals(this.shortName, shortName)) {
            this.shortName = shortName;
            notifyObserver();
        }
    }

    /**
     * Package-private, so only code in this package switches the text; it shows whichever name
     * field is current at the call, which may still be null.
     */
    void setDisplayMode(DisplayMode displayMode) {
        super.setText(displayMode == DisplayMode.FULL_NAME ? fullName : shortName);
    }

    boolean willBeFullNameTruncated() {
        return willBeTextTruncated(fullName);
    }

    /**
     * Compares the text's pixel width under the current paint with the content width from the last
     * measure pass. Example: a measured width of 300 with 16 padding on each side leaves 268, so a
     * name measuring 270 is truncated. Null text is never truncated. Before the first measure the
     * width is 0, so any non-empty text counts as truncated.
     */
    private boolean willBeTextTruncated(String text) {
        boolean willBeTruncated = false;
        if (text != null) {
            float measuredTextWidth = getPaint().measureText(text);
            int measuredViewWidth = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
            willBeTruncated = measuredTextWidth > measuredViewWidth;
        }
        return willBeTruncated;
    }

    public boolean hasObserver() {
        return viewOserver != null;
    }

    void setViewOserver(ParticipantNameViewObserver viewOserver) {
        this.viewOserver = viewOserver;
    }

    /**
     * Telling the observer after every measure pass rechecks truncation against the width just
     * computed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        notifyObserver();
    }

    private void notifyObserver() {
        if (viewOserver != null) {
            viewOserver.notifyChanged();
        }
    }
}
