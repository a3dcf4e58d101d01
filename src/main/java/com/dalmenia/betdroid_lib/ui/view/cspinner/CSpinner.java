/*
 * Shows the adapter's view of the current item as its only child and rebuilds it when the index is
 * set, the adapter is replaced, or the adapter reports a change. A click builds a new popup of all
 * drop-down rows. Tapping a row dismisses the popup and hands the row view to the listener. Each
 * show passes the index to the adapter first, so an arranging adapter can put the current item in
 * its first row.
 */
package com.dalmenia.betdroid_lib.ui.view.cspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A spinner drawn by its adapter: closed, it shows the current item's view; a tap opens the
 * drop-down rows under it, and a tap on a row closes it and tells the listener which row view
 * was chosen (the listener sets the new current item).
 */
public class CSpinner extends FrameLayout {

    private BaseAdapter<?> mAdapter;
    /**
     * Starts at 0; any value outside 0..count-1 leaves the spinner with no child.
     */
    private int mCurrentItemIndex;
    private OnItemSelectListener mOnItemSelectListener;
    private PopupWindow mPopup;
    private View mCurrentView;

    /**
     * Keeps the closed view in step with the adapter's change notifications.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCurrentItem();
        }
    };

    public CSpinner(Context context) {
        this(context, null);
    }

    public CSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void setAdapter(BaseAdapter<?> adapter) {
        // The old adapter is unhooked so its changes no longer redraw this spinner.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        // Dropped so the old adapter's view is not offered to the new one for reuse, and the new
        // view is always added.
        mCurrentView = null;
        showCurrentItem();
    }

    public BaseAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    public void setCurrentItemIndex(int index) {
        mCurrentItemIndex = index;
        showCurrentItem();
    }

    private void showCurrentItem() {
        if (mAdapter == null) {
            return;
        }
        // The adapter learns the index before the range check, so it also sees an out-of-range
        // one.
        mAdapter.setCurrentIndex(mCurrentItemIndex);
        if (mCurrentItemIndex < 0 || mCurrentItemIndex >= mAdapter.getCount()) {
            removeAllViews();
            mCurrentView = null;
            return;
        }
        // The current view is offered for reuse; if the adapter returns that same view, nothing is
        // removed or added again.
        View view = mAdapter.getView(mCurrentItemIndex, mCurrentView, this);
        if (view != mCurrentView) {
            removeAllViews();
            addView(view);
            mCurrentView = view;
        }
    }

    private void showDropDown() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // The rows are made new on each opening, with no views reused.
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < mAdapter.getCount(); row++) {
            View rowView = mAdapter.getDropDownView(row, null, rows);
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the popup held in the field, the one this opening created.
                    mPopup.dismiss();
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelect(v);
                    }
                }
            });
            rows.addView(rowView);
        }
        // As wide as the spinner; focusable, so it takes the touches while open.
        mPopup = new PopupWindow(rows, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background, together with outside touchable, lets a touch outside the popup close
        // it.
        mPopup.setBackgroundDrawable(new ColorDrawable());
        mPopup.setOutsideTouchable(true);
        // The upward offset of the spinner's height puts the popup's top on the spinner's top, so
        // the first row covers the closed view.
        mPopup.showAsDropDown(this, 0, -getHeight());
    }
}
