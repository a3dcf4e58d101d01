package com.dalmenia.betdroid_lib.ui.animation;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * Sent with the bet slip's count change: where the added selection flies from (-1, -1 when it
 * doesn't fly) and the bet count before and after.
 */
@Parcel(Parcel.Serialization.BEAN)
public class FlyAnimationInfo {

    private final int startX;
    private final int startY;
    private final int oldCount;
    private final int newCount;

    @ParcelConstructor
    public FlyAnimationInfo(int startX, int startY, int oldCount, int newCount) {
        this.startX = startX;
        this.startY = startY;
        this.oldCount = oldCount;
        this.newCount = newCount;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getOldCount() {
        return oldCount;
    }

    public int getNewCount() {
        return newCount;
    }
}
