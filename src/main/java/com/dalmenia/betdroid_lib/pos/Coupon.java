package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.search.Event;

import java.util.Collections;
import java.util.List;

/**
 * A coupon of one sport as the POS API's coupons reply lists them: {"id":7,"sportId":4,
 * "sportName":"Football","title":"Weekend","shortDescription":"...","iconUrl":"...","top":true,
 * "marketTemplates":[{"id":1,"name":"Result"}],"eventIds":["201"]}. The events behind eventIds come from the
 * content API (PosManager.getCoupons fills them in).
 */
public class Coupon {

    private int id;
    private int sportId;
    private String sportName;
    private String title;
    private String shortDescription;
    private String iconUrl;
    private boolean top;
    private List<MarketTemplate> marketTemplates;
    private List<String> eventIds;
    private transient List<Event> events;

    public int getId() {
        return id;
    }

    public int getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isTop() {
        return top;
    }

    public List<MarketTemplate> getMarketTemplates() {
        return marketTemplates;
    }

    /**
     * Null when the coupon has no template with this id.
     */
    public MarketTemplate getMarketTemplateWithId(int id) {
        if (marketTemplates != null) {
            for (MarketTemplate template : marketTemplates) {
                if (template.getId() == id) {
                    return template;
                }
            }
        }
        return null;
    }

    public List<String> getEventIds() {
        return eventIds;
    }

    /** The coupon's events in the content API's order; empty, never null, before they are filled in. */
    public List<Event> getEvents() {
        return events != null ? events : Collections.<Event>emptyList();
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
