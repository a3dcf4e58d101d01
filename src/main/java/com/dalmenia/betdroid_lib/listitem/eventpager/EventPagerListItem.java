/*
 * Builds a lobby row holding a ViewPager with one page per event of a sport. Each page is bound by
 * GridEventListItem.bindEvent with either the game of the chosen market template or the event's
 * top game. The chosen template id per sport lives in ItemState, reached through getItemState, and
 * getView reads it on each bind to label the template button and to create a fresh EventsAdapter.
 * Tapping the label opens MarketTemplateDialog with the listener given to
 * setMarketTemplatesListener. A touch listener on the pager keeps the flag that isTouched returns.
 */
package com.dalmenia.betdroid_lib.listitem.eventpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.listitem.ListItemViewType;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.ui.dialog.MarketTemplateDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lobby row: a sport's highlighted events, one page each, with the odds of the market of the
 * template chosen for the sport (else the event's top market), as GridEventListItem shows them;
 * the template title lets the user choose another template.
 */
public class EventPagerListItem implements GeneralListItem {

    /** The row's choices that outlive its views: the template chosen per sport id. */
    public static class ItemState {
        /**
         * The map is keyed by sport id; putting a second template for the same sport replaces the
         * first.
         */
        private final Map<Integer, Integer> mSelectedMarketTemplates = new HashMap<>();

        public void putSelectedMarketTemplate(int sportId, int marketTemplateId) {
            mSelectedMarketTemplates.put(sportId, marketTemplateId);
        }

        public Integer getSelectedMarketTemplate(int sportId) {
            return mSelectedMarketTemplates.get(sportId);
        }
    }

    private final int mSportId;
    private final String mSportName;
    private final List<Event> mEvents;
    private final List<MarketTemplate> mMarketTemplates;
    /**
     * The state is created with the item, so a choice lasts as long as this item object, not its
     * views.
     */
    private final ItemState mItemState = new ItemState();
    /**
     * This stays null until setMarketTemplatesListener is called, and until then a tap on the
     * template label does nothing.
     */
    private MarketTemplateDialog.Listener mMarketTemplatesListener;
    private boolean mTouched;

    public EventPagerListItem(int sportId, String sportName, List<Event> events, List<MarketTemplate> marketTemplates) {
        mSportId = sportId;
        mSportName = sportName;
        mEvents = events;
        mMarketTemplates = marketTemplates;
    }

    public ItemState getItemState() {
        return mItemState;
    }

    public void setMarketTemplatesListener(MarketTemplateDialog.Listener listener) {
        mMarketTemplatesListener = listener;
    }

    /** Whether a finger is on the row's pager. */
    public boolean isTouched() {
        return mTouched;
    }

    @Override
    public int getId() {
        // The sport id doubles as the row id, so two pager rows for the same sport share an id.
        return mSportId;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.EVENT_PAGER;
    }

    private MarketTemplate getSelectedTemplate() {
        return findTemplate(mItemState.getSelectedMarketTemplate(mSportId));
    }

    /** The sport's template of this id, or null. */
    private MarketTemplate findTemplate(Integer id) {
        for (MarketTemplate template : mMarketTemplates) {
            // A null id, as when no template was chosen, matches nothing, so the method returns
            // null. An empty template list also gives null.
            if (id != null && template.getId() == id) {
                return template;
            }
        }
        return null;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_pager_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.event_pager_sport_name)).setText(mSportName);
        TextView templateView = (TextView) convertView.findViewById(R.id.event_pager_market_template);
        final MarketTemplate template = getSelectedTemplate();
        // without a choice the label names the template of the first event's top market, which its page shows
        Game topGame = mEvents.isEmpty() ? null : mEvents.get(0).getTopGame();
        // Example: with no choice made and a first event whose top game has template id 7, the
        // label shows template 7's name if the sport's list holds it, and an empty text otherwise.
        // With no events at all the label also stays empty.
        MarketTemplate shown = template != null || topGame == null ? template : findTemplate(topGame.getMarketTemplateId());
        templateView.setText(shown != null ? shown.getName() : "");
        // The label is hidden when the sport has no templates, since the dialog would have nothing
        // to offer.
        templateView.setVisibility(mMarketTemplates.isEmpty() ? View.GONE : View.VISIBLE);
        templateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after the view was bound
                // still takes effect.
                if (mMarketTemplatesListener != null) {
                    MarketTemplateDialog.show(v.getContext(), mSportId, mMarketTemplates, mMarketTemplatesListener);
                }
            }
        });
        ViewPager pager = (ViewPager) convertView.findViewById(R.id.event_pager);
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // Any action except up and cancel counts as touched, so down and move set the flag
                // and lifting the finger clears it.
                mTouched = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        });
        // A new adapter on each bind captures the template chosen at that moment, so a later
        // choice only shows after the next getView.
        pager.setAdapter(new EventsAdapter(template));
        return convertView;
    }

    private class EventsAdapter extends PagerAdapter {
        private final MarketTemplate mTemplate;

        EventsAdapter(MarketTemplate template) {
            mTemplate = template;
        }

        @Override
        public int getCount() {
            return mEvents.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Event event = mEvents.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_event_list_item, container, false);
            GridEventListItem.bindEvent(page, event,
                    mTemplate != null ? event.getGameByTemplateId(mTemplate.getId()) : event.getTopGame());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
