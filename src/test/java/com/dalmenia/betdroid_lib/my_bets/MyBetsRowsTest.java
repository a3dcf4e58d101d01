/*
 * Two Robolectric view tests for My Bets. The first puts a single MyBetsHeaderItem into a
 * BaseRecyclerAdapter on a RecyclerView, forces measure and layout so the row exists, and checks
 * its day text and expand-all label. The second inflates the cash-out terms layout, binds it
 * through CashOutTACViewBinder with a listener that records each callback, and clicks both
 * buttons.
 */
package com.dalmenia.betdroid_lib.my_bets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutTACViewBinder;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.recycleritem.MyBetsHeaderItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recyclerview.BaseRecyclerAdapter;
import com.dalmenia.betdroid_lib.util.TimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class MyBetsRowsTest {

    @Test
    public void dayHeaderRowShowsTheDayAndOffersExpandAllWhileNothingIsExpanded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        // A fixed instant. The expected text comes from the same TimeHelper.formatBetDate call, so
        // the test does not hard-code a formatted date.
        Date day = new Date(1797500000000L);
        adapter.updateDataSet(Collections.<RecyclerItem>singletonList(new MyBetsHeaderItem(day, MyBetsStatusFilter.ALL)));
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls getChildAt(0) below would return null. The list gets an exact 480 by 800 pixel
        // size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row = list.getChildAt(0);
        // The header shows the formatted day upper-cased in the default locale.
        assertEquals(TimeHelper.formatBetDate(activity, day).toUpperCase(Locale.getDefault()),
                ((TextView) row.findViewById(R.id.mybets_header_main_text)).getText().toString());
        TextView expandCollapse = row.findViewById(R.id.mybets_header_expand_collapse_text);
        assertEquals(activity.getString(R.string.mybets_expand_all), expandCollapse.getText().toString());
        expandCollapse.performClick();
        // With only the header and no bets, tapping expand all adds no items, so the adapter still
        // holds 1.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void cashOutTermsViewHandsAcceptAndDeclineToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CashOutTACViewBinder.Holder holder = CashOutTACViewBinder.Holder.forView(
                LayoutInflater.from(activity).inflate(R.layout.cash_out_tac, null));
        // The StringBuilder records the callbacks in the order they arrive, so the final string
        // checks both their order and that each fired once.
        final StringBuilder answers = new StringBuilder();
        CashOutTACViewBinder.bind(activity, holder, new CashOutTACViewBinder.Listener() {
            @Override
            public void onCashOutTacAccepted() {
                answers.append("accepted ");
            }

            @Override
            public void onCashOutTacDeclined() {
                answers.append("declined");
            }
        });

        holder.acceptButton.performClick();
        holder.declineButton.performClick();

        // Clicking accept does not stop a later decline click from reaching the listener.
        assertEquals("accepted declined", answers.toString());
        assertEquals(true, holder.activationText.getText().toString().startsWith(activity.getString(R.string.cash_out_activate_description)));
    }
}
