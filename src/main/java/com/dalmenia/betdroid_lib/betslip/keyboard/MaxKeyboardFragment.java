/*
 * Runs a stake-entry keyboard whose last preset button can be a max stake button, with an info
 * area above the keys for warnings, winnings updates and a tappable deposit link. Tapping max
 * hands the request to a BetPlacementCheckModeLogic, which reports back through
 * onCheckStakeInRange or onUnexpectedError; these set the info message and check the user's
 * balance. When the balance is short, a DepositLickClickableContentHelper places a link span in
 * the message. CustomLinkMovementMethod maps touches on that span to pressed colours and a click
 * that opens the payment screen. Login listening and the broadcast receiver are added in onResume
 * and removed in onPause.
 */
package com.dalmenia.betdroid_lib.betslip.keyboard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetPlacementCheckModeLogic;
import com.dalmenia.betdroid_lib.betslip.BetRequestInfo;
import com.dalmenia.betdroid_lib.betslip.IOnCheckMaxBetListener;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.settings.stakes.UserStakes;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.PaymentWebViewActivity;
import com.dalmenia.betdroid_lib.ui.view.FontFitTextView;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.TextAutoSizeManager;
import com.dalmenia.betdroid_lib.ui.view.TextSizeManager;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MaxKeyboardFragment extends KeyboardFragment implements IOnCheckMaxBetListener, LoginListener {

    private TextView infoMessageTextView;
    private FrameLayout infoContainer;
    /**
     * Read once in onCreate from the features config; decides whether the last preset slot becomes
     * the max button.
     */
    private boolean mMaxStakeEnabled;
    private ProgressBar mMaxProgress;
    private BetPlacementCheckModeLogic maxStakeCheckModeController;
    private DepositLickClickableContentHelper depositMessageWithLink;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that loadPredefinedValues, which runs later while the stake views are set
        // up, already knows whether to show the max slot.
        mMaxStakeEnabled = AppConfig.instance().getFeaturesConfig().isEnableMaxStake();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) super.onCreateView(inflater,
                container, savedInstanceState);
        // Built under the same flag that hides the preset row in setupPredefinedValuesButtons, so
        // the max click path that uses this controller only exists when the row is shown.
        if (!parameters.isHidePredefinedStakes()) {
            maxStakeCheckModeController = new BetPlacementCheckModeLogic(this, getIsQuickBet(), (HomeActivity) getActivity());
        }
        // The helper's init writes to infoMessageTextView, so it has to be built only after
        // createInfoView has filled that field through the header.
        depositMessageWithLink = new DepositLickClickableContentHelper();
        return view;
    }

    @Override
    protected View onCreateKeyboardsHeaderView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.max_stake_keyboard_header, null);
        setupColumsInfoView(view, BetdroidApplication.instance().getBrandConfig().showColumnsInfo());
        infoContainer = (FrameLayout) view.findViewById(R.id.info_message_container);
        // Clears the container before adding a fresh info view, so a rebuilt header holds exactly
        // one message area.
        infoContainer.removeAllViews();
        infoContainer.addView(createInfoView(inflater));
        return view;
    }

    protected void registerBetStateReceiver() {
        LocalBroadcastManager.getInstance(AppHelper.getInstance().getCurrentActivity()).registerReceiver(keyboardEventsReceiver,
                new IntentFilter("action_max_stake_lock"));
        LocalBroadcastManager.getInstance(AppHelper.getInstance().getCurrentActivity()).registerReceiver(keyboardEventsReceiver,
                new IntentFilter("action_max_stake_unlock"));
    }

    private BroadcastReceiver keyboardEventsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void setupStakeViews(ViewGroup view) {
        super.setupStakeViews(view);
        // The info area starts hidden; later calls to updateInfoMessage make it visible.
        updateDepositeViewVisibility(false);
    }

    @SuppressLint("InflateParams")
    private View createInfoView(LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.keyboard_header_info_message_area, null);
        infoMessageTextView = (TextView) convertView.findViewById(R.id.info_message);
        FontIconTextView infoSymbol = (FontIconTextView) convertView.findViewById(R.id.info_symbol);
        infoSymbol.setText("\uea46");
        return convertView;
    }

    private void updateDepositeViewVisibility(final boolean isVisible) {
        // Posted so the change runs on the UI thread after the current layout pass; the isAdded
        // check is done when the runnable runs, since the fragment may be detached by then.
        infoContainer.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() ) {
                    infoContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected void setOnPredefinedClickListener() {
        predefinedValueButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectedPredifinedButton = (TextView) v;
                String numericValuesOrMax = selectedPredifinedButton.getText().toString();
                // Checks the button text against the max label, ignoring case, to tell the max
                // slot apart from numeric presets.
                if (numericValuesOrMax.equalsIgnoreCase(getString(R.string.stake_selection_keyboard_max_bet_text))) {
                    // Passes the last button, which loadPredefinedValues makes the max slot,
                    // together with the progress bar found in setupPredefinedValuesButtons; the
                    // result arrives later in onCheckStakeInRange.
                    maxStakeCheckModeController.checkBetMaxStake(predefinedValuesButtons[predefinedValuesButtons.length - 1], getBetSign(), mMaxProgress);
                } else {
                    enteredValue = selectedPredifinedButton.getText().toString();
                    // Input finishes only when the preset passes the minimum range check and the
                    // balance covers it; otherwise the keyboard stays open, with
                    // checkIsNotEnoughMoney showing the deposit message.
                    if (checkMinRange(enteredValue, stakeFromServer)) {
                        if (!checkIsNotEnoughMoney(StringHelper.safeConvertToDouble(enteredValue), stakeFromServer)) {
                            isInputCanceled = false;
                            finishInput();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void setupPredefinedValuesButtons(ViewGroup view, View.OnClickListener clickListener) {
        mMaxProgress = (ProgressBar) view.findViewById(R.id.maxProgressBar);
        // Five slots in a fixed order; the last index is the one loadPredefinedValues may turn
        // into the max button.
        predefinedValuesButtons = new FontFitTextView[] { (FontFitTextView) view.findViewById(R.id.ssk_predefined_stake_value_1),
                (FontFitTextView) view.findViewById(R.id.ssk_predefined_stake_value_2),
                (FontFitTextView) view.findViewById(R.id.ssk_predefined_stake_value_3),
                (FontFitTextView) view.findViewById(R.id.ssk_predefined_stake_value_4),
                (FontFitTextView) view.findViewById(R.id.ssk_predefined_stake_value_5) };

        // One auto-size manager is shared by all five buttons.
        TextSizeManager textSizeManager = new TextAutoSizeManager();

        for (int j = 0; j < predefinedValuesButtons.length; j++) {
            predefinedValuesButtons[j].setTextSizeManager(textSizeManager);
            predefinedValuesButtons[j].setOnClickListener(clickListener);
        }
        loadPredefinedValues();

        view.findViewById(R.id.ssk_predefined_stake_values_layout).setVisibility(
                parameters.isHidePredefinedStakes() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ssk_possible_winnings_container).setVisibility(
                parameters.isHidePossibleWinnings() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void loadPredefinedValues() {
        UserStakes stakes = new UserStakes(getContext());
        double stake_value;
        for (int j = 0; j < predefinedValuesButtons.length; j++) {
            // Only the last slot can become max, and only when the feature is on; with the feature
            // off it shows the fifth saved preset like the others.
            if (j == predefinedValuesButtons.length - 1 && mMaxStakeEnabled) {
                predefinedValuesButtons[j].setText(getString(R.string.stake_selection_keyboard_max_bet_text));
                // The max button stays disabled while logged out or while the max stake is locked;
                // login and logout callbacks change it again later.
                if (!((HomeActivity)this.getActivity()).isLoggedIn()) {
                    disableMaxButton();
                } else  if (getIsMaxLocked()){
                    disableMaxButton();
                } else {
                    enableMaxButton();
                }
            } else {
                stake_value = stakes.getPredefinedStake(j);
                predefinedValuesButtons[j].setText(StringHelper.formatStakeValue(stake_value));
                // A preset below the minimal stake is disabled; for example, with a minimum of
                // 0.50, a saved preset of 0.20 cannot be tapped.
                predefinedValuesButtons[j].setEnabled(stake_value >= parameters.minimalStakeValue);
            }
        }
        highlightPredefinedValuesButtons();
    }

    @Override
    protected void setNewStakeValue(String stake) {
        if (isStakeCorrectFormatted(stake)) {
            final double minMaxStakeHintValue = StringHelper.safeConvertToDouble(stake);
            checkMinRange(stake, stakeFromServer);
            // Passing false marks the value as typed rather than returned by the max check; the
            // call may rewrite enteredValue and sets clearTextOnKeyPress to true, so both are set
            // again just below.
            checkIsNotEnoughMoney(minMaxStakeHintValue, false);
            // Puts back the raw string, since checkIsNotEnoughMoney may have replaced enteredValue
            // with its formatted form.
            enteredValue = stake;
            clearTextOnKeyPress = false;
            highlightPredefinedValuesButtons();
        }

    }

    @Override
    public void onCheckPassed(List<BetRequestInfo> selections) {
    }

    /**
     * Callback of the max bet check. A max stake below the minimal stake disables the max button
     * and shows a message; otherwise the returned value is checked against the user's balance.
     *
     * @param minMaxStakeHintValue max stake returned by the check
     */
    @Override
    public void onCheckStakeInRange(double minMaxStakeHintValue) {
        // For example, with a minimum of 0.10, a returned max of 0.05 disables the max button and
        // shows the below-minimum message, while 25.00 goes on to the balance check.
        if (minMaxStakeHintValue < parameters.minimalStakeValue) {
            disableMaxButton();
            onStakeLessThanMinimum();
        } else {
            // True marks the value as coming from the max check, so the formatting in
            // checkIsNotEnoughMoney treats it that way.
            checkIsNotEnoughMoney(minMaxStakeHintValue, true);
        }
        // The confirm button is enabled again in both branches once the check has returned.
        confirmButton.setEnabled(true);
    }

    /**
     * Checks is user have enough money to place bet
     *
     * @return true if user does NOT have enough money otherwise false
     */
    @Override
    boolean checkIsNotEnoughMoney(double minMaxStakeHintValue, boolean isFromServer) {
        // Reads login state from the activity when attached and falls back to Authorize when it is
        // not, so the method can run while the fragment is detached.
        boolean isLoggedIn;
        if (getActivity() != null) {
            isLoggedIn = ((HomeActivity) getActivity()).isLoggedIn();
        } else {
            isLoggedIn = Authorize.instance().isLoggedIn();
        }
        boolean isNotEnoughMoney = false;
        // Nothing is changed unless presets are shown, the user is logged in and user data exists;
        // in every other case the method returns false.
        if (!parameters.isHidePredefinedStakes() && isLoggedIn && BetdroidApplication.instance().getUserData() != null) {
            // The checked value becomes the current stake string, so a max result from the server
            // replaces what was typed.
            enteredValue = formatMaxStakeValue(StringHelper.formatStakeValue(minMaxStakeHintValue), isFromServer);
            stakeFromServer = isFromServer;
            clearTextOnKeyPress = true;
            // A strict comparison, so a balance equal to the stake counts as enough; for example,
            // a balance of 20 against a max of 25 returns true and shows the deposit link.
            if (BetdroidApplication.instance().getUserData().getBalance().getAmount() < minMaxStakeHintValue) {
                isNotEnoughMoney = true;
                // Built lazily here because this can run before onCreateView has created the
                // helper.
                if (depositMessageWithLink == null) {
                    depositMessageWithLink = new DepositLickClickableContentHelper();
                }
                // Resets the link to its unpressed colour and, through applyChanges, pushes the
                // deposit message into the info area.
                depositMessageWithLink.updatePressedState(false);
            } else {
                isNotEnoughMoney=false;
                checkMinRange(StringHelper.formatStakeValue(minMaxStakeHintValue), stakeFromServer);
            }
        }
        return isNotEnoughMoney;
    }

    @Override
    void updateInfoMessage() {
        // Cancels any pending five-second hide from updatePossibleWinnings so that it cannot hide
        // the message being shown now.
        BetdroidApplication.instance().getHandler().removeCallbacks(hideWinningsMessageRunnable);
        stakeValueTextView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    infoMessageTextView.setText(getInfoMessage());
                    updateDepositeViewVisibility(true);
                    setStake();
                }
            }
        });
    }

    @Override
    void hideInfoMessage() {
        // The container is null until the header is built, so calls made earlier do nothing.
        if (infoContainer != null)
            infoContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        // A winnings-updated message stays visible here and is left to
                        // hideWinningsMessageRunnable; other messages are hidden right away.
                        if (infoMessage != null && !infoMessage.toString().equals(getString(R.string.possible_winnings_updated))) {
                            updateDepositeViewVisibility(false);
                        }
                        setStake();
                    }
                }
            });
    }

    /**
     * Scheduled five seconds after a winnings update to hide the area and refresh the stake
     * display.
     */
    private Runnable hideWinningsMessageRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                updateDepositeViewVisibility(false);
                setStake();
            }
        }
    };

    private void enableMaxButton() {
        // Posted to the button so the change runs on the UI thread; any exception raised while
        // applying the state, for example during the resources lookup, is printed and dropped.
        predefinedValuesButtons[predefinedValuesButtons.length - 1].post(new Runnable() {
            @Override
            public void run() {
                try {
                    predefinedValuesButtons[predefinedValuesButtons.length - 1].setEnabled(true);
                    predefinedValuesButtons[predefinedValuesButtons.length - 1].setClickable(true);
                    predefinedValuesButtons[predefinedValuesButtons.length - 1].setTextColor(getResources().getColor(R.color.stake_selection_keyboard_text_normal));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void disableMaxButton() {
        // Mirrors enableMaxButton with the disabled colour; same posting and exception handling.
        predefinedValuesButtons[predefinedValuesButtons.length - 1].post(new Runnable() {
            @Override
            public void run() {
                try {
                    predefinedValuesButtons[predefinedValuesButtons.length - 1].setEnabled(false);
                    predefinedValuesButtons[predefinedValuesButtons.length - 1].setClickable(false);
                    predefinedValuesButtons[predefinedValuesButtons.length - 1].setTextColor(getResources().getColor(R.color.stake_selection_keyboard_text_disabled));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void receiveLogoutMessage() {
        // On logout the max button is disabled, the message is reset, and the keyboard closes if
        // it was opened for betting settings.
        disableMaxButton();
        restoreMessageState();
        closeOnLogoutForBettingSettings();
    }

    @Override
    public void receiveLoginMessage() {
        enableMaxButton();
        restoreMessageState();
    }

    @Override
    public void receiveLoginFailMessage() {
        disableMaxButton();
        restoreMessageState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state may have changed while paused, so the betting-settings close check runs
        // before the listeners are added again.
        closeOnLogoutForBettingSettings();
        Authorize.instance().addLoginListener(this);
        // Registered here and removed in onPause, so the receiver and login listener are only
        // active while the fragment is resumed.
        registerBetStateReceiver();
        restoreMessageState();
        // Set after restoreMessageState, whose call to setNewStakeValue may leave this false.
        clearTextOnKeyPress = true;
    }

    /**
     * Hides the info message when the user is not logged in and brings the stake string
     * back to the last entered value.
     */
    private void restoreMessageState() {
        // Casts the activity to HomeActivity, so this needs the fragment to be attached to that
        // activity.
        if (!((HomeActivity)this.getActivity()).isLoggedIn()) {
            hideInfoMessage();
        }
        // Runs the stake checks again on the current value, which can show or refresh the deposit
        // message after a login change.
        setNewStakeValue(enteredValue);
    }

    private void closeOnLogoutForBettingSettings () {
        // Closes only when logged out and presets are hidden, the mode in which the keyboard is
        // used for betting settings.
        if (!((HomeActivity)this.getActivity()).isLoggedIn() &&  parameters.isHidePredefinedStakes()) {
            finishInput();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Authorize.instance().removeLoginListener(this);
        unregisterBetStateReceiver();
    }

    private void unregisterBetStateReceiver() {
        LocalBroadcastManager.getInstance(AppHelper.getInstance().getCurrentActivity()).unregisterReceiver(keyboardEventsReceiver);
    }

    private void onStakeLessThanMinimum() {
        // The format arguments go to getString, which formats the text; the outer String.format
        // then runs on the finished string.
        setInfoMessage(String.format(getString(R.string.max_stake_less_than_minimum, parameters.minimalStakeValue, parameters.currency)));
        updateInfoMessage();
    }

    @Override
    public void onUnexpectedError() {
        setInfoMessage(getString(R.string.max_stake_not_possible));
        updateInfoMessage();
    }

    @Override
    public void updatePossibleWinnings() {
        // Keeps the old value so a message appears only when the recalculated winnings differ.
        double previousWinnings = winnings;
        setPossibleWinnings(enteredValue);
        String winningsInfoMessage = getString(R.string.possible_winnings_updated);
        if (winnings > 0 && previousWinnings != winnings
                && (infoContainer.getVisibility() != View.VISIBLE || infoMessage.toString().equals(winningsInfoMessage))) {
            setInfoMessage(winningsInfoMessage);
            updateInfoMessage();
            BetdroidApplication.instance().getHandler().postDelayed(hideWinningsMessageRunnable, TimeUnit.SECONDS.toMillis(5) );
        }
    }

    /**
     *
     * Helper class to setup click able message with link about deposit
     *
     */
    private class DepositLickClickableContentHelper {

        /**
         * Colours of the link text when not pressed and while a touch is held on it.
         */
        private int colorNotPressed;
        private int colorPressed;
        private SpannableString depositMessageWithLink;
        /**
         * Start offset of the link text inside the full message; together with the length it marks
         * the span range.
         */
        private int indexDepositNow;
        private int depositLinkMessageLength;
        /**
         * The span currently attached, kept so it can be removed before a span with a new colour
         * is added.
         */
        private DepositSpan spannableText;

        public DepositLickClickableContentHelper() {
            colorNotPressed = ContextCompat.getColor(BetdroidApplication.instance(), R.color.light_blue);
            colorPressed = ContextCompat.getColor(BetdroidApplication.instance(), R.color.light_blue_highlight_link);
            init();
        }
        private void init() {
            String message = getString(R.string.deposit_now_message);
            String linkMessage = getString(R.string.link_deposit_message);
            // The link text is placed into the message by String.format, and indexOf then finds
            // where it landed.
            String fullDepositeMessage = String.format(message, linkMessage);
            // A trailing space is added after the formatted message before it is wrapped in the
            // spannable.
            depositMessageWithLink = new SpannableString(fullDepositeMessage+ " ");
            // Gives the text view the custom movement method, so touches on the link reach
            // DepositSpan instead of the default link handling.
            infoMessageTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());
            indexDepositNow = fullDepositeMessage.indexOf(linkMessage);
            depositLinkMessageLength = linkMessage.length();
            setDefaultNotPressedLinkColour();
        }

        public void setDefaultNotPressedLinkColour() {
            setDepositSpan(colorNotPressed);
        }

        public void setPressedLinkColour() {
            setDepositSpan(colorPressed);
        }

        private void setDepositSpan(int color) {
            // A DepositSpan's colour is fixed when it is built, so changing the colour means
            // adding a new span.
            spannableText = new DepositSpan(color);
            depositMessageWithLink.setSpan(spannableText,
                    indexDepositNow, indexDepositNow + depositLinkMessageLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public void setLinkColor(boolean isPressed) {
            if (isPressed) {
                setPressedLinkColour();
            } else {
                setDefaultNotPressedLinkColour();
            }
        }

        public void updatePressedState(boolean isPressed) {
            // Removes the old span first; otherwise each colour change would leave one more span
            // over the link, and touch lookups would find several.
            depositMessageWithLink.removeSpan(spannableText);
            setLinkColor(isPressed);
            applyChanges();
        }

        public void applyChanges() {
            // The same SpannableString is set again, so the info message shows the span change
            // made just before.
            setInfoMessage(depositMessageWithLink);
            updateInfoMessage();
        }

        public void setColorNotPressed(int colorNotPressed) {
            this.colorNotPressed = colorNotPressed;
        }

        public void setColorPressed(int colorPressed) {
            this.colorPressed = colorPressed;
        }
    }

    /**
     * One shared instance serves every text view that uses it, so the stored touch point and
     * bounds belong to the most recent touch-down.
     */
    public static class CustomLinkMovementMethod extends ScrollingMovementMethod {
        private static CustomLinkMovementMethod sInstance;

        private Rect rect;
        private int widgetX;
        private int widgetY;

        public static MovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new CustomLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Changes the raw touch point to text coordinates: padding is subtracted and
                // scroll is added, so the layout can map it to a character offset.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Finds DepositSpans that cover the character under the touch; empty when the
                // touch misses the link.
                DepositSpan[] link = buffer.getSpans(off, off, DepositSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {

                        // A release counts as a click only when it is still inside the widget
                        // bounds saved on touch-down; the release point is shifted by the widget's
                        // left and top to match those bounds.
                        if (rect != null && rect.contains(widget.getLeft() + (int) event.getX(), widget.getTop() + (int) event.getY())) {
                            link[0].onEndClick(widget);
                        } else {
                            link[0].onCancelClick(widget);
                        }


                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Saves the text-coordinate touch point so that cancel can later find the
                        // span that was pressed.
                        widgetY = y;
                        widgetX = x;

                        rect = new Rect(widget.getLeft(), widget.getTop(), widget.getRight(), widget.getBottom());
                        link[0].onStartClick(widget);
                        // Selects the link text while it is pressed.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }

                    // Touches on the link are consumed here and are not passed to scrolling.
                    return true;

                } else {
                    Selection.removeSelection(buffer);
                    // A touch that misses the link resets the span pressed earlier, found by the
                    // saved touch-down point, then falls through to normal scrolling.
                    cancel(layout, buffer, widget);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                cancel(widget.getLayout(), buffer, widget);

            }
            return super.onTouchEvent(widget, buffer, event);

        }

        private void cancel(Layout layout, Spannable buffer, TextView widget) {
            try {
                // Uses the saved touch-down point rather than the current one, because the finger
                // may have moved off the link.
                int line = layout.getLineForVertical(widgetY);
                int off = layout.getOffsetForHorizontal(line, widgetX);

                DepositSpan[] link = buffer.getSpans(off, off, DepositSpan.class);

                // When no DepositSpan sits at the saved point, indexing the empty array throws;
                // the exception is caught and printed.
                link[0].onCancelClick(widget);
            } catch (ArrayIndexOutOfBoundsException exc) {
                exc.printStackTrace();
            }

        }
    }

    private class DepositSpan extends ClickableSpan {

        private int mTextColor;

        @SuppressLint("NewApi")
        public DepositSpan(int textColor){
            mTextColor = textColor;
        }

        @Override
        public void onClick(View widget) {
            // Tells the payment screen whether it was opened from the quick-bet keyboard or the
            // betslip keyboard.
            PaymentWebViewActivity.PaymentCallPlace place = getIsQuickBet()
                    ? PaymentWebViewActivity.PaymentCallPlace.QUICKBET_KEYBOARD
                    : PaymentWebViewActivity.PaymentCallPlace.BETSLIP_KEYBOARD;
            PaymentWebViewActivity.start(getActivity(), place, true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Uses the span's own colour instead of the default link colour and underlines the
            // text.
            ds.setColor(mTextColor);
            ds.setUnderlineText(true);
        }

        public void onStartClick(View v) {
            // Press, release and cancel go through the outer helper, which replaces this span with
            // one of the new colour.
            depositMessageWithLink.updatePressedState(true);
        }

        public void onEndClick(View v) {
            depositMessageWithLink.updatePressedState(false);
            // Colour is reset before the payment screen opens.
            onClick(v);
        }

        public void onCancelClick(View v) {
            depositMessageWithLink.updatePressedState(false);
        }
    }
}
