/*
 * Base of every content description: a type, a carousel type, a live-event flag and a per-sport
 * map of chosen market templates. clone gives the copy its own map. As a parcel it carries the
 * type alone, so a description rebuilt from a parcel loses the carousel type, the flag and the
 * templates.
 */
package com.dalmenia.betdroid_lib.content_description;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmenia.betdroid_lib.carousel.CarouselType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a content screen shows: DataCache keeps the screen's data under it, FragmentFactory picks
 * the screen for it. It also keeps the market template the user chose per sport id.
 */
public class ContentDescription implements Cloneable, Parcelable, Serializable {

    /**
     * Null for descriptions that subclasses make through the protected constructor.
     */
    private ContentDescriptionType mType;

    private CarouselType mCarouselType;
    private boolean mHasLiveEvent;
    /**
     * Mutable and handed out as is by getSelectedMarketTemplates, so callers edit it in place.
     */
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
            // Copied so that choosing a template on the clone leaves the original's map untouched;
            // keys and values are immutable Integers, so a shallow map copy is enough.
            copy.mSelectedMarketTemplates = (HashMap<Integer, Integer>) mSelectedMarketTemplates.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as this class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Only the type travels in a parcel. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType == null ? null : mType.name());
    }

    public static final Creator<ContentDescription> CREATOR = new Creator<ContentDescription>() {
        @Override
        public ContentDescription createFromParcel(Parcel source) {
            String type = source.readString();
            // A null name comes back as a null type, and a name no ContentDescriptionType has
            // makes valueOf throw IllegalArgumentException. Every parcel yields a plain
            // ContentDescription, whatever subclass wrote it.
            return new ContentDescription(type == null ? null : ContentDescriptionType.valueOf(type));
        }

        @Override
        public ContentDescription[] newArray(int size) {
            return new ContentDescription[size];
        }
    };
}
