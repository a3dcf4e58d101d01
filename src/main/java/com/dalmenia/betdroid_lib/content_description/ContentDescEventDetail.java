package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.search.Event;

/**
 * The event page of one event: which event (its id as the content API asks for it, and the
 * partner id it is served under), the market group and template it opens on, and whether it is live.
 */
public class ContentDescEventDetail extends ContentDescription {

    public final String eventGlobalId;
    public final long eventId;
    public final long partnerId;
    public final long initialMarketGroupId;
    public final Long sportId;

    private boolean mLive;
    private int mMarketTemplateId = -1;

    public ContentDescEventDetail(Event event, long initialMarketGroupId) {
        eventId = event.getId();
        eventGlobalId = String.valueOf(eventId);
        partnerId = event.getPartnerId();
        sportId = event.getSportId();
        mLive = event.isLive();
        this.initialMarketGroupId = initialMarketGroupId;
    }

    public boolean isLive() {
        return mLive;
    }

    public void setLive(boolean live) {
        mLive = live;
    }

    /** The market template to scroll to once it shows; -1: none. */
    public int getMarketTemplateId() {
        return mMarketTemplateId;
    }

    public void setMarketTemplateId(int marketTemplateId) {
        mMarketTemplateId = marketTemplateId;
    }

    private boolean mStartVideoInstantly;
    private boolean mRequireLoginForVideo;

    /** Whether the event's video starts as soon as the page shows it (asked once). */
    public boolean isStartVideoInstantly() {
        return mStartVideoInstantly;
    }

    public void setStartVideoInstantly(boolean startVideoInstantly) {
        mStartVideoInstantly = startVideoInstantly;
    }

    /** Whether the video was asked for from outside, so that it needs a login first. */
    public boolean isRequireLoginForVideo() {
        return mRequireLoginForVideo;
    }

    public void setRequireLoginForVideo(boolean requireLoginForVideo) {
        mRequireLoginForVideo = requireLoginForVideo;
    }
}
