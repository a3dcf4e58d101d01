/*
 * Builds a MyBetListPage inside the frag_mybets layout inflated for a set-up activity and gives it
 * a full window of bets as a network result. It then fires the bottom-reached scroll event,
 * creates and binds a holder for the adapter's last row, and checks that this footer row is
 * visible.
 */
package com.dalmenia.betdroid_lib.page;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.task.MyBetsBackgroundJob;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.recycleritem.MyBetsHeaderItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recycleritem.mybetcard.MyBetCardItem;
import com.dalmenia.betdroid_lib.recyclerview.BaseRecyclerAdapter;
import com.dalmenia.betdroid_lib.recyclerview.RecyclerScrollEventDetector;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class MyBetListPageTest {

    /** A window of bets, each concluded on its own day, so each card has a day header above it. */
    private static MyBetsBackgroundJob.MyBetsInfo window(int betCount) throws Exception {
        // The rows alternate header and card, so n bets make 2n rows; each header date is 86400000
        // ms earlier than the one before.
        List<MyBet> bets = new ArrayList<>();
        List<RecyclerItem> rows = new ArrayList<>();
        for (int i = 0; i < betCount; i++) {
            MyBet bet = PosJson.parse("{\"betslipNumber\":\"B-" + i + "\",\"type\":\"SINGLE\",\"state\":\"OPEN\"}", MyBet.class);
            bets.add(bet);
            rows.add(new MyBetsHeaderItem(new Date(1797500000000L - i * 86400000L), MyBetsStatusFilter.ALL));
            rows.add(new MyBetCardItem(bet, MyBetsStatusFilter.ALL));
        }
        // The list of rows is handed over already built; the page receives both the bets and those
        // rows.
        return new MyBetsBackgroundJob.MyBetsInfo(bets, rows, 1, MyBetListPage.BETS_WINDOW_SIZE, MyBetsStatusFilter.ALL);
    }

    /** Whether the footer's loading row shows after the list reached its bottom. */
    private static int footerAfterBottomReached(MyBetsBackgroundJob.MyBetsInfo window) {
        // setup() takes the activity to its resumed state, and MainActivity is used here as a
        // HomeActivity.
        HomeActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = LayoutInflater.from(activity).inflate(R.layout.frag_mybets, null);
        MyBetListPage page = new MyBetListPage(activity, MyBetsStatusFilter.ALL, new CashOutController(), false);
        // The view is inflated without a parent, and the page is wired to the slide layout found
        // inside it.
        page.createView(screen.findViewById(R.id.my_bets_slide_layout));
        page.onDataReceived(window, PeriodicalDataLoadTask.RequestResult.SUCCESS_NETWORK, false);

        // This is the scroll event that should start loading the next window when the current one
        // holds BETS_WINDOW_SIZE bets.
        page.onScrollEvent(RecyclerScrollEventDetector.ScrollEvent.SCROLL_BOTTOM_REACHED);

        RecyclerView list = screen.findViewById(R.id.my_bets_recycler_view);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        // The footer is the adapter's last position; its view type is taken from the adapter so
        // that the matching holder is created and then bound at that position.
        int footer = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(footer));
        adapter.bindViewHolder(holder, footer);
        // Returns the visibility constant, which the test compares with View.VISIBLE.
        return holder.itemView.getVisibility();
    }

    @Test
    public void aFullWindowOfBetsLoadsTheNextWindowAtTheBottom() throws Exception {
        assertEquals(View.VISIBLE, footerAfterBottomReached(window(MyBetListPage.BETS_WINDOW_SIZE)));
    }
}
