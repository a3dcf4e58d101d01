package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap helpers. */
public class GraphicUtils {

    /**
     * Decodes the drawable resource scaled down by a power of two, as far as it stays at least the
     * requested size; null when the resource is no bitmap (a colour or shape drawable).
     */
    public static Bitmap decodeBitmapFromResource(Context context, int resourceId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }
}
