package com.dalmenia.betdroid_lib.pos.sitecore_data;

/**
 * One page of the deposit call-to-action's help, an element of SiteCoreData's depositCTADetails.
 */
public class DepositCTADetailsPageData {
}
