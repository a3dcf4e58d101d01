package com.dalmenia.betdroid_lib.ui.fragment.arguments;

import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.search.Event;

import org.parceler.Parcel;

/**
 * What the event page is opened with from outside (bundle key "event_fragment_arguments"): the
 * event, its market group and template, whether the video starts at once and whether the video
 * asks for a login first.
 */
@Parcel
public class EventFragmentArguments {
    long eventId;
    long marketGroupId;
    int marketTemplateId;
    boolean playVideo;
    public boolean requireLoginForVideo;

    public EventFragmentArguments() {
    }

    public EventFragmentArguments(long eventId, long marketGroupId, int marketTemplateId, boolean playVideo) {
        this.eventId = eventId;
        this.marketGroupId = marketGroupId;
        this.marketTemplateId = marketTemplateId;
        this.playVideo = playVideo;
    }

    /** The event page's content description for these arguments. */
    public ContentDescEventDetail toContentDescription() {
        ContentDescEventDetail description = new ContentDescEventDetail(new Event(eventId, 0), marketGroupId);
        description.setMarketTemplateId(marketTemplateId);
        description.setStartVideoInstantly(playVideo);
        description.setRequireLoginForVideo(requireLoginForVideo);
        return description;
    }
}
