/*
 * Keeps a close icon in the end compound drawable slot only while the field holds text, refreshing
 * it after every text change. A touch release on the icon's strip at the right edge clears the
 * text, which runs the same text watcher. So the empty-text listener is told both for a clear tap
 * and for deleting the last character.
 */
package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An edit text with a clear icon at its end while it holds text. Tapping the icon empties the
 * field; whenever the field becomes empty, by the icon or by deleting, the listener hears it.
 */
public class EditTextClearable extends EditText {

    public interface OnEmptyTextListener {
        void onEmptyText();
    }

    private Drawable mClearIcon;
    private OnEmptyTextListener mOnEmptyTextListener;

    public EditTextClearable(Context context) {
        super(context);
        init();
    }

    public EditTextClearable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Bounds must be set by hand, because setCompoundDrawables draws each drawable with the
        // bounds it already has.
        mClearIcon = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
        // Run once at start, so a field that already has text from its attributes shows the icon.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
                // Fires whenever a change leaves the text empty, whatever caused it.
                if (s.length() == 0 && mOnEmptyTextListener != null) {
                    mOnEmptyTextListener.onEmptyText();
                }
            }
        });
    }

    public void setOnEmptyTextListener(OnEmptyTextListener listener) {
        mOnEmptyTextListener = listener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The slots are left, top, right and bottom; only the right slot is replaced, and the
        // others keep what they hold.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, so the tap counts only while the icon is shown. The hit
        // area is the icon's width measured in from the right padding edge: width 400, padding 16
        // and a 48 px icon accept x from 336.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            setText("");
            // Returning true consumes the release, so the default touch handling does not act on
            // it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
