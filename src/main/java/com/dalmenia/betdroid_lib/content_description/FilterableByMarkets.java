package com.dalmenia.betdroid_lib.content_description;

/**
 * A content description whose events may be filtered by a market filter or template id.
 */
public interface FilterableByMarkets {

    int getMarketFilterId();

    void setMarketFilterId(int marketFilterId);
}
