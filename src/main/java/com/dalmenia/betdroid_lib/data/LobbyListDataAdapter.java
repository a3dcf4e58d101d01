/*
 * Makes event pager rows react to market template choices. After the parent prepares the items,
 * each EVENT_PAGER item gets a listener that stores the chosen template ID per sport in that
 * item's state and then redraws the list.
 */
package com.dalmenia.betdroid_lib.data;

import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.ListItemViewType;
import com.dalmenia.betdroid_lib.listitem.eventpager.EventPagerListItem;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.ui.dialog.MarketTemplateDialog;

import java.util.List;

public class LobbyListDataAdapter extends BetSearchListDataAdapter {
    @Override
    protected List<GeneralListItem> prepareItems(List<GeneralListItem> listItems) {
        listItems = super.prepareItems(listItems);

        // Each listener captures its own cast item, so a choice is recorded only in that pager's
        // state. Dismissing the dialog does nothing.
        for (GeneralListItem listItem : listItems) {
            if (listItem.getViewType() == ListItemViewType.EVENT_PAGER) {
                final EventPagerListItem eventPagerListItem = (EventPagerListItem) listItem;
                eventPagerListItem.setMarketTemplatesListener(new MarketTemplateDialog.Listener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMarketTemplateClick(int sportId, MarketTemplate marketTemplate) {
                        eventPagerListItem.getItemState()
                                .putSelectedMarketTemplate(sportId, marketTemplate.getId());
                        // The selection is stored even when no list adapter exists; only the
                        // redraw is skipped.
                        if (mListAdapter != null) {
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return listItems;
    }
}
