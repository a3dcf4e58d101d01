package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A scroll view that can be locked: locked, it doesn't scroll, and a tap on it runs the tap
 * listener's action (e.g. expanding the collapsed table it shows).
 */
public class LockedScrollView extends ScrollView {

    public interface OnTapInTapZoneListener {
        void doAction();
    }

    private boolean mLocked;
    private OnTapInTapZoneListener mListener;
    private float mDownX;
    private float mDownY;

    public LockedScrollView(Context context) {
        super(context);
    }

    public LockedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public void setListener(OnTapInTapZoneListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Locked, every touch comes here so that the children don't take the tap.
        return mLocked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mLocked) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mListener != null && Math.abs(ev.getX() - mDownX) < touchSlop
                        && Math.abs(ev.getY() - mDownY) < touchSlop) {
                    mListener.doAction();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
