package com.dalmenia.betdroid_lib.listitem;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.view.MarketTemplatesViewContainer;

import java.util.List;

/**
 * A row of a sport's market templates above its events; a tap tells the listener.
 */
public class GridMarketFilterListItem implements GeneralListItem {

    private final int mSportId;
    private final List<MarketTemplate> mTemplates;
    private MarketTemplatesViewContainer.Listener mListener;

    public GridMarketFilterListItem(int sportId, List<MarketTemplate> templates) {
        mSportId = sportId;
        mTemplates = templates;
    }

    private int mSelectedTemplateId = -1;

    /**
     * A filter row that marks the template of the given id as the one shown; with fallBackToFirst,
     * the first template when none has that id.
     */
    public GridMarketFilterListItem(List<MarketTemplate> templates, int selectedTemplateId, int sportId, boolean fallBackToFirst) {
        this(sportId, templates);
        mSelectedTemplateId = selectedTemplateId;
        boolean found = false;
        for (MarketTemplate template : templates) {
            found |= template.getId() == selectedTemplateId;
        }
        if (!found && fallBackToFirst && !templates.isEmpty()) {
            mSelectedTemplateId = templates.get(0).getId();
        }
    }

    public void setListener(MarketTemplatesViewContainer.Listener listener) {
        mListener = listener;
    }

    @Override
    public int getId() {
        return mSportId;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.GRID_MARKET_FILTER;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        LinearLayout row = new LinearLayout(parent.getContext());
        for (final MarketTemplate template : mTemplates) {
            Button button = new Button(parent.getContext());
            button.setText(template.getName());
            button.setSelected(template.getId() == mSelectedTemplateId);
            button.setTypeface(null, button.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMarketTemplateClick(mSportId, template);
                    }
                }
            });
            row.addView(button);
        }
        return row;
    }

    /**
     * Picks the market template that the sport's events show: the one with the given id, else (for
     * TOP_RESULTS, or with fallBackToFirst) the sport's first template that the events hold (else its
     * first). With addFilterRow, and
     * templates and events to show, the sport's filter row goes on the items, telling the listener
     * of a tap. Without templates the result has no market, so the events show no odds.
     */
    public static MarketTemplate addMarketFilterItem(List<MarketTemplate> templates, List<GeneralListItem> items, List<Event> events,
                                                     int sportId, int marketTemplateId, boolean addFilterRow,
                                                     MarketTemplatesViewContainer.Listener listener, boolean fallBackToFirst) {
        MarketTemplate chosen = null;
        for (MarketTemplate template : templates) {
            if (template.getId() == marketTemplateId) {
                chosen = template;
            }
        }
        if (chosen == null && !templates.isEmpty() && (fallBackToFirst || marketTemplateId == MarketFilter.TOP_RESULTS.getId())) {
            // the first template of which the events hold a market (they may hold the asked templates only)
            for (MarketTemplate template : templates) {
                for (int i = 0; events != null && chosen == null && i < events.size(); i++) {
                    chosen = events.get(i).getGameByTemplateId(template.getId()) != null ? template : null;
                }
            }
            chosen = chosen != null ? chosen : templates.get(0);
        }
        if (addFilterRow && !templates.isEmpty() && events != null && !events.isEmpty()) {
            GridMarketFilterListItem item = new GridMarketFilterListItem(templates, chosen != null ? chosen.getId() : marketTemplateId, sportId, false);
            item.setListener(listener);
            items.add(item);
        }
        return chosen != null ? chosen : new MarketTemplate();
    }
}
