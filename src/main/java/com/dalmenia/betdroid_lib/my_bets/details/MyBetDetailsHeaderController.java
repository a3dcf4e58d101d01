/*
 * Looks up the bet detail header views, hands the binding to MyBetHeaderViewBinder, and turns the
 * whole header into a back button. A tap calls handleBackPressed on the Context, which must
 * therefore be a HomeActivity, or the cast in the listener throws on click. initViews must run
 * before updateViews, since it creates the holder and the binder.
 */
package com.dalmenia.betdroid_lib.my_bets.details;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

public class MyBetDetailsHeaderController {

    private MyBetHeaderViewHolder mHeaderViewHolder;
    private MyBetHeaderViewBinder mHeaderViewBinder;

    private TextView mArrow;
    private Context mContext;

    public MyBetDetailsHeaderController(Context context) {
        mContext = context;
    }

    public void initViews(View root) {
        mHeaderViewHolder = MyBetHeaderViewHolder.forView(root.findViewById(R.id.my_bet_detail_header));
        mHeaderViewBinder = new MyBetHeaderViewBinder();
        mArrow = (TextView) root.findViewById(R.id.my_bet_detail_header_back);
    }

    public void updateViews(MyBet myBet, CashOutController.State dataSource) {
        // A null bet leaves the header exactly as it was: no binding, no arrow glyph and no
        // listener.
        if (myBet != null) {
            mHeaderViewBinder.bind(mHeaderViewHolder, myBet, dataSource);
            // Icon font glyph for the back arrow
            mArrow.setText("\ue974");
            // The listener goes on the whole header root, so a tap anywhere on the header, not
            // only on the arrow, goes back.
            mHeaderViewHolder.headerRoot.setOnClickListener(mBackClickListener);
        }
    }

    /**
     * Created as a field initializer, so the same listener instance is reused on every update.
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((HomeActivity) mContext).handleBackPressed();
        }
    };

}
