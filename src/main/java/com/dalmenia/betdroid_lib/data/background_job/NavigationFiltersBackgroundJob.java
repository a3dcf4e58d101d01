/*
 * Builds a fixed list of up to three bet-slip rows with no network request: my bets first when the
 * flag is set and the user is logged in, then live and then today.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.listitem.EmptyBetSlipItem;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.login.Authorize;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows that lead from the bet slip to other screens: my bets (when asked for and logged in),
 * live and today.
 */
public class NavigationFiltersBackgroundJob extends BackgroundJob<ListItemsInfo<GeneralListItem>> {

    /**
     * False by default, so my bets shows only after setHasMyBetsFilter(true); it is read when the
     * job runs, so set it before then.
     */
    private boolean mHasMyBetsFilter;

    public void setHasMyBetsFilter(boolean hasMyBetsFilter) {
        mHasMyBetsFilter = hasMyBetsFilter;
    }

    @Override
    public ListItemsInfo<GeneralListItem> requestData() {
        List<GeneralListItem> items = new ArrayList<>();
        // Login is checked on each run, so the row appears or goes as the user logs in or out.
        if (mHasMyBetsFilter && Authorize.instance().isLoggedIn()) {
            items.add(new EmptyBetSlipItem(R.string.mybets_title, "\ue90e", 0, InfoType.mybets));
        }
        items.add(new EmptyBetSlipItem(R.string.bslip_live, "\ue91b", 0, CarouselType.LIVE));
        items.add(new EmptyBetSlipItem(R.string.home_tab_today, "", 0, CarouselType.TODAY));
        return new ListItemsInfo<>(items);
    }
}
