/*
 * Provides an on-screen numeric keypad for entering a bet stake, which slides up over a background
 * that fades to a dim shade. onCreateView reads the KeyboardParameters argument first, then builds
 * the header, stake, winnings, predefined-stake, digit and submit views, and finally shows the
 * initial stake as selected text. Every key press goes through handleKeyPress and
 * setNewStakeValue, which check the format, check the range to enable the confirm button, show the
 * text and recompute possible winnings from the current bet slip. The outcome travels by local
 * broadcast: a start message on attach, and on detach a finish message with the canceled flag and
 * the entered value.
 */
package com.dalmenia.betdroid_lib.betslip.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.AbstractBetSlip;
import com.dalmenia.betdroid_lib.betslip.BetPlacementFragment;
import com.dalmenia.betdroid_lib.betslip.BetWrapper;
import com.dalmenia.betdroid_lib.betslip.BetslipCalculator;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.settings.stakes.StakeHelper;
import com.dalmenia.betdroid_lib.settings.stakes.UserStakes;
import com.dalmenia.betdroid_lib.taxation.GreeceTaxation;
import com.dalmenia.betdroid_lib.ui.animation.AnimationListenerAdapter;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.fragment.BetProtectorFragment;
import com.dalmenia.betdroid_lib.ui.view.FontFitTextView;
import com.dalmenia.betdroid_lib.ui.view.TextAutoSizeManager;
import com.dalmenia.betdroid_lib.ui.view.TextSizeManager;
import com.dalmenia.betdroid_lib.util.FontIconSelector;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class KeyboardFragment extends Fragment {
    /**
     * Key of the int argument that identifies the caller; both broadcasts echo it so receivers can
     * tell which keyboard they came from.
     */
    public static final String EXTRA_INSTANCE_ID        = "extra_instance_id_key";
    /**
     * Key of the Parcelable KeyboardParameters argument, which holds the currency, the stake
     * limits and the initial stake.
     */
    public static final String EXTRA_KEYBOARD_PARAMS    = "extra_keyboard_params";
    /**
     * Broadcast from onAttach, carrying the instance id and the initial stake value.
     */
    public static final String ACTION_INPUT_STARTED     = "action_keyboard_input_started";
    public static final String EXTRA_INITIAL_VALUE      = "extra_keyboard_initial_value";
    /**
     * Broadcast from onDetach, carrying the instance id, the canceled flag and the entered stake
     * as a double.
     */
    public static final String ACTION_INPUT_FINISHED    = "action_keyboard_input_finished";
    public static final String EXTRA_INPUT_CANCELED     = "extra_keyboard_input_canceled";
    public static final String EXTRA_ENTERED_VALUE      = "extra_keyboard_entered_value";

    protected ViewGroup rootLayout;
    protected ViewGroup keyboardLayout;
    protected View headerContainer;
    protected View stakeValueContainer;

    protected TextView stakeCurrencyTextView;
    protected TextView stakeFooterTextView;
    protected TextView stakeValueTextView;

    /**
     * Cross-fades the root background from transparent to half-black; it runs forward while the
     * keypad enters and in reverse while it leaves.
     */
    protected TransitionDrawable mTransitionDrawable;

    protected TextView winningsCurrencyTextView;
    protected TextView winningsValueTextView;
    protected TextView winningsLabelTextView;

    /**
     * Five buttons whose texts are the user's stored predefined stakes, filled by
     * loadPredefinedValues.
     */
    protected FontFitTextView[] predefinedValuesButtons;
    protected View.OnClickListener predefinedValueButtonListener;
    /**
     * Set only when a predefined button is tapped; while non-null, highlighting matches that
     * button by identity instead of by text.
     */
    protected TextView selectedPredifinedButton;

    protected Button confirmButton;
    protected Button cancelButton;

    protected KeyboardParameters parameters;

    /**
     * Starts true, so any close other than OK or a predefined value, such as a tap outside the
     * keypad, is reported as canceled.
     */
    protected boolean isInputCanceled = true;
    /**
     * Holds the last stake text that was displayed or picked; notifyAboutInputEnd converts it to a
     * double for the finish broadcast.
     */
    protected String enteredValue;

    /**
     * Makes finishInput take effect once and blocks the outside-tap close after closing has begun;
     * it is never reset.
     */
    private boolean mFinishLock = false;
    /**
     * Keeps the enter animation to the first onResume, so returning to the screen doesn't replay
     * it.
     */
    private boolean mStartLock = false;

    private Animation mEnterAnimation;
    private Animation mExitAnimation;

    /**
     * When true, the stake text is drawn on the highlight colour so it looks selected; otherwise
     * it is drawn on a transparent background.
     */
    protected boolean isStakeFormatMode = false;
    /**
     * When true, the next digit replaces the whole stake instead of appending to it, and backspace
     * clears it completely.
     */
    protected boolean clearTextOnKeyPress;
    /**
     * Tells setStake to format enteredValue as a server-sent maximum stake; setStake clears it
     * after each use.
     */
    protected volatile boolean stakeFromServer;
    /**
     * Last computed possible winnings; it is 0 when the stake is empty or the bet slip is invalid
     * or has a locked bet.
     */
    protected double winnings;
    protected CharSequence infoMessage;

    /**
     * The dimming runs for 220 ms alongside the 600 ms slide-in. The outside-tap listener is
     * installed only when the slide ends, so taps during the entrance can't close the keypad.
     */
    private Animation.AnimationListener mEnterAnimationListener =
            new AnimationListenerAdapter() {
                @Override public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    mTransitionDrawable.startTransition(220);
                }

                @Override public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    rootLayout.setOnClickListener(new View.OnClickListener() {

                        @Override public void onClick(View v) {
                            if (!mFinishLock) {
                                //Closing keyboard when clicking on empty place
                                finishInput();
                            }

                        }
                    });
                }
            };

    /**
     * The 320 ms reverse fade matches the exit duration set in onAttach. When the slide-out ends,
     * popping the back stack removes this fragment.
     */
    private Animation.AnimationListener mExitAnimationListener = new AnimationListenerAdapter() {
        @Override public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            mTransitionDrawable.reverseTransition(320);
        }

        @Override public void onAnimationEnd(Animation animation) {
            super.onAnimationStart(animation);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * The parameters must be read before setup, because prepareToShowing and loadPredefinedValues
     * both read them. The layout is inflated without a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initFileldsFromArguments();

        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.stake_selection_keyboard, null);

        initKeyboardHeader(inflater, view);

        setup(view);

        return view;

    }

    /**
     * At least one drawable is required. The root first gets drawables[0], then a
     * TransitionDrawable over all of them with cross-fade on, so the first layer fades out as the
     * next fades in. Below Jelly Bean the deprecated setter is used.
     */
    @SuppressLint("NewApi")
    protected void setContainerBackground(View root, Drawable ...drawables) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackgroundDrawable(drawables[0]);
        } else {
            root.setBackground(drawables[0]);
        }

        mTransitionDrawable = new TransitionDrawable(drawables);
        mTransitionDrawable.setCrossFadeEnabled(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackgroundDrawable(mTransitionDrawable);
        } else {
            root.setBackground(mTransitionDrawable);
        }

    }

    /**
     * Makes the header frame visible and fills it with whatever view onCreateKeyboardsHeaderView
     * returns.
     */
    protected void initKeyboardHeader(LayoutInflater inflater, ViewGroup view) {

        FrameLayout headerContainer = (FrameLayout)view.findViewById(R.id.header_container);

        headerContainer.setVisibility(View.VISIBLE);

        headerContainer.addView(onCreateKeyboardsHeaderView(inflater));
    }

    /**
     * Default header: inflates keyboard_header and shows or hides its column footer according to
     * the brand configuration.
     */
    protected View onCreateKeyboardsHeaderView(LayoutInflater inflater) {
        View keyboardHeaderView = inflater.inflate(R.layout.keyboard_header, null);
        setupColumsInfoView(keyboardHeaderView, BetdroidApplication.instance()
                .getBrandConfig().showColumnsInfo());
        return keyboardHeaderView;
    }

    /**
     * When enabled, the footer shows the column-value info for the last stored user currency;
     * otherwise it is GONE and takes no space.
     */
    protected void setupColumsInfoView(View keyboardHeaderView, boolean showColumnsInfo) {
        TextView stakeTextFooter = (TextView) keyboardHeaderView.findViewById(R.id.ssk_stake_text_footer);
        if (showColumnsInfo) {
            Context context = keyboardHeaderView.getContext();
            String currency = Prefs.getLastUserCurrency(context);
            stakeTextFooter.setVisibility(View.VISIBLE);
            stakeTextFooter.setText(GreeceTaxation.getColumnValueInfo(context, currency));
        } else {
            stakeTextFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping a predefined value accepts it at once: the button's text becomes enteredValue, the
     * input is marked as not canceled, and the keypad closes without a range check.
     * loadPredefinedValues disables buttons below the minimum stake.
     */
    protected void setOnPredefinedClickListener() {
        predefinedValueButtonListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                selectedPredifinedButton = (TextView) v;
                enteredValue = selectedPredifinedButton.getText().toString();
                isInputCanceled = false;
                finishInput();
            }
        };
    }

    /**
     * The order matters. The predefined listener must exist before the buttons receive it, and
     * prepareToShowing comes last because it writes to the stake and winnings views and highlights
     * the predefined buttons.
     */
    protected void setup(ViewGroup view) {
        keyboardLayout = (ViewGroup) view.findViewById(R.id.ssk_keyboard_layout);

        setupRootContainer(view);
        setupStakeViews(view);
        setupPossibleWinningsViews(view);
        setOnPredefinedClickListener();
        setupPredefinedValuesButtons(view, predefinedValueButtonListener);
        setupDigitButtons(view);
        setupSubmitButtons(view);

        prepareToShowing();
    }

    protected void initFileldsFromArguments() {
        parameters = getKeyboardParameters();
    }

    private int getInstanceId() {
        return getArguments().getInt(EXTRA_INSTANCE_ID);
    }

    private KeyboardParameters getKeyboardParameters() {
        return (KeyboardParameters) getArguments().getParcelable(EXTRA_KEYBOARD_PARAMS);
    }

    /**
     * Two fill layers for the background transition: fully transparent, and black at 127 of 255
     * alpha (about half-dim).
     */
    protected void setupRootContainer(View view) {
        rootLayout = (ViewGroup) view.findViewById(R.id.ssk_root_layout);

        ShapeDrawable shape = new ShapeDrawable();
        shape.getPaint().setStyle(Paint.Style.FILL);
        shape.getPaint().setColor(Color.argb(0, 0, 0, 0));

        ShapeDrawable darkShape = new ShapeDrawable();
        darkShape.getPaint().setStyle(Paint.Style.FILL);
        darkShape.getPaint().setColor(Color.argb(127, 0, 0, 0));

        setContainerBackground(rootLayout, shape, darkShape);

        //Capturing touch event on keyboard.
        //Needed to avoid keyboard closing when user clicks some random place on keyboard rootLayout.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passing the event to the root's own handler keeps its outside-tap click listener
                // working even though every touch is consumed here.
                rootLayout.onTouchEvent(event);

                return true;
            }
        });
    }

    /**
     * Tapping the stake text flips the selected look and the replace-on-next-key mode together,
     * then repaints the text span in the matching colour.
     */
    protected void setupStakeViews(ViewGroup view) {
        stakeCurrencyTextView = (TextView) view.findViewById(R.id.ssk_stake_currency);
        stakeFooterTextView = (TextView) view.findViewById(R.id.bslip_list_item_stake_footer);
        stakeValueTextView = (TextView) view.findViewById(R.id.ssk_stake_value);
        headerContainer = view.findViewById(R.id.ssk_header_container);
        stakeValueContainer = (View)view.findViewById(R.id.ssk_stake_value_container);
        stakeValueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are flipped rather than set, so they keep whatever relation they had
                // before the tap.
                isStakeFormatMode = !isStakeFormatMode;
                clearTextOnKeyPress = !clearTextOnKeyPress;
                selectText(stakeValueTextView);
            }
        });
    }

    /**
     * Picks between the minimum and possible winnings labels, with German taxation choosing the
     * net variants. Nothing happens when no bet slip is found.
     */
    protected void setupPossibleWinningsViews(ViewGroup view) {
        winningsValueTextView = (TextView) view.findViewById(R.id.ssk_winnings_value);
        winningsCurrencyTextView = (TextView) view.findViewById(R.id.ssk_winnings_currency);
        winningsLabelTextView = (TextView) view.findViewById(R.id.ssk_winnings_label);
        AbstractBetSlip betSlip =  getBetSlip();
        if(betSlip != null) {
        	int liveBetsCount = betSlip.getLiveBets().size();
            int mainBetsCount = betSlip.getMainBets().size();
            boolean hasCheckedLiveBet = betSlip.getCheckedLiveBets().size() > 0;
            boolean comboMode =  betSlip.comboMode();
            Betting.BetSlipType type = betSlip.getBetSlipType();
            Betting.OddsChangesAcceptance oddsChangesAcceptance = betSlip.getBettingSettings().getOddsChangesAcceptance();
            // The minimum label needs ACCEPT_HIGHER odds acceptance plus, in combo mode, a LIVE
            // slip type; otherwise it needs a checked live bet, or no main bets and at least one
            // live bet. Example: not combo, 0 main and 2 live bets, none checked → minimum label.
            boolean showMinPossible = oddsChangesAcceptance == Betting.OddsChangesAcceptance.ACCEPT_HIGHER
                    && (comboMode ?
                    type == Betting.BetSlipType.LIVE :
                    hasCheckedLiveBet || (mainBetsCount < 1 && liveBetsCount > 0));
            if (Taxation.hasGermanTaxation()) {
                winningsLabelTextView.setText(getString(showMinPossible ? R.string.bslip_min_winnings_net : R.string.possible_winnings_net));
            } else {
                winningsLabelTextView.setText(getString(showMinPossible ? R.string.bslip_min_winnings : R.string.possible_winnings));
            }
        }
    }

    /**
     * All five buttons share one TextAutoSizeManager and the same click listener; their texts are
     * loaded once both are attached.
     */
    protected void setupPredefinedValuesButtons(ViewGroup view, View.OnClickListener clickListener) {
        predefinedValuesButtons = new FontFitTextView[]
                {
                        (FontFitTextView)view.findViewById(R.id.ssk_predefined_stake_value_1),
                        (FontFitTextView)view.findViewById(R.id.ssk_predefined_stake_value_2),
                        (FontFitTextView)view.findViewById(R.id.ssk_predefined_stake_value_3),
                        (FontFitTextView)view.findViewById(R.id.ssk_predefined_stake_value_4),
                        (FontFitTextView)view.findViewById(R.id.ssk_predefined_stake_value_5)
                };

        TextSizeManager textSizeManager = new TextAutoSizeManager();
        for( int i = 0; i < predefinedValuesButtons.length; i++ ) {
            predefinedValuesButtons[i].setTextSizeManager(textSizeManager);
            predefinedValuesButtons[i].setOnClickListener(clickListener);
        }

        loadPredefinedValues();
    }

    /**
     * Keys act on ACTION_DOWN, so a digit registers as soon as it is pressed. Returning false
     * leaves the rest of the touch to the button's normal handling.
     */
    protected void setupDigitButtons(View rootView) {
        View.OnTouchListener numberButtonsListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    handleKeyPress((Button)v);
                }

                return  false;
            }
        };

        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_0), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_1), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_2), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_3), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_4), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_5), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_6), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_7), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_8), numberButtonsListener);
        setupDigitButton(rootView.findViewById(R.id.ssk_button_number_9), numberButtonsListener);

        Button pointNumberButton = (Button)rootView.findViewById(R.id.ssk_button_number_point);
        setupDigitButton(pointNumberButton, numberButtonsListener);
        // The point key must show the locale separator, because handleKeyPress appends the
        // button's own text to the stake.
        pointNumberButton.setText(StringHelper.getDecimalSeparator());
        Button backspaceNumberButton = (Button)rootView.findViewById(R.id.ssk_button_backspace);
        // The backspace label is a font-icon glyph, so it needs the icon typeface set just below
        // to render.
        backspaceNumberButton.setText(BetdroidApplication.instance().getFontIcons().getIcon("icon-theme-delete-i"));
        setupDigitButton(backspaceNumberButton, numberButtonsListener);
        backspaceNumberButton.setTypeface(FontIconSelector.getUsedTypeface(getActivity()));

    }

    private void setupDigitButton(View view, View.OnTouchListener listener)
    {
        view.setClickable(true);
        view.setOnTouchListener(listener);
    }

    /**
     * One listener serves both buttons, and any id other than OK counts as cancel. Cancel always
     * closes; OK closes only if isEnteredValueValid passes.
     */
    protected void setupSubmitButtons(View view) {
        confirmButton = (Button)view.findViewById(R.id.ssk_ok_button);
        cancelButton = (Button)view.findViewById(R.id.ssk_cancel_button);
        View.OnClickListener submitButtonsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInputCanceled = v.getId() != R.id.ssk_ok_button;
                if(isInputCanceled || isEnteredValueValid())
                {
                    finishInput();
                }
            }
        };

        confirmButton.setOnClickListener(submitButtonsListener);
        cancelButton.setOnClickListener(submitButtonsListener);
    }

    /**
     * The change is posted to the button's queue, so it applies after the current call returns. An
     * isEnabled read in the same call still sees the previous state.
     */
    protected void enableConfirmButton(final boolean isEnable)
    {
        confirmButton.post(new Runnable() {
            @Override
            public void run() {
                confirmButton.setEnabled(isEnable);
            }
        });
    }

    /**
     * Parses the hint, then checks it against the minimum and general stake rules with a
     * StakeHelper built on the application-wide bet slip. On either failure it stores the helper's
     * error message, shows the minimum-stake toast and disables confirm. Returns true only when
     * both checks pass.
     */
    protected boolean checkMinRange(String hint, boolean isMaxStake) {
        double minMaxStakeHintValue = StringHelper.safeConvertToDouble(hint);
        AbstractBetSlip bslip = BetdroidApplication.instance().getBetSlip();

        StakeHelper stakeHelper = new StakeHelper(bslip, parameters.currency);

        boolean result;
        if (!stakeHelper.isStakeMoreThanMinimum(minMaxStakeHintValue, parameters.minimalStakeValue, parameters.isQuickBet())) {
            setInfoMessage(stakeHelper.getErrorMessage());
            updateInfoMessage();
            enableConfirmButton(false);
            result = false;
        } else if (!stakeHelper.isStakeValueValid(
                minMaxStakeHintValue, parameters.isQuickBet(), isMaxStake)) {

            setInfoMessage(stakeHelper.getErrorMessage());

            updateInfoMessage();

            enableConfirmButton(false);
            result = false;
        } else {
            enableConfirmButton(true);
            hideInfoMessage();
            result = true;
        }

        return result;
    }

    /**
     * Shows the minimum-stake toast built from the parameters; the stored infoMessage is not used
     * here.
     */
    void updateInfoMessage() {
        showToastAboutMinimalValue(getActivity(), parameters.minimalStakeValue, parameters.currency);
    }

    void hideInfoMessage() {
    }

    /**
     * Returns true when the value exceeds maximalStakeValue. Otherwise it shows the minimum-stake
     * toast and returns false.
     */
    boolean checkIsNotEnoughMoney(double minMaxStakeHintValue, boolean isFromServer) {
        boolean isNotEnough = false;

        if (minMaxStakeHintValue <= parameters.maximalStakeValue) {
            updateInfoMessage();
        } else {
            isNotEnough = true;
        }

        return isNotEnough;
    }

    /**
     * The initial stake is shown formatted if it is positive, or as empty text. setNewStakeValue
     * clears both mode flags, so they are set again afterwards so that the value appears selected
     * and the first key replaces it.
     */
    protected void prepareToShowing()
    {
        stakeCurrencyTextView.setText(parameters.currency);
        winningsCurrencyTextView.setText(parameters.currency);

        setNewStakeValue(parameters.initialStakeValue > 0.0 ?
                StringHelper.formatStakeValue(parameters.initialStakeValue) : "");
        isStakeFormatMode = true;
        clearTextOnKeyPress = true;
        selectText(stakeValueTextView);
    }

    /**
     * Runs again on every onResume, so stakes changed elsewhere show up. Example: with a minimum
     * of 1.0, a stored stake of 0.5 is shown but disabled.
     */
    protected void loadPredefinedValues()
    {
        UserStakes stakes = new UserStakes(getContext());

        for( int i = 0; i < predefinedValuesButtons.length; i++ ) {
            double stake_value = stakes.getPredefinedStake(i);
            predefinedValuesButtons[i].setText(StringHelper.formatStakeValue(stake_value));
            predefinedValuesButtons[i].setEnabled(stake_value >= parameters.minimalStakeValue);
        }

        highlightPredefinedValuesButtons();
    }

    /**
     * Only the first match is marked selected, because of selectedCounter == 1. Example: two
     * buttons reading "5" with a stake text of "5" → only the first is highlighted. Text matching
     * is exact, so "5" and "5.00" don't match.
     */
    protected void highlightPredefinedValuesButtons() {
        String stakeValue = getCurrentStakeValueText();

        int selectedCounter = 0;

        for( int i = 0; i < predefinedValuesButtons.length; i++ ) {
            FontFitTextView currentButton = predefinedValuesButtons[i];
            boolean isSelected = currentButton == selectedPredifinedButton ? true : false;

            if(selectedPredifinedButton == null) {
                isSelected = currentButton.getText().toString().equals(stakeValue) ? true : false;
            }

            if (isSelected) {
                selectedCounter++;
            }

            currentButton.setSelected(isSelected && selectedCounter == 1 ? true : false);
        }
    }

    /**
     * Handles three kinds of key: backspace, the decimal point, and digits. Each builds a new
     * string and passes it to setNewStakeValue, which may reject it.
     */
    private void handleKeyPress(Button clickedButton) {
        if( clickedButton.getId() == R.id.ssk_button_backspace ) {

            String currentStake = getCurrentStakeValueText();

            if(currentStake.equals("")) {
                return;
            }

            // In replace mode, or with a single character left, backspace clears everything.
            // Otherwise it drops the last character: "123" → "12".
            if( !clearTextOnKeyPress && currentStake.length() > 1) {
                setNewStakeValue(currentStake.substring(0, currentStake.length() - 1));
            } else {
                setNewStakeValue("");
            }

        } else if( clickedButton.getId() == R.id.ssk_button_number_point ) {

            String separator = StringHelper.getDecimalSeparator();
            // In replace mode the point starts a fresh "0" plus separator. Otherwise an empty
            // stake gets a leading "0", and a second separator is ignored.
            if(clearTextOnKeyPress) {
                setNewStakeValue("0" + separator);
            } else {
                String currentStake = getCurrentStakeValueText();
                if(currentStake.equals("")) {
                    currentStake =  "0";
                }

                if(!currentStake.contains(separator)) {
                    setNewStakeValue(currentStake + clickedButton.getText().toString());
                }
            }

        } else {
            // In replace mode the digit becomes the whole stake. Otherwise a lone "0" is never
            // extended: 0 on "0" does nothing, and 7 on "0" gives "7".
            if( clearTextOnKeyPress ) {
                setNewStakeValue(clickedButton.getText().toString());
            } else {
                String currentStake = getCurrentStakeValueText();
                if( clickedButton.getId() == R.id.ssk_button_number_0 &&
                        currentStake.equals("0") ) {
                    return;
                }
                String currentStakeValue = getCurrentStakeValueText();
                if(currentStakeValue.equals("0")) {
                    currentStakeValue = "";
                }
                setNewStakeValue(currentStakeValue + clickedButton.getText().toString());

            }
        }
    }

    /**
     * Text that fails the format check is dropped silently, so the display, enteredValue and the
     * confirm state all keep their previous values.
     */
    protected void setNewStakeValue(String stakeValue) {
        if(isStakeCorrectFormatted(stakeValue)) {
            checkStakeInput(stakeValue);
            displayNewStakeValue(stakeValue);
        }
    }

    /**
     * Re-displays enteredValue, formatted as a max stake when it came from the server, and
     * recomputes winnings. The selected look follows replace mode; enteredValue itself keeps the
     * unformatted text.
     */
    protected void setStake() {

        isStakeFormatMode = clearTextOnKeyPress;
        String value = formatMaxStakeValue(enteredValue, stakeFromServer);
        setBackgroundedText(value);
        setPossibleWinnings(value);
        highlightPredefinedValuesButtons();

        //After changing max stake, the flag must be discarded
        stakeFromServer = false;
    }

    /**
     * Returns the value unchanged unless stakeFromServer is set. With decimal display, ".0" or
     * ".00" endings use a zero-digit formatter when the brand formats with zeros, and other values
     * use two digits. Without decimal display the value is cut to an int: "12.75" → "12".
     */
    protected String formatMaxStakeValue(String value, boolean stakeFromServer) {
        if (stakeFromServer) {
            if (BetdroidApplication.instance().getBrandConfig().showMaxStakeWithDecimalValue()) {
                double stakeValue = StringHelper.safeConvertToDouble(value);

                if (BetdroidApplication.instance().getBrandConfig().isStakeFormattingWithZeros()
                        && (value.endsWith(".0") || value.endsWith(".00"))) {
                    value = UiHelper.doubleToStringMaxStakeFormatterWithoutZeros(0).format(stakeValue);
                } else {
                    //round to two digits after decimal point
                    value = UiHelper.doubleToStringMaxStakeFormatterWithoutZeros(2).format(stakeValue);
                }
            } else {
                double stakeValue = StringHelper.safeConvertToDouble(value);
                value = Integer.toString((int)stakeValue);
            }
        }
        return value;
    }

    /**
     * After a value is shown, the next key appends instead of replacing, and enteredValue follows
     * the display.
     */
    protected void displayNewStakeValue(String stakeValue) {
        setBackgroundedText(stakeValue);
        setPossibleWinnings(stakeValue);

        isStakeFormatMode = false;
        enteredValue = stakeValue;
        clearTextOnKeyPress = false;

        highlightPredefinedValuesButtons();
    }

    /**
     * Does nothing unless the fragment tagged current_application_fragment is a bet placement or
     * bet protector fragment. An invalid slip, a locked bet or an empty stake shows the empty sign
     * and hides the currency.
     */
    protected void setPossibleWinnings(String value) {
        Fragment fragment = getFragmentManager().findFragmentByTag ("current_application_fragment");

        if (fragment instanceof BetPlacementFragment || fragment instanceof BetProtectorFragment) {
            AbstractBetSlip betSlip = getBetSlip();

            if ( ( !betSlip.isValid() || betSlip.hasLockedBet() )) {
                winnings = 0;

                winningsValueTextView.setText(getString(R.string.bslip_empty_value_sign));
                winningsCurrencyTextView.setVisibility(View.GONE);
            } else {
                if (!value.isEmpty()) {
                    double stake = StringHelper.safeConvertToDouble(value);

                    // Winnings are computed on fresh wrappers built from each bet's result, so the
                    // stakes set here don't go onto the slip's own wrappers.
                    List<BetWrapper> betList = new ArrayList<BetWrapper>();

                    // Quick bet uses only the first checked bet and assumes one exists.
                    if (getIsQuickBet()) {
                        BetWrapper currentBet = new BetWrapper(((BetWrapper) betSlip.getAllCheckedBets().get(0)).getResult());
                        currentBet.setStake(stake);
                        betList.add(currentBet);

                    } else if(betSlip.getBetSlipMode() == Betting.BetSlipMode.SINGLE && parameters.getBetId() > 0 ){

                        // In single mode with a bet id, only that bet takes the typed stake.
                        // Example: A (id 3, stake 2) and B (id 4, stake 5), bet id 4, typing 10 →
                        // A 2, B 10.
                        for(BetWrapper bet : betSlip.getCurrentCheckedBets()) {
                            BetWrapper currentBet = new BetWrapper(bet.getResult());
                            currentBet.setStake(parameters.getBetId() == bet.getId() ? stake : bet.getStake());
                            betList.add(currentBet);
                        }
                    } else {
                        for(BetWrapper bet : betSlip.getCurrentCheckedBets()) {
                            BetWrapper currentBet = new BetWrapper(bet.getResult());
                            currentBet.setStake(stake);
                            betList.add(currentBet);
                        }
                    }

                    // Under German taxation, the contribution computed on the same inputs is
                    // subtracted before display.
                    winnings = BetslipCalculator.getPossibleWinnings(betList, betSlip.getBetSlipMode(), betSlip.getSystemBetType(), stake, betSlip.hasFreebet());

                    if (Taxation.hasGermanTaxation()) {
                        double germanContribution =
                                BetslipCalculator.getGermanContribution(betList, betSlip.getBetSlipMode(), betSlip.getSystemBetType(), stake, betSlip.hasFreebet());
                        winnings -= germanContribution;
                    }

                    winningsValueTextView.setText(UiHelper.DOUBLE_HALF_FORMATTER.format(winnings));
                    winningsCurrencyTextView.setVisibility(View.VISIBLE);
                } else {
                    winnings = 0;

                    winningsValueTextView.setText(getString(R.string.bslip_empty_value_sign));
                    winningsCurrencyTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Recomputes winnings for the current enteredValue, for example after the bet slip has changed
     * while the keypad is open.
     */
    public void updatePossibleWinnings(){
        setPossibleWinnings(enteredValue);
    }

    /**
     * Covers the whole text with one span whose colour follows isStakeFormatMode.
     */
    protected void setBackgroundedText(String value) {
        Spannable spannableString = new SpannableString(value);
        spannableString.setSpan(getBackgroundColorSpan(), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stakeValueTextView.setText(spannableString);
    }

    /**
     * Re-applies the current highlight span to the existing text, which makes a mode change
     * visible without changing the value.
     */
    private void selectText(TextView view) {
        SpannableString spanText = new SpannableString(view.getText());
        spanText.setSpan(getBackgroundColorSpan(), 0, view.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stakeValueTextView.setText(spanText);
    }

    @SuppressWarnings("deprecation")
    private BackgroundColorSpan getBackgroundColorSpan() {

        BackgroundColorSpan spanColor;

        if (isStakeFormatMode) {
            // Highlight colour when the text is selected; transparent otherwise.
            spanColor = new BackgroundColorSpan(BetdroidApplication.instance().getResources().getColor(R.color.stake_selection_keyboard_highlight_text_color));
        } else {
            spanColor = new BackgroundColorSpan(BetdroidApplication.instance().getResources().getColor(android.R.color.transparent));
        }

        return spanColor;
    }

    /**
     * Out-of-range values disable confirm. The toast appears only if confirm is still enabled and
     * the text isn't empty, so it shows once on the change from valid to invalid. Example with min
     * 2: "15" → backspace "1" shows a toast → backspace "" shows none.
     */
    protected void checkStakeInput(String stakeValue) {
        boolean isStakeValueInRange = isStakeValueInRange(stakeValue);
        if(isStakeValueInRange) {
            enableConfirmButton(true);
        } else {
            if(confirmButton.isEnabled() && !stakeValue.isEmpty()) {
                showToastAboutMinimalValue(getActivity(), parameters.minimalStakeValue, parameters.currency);
            }
            enableConfirmButton(false);
        }
    }

    /**
     * Base hook that accepts every value, so OK always closes.
     */
    protected boolean isEnteredValueValid() {
        return true;
    }

    /**
     * Without a separator the stake may have at most 7 characters; with one, at most 2 characters
     * may follow it. Examples: "12345678" is rejected, "12.345" is rejected (6−1−2=3), "12."
     * passes, and empty text passes.
     */
    protected boolean isStakeCorrectFormatted(String stake) {
        boolean isCorrect = true;
        int separator_position = stake.indexOf(StringHelper.getDecimalSeparator());
        if(separator_position == -1) {
            if(stake.length() > 7) {
                isCorrect = false;
            }
        } else {
            if(stake.length() - 1 - separator_position > 2) {
                isCorrect = false;
            }
        }

        return isCorrect;
    }

    /**
     * Static, so other screens can reuse it. It fills the bslip_error_min_stake template with the
     * formatted minimum and the currency, in that order.
     */
    public static void showToastAboutMinimalValue(Context context, double minimalValue, String currency) {
        String minStakeValue = StringHelper.formatStakeValue(minimalValue);
        String toastTextTemplate = context.getString(R.string.bslip_error_min_stake);
        String toastText = String.format(toastTextTemplate, minStakeValue, currency);
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    protected boolean isStakeValueInRange(String stakeValue) {
        double stake_double = StringHelper.safeConvertToDouble(stakeValue);

        // Both limits are inclusive: a stake equal to the minimum or the maximum counts as in
        // range.
        return stake_double >= parameters.minimalStakeValue && stake_double <= parameters.maximalStakeValue;
    }

    protected String getCurrentStakeValueText() {
        return stakeValueTextView.getText().toString();
    }

    /**
     * Closing happens only through the exit animation; its listener pops the back stack, and
     * detaching then sends the finish broadcast. The outside-tap listener is removed first.
     */
    public void finishInput() {
        if (!mFinishLock) {
            mFinishLock = true;
            rootLayout.setOnClickListener(null);
            keyboardLayout.startAnimation(mExitAnimation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume, not only at creation, so stored stake edits are picked up.
        loadPredefinedValues();

        if (!mStartLock) {
            mStartLock = true;
            keyboardLayout.startAnimation(mEnterAnimation);
        }
    }

    /**
     * The start broadcast is sent here, before any view exists, using the arguments and the newly
     * attached activity. Fill-after keeps each animation's end position, so the keypad stays
     * off-screen after the slide-out until the pop removes it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        notifyAboutInputStart();

        mExitAnimation = AnimationUtils.loadAnimation(context, R.anim.frag_slide_down_out);
        mExitAnimation.setDuration(320);
        mExitAnimation.setFillEnabled(true);
        mExitAnimation.setFillAfter(true);
        mExitAnimation.setInterpolator(BwinAnimationUtils.ACCELERATE_INTERPOLATOR);

        mExitAnimation.setAnimationListener(mExitAnimationListener);


        mEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.frag_slide_down_in);
        mEnterAnimation.setFillEnabled(true);
        mEnterAnimation.setFillAfter(true);
        mEnterAnimation.setInterpolator(BwinAnimationUtils.DECELERATE_INTERPOLATOR);
        mEnterAnimation.setDuration(600);

        mEnterAnimation.setAnimationListener(mEnterAnimationListener);
    }

    /**
     * The broadcast comes before super.onDetach, while getActivity still returns the activity
     * needed by LocalBroadcastManager.
     */
    @Override
    public void onDetach() {
        notifyAboutInputEnd();
        super.onDetach();
    }

    /**
     * Reports the initial stake read straight from the arguments, since parameters are not loaded
     * yet at attach time.
     */
    protected void notifyAboutInputStart() {
        Intent intent = new Intent();

        intent.setAction(ACTION_INPUT_STARTED);
        intent.putExtra(EXTRA_INSTANCE_ID, getInstanceId());
        intent.putExtra(EXTRA_INITIAL_VALUE, getKeyboardParameters().initialStakeValue);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Sends isInputCanceled as it stands at detach, so an outside tap or Cancel reports true, and
     * OK or a predefined pick reports false.
     */
    protected void notifyAboutInputEnd() {
        Intent intent = new Intent();

        intent.setAction(ACTION_INPUT_FINISHED);
        intent.putExtra(EXTRA_INSTANCE_ID, getInstanceId());
        intent.putExtra(EXTRA_INPUT_CANCELED, isInputCanceled);
        intent.putExtra(EXTRA_ENTERED_VALUE, StringHelper.safeConvertToDouble(enteredValue));

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * A bet protector fragment uses the application-wide slip, and a placement fragment uses its
     * logic's slip; any other fragment gives null.
     */
    protected AbstractBetSlip getBetSlip() {

        Fragment fragment = getFragmentManager().findFragmentByTag ("current_application_fragment");

        AbstractBetSlip betSlip = null;

        if( fragment instanceof BetPlacementFragment ||  fragment instanceof BetProtectorFragment) {

            if (fragment instanceof BetProtectorFragment){
                betSlip = BetdroidApplication.instance().getBetSlip();
            } else {
                betSlip = ((BetPlacementFragment) fragment).getBetPlacementLogic().getBetSlip();
            }
        }

        return betSlip;
    }

    public Boolean getIsQuickBet() {
        return parameters.isQuickBet();
    }

    public String getBetSign() {
        return parameters.getBetSignature();
    }

    public Boolean getIsMaxLocked() {
        return parameters.isMaxLocked();
    }

    /**
     * Set by checkMinRange from the StakeHelper error; this class stores it but never displays it.
     */
    public CharSequence getInfoMessage() {
        return infoMessage;
    }

    public void setInfoMessage(CharSequence message) {
        this.infoMessage = message;
    }
}
