package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The check box of a bet row, drawn as a glyph so that it takes the row's text colour. A click
 * toggles it; the listener hears every change of the checked state.
 */
public class BetCheckbox extends FontIconTextView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    static final String ICON_CHECKED = "\u2611";
    static final String ICON_UNCHECKED = "\u2610";

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public BetCheckbox(Context context) {
        super(context);
        setText(ICON_UNCHECKED);
    }

    public BetCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(ICON_UNCHECKED);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        setText(checked ? ICON_CHECKED : ICON_UNCHECKED);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        return super.performClick();
    }
}
