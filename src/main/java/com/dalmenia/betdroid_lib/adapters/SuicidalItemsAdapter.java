package com.dalmenia.betdroid_lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.UiHelper;

/**
 * A list whose rows can be deleted: a swipe to the left on a row, or a tap on its close icon, shows
 * the row's delete icon (one row at a time); a tap on that removes the row. The footer's "delete
 * all", when the list was made with it, removes every row. Removing needs permitted().
 */
public abstract class SuicidalItemsAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    private final boolean mShowFooter;
    private int mActivePosition = -1;
    private View mFooterView;

    public SuicidalItemsAdapter(Context context, boolean showFooter) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mShowFooter = showFooter;
    }

    /** Removes every row. */
    abstract void clearList();

    abstract int getRemovableCount();

    /** Whether the user may remove rows now. */
    abstract boolean permitted();

    /** Removes the row at the position. */
    abstract void onItemContainerRemoved(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Whether the row shows its delete icon. */
    protected boolean isPositionActive(int position) {
        return position == mActivePosition;
    }

    private void setActivePosition(int position) {
        mActivePosition = position;
        notifyDataSetChanged();
    }

    /** The footer goes with the last row. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mFooterView != null) {
            mFooterView.setVisibility(mShowFooter && getRemovableCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The list's footer: "delete all". */
    public View getFooterView() {
        if (mFooterView == null) {
            TextView footer = new TextView(mContext);
            int padding = UiHelper.getPixelForDp(mContext, 16);
            footer.setPadding(padding, padding, padding, padding);
            footer.setText(R.string.menu_delete_all);
            footer.setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRemovableCount() > 0 && permitted()) {
                        mActivePosition = -1;
                        clearList();
                        notifyDataSetChanged();
                    }
                }
            });
            mFooterView = footer;
        }
        return mFooterView;
    }

    /** A row's views: the row (its container), its close and delete icons. */
    protected class SuicidalItemHolder {
        protected final View mContainer;
        protected final View closeIcon;
        protected final View deleteIcon;
        private int mPosition;

        public SuicidalItemHolder(AbsListView container, View itemView) {
            mContainer = itemView;
            closeIcon = itemView.findViewById(R.id.list_item_close_view);
            deleteIcon = itemView.findViewById(R.id.list_item_delete_view);
            final int swipeDistance = UiHelper.getPixelForDp(container.getContext(), 48);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActivePosition(mPosition);
                }
            });
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permitted()) {
                        mActivePosition = -1;
                        onItemContainerRemoved(mPosition);
                        notifyDataSetChanged();
                    }
                }
            });
            mContainer.setOnTouchListener(new View.OnTouchListener() {
                private float mDownX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mDownX = event.getX();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mDownX - event.getX() > swipeDistance) {
                        setActivePosition(mPosition);
                        return true;
                    }
                    return false;
                }
            });
        }

        public void setPosition(int position) {
            mPosition = position;
        }
    }
}
