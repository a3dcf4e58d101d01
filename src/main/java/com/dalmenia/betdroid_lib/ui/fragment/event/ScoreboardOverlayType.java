package com.dalmenia.betdroid_lib.ui.fragment.event;

/**
 * How dark the scoreboard background is under an event page: the alpha of the black overlay.
 */
public enum ScoreboardOverlayType {
    LIGHT(0f),
    SEMI_LIGHT(0.3f),
    DARK(0.7f);

    public final float alpha;

    ScoreboardOverlayType(float alpha) {
        this.alpha = alpha;
    }
}
