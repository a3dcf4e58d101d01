/*
 * Binds the betting settings screen's stake inputs, odds-format radios and early-payout checkboxes
 * to a BettingSettings object and to Prefs. initializeListeners has to run before
 * initializeControls, because the odds radios are given mClickListener while their views are being
 * set up. Tapping a stake field opens the numeric keyboard, and its end-of-input callback writes
 * the value through the IBettingSettings setters. Every change then ends in notifyDataChanged,
 * which only re-runs updateControls to copy the stored values back into the views. The setters for
 * odds acceptance, notifications and the default stake also mirror the value into the bet slip's
 * own settings.
 */
package com.dalmenia.betdroid_lib.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.betslip.keyboard.ExtendedKeyboardListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardHelper;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardParameters;
import com.dalmenia.betdroid_lib.settings.stakes.StakesQualifier;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.FontFitTextView;
import com.dalmenia.betdroid_lib.ui.view.RFontIconTextView;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class BettingSettingsController extends AbstractOptionsController implements IBettingSettings {
	/**
	 * Settings object of the live bet slip, kept apart from the screen's mBettingSettings; some
	 * setters write to both.
	 */
	protected final BettingSettings mBetSlipSettings;

	private FontFitTextView mDefaultStakeInput;
	private FontFitTextView mPreStakeInput1;
	private FontFitTextView mPreStakeInput2;
	private FontFitTextView mPreStakeInput3;
	private FontFitTextView mPreStakeInput4;
	private FontFitTextView mPreStakeInput5;
	private RFontIconTextView mOddsEuIcon;
	private RFontIconTextView mOddsUkIcon;
	private RFontIconTextView mOddsUsIcon;
	private CheckBox mAcceptAnyPayouts;
	private CheckBox mShowConfirmationPayout;

	/**
	 * Each listener is created once in initializeListeners, shared by every view of its kind, and
	 * picks its action from the view id.
	 */
	private View.OnClickListener mClickListener;
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

	public BettingSettingsController(HomeActivity parentActivity, View parentView) {
		// The screen edits the fresh BettingSettings passed to super, while mBetSlipSettings
		// refers to the application's bet slip copy.
		super(parentActivity, new BettingSettings(parentActivity), parentView);

		mBetSlipSettings = mApplication.getBetSlip().getBettingSettings();
	}

	@Override
	protected boolean isLoggedIn() {
		return mHomeActivity.isLoggedIn();
	}

	@Override
	protected boolean isOddsAcceptanceVisible() {
		return true;
	}

	@Override
	protected void initializeListeners() {
		super.initializeListeners();

		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// The type test comes before the id checks, so any FontFitTextView opens the
				// keyboard. It returns without a refresh because the keyboard callback refreshes
				// once input ends.
				if (v instanceof FontFitTextView) {
					openKeyboardFragment((FontFitTextView) v);
					return;
				} else if (id == R.id.radio_odds_format_eu) {
					setOddsFormat(Betting.OddsFormat.EU_ODDS);
				} else if (id == R.id.radio_odds_format_uk) {
					setOddsFormat(Betting.OddsFormat.UK_ODDS);
				} else if (id == R.id.radio_odds_format_us) {
					setOddsFormat(Betting.OddsFormat.US_ODDS);
				} else {
					// Unknown ids return early, so clicks that changed nothing never trigger
					// notifyDataChanged.
					return;
				}

				BettingSettingsController.this.notifyDataChanged();
			}
		};
		mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int id = buttonView.getId();
				// Any other checkbox id returns before the refresh, the same as in the click
				// listener.
				if (id == R.id.betting_settings_any_payouts) {
					setAcceptAnyPayout(isChecked);
				} else if (id == R.id.betting_settings_confirmation_payout) {
					setShowPayoutConfirmationWithdrawal(isChecked);
				} else {
					return;
				}
				BettingSettingsController.this.notifyDataChanged();
			}
		};
	}

	@Override
	protected void initializeControls(View view) {
		super.initializeControls(view);

		// These steps depend on the views found by super.initializeControls and on mClickListener
		// already existing.
		initDefaultStakeControls(view);
		initPresetStakesControls(view);
		initFormatOddsControls(view);
		initEarlyPayoutControls(view);
	}

	private void initDefaultStakeControls(View view) {
		String currency = mBettingSettings.getUserCurrency();

		mDefaultStakeInput = (FontFitTextView) view.findViewById(R.id.betting_settings_default_stake_input);
		ViewGroup controlsContainer = (ViewGroup) view.findViewById(R.id.betting_settings_preset_stakes_controls_container);
		int controlsCount = controlsContainer.getChildCount();
		// The n controls share n + 1 gaps. For example, 5 children, 8px padding and a 1080px
		// screen give 48px of padding and a width of (1080 - 48) / 5 = 206.4, cut to 206.
		float clearMargin = controlsCount + 1;
		float padding = mContext.getResources().getDimension(R.dimen.betting_settings_controls_padding) * clearMargin;
		// The default-stake field is sized like one preset slot so the two rows line up.
		float widthItem = (UiHelper.getScreenSize(mContext).x - padding) / controlsCount;
		mDefaultStakeInput.getLayoutParams().width = (int) widthItem;
		TextView tvCurrency = (TextView) view.findViewById(R.id.betting_settings_default_stake_currency);
		tvCurrency.setText(currency);
	}

	private void initPresetStakesControls(View view) {
		String preStakeTitle = mContext.getString(R.string.betting_settings_preset_stakes_title_ref);
		// The currency is wrapped in parentheses, for example "EUR" becomes "(EUR)", and then put
		// into the title's format placeholder.
		String currency = String.format("(%s)", mBettingSettings.getUserCurrency());

		TextView preSetStakesTitle = (TextView) view.findViewById(R.id.betting_settings_preset_stakes_header);
		preSetStakesTitle.setText(String.format(preStakeTitle, currency));
		mPreStakeInput1 = (FontFitTextView) view.findViewById(R.id.betting_settings_preset_1);
		mPreStakeInput2 = (FontFitTextView) view.findViewById(R.id.betting_settings_preset_2);
		mPreStakeInput3 = (FontFitTextView) view.findViewById(R.id.betting_settings_preset_3);
		mPreStakeInput4 = (FontFitTextView) view.findViewById(R.id.betting_settings_preset_4);
		mPreStakeInput5 = (FontFitTextView) view.findViewById(R.id.betting_settings_preset_5);
	}

	private void initFormatOddsControls(View view) {
		mOddsEuIcon = initRadioView(view, R.id.radio_odds_format_eu, R.string._odd_format_eu, mClickListener);
		mOddsUkIcon = initRadioView(view, R.id.radio_odds_format_uk, R.string._odd_format_uk, mClickListener);
		mOddsUsIcon = initRadioView(view, R.id.radio_odds_format_us, R.string._odd_format_us, mClickListener);
	}

	private void initEarlyPayoutControls(View view) {
		mAcceptAnyPayouts = (CheckBox) view.findViewById(R.id.betting_settings_any_payouts);
		mShowConfirmationPayout = (CheckBox) view.findViewById(R.id.betting_settings_confirmation_payout);

		boolean isEarlyPayoutEnabled = mBettingSettings.isEarlyPayoutFeatureEnabled();
		if (!isEarlyPayoutEnabled) {
			// With the feature off, the section header and both checkboxes are hidden, but they
			// are still looked up and keep their listeners.
			view.findViewById(R.id.betting_settings_early_payout).setVisibility(View.GONE);
			mAcceptAnyPayouts.setVisibility(View.GONE);
			mShowConfirmationPayout.setVisibility(View.GONE);
		}

		// A stored value of 0 disables the accept-any checkbox. Any other value, 1 or 2, leaves it
		// enabled whether or not it is visible.
		mAcceptAnyPayouts.setEnabled(mBettingSettings.isAcceptAnyPayouts() != 0);
	}

	@Override
	protected void registerListeners() {
		super.registerListeners();

		mDefaultStakeInput.setOnClickListener(mClickListener);
		mPreStakeInput1.setOnClickListener(mClickListener);
		mPreStakeInput2.setOnClickListener(mClickListener);
		mPreStakeInput3.setOnClickListener(mClickListener);
		mPreStakeInput4.setOnClickListener(mClickListener);
		mPreStakeInput5.setOnClickListener(mClickListener);

		mAcceptAnyPayouts.setOnCheckedChangeListener(mCheckedChangeListener);
		mShowConfirmationPayout.setOnCheckedChangeListener(mCheckedChangeListener);
	}

	@Override
	protected void unregisterListeners() {
		super.unregisterListeners();

		// Detaches the same six stake listeners that registerListeners attached. The odds radios
		// are not cleared here.
		mPreStakeInput1.setOnClickListener(null);
		mPreStakeInput2.setOnClickListener(null);
		mPreStakeInput3.setOnClickListener(null);
		mPreStakeInput4.setOnClickListener(null);
		mPreStakeInput5.setOnClickListener(null);
		mDefaultStakeInput.setOnClickListener(null);

		mAcceptAnyPayouts.setOnCheckedChangeListener(null);
		mShowConfirmationPayout.setOnCheckedChangeListener(null);
	}

	@Override
	protected void updateControls() {
		super.updateControls();

		updateInputDefaultControl();
		updateInputPreStakesControls();
		updateOddsFormatControls();
		updateEarlyPayoutControls();
	}

	@Override
	protected void notifyDataChanged() {
		// Reads everything back from mBettingSettings instead of patching one view, so the screen
		// always shows the stored state.
		updateControls();
	}

	private void updateInputDefaultControl() {
		mDefaultStakeInput.setText(mBettingSettings.getUserStakes().getDefaultStakeAsString());
	}

	private void updateInputPreStakesControls() {
		// Slots 0 to 4 correspond to preset views 1 to 5; the keyboard callback uses the same
		// mapping when it saves.
		mPreStakeInput1.setText(mBettingSettings.getUserStakes().getPredefinedStakeAsString(0));
		mPreStakeInput2.setText(mBettingSettings.getUserStakes().getPredefinedStakeAsString(1));
		mPreStakeInput3.setText(mBettingSettings.getUserStakes().getPredefinedStakeAsString(2));
		mPreStakeInput4.setText(mBettingSettings.getUserStakes().getPredefinedStakeAsString(3));
		mPreStakeInput5.setText(mBettingSettings.getUserStakes().getPredefinedStakeAsString(4));
	}

	private void updateOddsFormatControls() {
		mOddsEuIcon.setActive(mBettingSettings.getOddsFormat() == Betting.OddsFormat.EU_ODDS);
		mOddsUkIcon.setActive(mBettingSettings.getOddsFormat() == Betting.OddsFormat.UK_ODDS);
		mOddsUsIcon.setActive(mBettingSettings.getOddsFormat() == Betting.OddsFormat.US_ODDS);
	}

	private void updateEarlyPayoutControls() {
		// Only 2 counts as checked. setChecked calls the checked-change listener only when the
		// state really changes, so matching the stored value does not write it again.
		mAcceptAnyPayouts.setChecked(mBettingSettings.isAcceptAnyPayouts() == 2);
		mShowConfirmationPayout.setChecked(mBettingSettings.isShowPayoutConfirmWithdrawal());
	}

	private void openKeyboardFragment(FontFitTextView view) {
		// The keyboard starts from the field's current text and uses the current minimum stake as
		// its floor. Predefined stakes and possible winnings are hidden because this edits a
		// setting, not a bet.
		KeyboardParameters keyboardParams = new KeyboardParameters()
				.setMinimalStakeValue(SettingsManager.getCurrentMinStake())
				.setInitialStake(StringHelper.safeConvertToDouble(view.getText().toString()))
				.setKeyboardType(KeyboardHelper.MAX_STAKE_KEYBOARD_TYPE)
				.setCurrency(mBettingSettings.getUserCurrency())
				.setMaxLocked(true)
				.setHidePredefinedStakes(true)
				.setHidePossibleWinnings(true);

		KeyboardHelper.getInstance(mContext).showKeyboard(mHomeActivity, keyboardParams,
				getKeyboardListener(view));
	}

	private KeyboardListener getKeyboardListener(final View view) {
		return new ExtendedKeyboardListener(view) {
			@Override
			public void onKeyboardEndInput(boolean canceled, double enteredValue) {
				super.onKeyboardEndInput(canceled, enteredValue);
				// A cancelled keyboard saves nothing and skips the refresh.
				if (canceled) {
					return;
				}

				int id = view.getId();
				// The entered value is formatted once and then routed by the id of the view that
				// opened the keyboard.
				String value = UiHelper.DOUBLE_HALF_FORMATTER.format(enteredValue);
				if (id == R.id.betting_settings_default_stake_input) {
					setDefaultStake(value);
				} else if (id == R.id.betting_settings_preset_1) {
					setPredefinedStake(0, value);
				} else if (id == R.id.betting_settings_preset_2) {
					setPredefinedStake(1, value);
				} else if (id == R.id.betting_settings_preset_3) {
					setPredefinedStake(2, value);
				} else if (id == R.id.betting_settings_preset_4) {
					setPredefinedStake(3, value);
				} else if (id == R.id.betting_settings_preset_5) {
					setPredefinedStake(4, value);
				}
				// Runs even when no id matched, so the view is re-synced after every confirmed
				// input.
				BettingSettingsController.this.notifyDataChanged();
			}
		};
	}

	@Override
	public void setOddsChangesAcceptance(Betting.OddsChangesAcceptance acceptance) {
		super.setOddsChangesAcceptance(acceptance);

		// Besides the base-class handling, the choice is copied to the bet slip and persisted.
		// Both tracker calls run every time; for example, ACCEPT_HIGHER reports any as false and
		// higher as true.
		mBetSlipSettings.setOddsChangesAcceptance(acceptance);

		Prefs.setOddsChangesAcceptance(mContext, acceptance);

		Tracker.handleAnyOddsActivated(acceptance == Betting.OddsChangesAcceptance.ACCEPT_ANY);
		Tracker.handleHigherOddsActivated(acceptance == Betting.OddsChangesAcceptance.ACCEPT_HIGHER);
	}

	@Override
	public void setShowAcceptAnyOddsChangingDialog(boolean isChecked) {
		super.setShowAcceptAnyOddsChangingDialog(isChecked);

		// The bet slip and Prefs store the negation of the checkbox, so checking it means the
		// dialog is not shown. The same applies to the higher-odds dialog below.
		mBetSlipSettings.setShowAcceptAnyOddsChangingDialog(!isChecked);

		Prefs.setShowAcceptAnyOddsChangingDialog(mContext, !isChecked);
	}

	@Override
	public void setShowAcceptHigherOddsChangingDialog(boolean isChecked) {
		super.setShowAcceptHigherOddsChangingDialog(isChecked);

		mBetSlipSettings.setShowAcceptHigherOddsChangingDialog(!isChecked);

		Prefs.setShowAcceptHigherOddsChangingDialog(mContext, !isChecked);
	}

	@Override
	public void setPushNotification(boolean isChecked) {
		super.setPushNotification(isChecked);

		// Unlike the email and SMS setters, push changes are not reported to Tracker.
		mBetSlipSettings.getNotificationOptions().setPushEnabled(isChecked);

		Prefs.setPushNotificationsEnabled(mContext, isChecked);
	}

	@Override
	public void setEmailNotification(boolean isChecked) {
		super.setEmailNotification(isChecked);

		mBetSlipSettings.getNotificationOptions().setEmailEnabled(isChecked);

		Prefs.setEmailNotificationChecked(mContext, isChecked);

		Tracker.handleEmailActivated(isChecked);
	}

	@Override
	public void setSmsNotification(boolean isChecked) {
		super.setSmsNotification(isChecked);

		mBetSlipSettings.getNotificationOptions().setSMSEnabled(isChecked);

		Prefs.setSMSNotificationChecked(mContext, isChecked);

		Tracker.handleSmsActivated(isChecked);
	}

	@Override
	public void setDefaultStake(String value) {
		double stake = StringHelper.safeConvertToDouble(value);
		// Values outside the qualifier's range, or below the minimum stake, are replaced by the
		// formatted minimum. For example, with a minimum of 0.5, an input of "0.2" is saved as the
		// formatted 0.5.
		if (!StakesQualifier.inAllowableRange(stake) || stake < SettingsManager.getCurrentMinStake()) {
			value = UiHelper.DOUBLE_HALF_FORMATTER.format(SettingsManager.getCurrentMinStake());
		}
		// The bet slip's default is updated only while the slip has no customised stake, so a
		// stake the user already typed on the slip is kept.
		if (!mApplication.getBetSlip().hasCustomizedStake()) {
			mBetSlipSettings.getUserStakes().setDefaultStake(value);
		}
		mBettingSettings.getUserStakes().setDefaultStake(value);

		Prefs.setDefaultUserStake(mContext, value);
	}

	@Override
	public void setPredefinedStake(int index, String value) {
		// Unlike the default stake, the value is neither clamped nor passed to the bet slip
		// settings; index is expected in 0 to 4.
		mBettingSettings.getUserStakes().setPredefinedStake(index, value);

		Prefs.setPredefinedUserStake(mContext, value, index);
	}

	@Override
	public void setOddsFormat(Betting.OddsFormat format) {
		// Only the screen's settings and Prefs are updated here; mBetSlipSettings and super are
		// not touched, and the same holds for the two payout setters below.
		mBettingSettings.setOddsFormat(format);

		Prefs.setOddsFormat(mContext, format);
	}

	@Override
	public void setAcceptAnyPayout(boolean isChecked) {
		// Stored as 2 when any payout change is accepted, 1 otherwise.
		mBettingSettings.setAcceptAnyPayouts(isChecked ? 2 : 1);

		// Prefs receives the same 2 or 1 code that updateEarlyPayoutControls reads back.
		Prefs.setPayoutAcceptAnyChanges(mContext, isChecked ? 2 : 1);
	}

	@Override
	public void setShowPayoutConfirmationWithdrawal(boolean isChecked) {
		mBettingSettings.setShowPayoutConfirmWithdrawal(isChecked);

		Prefs.setPayoutWithShowingConfirmPage(mContext, isChecked);
	}
}
