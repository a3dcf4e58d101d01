/*
 * Binds a bet's early-payout (cash-out) control to its views and moves it through the cash-out
 * states on each tap. updateView reads the per-bet State from a CashOutProvider, draws the line
 * diagram and installs a click listener. The listener moves the shared State from AVAILABLE to
 * CONFIRM, optionally through a terms dialog, and then to PROCESSING, where it asks the provider
 * to cash out. updateViewState renders whichever state is current, and adjustTitleText shrinks the
 * title after layout. Holder caches the child views and tags the root with the screen that owns
 * it, which selects the tracking call.
 */
package com.dalmenia.betdroid_lib.my_bets.cash_out;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.MyBetsValuesHelper;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.ViewBinder;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.CashOutTacDialogFragment;
import com.dalmenia.betdroid_lib.ui.view.LineDiagram;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class CashOutViewBinder implements ViewBinder {
    /**
     * Space, 42dp converted to pixels, that adjustTitleText subtracts from the grandparent's width
     * before deciding whether the title fits.
     */
    private final static int EXTRA_WIDTH =
            UiHelper.getPixelForDp(BetdroidApplication.instance(), 42.0f);

    /**
     * The colour constants are resolved once, when the class loads, from the application instance,
     * so BetdroidApplication.instance() must already be usable by then.
     */
    private final static int COLOR_WIN = BetdroidApplication.instance().getResources().getColor(R.color.cash_out_win_progress);
    private final static int COLOR_WIN_BG = BetdroidApplication.instance().getResources().getColor(R.color.cash_out_win_background);
    private final static int COLOR_WIN_FONT = BetdroidApplication.instance().getResources().getColor(R.color.cash_out_win_font);

    private final static int COLOR_LOSE = BetdroidApplication.instance().getResources().getColor(R.color.cash_out_lose_progress);
    private final static int COLOR_LOSE_BG = BetdroidApplication.instance().getResources().getColor(R.color.cash_out_lose_background);
    private final static int COLOR_LOSE_FONT = BetdroidApplication.instance().getResources().getColor(R.color.cash_out_lose_font);

    private final static int COLOR_UNAVAILABLE = BetdroidApplication.instance().getResources().getColor(R.color.cash_out_unavailable);
    private final static int COLOR_UNAVAILABLE_FONT = BetdroidApplication.instance().getResources().getColor(R.color.cash_out_unavailable_font);

    private final static int COLOR_SUCCESS = BetdroidApplication.instance().getResources().getColor(R.color.white);

    /**
     * Stored as the root view's tag by Holder; the click listener reads it back to choose the
     * overview or the details tracking event.
     */
    public enum CashOutButtonOwner {
        MYBETS_OVERVIEW,
        MYBET_DETAILS
    }

    /**
     * Same as the four-argument form with showCashoutAnyway false, so a bet without payout data or
     * state hides the control.
     */
    public static void updateView(final Holder holder, final MyBet myBet, CashOutProvider cashOutProvider) {
        updateView(holder, myBet, cashOutProvider, false);
    }

    public static void updateView(final Holder holder, final MyBet myBet, final CashOutProvider cashOutProvider, boolean showCashoutAnyway) {
        final CashOutController.State state = cashOutProvider.getCashOutState(myBet.getBetslipNumber());
        final EarlyPayout earlyPayout = myBet.getEarlyPayout();
        // Without both an EarlyPayout and a provider State there is nothing to offer; the control
        // is hidden or shown greyed, and the method returns before any click listener is attached.
        if (earlyPayout == null || state == null) {
            handleCashOutForUnavailableBet(holder, showCashoutAnyway);
            adjustTitleText(holder);
            return;
        }

        holder.root.setContentDescription(myBet.getBetslipNumber());
        holder.root.setVisibility(View.VISIBLE);

        // Draws the last stored progress at once, so that when updateViewState animates in the
        // AVAILABLE case it starts from those values rather than from an empty bar.
        holder.lineDiagram.updateValuesImmediately(state.leftProgress, state.rightProgress);

        updateViewState(holder, state, myBet);

        // The listener captures this State object and mutates it in place, so the provider and
        // later binds see the new viewState.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payout data is read again at tap time, because it may have been withdrawn since
                // the view was bound.
                if (myBet.getEarlyPayout() == null) {
                    return;
                }

                // The root's context must be a HomeActivity, or this cast throws.
                HomeActivity activity = (HomeActivity) holder.root.getContext();

                // If Prefs.isPayoutAcceptAnyChanges returns 0, the first tap on an available
                // cash-out opens the terms dialog instead of going to CONFIRM; accepting it moves
                // the state to CONFIRM through the dialog listener.
                if (state.viewState == CashOutController.ViewState.AVAILABLE && Prefs.isPayoutAcceptAnyChanges(activity) == 0) {
                    showTACDialog(activity, holder, state, myBet);
                    return;
                }

                Object tag = v.getTag();
                CashOutButtonOwner owner;
                // A missing or foreign tag falls back to the overview, so tracking always gets an
                // owner.
                owner = (tag instanceof CashOutButtonOwner) ? (CashOutButtonOwner) tag : CashOutButtonOwner.MYBETS_OVERVIEW;

                switch (state.viewState) {
                    case CONFIRM:
                        cashOutProvider.performCashOut(myBet);

                        // The state is switched before redrawing so that updateViewState shows the
                        // spinner and not the confirm prompt; the ten-second animation then runs
                        // the bar to 0/100.
                        state.viewState = CashOutController.ViewState.PROCESSING;
                        updateViewState(holder, state, myBet);

                        startProcessingAnimation(holder, state);

                        break;

                    case AVAILABLE:

                        if (owner == CashOutButtonOwner.MYBET_DETAILS) {
                            Tracker.handleMyBetsDetailsCashoutTap(v.getContext());
                        } else {
                            Tracker.handleMyBetsOverviewCashoutTap(v.getContext());
                        }

                        // Clearing the error flag before CONFIRM stops a message from an earlier
                        // failed attempt from being shown again by updateViewState.
                        state.responseError = false;
                        state.viewState = CashOutController.ViewState.CONFIRM;
                        updateViewState(holder, state, myBet);
                        break;

                    case PROCESSING:
                    case UNAVAILABLE_AT_MOMENT:
                    case SUCCESS:
                    default:
                        break;
                }

                // Tap-driven changes alter the title text, so it has to be fitted again.
                adjustTitleText(holder);
            }
        });

        adjustTitleText(holder);
    }

    /**
     * Opens the terms dialog with no bet attached; no listener is set, so accepting or declining
     * changes no view state here.
     */
    public static void showTacDialog(HomeActivity activity) {
        showTACDialog(activity, null, null, null);
    }

    private static void showTACDialog(HomeActivity activity, final Holder holder, final CashOutController.State state, final MyBet myBet) {
        CashOutTacDialogFragment dialog = new CashOutTacDialogFragment();
        // A listener is only needed when a bet row is waiting for the result; on acceptance it
        // advances that row to CONFIRM.
        if (holder != null) {
            dialog.setListener(new CashOutTACViewBinder.Listener() {
                @Override
                public void onCashOutTacAccepted() {
                    state.viewState = CashOutController.ViewState.CONFIRM;
                    updateViewState(holder, state, myBet);
                }

                @Override
                public void onCashOutTacDeclined() {

                }
            });
        }

        activity.getHomeFManager().showDialogFragment(dialog);
    }

    /**
     * With showCashoutAnyway the control stays visible in the unavailable style, using a fresh
     * State split 50/50 so the bar is drawn half and half.
     */
    private static void handleCashOutForUnavailableBet(Holder holder, boolean showCashoutAnyway) {
        if (showCashoutAnyway) {
            holder.root.setVisibility(View.VISIBLE);

            CashOutController.State state = new CashOutController.State();
            state.leftProgress = 50;
            state.rightProgress = 50;

            setUnavailableState(holder, state, R.string.cashout_unavailable_for_bet);
            // Clears any listener left from an earlier bind of a reused holder while keeping the
            // root clickable, so taps do nothing.
            holder.root.setClickable(true);
            holder.root.setOnClickListener(null);
        }
        else {
            holder.root.setVisibility(View.GONE);
        }
    }

    /**
     * Each state setter first hides the error container; the error block therefore runs afterwards
     * so that it can show the message on top of any state.
     */
    private static void updateViewState(Holder holder, CashOutController.State state, MyBet myBet) {
        switch (state.viewState) {
            case AVAILABLE:
                setAvailableState(holder, myBet, state);
                break;

            case UNAVAILABLE_AT_MOMENT:
                setUnavailableState(holder, state, R.string.cash_out_unavailable);
                break;

            case CONFIRM:
                setConfirmState(holder, myBet, state);
                break;

            case PROCESSING:
                setProcessingState(holder, myBet, state);
                break;

            case SUCCESS:
                setSuccessState(holder, myBet, state);
                break;

            default:
                break;
        }

        if (state.responseError) {
            showErrorMessage(holder, myBet, state);
        }
    }

    /**
     * Computes the bar split from the payout and the bet's possible winnings, animates to it and
     * writes it back into state. CONFIRM, PROCESSING and the unavailable style then redraw those
     * stored values instead of computing them again.
     */
    private static void setAvailableState(Holder holder, MyBet myBet, CashOutController.State state) {
        holder.infoIcon.setVisibility(View.GONE);
        holder.errorContainer.setVisibility(View.GONE);
        holder.loadingProgres.setVisibility(View.GONE);

        EarlyPayout earlyPayout = myBet.getEarlyPayout();

        String titlePrefix = holder.root.getContext().getString(R.string.cash_out_at);
        // Only the amount and currency are bolded; Html.fromHtml turns the tags into styled text.
        String moneyPart = "<b>" + UiHelper.doubleToStringFormatter().format(earlyPayout.getEarlyPayoutValue()) + " " + myBet.getStakeCurrency() + "</b>";
        holder.titleView.setText(Html.fromHtml(titlePrefix + " " + moneyPart));

        double leftProgress = calculatePercentage(
                MyBetsValuesHelper.getWinnings(myBet),
                earlyPayout.getEarlyPayoutValue(),
                myBet.getStake()
        );
        double rightProgress = 100 - leftProgress;

        // A split of at least 50 means the payout is at least the stake, for example a stake of 10
        // and a payout of 12, and selects the win colours.
        boolean favorableState = leftProgress >= 50;

        holder.lineDiagram.updateColors(
                favorableState ? COLOR_WIN : COLOR_LOSE,
                favorableState ? COLOR_WIN_BG : COLOR_LOSE_BG
        );
        holder.titleView.setTextColor(favorableState ? COLOR_WIN_FONT : COLOR_LOSE_FONT);

        holder.border.setEnabled(true);
        holder.border.setSelected(favorableState);

        // The double values are cut to int here and stored the same way below, so the stored split
        // matches what is drawn.
        animateLineDiagramValues(holder.lineDiagram, (int) leftProgress, (int) rightProgress);

        state.leftProgress = (int) leftProgress;
        state.rightProgress = (int) rightProgress;
    }

    /**
     * Greys out the control with the given message and disables the border. The bar keeps whatever
     * split the state holds, 50/50 for a freshly created state.
     */
    private static void setUnavailableState(Holder holder, CashOutController.State state, int messageResId) {
        holder.loadingProgres.setVisibility(View.GONE);
        holder.errorContainer.setVisibility(View.GONE);
        holder.infoIcon.setVisibility(View.VISIBLE);
        holder.infoIcon.setTextColor(Color.GRAY);
        holder.infoIcon.setText("\ue978");
        holder.titleView.setText(messageResId);

        holder.lineDiagram.updateColors(COLOR_UNAVAILABLE, COLOR_UNAVAILABLE);
        holder.titleView.setTextColor(COLOR_UNAVAILABLE_FONT);
        holder.border.setEnabled(false);

        updateLineDiagramValues(holder.lineDiagram, state.leftProgress, state.rightProgress);
    }

    /**
     * leftProgress is computed again only to choose win or lose colours. Both bar colours use the
     * background shade, and the drawn values are the ones stored by setAvailableState.
     */
    private static void setConfirmState(Holder holder, MyBet myBet, CashOutController.State state) {
        holder.loadingProgres.setVisibility(View.GONE);
        holder.errorContainer.setVisibility(View.GONE);
        holder.infoIcon.setVisibility(View.GONE);

        EarlyPayout earlyPayout = myBet.getEarlyPayout();

        String titlePrefix = holder.root.getContext().getString(R.string.confirm_cash_out_at);
        String moneyPart = "<b>" + UiHelper.doubleToStringFormatter().format(earlyPayout.getEarlyPayoutValue()) + " " + myBet.getStakeCurrency() + "</b>";
        holder.titleView.setText(Html.fromHtml(titlePrefix + " " + moneyPart));

        double leftProgress = calculatePercentage(
                MyBetsValuesHelper.getWinnings(myBet),
                earlyPayout.getEarlyPayoutValue(),
                myBet.getStake()
        );

        boolean favorableState = leftProgress >= 50;

        holder.lineDiagram.updateColors(
                favorableState ? COLOR_WIN_BG : COLOR_LOSE_BG,
                favorableState ? COLOR_WIN_BG : COLOR_LOSE_BG
        );

        holder.titleView.setTextColor(favorableState ? COLOR_WIN_FONT : COLOR_LOSE_FONT);

        holder.border.setEnabled(true);
        holder.border.setSelected(favorableState);

        updateLineDiagramValues(holder.lineDiagram, state.leftProgress, state.rightProgress);
    }

    /**
     * Reuses the stored split both for the colours and for the starting bar, which
     * startProcessingAnimation then animates over ten seconds.
     */
    private static void setProcessingState(Holder holder, MyBet myBet, CashOutController.State state) {
        holder.infoIcon.setVisibility(View.GONE);
        holder.errorContainer.setVisibility(View.GONE);
        holder.loadingProgres.setVisibility(View.VISIBLE);
        holder.titleView.setText(holder.root.getContext().getString(R.string.cash_out_processing_message));

        double leftProgress = state.leftProgress;
        double rightProgress = state.rightProgress;
        boolean favorableState = leftProgress >= 50;

        holder.lineDiagram.updateColors(
                favorableState ? COLOR_WIN : COLOR_LOSE,
                favorableState ? COLOR_WIN_BG : COLOR_LOSE_BG
        );
        holder.titleView.setTextColor(favorableState ? COLOR_WIN_FONT : COLOR_LOSE_FONT);

        holder.border.setEnabled(true);
        holder.border.setSelected(favorableState);

        updateLineDiagramValues(holder.lineDiagram, (int) leftProgress, (int) rightProgress);
    }

    private static void startProcessingAnimation(Holder holder, CashOutController.State state) {
        holder.lineDiagram.setAnimationDuration(10000L);
        holder.lineDiagram.updateValues(0, 100, true);
    }

    /**
     * Shows the amount actually paid, taken from state.actualPayout and not from the offered
     * payout value, on a white bar with black text. The disabled border marks the control as
     * finished.
     */
    private static void setSuccessState(Holder holder, MyBet myBet, CashOutController.State state) {
        holder.loadingProgres.setVisibility(View.GONE);
        holder.errorContainer.setVisibility(View.GONE);
        holder.infoIcon.setVisibility(View.VISIBLE);
        holder.infoIcon.setTextColor(COLOR_WIN);
        holder.infoIcon.setText("\ue991");

        EarlyPayout earlyPayout = myBet.getEarlyPayout();

        String titlePrefix = holder.root.getContext().getString(R.string.paid_out_at);
        String titleSuffix = holder.root.getContext().getString(R.string.and_moved_to_won);
        String moneyPart = "<b>" + UiHelper.doubleToStringFormatter().format(state.actualPayout) + " " + myBet.getStakeCurrency() + "</b>";
        holder.titleView.setText(Html.fromHtml(titlePrefix + " " + moneyPart + " " + titleSuffix));

        holder.lineDiagram.updateColors(COLOR_SUCCESS, COLOR_SUCCESS);
        holder.titleView.setTextColor(Color.BLACK);
        holder.border.setEnabled(false);

        updateLineDiagramValues(holder.lineDiagram, state.leftProgress, state.rightProgress);
    }

    /**
     * The message comes from state.responseMessage, so whoever sets responseError must also fill
     * that field.
     */
    private static void showErrorMessage(Holder holder, MyBet myBet, CashOutController.State state) {
        holder.errorContainer.setVisibility(View.VISIBLE);
        holder.errorIcon.setText("\ue948");
        holder.errorIcon.setTextColor(holder.root.getContext().getResources().getColor(R.color.dark_red));
        holder.errorText.setText(state.responseMessage);
    }

    /**
     * Posted to the title's queue so it runs after layout, when the grandparent has a width. The
     * text is reset to 16dip each time so that an earlier shrink does not carry over.
     */
    private static void adjustTitleText(final Holder holder) {
        holder.titleView.post(new Runnable() {
            @Override
            public void run() {
                final TextView cashOutText = holder.titleView;
                cashOutText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                int availableWidth = ((View) cashOutText.getParent().getParent()).getWidth();
                availableWidth -= EXTRA_WIDTH;

                String text = cashOutText.getText().toString();
                float textWidth = cashOutText.getPaint().measureText(text);

                // A width of 0 or less means the view is not laid out, or the reserved space
                // leaves no room; the text then stays at 16dip.
                if (availableWidth <= 0 || textWidth <= availableWidth) {
                    return;
                }

                // Shrink the text until it fits into the available width
                while (textWidth > availableWidth) {
                    cashOutText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cashOutText.getTextSize() - 0.5f);
                    textWidth = cashOutText.getPaint().measureText(text);
                }
            }
        });
    }

    /**
     * An unmeasured diagram (width 0) would animate against no size, so the update waits in the
     * view's queue until after layout.
     */
    private static void animateLineDiagramValues(final LineDiagram lineDiagram, final int left,
                                                 final int right) {
        if (lineDiagram.getWidth() == 0) {
            lineDiagram.post(new Runnable() {
                @Override
                public void run() {
                    lineDiagram.updateValues(left, right, true);
                }
            });
        } else {
            lineDiagram.updateValues(left, right, true);
        }
    }

    private static void updateLineDiagramValues(LineDiagram lineDiagram, int left, int right) {
        lineDiagram.updateValuesImmediately(left, right);
    }

    /**
     * Maps the payout onto 0–100. Below the stake it scales linearly to 0–50; for example, a stake
     * of 10 and a payout of 5 give round(25) = 25. From the stake upward it scales to 50–100
     * against maxWinnings; for example, a stake of 10, a payout of 15 and winnings of 20 give 50 +
     * round(0.5 × 50) = 75.
     */
    private static double calculatePercentage(
            double maxWinnings,
            double payoutValue,
            double stake
    ) {
        return payoutValue < stake ?
                Math.round(payoutValue / stake * 50) :
                50 + Math.round((payoutValue - stake) / (maxWinnings - stake) * 50);
    }

    public static class Holder {
        public View root;

        public LineDiagram lineDiagram;
        public View loadingProgres;
        public TextView infoIcon;
        public TextView titleView;
        public View errorContainer;
        public TextView errorIcon;
        public TextView errorText;
        public View border;

        /**
         * Wraps an already inflated view; the owner is stored as the root's tag for the click
         * listener.
         */
        public static Holder forView(View root, CashOutButtonOwner owner) {
            return new Holder(root, owner);
        }

        public static Holder fromResource(Context context, int layoutResId,
                                          CashOutButtonOwner owner) {
            // Inflated with no parent, so the caller must add the view to a container itself.
            View root = LayoutInflater.from(context).inflate(layoutResId, null, false);
            return new Holder(root, owner);
        }

        private Holder(View root, CashOutButtonOwner owner) {
            this.root = root;
            root.setTag(owner);
            lineDiagram = (LineDiagram) root.findViewById(R.id.cash_out_progress_line);
            // The divider is turned off once per holder, and no other code here turns it back on.
            lineDiagram.setDrawDivider(false);
            loadingProgres = root.findViewById(R.id.cash_out_progress_spinner);
            infoIcon = (TextView) root.findViewById(R.id.cash_out_info_icon);
            titleView = (TextView) root.findViewById(R.id.cash_out_text);
            errorContainer = root.findViewById(R.id.cash_out_error_contaier);
            errorIcon = (TextView) root.findViewById(R.id.cash_out_error_icon);
            errorText = (TextView) root.findViewById(R.id.cash_out_error_text);
            border = root.findViewById(R.id.cash_out_border);
        }
    }
}
