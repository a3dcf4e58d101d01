package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.carousel.CarouselType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a content screen shows: DataCache keeps the screen's data under it, FragmentFactory picks
 * the screen for it. It also keeps the market template the user chose per sport id.
 */
public class ContentDescription implements Cloneable, Serializable {

    private ContentDescriptionType mType;

    private CarouselType mCarouselType;
    private boolean mHasLiveEvent;
    private HashMap<Integer, Integer> mSelectedMarketTemplates = new HashMap<>();

    protected ContentDescription() {
    }

    public ContentDescription(ContentDescriptionType type) {
        mType = type;
    }

    public ContentDescriptionType getType() {
        return mType;
    }

    public CarouselType getCarouselType() {
        return mCarouselType;
    }

    public void setCarouselType(CarouselType carouselType) {
        mCarouselType = carouselType;
    }

    public boolean hasLiveEvent() {
        return mHasLiveEvent;
    }

    public void setHasLiveEvent(boolean hasLiveEvent) {
        mHasLiveEvent = hasLiveEvent;
    }

    /** Sport id to the market template id chosen for it. */
    public Map<Integer, Integer> getSelectedMarketTemplates() {
        return mSelectedMarketTemplates;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ContentDescription clone() {
        try {
            ContentDescription copy = (ContentDescription) super.clone();
            copy.mSelectedMarketTemplates = (HashMap<Integer, Integer>) mSelectedMarketTemplates.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
