/*
 * Drives the bet slip footer: an action button, a table of info rows and a list of notifications.
 * The constructor reads the divider and height dimensions before it looks up views, so those
 * constants are ready for later updates. The owner refreshes the footer through updateButton,
 * updateNotificationsContainer and updateInfoSection. Button clicks and data changes are forwarded
 * to the BetPlacementLogic passed in. setupFreebetMode only swaps the place-bet label, which
 * appears on the next updateButton call in the PLACE_BET state.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.ui.ViewGroupController;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.FontFitTextView;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class FooterController extends ViewGroupController implements BetSlipController {
    /**
     * Receives every main-button click and every data-changed notification from this controller.
     */
    private BetPlacementLogic mBetPlacementLogic;

    // for all control that located inside footer
    private LinearLayout mFooterContainer;
    /**
     * Its rows come from the layout; updateInfoSection reuses and hides them but never adds rows.
     */
    private TableLayout mInfoContainer;
    private ViewGroup mGeneralErrorContainer;
    private FontFitTextView mButton;

    // for info object
    private int mSidePaddingInfoContainer;
    /**
     * Width bounds for the info table, set in initializeControls. For a 1080 px screen with 40 px
     * padding, max is 1080 - 270 - 40 = 770 and min is 1080 - 360 - 40 = 680.
     */
    private int maxWidthInfoTable;
    private int minWidthInfoTable;

    // for error object;
    private final int DIVIDER_THICKNESS;

    // for message panel layer;
    private final float CONTAINER_HEIGHT_3;
    private final float CONTAINER_HEIGHT_4;
    private final float CONTAINER_HEIGHT_5;

    /**
     * Label resource used only for the PLACE_BET state.
     */
    private int mPlaceBetTextID;

    public FooterController(BetPlacementLogic betPlacementLogic, View rootView) {
        // The cast requires the fragment's activity to be a HomeActivity.
        super((HomeActivity) betPlacementLogic.getFragment().getActivity());
        mBetPlacementLogic = betPlacementLogic;
        // One dp converted to pixels; used as the height of each divider between notifications.
        DIVIDER_THICKNESS = UiHelper.getPixelForDp(mContext, 1.0F);
        CONTAINER_HEIGHT_3 = mResources.getDimension(R.dimen.bslip_footer_height_lines_3);
        CONTAINER_HEIGHT_4 = mResources.getDimension(R.dimen.bslip_footer_height_lines_4);
        CONTAINER_HEIGHT_5 = mResources.getDimension(R.dimen.bslip_footer_height_lines_5);

        initializeListeners();
        initializeControls(rootView);
    }

    @Override
    protected void initializeListeners() {

    }

    @Override
    protected void initializeControls(View rootView) {
        mFooterContainer = (LinearLayout) rootView.findViewById(R.id.bslip_footer);
        mInfoContainer = (TableLayout) rootView.findViewById(R.id.bslip_info_container);
        mGeneralErrorContainer = (ViewGroup) rootView.findViewById(R.id.bslip_footer_message_container);
        mButton = (FontFitTextView) rootView.findViewById(R.id.bet_placement_button);
        // The controller itself is the listener, so onClick forwards taps to the placement logic.
        mButton.setOnClickListener(this);
        mButton.setSingleLineModeEnabled(false);

        final int screenWidth = UiHelper.getScreenSize(mContext).x;
        // Measured once here; it is subtracted from the width bounds and added back to the
        // measured line width in updateInfoSection.
        mSidePaddingInfoContainer = getSidePaddingsSummary(mInfoContainer);
        maxWidthInfoTable = screenWidth - screenWidth / 4 - mSidePaddingInfoContainer;
        minWidthInfoTable = screenWidth - screenWidth / 3 - mSidePaddingInfoContainer;
        mPlaceBetTextID = R.string.place_bet_ref;
    }

    private void setGeneralErrorMessage(ArrayList<BetNotification> betNotifications) {
        // Clearing first keeps repeated calls from piling up views. Each notification is preceded
        // by a divider, so n notifications give 2n children.
        mGeneralErrorContainer.removeAllViews();
        for (BetNotification notification : betNotifications) {
            mGeneralErrorContainer.addView(getVerticalDivider());
            mGeneralErrorContainer.addView(buildNotificationView(notification));
        }
    }

    private View buildNotificationView(BetNotification betNotification) {
        // Inflated without a parent; the view only gets real layout params when it is added to the
        // container.
        final View messageView = LayoutInflater.from(mContext).inflate(R.layout.bslip_list_item_message, null);

        final TextView message_icon = (TextView) messageView.findViewById(R.id.bslip_list_item_message_icon);
        final TextView message_text = (TextView) messageView.findViewById(R.id.bslip_list_item_message_text);

        message_icon.setText("\ue948");
        // The glyph is fixed, while its color comes from the priority of the notification type.
        message_icon.setTextColor(mContext.getResources().getColor(betNotification.getNotificationType().priority.colorId));

        String text = betNotification.getText();
        // When the helper reports the text as empty, a generic placement error string is shown
        // instead.
        if(StringHelper.isEmptyString(text)){
            text = mContext.getString(R.string.error_betplacment_error_message);
        }
        message_text.setText(text);
        messageView.setVisibility(View.VISIBLE);
        return messageView;
    }

    private View getVerticalDivider() {
        final View divider = new View(mContext);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DIVIDER_THICKNESS));
        divider.setBackgroundResource(R.color.white);
        return divider;
    }

    /**
     * Maps the line count to a dimension. Any count other than 4 or 5, including 0–2 or more than
     * 5, falls back to the 3-line height.
     */
    private void adjustFooterHeight(int lines) {
        final ViewGroup.LayoutParams rootContainerLayoutParams = mFooterContainer.getLayoutParams();
        if (rootContainerLayoutParams != null) {
            float height = CONTAINER_HEIGHT_3;
            switch (lines) {
                case 3:
                    height = CONTAINER_HEIGHT_3;
                    break;
                case 4:
                    height = CONTAINER_HEIGHT_4;
                    break;
                case 5:
                    height = CONTAINER_HEIGHT_5;
                    break;
            }
            // The float pixel dimension is truncated to int.
            rootContainerLayoutParams.height = (int) height;
        }
    }

    @Override
    protected void updateControls() {
    }

    @Override
    protected void notifyDataChanged() {
        mBetPlacementLogic.onDataChanged();
    }

    /**
     * NEXT and PLACE_BET are enabled only when isSaved is true; UNCHECK and ACCEPT are always
     * enabled. Any state not listed keeps the defaults: empty text, white on yellow, enabled.
     */
    public void updateButton(Betting.BetplacementState betplacementState, boolean isSaved) {

        boolean enabled = true;
        int buttonText = R.string.empty;
        int textColor = R.color.white;
        int buttonBkgColor = R.color.yellow;

        switch (betplacementState) {
            case NEXT:
                enabled = isSaved;
                buttonText = R.string.bslip_next;
                textColor = R.color.next_button_text;
                buttonBkgColor = R.color.betslip_footer_next_background;
                break;
            case UNCHECK:
                buttonText = R.string.bslip_deselect_lock_picks;
                textColor = R.color.betslip_footer_uncheck_text;
                buttonBkgColor = R.color.betslip_footer_uncheck_background;
                break;
            case ACCEPT:
                buttonText = R.string.bslip_accept_odds_changes;
                textColor = R.color.betslip_footer_accept_text;
                buttonBkgColor = R.color.betslip_footer_accept_background;
                break;
            case PLACE_BET:
                buttonText = mPlaceBetTextID;
                textColor = R.color.place_bet_button_text;
                buttonBkgColor = R.color.betslip_footer_place_bet_background;
                enabled = isSaved;
                break;
        }

        mButton.setEnabled(enabled);
        mButton.setText(buttonText);
        // The text color resource is read as a color state list.
        mButton.setTextColor(mResources.getColorStateList(textColor));
        mButton.setBackgroundResource(buttonBkgColor);
    }

    public void updateNotificationsContainer(ArrayList<BetNotification> notifications) {
        // An empty list only hides the container; old views stay until the next non-empty call
        // replaces them.
        if (notifications.isEmpty()) {
            mGeneralErrorContainer.setVisibility(View.GONE);
        } else {
            setGeneralErrorMessage(notifications);
            mGeneralErrorContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows beyond the field count are hidden, and fields beyond the row count are not shown. The
     * full field count still drives the footer height. The table width is the widest name column
     * plus the widest value column plus the container padding, clamped to the bounds.
     */
    public void updateInfoSection(List<BetslipFooterBuilder.LineData> fields) {
        int maxTitleWidth = 0;
        int maxValueWidth = 0;
        int fieldsCount = fields.size();
        int frameCount = mInfoContainer.getChildCount();
        for (int i = 0; i < frameCount; i++) {
            TableRow tableRow = (TableRow) mInfoContainer.getChildAt(i);
            if (i < fieldsCount) {
                final TextView name = (TextView) tableRow.findViewById(R.id.bslip_info_row_name);
                final TextView icon = (TextView) tableRow.findViewById(R.id.bslip_footer_info_icon);
                final TextView value = (TextView) tableRow.findViewById(R.id.bslip_info_row_value);
                BetslipFooterBuilder.LineData line = fields.get(i);

                int nameWidth = getColumnWidth(name, line.name);
                // Without an info type, the listener is cleared as well as hidden, so a reused row
                // keeps no click handler from an earlier line.
                if (line.infoType == null) {
                    icon.setOnClickListener(null);
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setOnClickListener(line.infoType.mClickListener);
                    icon.setText("\ue970");
                    icon.setVisibility(View.VISIBLE);
                    // The icon sits beside the name, so its measured width counts toward the name
                    // column.
                    nameWidth += getColumnWidth(icon, icon.getText().toString());
                }

                tableRow.setVisibility(View.VISIBLE);
                name.setText(line.name);
                value.setText(line.value);

                if (nameWidth > maxTitleWidth) {
                    maxTitleWidth = nameWidth;
                }
                int valueWidth = getColumnWidth(value, line.value);
                if (valueWidth > maxValueWidth) {
                    maxValueWidth = valueWidth;
                }

            } else {
                tableRow.setVisibility(View.GONE);
            }
        }
        // Example: widest name 300, widest value 200 and padding 40 give 540. With bounds 680–770,
        // the table is set to 680.
        adjustInfoContainerWidth(maxTitleWidth + maxValueWidth + mSidePaddingInfoContainer);
        adjustFooterHeight(fieldsCount);
    }

    private void adjustInfoContainerWidth(int biggestLineWidth) {
        if (biggestLineWidth < minWidthInfoTable) {
            mInfoContainer.getLayoutParams().width = minWidthInfoTable;
        } else if (biggestLineWidth > maxWidthInfoTable) {
            mInfoContainer.getLayoutParams().width = maxWidthInfoTable;
        } else {
            mInfoContainer.getLayoutParams().width = biggestLineWidth;
        }
    }

    private int getColumnWidth(TextView textView, String text) {
        return getTextWidthToBeInField(textView, text) + getSidePaddingsSummary(textView);
    }

    private int getTextWidthToBeInField(TextView view, String text) {
        // The cast drops the fraction of the float width; adding 1 keeps the result at least as
        // wide as the measured text.
        return (int) view.getPaint().measureText(text) + 1;
    }

    private int getSidePaddingsSummary(View view) {
        return (view.getPaddingLeft() + view.getPaddingRight());
    }


    @Override
    public void onClick(View v) {
        // Every click is forwarded as-is; the state-specific action is decided by the placement
        // logic.
        mBetPlacementLogic.onMainButtonClick();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void unregisterListeners() {

    }

    @Override
    public void setupFreebetMode(boolean isFreeBetMode, List<FreeBet> usabelBets, FreeBet selectedFreebet, Betting.BetSlipMode mode, Betting.BetSlipType type) {
        // Only the label resource changes; the other arguments are not used here.
        mPlaceBetTextID = isFreeBetMode ? R.string.place_freebet_ref : R.string.place_bet_ref;
    }

    @Override
    public void setupQuickbetMode() {

    }
}
