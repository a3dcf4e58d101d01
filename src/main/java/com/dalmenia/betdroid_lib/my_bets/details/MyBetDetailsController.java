/*
 * Drives the bet detail screen, made of a header bound by MyBetDetailsHeaderController and a
 * RecyclerView list fed by a BaseRecyclerAdapter. The constructor creates the header controller
 * and the adapter before any view exists. initViews must run once first, because it looks up the
 * header and list views and attaches the adapter. updateViews can then be called again and again
 * to refresh the header and to swap the list items.
 */
package com.dalmenia.betdroid_lib.my_bets.details;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recyclerview.BaseRecyclerAdapter;

import java.util.List;

public class MyBetDetailsController {

    protected Context mContext;
    protected View mRootView;

    private BaseRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private MyBetDetailsHeaderController mHeaderController;

    public MyBetDetailsController(Context context) {
        mContext = context;
        mHeaderController = new MyBetDetailsHeaderController(context);
        mAdapter = new BaseRecyclerAdapter();
    }

    public void initViews(View rootView, MyBet myBet, List<RecyclerItem> dataSet, CashOutController.State dataSource) {
        mRootView = rootView;
        mHeaderController.initViews(rootView);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_bet_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // With no item animator, each updateDataSet call redraws rows straight away instead of
        // animating the changes.
        mRecyclerView.setItemAnimator(null);
        // Does the first bind here, so the screen shows data as soon as the views are wired.
        updateViews(myBet, dataSet, dataSource);
    }

    /**
     * Needs initViews first; otherwise the header controller's view holder is still null.
     */
    public void updateViews(MyBet myBet, List<RecyclerItem> dataSet, CashOutController.State dataSource) {
        mHeaderController.updateViews(myBet, dataSource);
        mAdapter.updateDataSet(dataSet);
    }
}
