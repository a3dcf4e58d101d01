package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.pos.sitecore_data.DepositCTADetailsPageData;

import java.util.List;

/**
 * Content items from the site's content store: {"homePageQuickLinks":["..."],
 * "depositCTADetails":[{...}]}. An item the reply lacks stays null.
 */
public class SiteCoreData {

    private List<String> homePageQuickLinks;
    private List<DepositCTADetailsPageData> depositCTADetails;

    public List<String> getHomePageQuickLinks() {
        return homePageQuickLinks;
    }

    public List<DepositCTADetailsPageData> getDepositCTADetails() {
        return depositCTADetails;
    }
}
