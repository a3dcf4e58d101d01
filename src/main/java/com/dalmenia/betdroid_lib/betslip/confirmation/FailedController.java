/*
 * Fills the declined-bets section of the confirmation screen. The constructor looks up the header,
 * bet list and general-error widgets in the given root view once. ConfirmationLogic then toggles
 * the section, sets its title, adds one read-only row per declined bet and may show a slip-wide
 * error.
 */
package com.dalmenia.betdroid_lib.betslip.confirmation;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetResponseInfo;

import java.util.List;

class FailedController {

    private RelativeLayout mErrorSectionContainer;
    private TextView mErrorHeaderTitle;

    private LinearLayout mBetList;
    private LinearLayout mGeneralErrorContainer;

    private TextView mGeneralError;

    FailedController(View view) {
        // The header icon and the general-error icon get the same glyph character.
        final TextView infoSectionIcon = (TextView)  view.findViewById(R.id.bslip_confirmation_error_header_icon);
        infoSectionIcon.setText("\ue948");
        final TextView generalBetErrorIcon = (TextView) view.findViewById(R.id.bslip_confirmation_general_error_icon);
        generalBetErrorIcon.setText("\ue948");

        mErrorHeaderTitle = (TextView) view.findViewById(R.id.bslip_confirmation_error_header_message);
        mErrorSectionContainer = (RelativeLayout) view.findViewById(R.id.bslip_confirmation_error);

        // failed bets list
        mBetList = (LinearLayout) view.findViewById(R.id.bslip_confirmation_error_list);

        // general bet error
        mGeneralError = (TextView) view.findViewById(R.id.bslip_confirmation_general_error_title);
        mGeneralErrorContainer = (LinearLayout) view.findViewById(R.id.bslip_confirmation_error_general);
    }

    public void setVisible(boolean isShow) {
        // GONE removes the section from layout instead of leaving empty space.
        mErrorSectionContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    void setHeaderStatusMessage(String message) {
        mErrorHeaderTitle.setText(message);
    }

    /**
     * Each row is built by the adapter without a recycled view or parent and then appended, so
     * rows add to what the list already holds. The checkbox is disabled so a declined bet cannot
     * be selected. The last row's divider is made invisible.
     */
    void fillBetList(Context context, List<BetResponseInfo> responses, boolean isShowErrors, boolean isSingle) {
        final ArrayAdapter<BetResponseInfo> failedBetsAdapter = new ConfirmationListAdapter(context, responses, isShowErrors, isSingle);

        for (int i = 0; i < failedBetsAdapter.getCount(); i++) {
            View betView = failedBetsAdapter.getView(i, null, null);

            betView.findViewById(R.id.bslip_list_checkbox).setEnabled(false);

            if (failedBetsAdapter.getCount() - 1 == i) {
                betView.findViewById(R.id.bslip_list_item_divider).setVisibility(View.INVISIBLE);
            }

            mBetList.addView(betView);
        }
    }

    /**
     * Only this method makes the general-error container visible; this class never hides it again.
     */
    void setGeneralError(String error) {
        mGeneralError.setText(error);
        mGeneralErrorContainer.setVisibility(View.VISIBLE);
    }
}
