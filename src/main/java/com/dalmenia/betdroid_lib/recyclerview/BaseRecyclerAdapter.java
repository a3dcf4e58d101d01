/*
 * Backs a RecyclerView with RecyclerItems, each of which names its holder class and binds its own
 * row. getItemViewType maps an item's type to its enum ordinal and records the holder class for
 * it. onCreateViewHolder later builds that class by reflection around the type's layout.
 * onBindViewHolder hands the item the state object kept under its type name and id. Subclasses
 * that supply their own rows through getAllItems must call refreshItemStates after changing them.
 */
package com.dalmenia.betdroid_lib.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItemType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of RecyclerItems. Each item's state is created once per type and id and kept
 * across data set updates while the item stays in the list.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterCallback {

    private List<RecyclerItem> mItems = new ArrayList<>();
    /**
     * Holds entries only for items now in the list, so a removed item's state is dropped at the
     * next refresh and an item that is added back starts with a new one.
     */
    private Map<String, Object> mItemStates = new HashMap<>();
    /**
     * Filled lazily by getItemViewType; onCreateViewHolder depends on RecyclerView asking for an
     * item's view type before it creates a holder of that type.
     */
    private final SparseArray<Class<?>> mHolderClasses = new SparseArray<>();

    public void updateDataSet(List<RecyclerItem> items) {
        // Copied, so later changes to the caller's list do not reach the adapter.
        mItems = new ArrayList<>(items);
        refreshItemStates();
        notifyDataSetChanged();
    }

    /** All rows shown, in order. */
    protected List<RecyclerItem> getAllItems() {
        return mItems;
    }

    protected void refreshItemStates() {
        Map<String, Object> states = new HashMap<>();
        for (RecyclerItem item : getAllItems()) {
            String key = stateKey(item);
            // A key that survives keeps its state object; a new key asks the item for a fresh one.
            // Two items with the same type and id share a single entry.
            states.put(key, mItemStates.containsKey(key) ? mItemStates.get(key) : item.onCreateItemState());
        }
        mItemStates = states;
    }

    public RecyclerItem getItem(int position) {
        return getAllItems().get(position);
    }

    @Override
    public int getItemCount() {
        return getAllItems().size();
    }

    /**
     * @return the position of the item with this type and id, or RecyclerView.NO_POSITION
     */
    public int getItemPosition(RecyclerItemType type, int id) {
        List<RecyclerItem> items = getAllItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type && items.get(i).getId() == id) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public long getItemId(int position) {
        RecyclerItem item = getItem(position);
        // Puts the type ordinal in the high 32 bits and the id in the low 32. The mask keeps a
        // negative id from filling the high bits with ones; e.g. ordinal 2 and id 5 give
        // 0x0000000200000005.
        return ((long) item.getType().ordinal() << 32) | (item.getId() & 0xffffffffL);
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerItem item = getItem(position);
        int viewType = item.getType().ordinal();
        // Only the first item seen of each type is inspected, so every item of one type must use
        // the same holder class.
        if (mHolderClasses.get(viewType) == null) {
            mHolderClasses.put(viewType, holderClassOf(item));
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the enum ordinal, so this turns it back into the item type whose layout
        // is inflated.
        RecyclerItemType type = RecyclerItemType.values()[viewType];
        View view = LayoutInflater.from(parent.getContext()).inflate(type.layoutResId, parent, false);
        try {
            // The holder class needs a public constructor that takes only the row View, since
            // getConstructor finds public constructors only. Any reflective failure becomes an
            // IllegalStateException.
            return (RecyclerView.ViewHolder) mHolderClasses.get(viewType).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No holder for " + type, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerItem item = getItem(position);
        // When the item rejects the holder, the row is not bound at all.
        if (!item.isValidHolder(holder)) {
            return;
        }
        boolean isLast = position == getItemCount() - 1;
        // The last row never shows a divider, and neither does a row followed by a section-divider
        // item. With 3 rows, position 2 gets false without reading a position 3.
        boolean showDivider = !isLast && !getItem(position + 1).isSectionDivider();
        item.onBindViewHolder(holder, mItemStates.get(stateKey(item)), this, hasExpandedItem(), showDivider);
    }

    @Override
    public void expandAllItems() {
        setAllItemsExpanded(true);
    }

    @Override
    public void collapseAllItems() {
        setAllItemsExpanded(false);
    }

    /** Binds every row again, e.g. after an item's own flags changed. */
    public void notifyAllItemsUpdate() {
        notifyDataSetChanged();
    }

    private void setAllItemsExpanded(boolean expanded) {
        // Only ExpandableItemState objects are switched, and the whole list is then redrawn so
        // each row reads its new flag.
        for (Object state : mItemStates.values()) {
            if (state instanceof ExpandableItemState) {
                ((ExpandableItemState) state).setExpanded(expanded);
            }
        }
        notifyDataSetChanged();
    }

    private boolean hasExpandedItem() {
        for (Object state : mItemStates.values()) {
            if (state instanceof ExpandableItemState && ((ExpandableItemState) state).isExpanded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type name, a slash, then the id, e.g. "NAME/7"; it is unique only as long as the pair is.
     */
    private static String stateKey(RecyclerItem item) {
        return item.getType().name() + '/' + item.getId();
    }

    /** The holder type that the item's class names as RecyclerItem's first type argument. */
    private static Class<?> holderClassOf(RecyclerItem item) {
        // Walks up from the item's class through its superclasses and reads only the interfaces
        // each one declares directly. A RecyclerItem reached through another interface, or
        // implemented raw without type arguments, is not found and ends in the exception below.
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == RecyclerItem.class) {
                    return (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        throw new IllegalStateException(item.getClass() + " names no holder");
    }
}
