/*
 * Shows one stored search text as a list row and hands user actions back to the caller: a tap on
 * the text passes it to the select listener, and a tap on the remove button passes it to the
 * remove listener. The row holds only the text and the two listeners, and rebinds them on each
 * getView.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

/**
 * A past search: a tap searches it again, its remove button takes it out of the history.
 */
public class SearchHistoryListItem implements GeneralListItem {

    /**
     * Callback for a row action; the item calls it with the row's search text, so both listeners
     * here use T as String.
     */
    public interface ActionListener<T> {
        void onItemAction(T item);
    }

    private final String mText;
    private final ActionListener<String> mSelectListener;
    private final ActionListener<String> mRemoveListener;

    public SearchHistoryListItem(String text, ActionListener<String> selectListener, ActionListener<String> removeListener) {
        mText = text;
        mSelectListener = selectListener;
        mRemoveListener = removeListener;
    }

    @Override
    public int getId() {
        // The id is the text's hash, so two entries with the same text share an id, and different
        // texts may also collide.
        return mText.hashCode();
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.SEARCH_HISTORY;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_list_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.search_history_text);
        text.setText(mText);
        // The listeners are set on every bind because a recycled view may still carry the
        // listeners of the row it showed before.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectListener.onItemAction(mText);
            }
        });
        convertView.findViewById(R.id.search_history_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemoveListener.onItemAction(mText);
            }
        });
        return convertView;
    }
}
