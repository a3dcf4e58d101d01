/*
 * Turns raw participant colors into a usable pair: each color is lightened and made more opaque,
 * and pairs that stay too close in CIE Lab space are replaced by the ParticipantInfo defaults.
 * Instances also hold an id-to-pair map, and lookups that miss fall back to the gray and white
 * DEFAULT_COLORS.
 */
package com.dalmenia.betdroid_lib.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.search.jackson.ParticipantInfo;

import java.util.IdentityHashMap;
import java.util.Map;

public class Colors {

    public static final int[] DEFAULT_COLORS = {Color.rgb(122, 122, 122), Color.WHITE};

    private final BetdroidApplication mApplication;

    @ColorInt
    private final Map<Integer, int[]> mParticipantColors;

    public Colors(BetdroidApplication application) {
        mApplication = application;
        mParticipantColors = new IdentityHashMap<>();
    }

    @ColorInt
    @NonNull
    public int[] getParticipants(Integer participantId) {
        // A null or unknown id returns the shared DEFAULT_COLORS array itself, so writing into the
        // result changes the default for every caller.
        return participantId != null && mParticipantColors.containsKey(participantId) ?
                mParticipantColors.get(participantId) : DEFAULT_COLORS;
    }

    /**
     * Each RGB channel is remapped into 0.3..1, and alpha moves 30% of the way toward opaque. For
     * example, channel 0 becomes 0.3, which rounds to 77, while 255 stays 255.
     */
    private static int transformParticipantColor(int color) {
        float alpha = (float) Color.alpha(color) / 255;
        float red = (float) Color.red(color) / 255;
        float green = (float) Color.green(color) / 255;
        float blue = (float) Color.blue(color) / 255;
        alpha = 0.3f * (1 - alpha) + alpha;
        red = 0.3f + 0.7f * red;
        green = 0.3f + 0.7f * green;
        blue = 0.3f + 0.7f * blue;
        return Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255),
                Math.round(blue * 255));
    }

    /**
     * Writes into the passed array. A zero entry takes ParticipantInfo.DEFAULT_COLORS at the same
     * index before the transform, so there can be no more entries than that array has. The
     * distance check reads indices 0 and 1, so at least two entries are needed.
     */
    public static int[] normalizeParticipantsColors(int[] participantsColors) {
        int length = participantsColors.length;
        for (int i = 0; i < length; i++) {
            if (participantsColors[i] == 0) {
                participantsColors[i] = ParticipantInfo.DEFAULT_COLORS[i];
            }
            participantsColors[i] = transformParticipantColor(participantsColors[i]);
        }
        // On failure the defaults array is returned as is, without the lightening transform.
        if (differenceBetweenColors(participantsColors) > 40) {
            return participantsColors;
        } else {
            return ParticipantInfo.DEFAULT_COLORS;
        }
    }

    /**
     * Straight Euclidean distance between the integer Lab triples. For black against white, L goes
     * from 0 to about 255 because of the scaling in toLab, so the distance is about 255.
     */
    private static float differenceBetweenColors(final int[] participantsColors) {
        int[] cie1 = toLab(participantsColors[0]);
        int[] cie2 = toLab(participantsColors[1]);
        final double l = cie2[0] - cie1[0];
        final double a = cie2[1] - cie1[1];
        final double b = cie2[2] - cie1[2];
        return (float) Math.sqrt(Math.pow(l, 2) + Math.pow(a, 2) + Math.pow(b, 2));
    }

    /**
     * Linearizes sRGB, converts it to XYZ with a D50 matrix, normalizes by the D50 white point,
     * then applies the Lab cube-root curve with its linear segment below (6/29)³.
     */
    private static int[] toLab(final int color) {
        final double epsilon = 6d / 29d;
        final float alpha = Color.alpha(color) / 255f;
        final float red = Color.red(color) / 255f;
        final float green = Color.green(color) / 255f;
        final float blue = Color.blue(color) / 255f;
        final float redLinear = (float) (red <= 0.04045 ? red / 12 : Math.pow((red + 0.055) / (1 + 0.055), 2.4));
        final float greenLinear = (float) (green <= 0.04045 ? green / 12 : Math.pow((green + 0.055) / (1 + 0.055), 2.4));
        final float blueLinear = (float) (blue <= 0.04045 ? blue / 12 : Math.pow((blue + 0.055) / (1 + 0.055), 2.4));
        final float x = (0.43605202f * redLinear) + (0.3850816f * greenLinear) + (0.14308742f * blueLinear);
        final float y = (0.22249159f * redLinear) + (0.71688604f * greenLinear) + (0.060621485f * blueLinear);
        final float z = (0.013929122f * redLinear) + (0.097097f * greenLinear) + (0.7141855f * blueLinear);

        final float xr = x / (float) (0.964221);
        final float yr = y / (float) (1.000000);
        final float zr = z / (float) (0.825211);

        final float fxr = (float) (xr > (float) (epsilon * epsilon * epsilon) ? Math.pow(xr, 1f / 3f) : (xr * 903.2963f + 16f) / 116f);
        final float fyr = (float) (yr > (float) (epsilon * epsilon * epsilon) ? Math.pow(yr, 1f / 3f) : (yr * 903.2963f + 16f) / 116f);
        final float fzr = (float) (zr > (float) (epsilon * epsilon * epsilon) ? Math.pow(zr, 1f / 3f) : (zr * 903.2963f + 16f) / 116f);

        final float l = 116f * fyr - 16f;
        final float a = 500f * (fxr - fyr);
        final float b = 200f * (fyr - fzr);
        // L is scaled by 2.55, giving roughly 0..255, and all three values are rounded by adding
        // 0.5 and truncating.
        return new int[]{(int) (2.55d * l + .5), (int) (a + .5f), (int) (b + .5)};
    }
}
