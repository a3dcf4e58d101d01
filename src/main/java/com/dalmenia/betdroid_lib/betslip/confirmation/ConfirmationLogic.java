/*
 * Turns the server responses to one bet placement into the confirmation screen: it sorts them into
 * accepted and declined, sums their totals, and fills the accepted and declined sections of the
 * given view. ResponseHandler does the sorting and summing in one pass over the responses.
 * buildLineValues turns those totals into typed, titled lines, and setLineValues formats the lines
 * into the accepted section. Button clicks record whether the user goes back to the bet slip and
 * then hand over to the activity's back handling; onLeave later removes placed bets from the slip.
 * A logout sends the app back to the home screen on the UI thread.
 */
package com.dalmenia.betdroid_lib.betslip.confirmation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetPlacementError;
import com.dalmenia.betdroid_lib.betslip.BetPlacementInfo;
import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;
import com.dalmenia.betdroid_lib.betslip.BetResponseInfo;
import com.dalmenia.betdroid_lib.betslip.BetslipCalculator;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.betslip.SystemBetTypes;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtector;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.Empty;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.OddsFormatter;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfirmationLogic implements LoginListener, View.OnClickListener {

    private HomeActivity mHomeActivity;
    private BetdroidApplication mApplication;
    private Context mContext;
    private BetPlacementConfirmationFragment mFragment;

    /**
     * Set by the click listener before handleBackPressed runs and read through navigateToBetSlip:
     * true for the back-to-bet-slip button, false for the close buttons and for the initial state.
     */
    private boolean mBackToBetSlip;

    private ResponseHandler mResponseHandler;

    private SucceededController mSucceededController;
    private FailedController mErrorSectionController;

    /**
     * The close buttons clear the flag and drop the previous app fragment, and the
     * back-to-bet-slip button sets the flag. Every click, including other ids, then runs the
     * activity's back handling, so the flag is already set when that handling starts.
     */
    private final LockedClickListener mInternalOnClickListener = new LockedClickListener() {
        @Override
        public void onClickAction(View v) {
            // library resource ids are not constant, so no switch here
            int id = v.getId();
            if (id == R.id.ms2_header_close_button || id == R.id.close_betslip_button) {
                mBackToBetSlip = false;
                mHomeActivity.getHomeFManager().removePreviousAppFragment();
            } else if (id == R.id.back_to_betslip_button) {
                mBackToBetSlip = true;
            }
            mHomeActivity.handleBackPressed();
        }
    };

    @Override
    public void receiveLoginFailMessage() {
    }

    @Override
    public void receiveLogoutMessage() {
        // Navigation is posted to the UI thread, so this callback can be made from any thread.
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // return to Home
                mHomeActivity.getHomeFManager().onHomeClick();
            }
        });
    }

    @Override
    public void receiveLoginMessage() {
    }

    /**
     * The responses must hold at least one element, because ResponseHandler reads the first one
     * for mode, currency and freebet. The fragment's activity must be a HomeActivity because of
     * the cast. Both controllers look up their widgets in result, so they are created before
     * initInfoSection fills them.
     */
    public ConfirmationLogic(BetPlacementConfirmationFragment fragment, List<BetPlacementResponse> responses, View result) {
        mHomeActivity = (HomeActivity) fragment.getActivity();
        mApplication = mHomeActivity.getBetdroidApplication();
        mContext = mApplication.getApplicationContext();
        mFragment = fragment;

        mBackToBetSlip = false;

        mResponseHandler = new ResponseHandler(responses);
        mSucceededController = new SucceededController(result);
        mErrorSectionController = new FailedController(result);

        initInfoSection();
    }

    /**
     * Returns the handler's own list, not a copy.
     */
    public List<BetPlacementResponse> getSucceededResponses() {
        return mResponseHandler.getSucceededResponses();
    }

    @Override
    public void onClick(View v) {
        // Routes every click through the internal listener, so all the button handling stays in
        // one place.
        mInternalOnClickListener.onClick(v);
    }

    /**
     * Only bets from accepted responses are removed; declined bets stay on the slip. When placed
     * bets are not retained, every bet of every accepted response is removed by its result id and
     * live flag. When they are retained, checked bets stay and only unchecked ones are removed.
     */
    public void onLeave() {
        // check for retain placed bets design
        if (!mSucceededController.isRetainPlacedBets()) {
            for (BetPlacementResponse response : mResponseHandler.getSucceededResponses()) {
                for (BetResponseInfo bet : response.getBetResponses()) {
                    mApplication.getBetSlip().remove(bet.getResultID(), bet.isLive());
                }
            }
        } else {
            for (BetPlacementResponse response : mResponseHandler.getSucceededResponses()) {
                for (BetResponseInfo bet : response.getBetResponses()) {
                    if (bet.isChecked()) {
                        continue;
                    }

                    // unchecked bets are removed from the betslip
                    mApplication.getBetSlip().remove(bet.getResultID(), bet.isLive());
                }
            }
        }
    }

    /**
     * The value is formatted with DOUBLE_HALF_FORMATTER and followed by a space and the currency
     * of the first response. For example, 12.5 in EUR gives the formatter's text for 12.5 followed
     * by " EUR".
     */
    private String addCurrency(double value) {
        return UiHelper.DOUBLE_HALF_FORMATTER.format(value).concat(" ").concat(mResponseHandler.mCurrency);
    }

    /**
     * Maps each line type to its setter on the accepted section. The bet count is cast to int,
     * odds go through OddsFormatter, and all other values get the currency appended.
     */
    public void setLineValues() {
        List<LineValue> lines = buildLineValues();
        for (LineValue line : lines) {
            switch (line.getType()) {
                case NUMBER_OF_BETS:
                    mSucceededController.setNumberLine(line.getTitle(), String.valueOf((int) line.getValue()));
                    break;

                case STAKE:
                    mSucceededController.setTotalStakeLine(line.getTitle(), addCurrency(line.getValue()));
                    break;

                case POSSIBLE_WINNINGS:
                    mSucceededController.setWinningsLine(line.getTitle(), addCurrency(line.getValue()));
                    break;

                case TOTAL_ODDS:
                    mSucceededController.setTotalOddsLine(line.getTitle(), OddsFormatter.formatOdds(mContext, line.getValue()));
                    break;

                case TAX:
                    // Tax is shown as a deduction: a value of 3.0 prints as -3.0 with the
                    // currency. A zero or negative value prints as zero.
                    mSucceededController.setTaxLine(line.getTitle(), addCurrency(line.getValue() > Empty.ZERO_DOUBLE ? -(line.getValue()) : Empty.ZERO_DOUBLE));
                    break;

                case GROSS_POSSIBLE_WINNINGS:
                    mSucceededController.setWinningsGrossLine(line.getTitle(), addCurrency(line.getValue()));
                    break;

                case NET_POSSIBLE_WINNINGS:
                    mSucceededController.setWinningsNetLine(line.getTitle(), addCurrency(line.getValue()));
                    break;

                default:
                    break;
            }
        }
    }

    public BetPlacementConfirmationFragment getFragment() {
        return mFragment;
    }

    public boolean navigateToBetSlip() {
        return mBackToBetSlip;
    }

    /**
     * Fills the accepted section only when at least one response succeeded, and fills or hides the
     * declined section depending on the failure count.
     */
    private void initInfoSection() {
        int successCount = mResponseHandler.getSucceededResponses().size();
        int failCount = mResponseHandler.getFailedResponses().size();

        // accepted bets column
        if (successCount > 0) {
            setLineValues();

            mSucceededController.setVisible(true);
            mSucceededController.setHeaderStatusMessage(formatSuccessTitle(successCount));
            mSucceededController.fillBetList(mHomeActivity, mResponseHandler.getBetResponses(Betting.SubmitType.SUCCEEDED),
                    mApplication.getBetSlip().getBetSlipMode() == Betting.BetSlipMode.SINGLE);

            // TODO: multiple responses in German taxation context?
            BetPlacementInfo info = mResponseHandler.getSucceededResponses().get(0).mRequestInfo;
            BetProtector protector = info.getProtector();
            if (protector != null) {
                // fill protektor info
                String title = mContext.getString(R.string.betprotector) + ": "
                        + UiHelper.getBetProtectorPicksText(mContext, protector.getNumberOfInsuredPicks(), false);
                String value = addCurrency(protector.getPrice());
                mSucceededController.setProtektorLine(title, value);

                // fill total cost
                double totalCost = info.getStake() + protector.getPrice();
                mSucceededController.setTotalCostLine(R.string.bslip_total_cost_protector_incl, addCurrency(totalCost));

                // Protection is cleared from the slip once its result has been shown.
                mApplication.getBetSlip().getBetProtection().clearProtection();
            }
        }

        // declined bets column
        if (failCount > 0) {
            mErrorSectionController.setVisible(true);
            mErrorSectionController.setHeaderStatusMessage(formatErrorTitle(failCount));

            // When a slip-wide message exists it is shown on its own, and false is passed as
            // isShowErrors so the per-bet errors are hidden.
            boolean showGeneralError = false;
            String generalMessage = mResponseHandler.getGeneralErrorMessage();
            if (!StringHelper.isEmptyString(generalMessage)) {
                showGeneralError = true;
                mErrorSectionController.setGeneralError(generalMessage);
            }

            mErrorSectionController.fillBetList(mHomeActivity, mResponseHandler.getBetResponses(Betting.SubmitType.FAILED), !showGeneralError,
                    mResponseHandler.getBetSlipMode() == Betting.BetSlipMode.SINGLE);
        } else {
            mErrorSectionController.setVisible(false);
        }
    }

    /**
     * Only SINGLE mode chooses between singular and plural text; count is then put into the chosen
     * format string. For example, 3 accepted singles use the plural singles string with 3.
     */
    private String formatSuccessTitle(int count) {
        int fmtId = 0;

        switch (mResponseHandler.getBetSlipMode()) {
            case SINGLE:
                if (count > 1) {
                    fmtId = R.string.betslip_confirmation_accepted_singles;
                } else {
                    fmtId = R.string.betslip_confirmation_accepted_single;
                }
                break;
            case MULTI:
                fmtId = R.string.betslip_confirmation_accepted_multi;
                break;
            case SYSTEM:
                fmtId = R.string.betslip_confirmation_accepted_system;
                break;
            default:
                break;
        }
        return String.format(mFragment.getString(fmtId), count);
    }

    /**
     * Same choice as formatSuccessTitle, but with the declined strings.
     */
    private String formatErrorTitle(int count) {
        int fmtId = 0;
        switch (mResponseHandler.getBetSlipMode()) {
            case SINGLE:
                if (count > 1) {
                    fmtId = R.string.betslip_confirmation_declined_singles;
                } else {
                    fmtId = R.string.betslip_confirmation_declined_single;
                }
                break;
            case MULTI:
                fmtId = R.string.betslip_confirmation_declined_multi;
                break;
            case SYSTEM:
                fmtId = R.string.betslip_confirmation_declined_system;
                break;
            default:
                break;
        }
        return String.format(mFragment.getString(fmtId), count);
    }

    /**
     * Lines are built in display order: count, stake, total odds for MULTI only, and then the
     * winnings. Under German taxation the winnings become three lines (gross, tax, net); otherwise
     * they are one line. Example: winnings 100 and tax 5 give gross 100, tax 5 and net 95.
     */
    private List<LineValue> buildLineValues() {
        List<LineValue> result = new ArrayList<>();

        Betting.BetSlipMode betSlipMode = mResponseHandler.getBetSlipMode();

        int numberOfBet = mResponseHandler.getNumberOfBets();
        double possibleWinning = mResponseHandler.getPossibleWinnings();
        double totalStake = mResponseHandler.getTotalStake();
        double totalOdds = mResponseHandler.getTotalOdds();

        String title;

        // CONFIRMATION_LINE_TITLE_1
        if (betSlipMode == Betting.BetSlipMode.MULTI) {
            // In MULTI mode the count is the number of picks in the combined bet, so it uses the
            // picks title.
            title = mFragment.getString(R.string.bslip_pick_number);
        } else {
            title = mFragment.getString(R.string.bets_number);
        }
        result.add(new LineValue(Type.NUMBER_OF_BETS, title, numberOfBet));

        // CONFIRMATION_LINE_TITLE_2
        if (mResponseHandler.isFreebetMode()) {
            title = mFragment.getString(R.string.freebet_free_stake);
        } else if ((numberOfBet == 1) || (betSlipMode == Betting.BetSlipMode.MULTI)) {
            title = mFragment.getString(R.string.mybets_stake);
        } else {
            title = mFragment.getString(R.string.mybets_total_stake);
        }
        result.add(new LineValue(Type.STAKE, title, totalStake));

        // CONFIRMATION_LINE_TITLE_3
        if (betSlipMode == Betting.BetSlipMode.MULTI) {
            title = mFragment.getString(R.string.mybets_total_odds);
            result.add(new LineValue(Type.TOTAL_ODDS, title, totalOdds));
        }

        // CONFIRMATION_LINE_TITLE_4
        if (Taxation.hasGermanTaxation()) {
            // gross
            title = mFragment.getString(R.string.possible_winnings_gross);
            result.add(new LineValue(Type.GROSS_POSSIBLE_WINNINGS, title, possibleWinning));

            // tax
            title = String.format(mFragment.getString(R.string.betconfirmation_stakeselection_tax),
                    Math.round(Taxation.getGermanTaxation().getTaxationRate().doubleValue() * 100));
            result.add(new LineValue(Type.TAX, title, mResponseHandler.getTaxation()));

            // net
            title = mFragment.getString(R.string.possible_winnings_net);
            result.add(new LineValue(Type.NET_POSSIBLE_WINNINGS, title, possibleWinning - mResponseHandler.getTaxation()));
        } else {
            title = mFragment.getString(R.string.possible_winnings);
            result.add(new LineValue(Type.POSSIBLE_WINNINGS, title, possibleWinning));
        }

        return result;
    }

    /**
     * Splits the responses into accepted and declined lists and sums the totals shown on the
     * screen, all in the constructor.
     */
    private class ResponseHandler {

        private final List<BetPlacementResponse> mSucceededResponses = new ArrayList<BetPlacementResponse>();
        private final List<BetPlacementResponse> mFailedResponses = new ArrayList<BetPlacementResponse>();

        private final List<BetPlacementResponse> mResponses;

        private final Betting.BetSlipMode mMode;
        private double possibleWinnings;
        private final String mCurrency;
        private double taxation;
        private double totalStake;
        private double totalOdds;
        private int numberOfBets;

        private final boolean mIsFreebetMode;
        private String mGeneralErrorMessage;

        public ResponseHandler(@NonNull List<BetPlacementResponse> responses) {
            mResponses = responses;
            // Mode, currency and freebet flag are taken from the first response and applied to all
            // of them.
            mMode = mResponses.get(0).mRequestInfo.getBettingMode();
            mCurrency = mResponses.get(0).mRequestInfo.getCurrency();
            mIsFreebetMode = mResponses.get(0).mRequestInfo.getFreeBet() != null;

            // calculate and separate information by success/error in one iteration
            boolean hasErrorWithOptionID = false;
            for (BetPlacementResponse response : mResponses) {
                switch (response.mType) {
                    case SUCCEEDED:
                        mSucceededResponses.add(response);

                        List<BetResponseInfo> betsInfo = response.getBetResponses();
                        // The stake total uses each response's mStake, while the winnings and tax
                        // below use the stake from the request.
                        totalStake += response.mStake;

                        SystemBetTypes systemType = response.mRequestInfo.getSystemType();
                        boolean hasFreeBet = response.mRequestInfo.getFreeBet() != null ? true : false;
                        double betStake = response.mRequestInfo.getStake();

                        // Winnings and, under German taxation, the tax contribution are summed
                        // over all accepted responses.
                        possibleWinnings += BetslipCalculator.getPossibleWinnings(betsInfo, mMode, systemType, betStake, hasFreeBet);
                        if (Taxation.hasGermanTaxation()) {
                            taxation += BetslipCalculator.getGermanContribution(betsInfo, mMode, systemType, betStake, hasFreeBet);
                        }
                        // Reassigned on each accepted response, so it holds the last one's odds.
                        totalOdds = BetslipCalculator.getTotalOdds(betsInfo, mMode);

                        switch (mMode) {
                            case SINGLE:
                            case MULTI:
                                // SINGLE and MULTI add the bets of each response; SYSTEM takes the
                                // bet count of the system type, which the last accepted response
                                // sets.
                                numberOfBets += betsInfo.size();
                                break;

                            case SYSTEM:
                                numberOfBets = response.mRequestInfo.getSystemType().betsCount;
                                break;
                            default:
                                break;
                        }

                        break;
                    case FAILED:
                        mFailedResponses.add(response);

                        // A declined response with no errors is still listed but adds no message.
                        // Once an error tied to an option has been seen, no later response changes
                        // the message.
                        if (hasErrorWithOptionID || response.getErrors().isEmpty()) {
                            // we have an error with OPTIONID or we have no errors at all
                            continue;
                        }

                        // Only the first error of each declined response is looked at.
                        BetPlacementError error = response.getErrors().get(0);
                        Long optionId = error.getOptionId();

                        // A slip-wide message is kept only while no option error has appeared. For
                        // example, responses A (slip-wide error) then B (option error) end with a
                        // null message, and B then A also ends with null. Among several slip-wide
                        // errors, the first one is kept.
                        if (optionId == null) {
                            // error belongs to whole slip and has low priority
                            if (mGeneralErrorMessage == null) {
                                // Html.fromHtml turns the translated message into plain text
                                // without markup.
                                mGeneralErrorMessage = Html.fromHtml(error.getTranslatedErrorMessage()).toString();
                            }

                        } else {
                            // error is for concrete bet and has high priority
                            // remove previously set message
                            hasErrorWithOptionID = true;
                            mGeneralErrorMessage = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Joins the bet responses of every response of the given kind into a new list; any other
         * submit type gives an empty list.
         */
        public List<BetResponseInfo> getBetResponses(Betting.SubmitType responseType) {
            List<BetPlacementResponse> list = null;

            switch (responseType) {
                case SUCCEEDED:
                    list = mSucceededResponses;
                    break;
                case FAILED:
                    list = mFailedResponses;
                    break;
                default:
                    break;
            }

            List<BetResponseInfo> betResponses = new ArrayList<BetResponseInfo>();
            if (list != null) {
                for (BetPlacementResponse response : list) {
                    betResponses.addAll(response.getBetResponses());
                }
            }

            return betResponses;
        }

        /**
         * Each total is boxed into a Double here and unboxed again by buildLineValues.
         */
        public Double getPossibleWinnings() {
            return possibleWinnings;
        }

        public Double getTaxation() {
            return taxation;
        }

        public Double getTotalStake() {
            return totalStake;
        }

        public Double getTotalOdds() {
            return totalOdds;
        }

        public int getNumberOfBets() {
            return numberOfBets;
        }

        public List<BetPlacementResponse> getFailedResponses() {
            return mFailedResponses;
        }

        public List<BetPlacementResponse> getSucceededResponses() {
            return mSucceededResponses;
        }

        public Betting.BetSlipMode getBetSlipMode() {
            return mMode;
        }

        public boolean isFreebetMode() {
            return mIsFreebetMode;
        }

        public String getGeneralErrorMessage() {
            return mGeneralErrorMessage;
        }
    }

    /**
     * Holds one summary line; the double value also carries the bet count for NUMBER_OF_BETS.
     */
    private final class LineValue {

        private String title;
        private double value;
        private Type type;

        public LineValue(Type type, String title, double value) {
            this.title = title;
            this.value = value;
            this.type = type;
        }

        public String getTitle() { return title; }

        public double getValue() { return value; }

        public Type getType() { return type; }
    }

    enum Type {
        NUMBER_OF_BETS,
        STAKE,
        TOTAL_ODDS,
        POSSIBLE_WINNINGS,
        GROSS_POSSIBLE_WINNINGS,
        NET_POSSIBLE_WINNINGS,
        TAX
    }
}
