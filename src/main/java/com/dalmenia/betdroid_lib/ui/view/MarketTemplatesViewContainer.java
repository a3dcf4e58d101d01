package com.dalmenia.betdroid_lib.ui.view;

import com.dalmenia.betdroid_lib.pos.MarketTemplate;

/**
 * The market templates a list offers for a sport.
 */
public class MarketTemplatesViewContainer {

    /** Told when the user picks a sport's market template. */
    public interface Listener {
        void onMarketTemplateClick(int sportId, MarketTemplate template);
    }
}
