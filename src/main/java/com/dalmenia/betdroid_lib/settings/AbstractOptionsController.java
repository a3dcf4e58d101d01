/*
 * Binds a betting-settings screen (three odds-change radio rows, push/email/SMS notification
 * checkboxes and a bet-placement-confirmation checkbox) to a shared BettingSettings object. The
 * constructor builds the listeners, looks up the views and then renders them from the settings;
 * each user action writes back to the settings and calls notifyDataChanged. GCM events from the
 * application event bus toggle a progress state on the push checkbox. When the push checkbox
 * itself started a registration, the registration outcome becomes the stored push flag. Subclasses
 * decide login state and whether the odds rows are shown.
 */
package com.dalmenia.betdroid_lib.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.Betting.OddsChangesAcceptance;
import com.dalmenia.betdroid_lib.eventbus.ApplicationEventBus;
import com.dalmenia.betdroid_lib.eventbus.GcmEvent;
import com.dalmenia.betdroid_lib.eventbus.GcmEvent.EventType;
import com.dalmenia.betdroid_lib.eventbus.GcmEventListener;
import com.dalmenia.betdroid_lib.pos.SMSNotificationData;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.ui.ViewGroupController;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.RFontIconTextView;
import com.dalmenia.betdroid_lib.util.UiHelper;

public abstract class AbstractOptionsController extends ViewGroupController implements IBettingOptions,
		GcmEventListener {
	protected RFontIconTextView mDoNotAcceptOddsChangesIcon;

	protected RFontIconTextView mAcceptHigherOddsIcon;

	protected RFontIconTextView mAcceptAnyOddsIcon;

	private OnClickListener mOptionsClickListener;

	protected CheckBox mApplicationNotification;

	protected CheckBox mSmsNotification;

	protected TextView mSmsCostTextView;

	protected CheckBox mEmailNotification;

	protected CheckBox mBetPlacementConfirmation;

	private OnCheckedChangeListener mCheckedChangeListener;

	/**
	 * True from a REGISTRATION_STARTED event until any other GCM event arrives; while true the
	 * push checkbox is rendered unchecked and disabled.
	 */
	private boolean isGcmRegistrationInProgress;

	/**
	 * Set only when ticking the push checkbox triggered a GCM registration, so that only then is
	 * the registration result written to the push setting; cleared on REGISTRATION_FINISHED.
	 */
	private boolean isGcmRegistrationInitiatedHere;

	/**
	 * Instance initializers run after super(homeActivity) returns, so mApplication must already be
	 * set by the superclass constructor for this lookup to work.
	 */
	protected final ApplicationEventBus mApplicationEventBus = mApplication.getEventBus();

	protected final BettingSettings mBettingSettings;

	protected AbstractOptionsController(final HomeActivity homeActivity, final BettingSettings bettingSettings,
			final View view) {
		super(homeActivity);

		mBettingSettings = bettingSettings;

		// Order matters: initRadioView attaches mOptionsClickListener, so listeners must exist
		// first, and updateControls needs the views found by initializeControls.
		this.initializeListeners();
		this.initializeControls(view);
		this.updateControls();
	}

	@Override
	protected void initializeListeners() {
		// The ids compared here are those of the row containers, because initRadioView attaches
		// this listener to the container rather than to the icon.
		mOptionsClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int viewID = v.getId();

				if (viewID == R.id.radio_odds_do_not_accept_changes) {
					onOddsAcceptanceClick(OddsChangesAcceptance.DO_NOT_ACCEPT);

				} else if (viewID == R.id.radio_odds_accept_any_changes) {
					onOddsAcceptanceClick(OddsChangesAcceptance.ACCEPT_ANY);

				} else if (viewID == R.id.radio_odds_accept_higher_changes) {
					onOddsAcceptanceClick(OddsChangesAcceptance.ACCEPT_HIGHER);
				}

				// Runs for every row click, even when the acceptance is unchanged or is waiting on
				// a confirmation dialog.
				notifyDataChanged();
			}
		};

		// Fires for both user taps and programmatic setChecked calls that change the state, but
		// only between registerListeners and unregisterListeners.
		mCheckedChangeListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final int viewID = buttonView.getId();

				if (viewID == R.id.betting_settings_app_notification) {
					onApplicationNotificationClick(isChecked);

				} else if (viewID == R.id.betting_settings_email_notification) {
					setEmailNotification(isChecked);

				} else if (viewID == R.id.betting_settings_sms_notification) {
					setSmsNotification(isChecked);

				} else if (viewID == R.id.betting_settings_bet_placement_confirmation) {
					// The checkbox state is stored directly as the "skip confirmation" flag.
					setSkipBetPlacementConfirmation(isChecked);
				}

				notifyDataChanged();
			}
		};
	}

	@Override
	protected void initializeControls(View view) {
		this.initOddsChangesControls(view);
		this.initNotificationControls(view);
		this.initBetPlacementConfirmationControl(view);
	}

	private void initNotificationControls(final View view) {
		mSmsCostTextView = (TextView) view.findViewById(R.id.betting_settings_sms_cost);
		mApplicationNotification = (CheckBox) view.findViewById(R.id.betting_settings_app_notification);
		mSmsNotification = (CheckBox) view.findViewById(R.id.betting_settings_sms_notification);
		mEmailNotification = (CheckBox) view.findViewById(R.id.betting_settings_email_notification);
	}

	private void initOddsChangesControls(final View view) {
		mAcceptHigherOddsIcon = this.initRadioView(view, R.id.radio_odds_accept_higher_changes,
				R.string.betplacement_oddchanges_acceptHigherOddsButton, mOptionsClickListener);
		mAcceptAnyOddsIcon = this.initRadioView(view, R.id.radio_odds_accept_any_changes,
				R.string.betplacement_oddchanges_acceptAnyOddsButton, mOptionsClickListener);
		mDoNotAcceptOddsChangesIcon = this.initRadioView(view, R.id.radio_odds_do_not_accept_changes,
				R.string.betplacement_oddchanges_doNotAcceptButton, mOptionsClickListener);
	}

	private void initBetPlacementConfirmationControl(View view) {
		mBetPlacementConfirmation = (CheckBox) view.findViewById(R.id.betting_settings_bet_placement_confirmation);
	}

	/**
	 * Inits single row with radio button
	 */
	protected final RFontIconTextView initRadioView(final View rootView, final int radioContainerID, final int textID,
			final OnClickListener clickListener) {

		// The container must hold children with ids radio_button_icon and radio_button_text; the
		// returned icon is later used via getParent() to reach the row again.
		final ViewGroup radioContainer = (ViewGroup) rootView.findViewById(radioContainerID);
		RFontIconTextView radioIcon = (RFontIconTextView) radioContainer.findViewById(R.id.radio_button_icon);
		TextView radioText = (TextView) radioContainer.findViewById(R.id.radio_button_text);
		radioText.setText(textID);
		radioContainer.setOnClickListener(clickListener);

		return radioIcon;
	}

	@Override
	protected void registerListeners() {
		// Subscribes to GCM events and wires the checkboxes; unregisterListeners undoes both, so
		// state changes made while detached are not written back.
		mApplicationEventBus.register(this);

		mApplicationNotification.setOnCheckedChangeListener(mCheckedChangeListener);
		mSmsNotification.setOnCheckedChangeListener(mCheckedChangeListener);
		mEmailNotification.setOnCheckedChangeListener(mCheckedChangeListener);
		mBetPlacementConfirmation.setOnCheckedChangeListener(mCheckedChangeListener);
	}

	@Override
	protected void unregisterListeners() {
		mApplication.getEventBus().unregister(this);

		mApplicationNotification.setOnCheckedChangeListener(null);
		mSmsNotification.setOnCheckedChangeListener(null);
		mEmailNotification.setOnCheckedChangeListener(null);
		mBetPlacementConfirmation.setOnCheckedChangeListener(null);
	}

	@Override
	protected void updateControls() {
		this.updateOddsChangesControls();
		this.updateNotificationsControls();
		this.updateBetPlacementConfirmationControl();
	}

	private void updateOddsChangesControls() {
		final OddsChangesAcceptance acceptance = mBettingSettings.getOddsChangesAcceptance();
		// Rows are shown according to the subclass rule and are clickable only when logged in.
		final int visibility = this.isOddsAcceptanceVisible() ? View.VISIBLE : View.GONE;
		final boolean enable = this.isLoggedIn();

		// Exactly one icon is active when the stored acceptance is one of these three values.
		mDoNotAcceptOddsChangesIcon.setActive(acceptance == OddsChangesAcceptance.DO_NOT_ACCEPT);
		mAcceptAnyOddsIcon.setActive(acceptance == OddsChangesAcceptance.ACCEPT_ANY);
		mAcceptHigherOddsIcon.setActive(acceptance == OddsChangesAcceptance.ACCEPT_HIGHER);

		// Assumes each icon's direct parent is the row container that initRadioView gave the click
		// listener.
		final ViewGroup anyContainer = (ViewGroup) mAcceptAnyOddsIcon.getParent();
		final ViewGroup higherContainer = (ViewGroup) mAcceptHigherOddsIcon.getParent();
		final ViewGroup doNotContainer = (ViewGroup) mDoNotAcceptOddsChangesIcon.getParent();

		anyContainer.setVisibility(visibility);
		higherContainer.setVisibility(visibility);
		doNotContainer.setVisibility(visibility);

		anyContainer.setEnabled(enable);
		higherContainer.setEnabled(enable);
		doNotContainer.setEnabled(enable);
	}

	private void updateNotificationsControls() {
		final Userdata userdata = mApplication.getUserData();

		// Without user data or a login, all notification checkboxes are disabled but their checked
		// states are left unchanged.
		if ((userdata != null) && (this.isLoggedIn())) {
			final NotificationOptions notifications = mBettingSettings.getNotificationOptions();

			// Push notifications are checked only if the device supports GCM and no registration is running
			mApplicationNotification.setChecked(notifications.isPushEnabled() && mApplication.isDeviceSupportGcm()
					&& !isGcmRegistrationInProgress);

			// Email notifications are enabled if user has set it in betting setting and the backend has enabled it
			mEmailNotification.setChecked(notifications.isEmailEnabled() && userdata.isMailNotificationEnabled());

			// SMS notifications are enabled if user has set it in betting setting and the backend has enabled it
			mSmsNotification.setChecked(notifications.isSMSEnabled() && userdata.isSMSNotificationEnabled());

			// Disabled while a GCM registration runs, so the user cannot toggle push again until
			// the outcome event arrives.
			mApplicationNotification.setEnabled(mApplication.isDeviceSupportGcm() && !isGcmRegistrationInProgress);
			mEmailNotification.setEnabled(userdata.isMailNotificationEnabled());

			mSmsNotification.setEnabled(userdata.isSMSNotificationEnabled());
			mSmsCostTextView.setEnabled(userdata.isSMSNotificationEnabled());

			// SMS cost is taken from the SMSNotificationData object of the user data
			final SMSNotificationData smsNotification = userdata.getSMStNotificationData();
			// A positive SMS counter selects the counter text: with counter 3 the template is
			// formatted with 3 and wrapped as "(...)". Otherwise the fee formatted by
			// DOUBLE_HALF_FORMATTER is shown.
			if ((smsNotification != null) && (smsNotification.getSMSCounter() > 0)) {
				final String template = mContext.getResources().getString(R.string.betplacement_notification_sms_text);
				final String messageString = String.format(template, Math.abs(smsNotification.getSMSCounter()));
				mSmsCostTextView.setText("(" + messageString + ")");

			} else if (smsNotification != null) {
				final String smsCostMessage = mContext.getString(R.string.bslip_sms_cost);
				final String smsCostValue = UiHelper.DOUBLE_HALF_FORMATTER.format(smsNotification.getFee());
				mSmsCostTextView.setText(String.format(smsCostMessage, smsCostValue));
			} else {
				mSmsCostTextView.setText("");
			}

		} else {
			// mBetPlacementConfirmation is not touched here, so it stays usable when logged out.
			mApplicationNotification.setEnabled(false);
			mEmailNotification.setEnabled(false);
			mSmsNotification.setEnabled(false);
			mSmsCostTextView.setText("");
		}

		// Application notifications are always visible
		mApplicationNotification.setVisibility(View.VISIBLE);
	}

	private void updateBetPlacementConfirmationControl() {
		// A checked box means confirmation is skipped.
		mBetPlacementConfirmation.setChecked(mBettingSettings.skipBetPlacementOptions());
	}

	/**
	 * The dialog title comes from the acceptance's messageID with the brand name substituted; the
	 * same listener serves both buttons.
	 */
	private void showAcceptOddsDialog(final OddsChangesAcceptance acceptance) {
		String messageTitle = mContext.getString(acceptance.messageID);
		messageTitle = UiHelper.replaceBrandName(mContext, messageTitle);

		final String messageCheckbox = mContext.getString(R.string.bslip_show_option_message);
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
					final AlertDialog alert = (AlertDialog) dialog;
					// The dialog layout built by createCheckBoxDialog must contain this checkbox
					// id, or the lookup returns null.
					final CheckBox checkbox = (CheckBox) alert.findViewById(R.id.bslip_accept_dialog_checkbox);
					final boolean checked = checkbox.isChecked();

					// If the box is ticked, true is passed and the settings store false, so the
					// dialog is not shown on the next change to this acceptance.
					if (acceptance == OddsChangesAcceptance.ACCEPT_HIGHER) {
						if (checked) {
							setShowAcceptHigherOddsChangingDialog(true);
						}

						// The acceptance changes only on the positive button; DO_NOT_ACCEPT never
						// reaches this dialog because onOddsAcceptanceClick applies it directly.
						setOddsChangesAcceptance(OddsChangesAcceptance.ACCEPT_HIGHER);

					} else if (acceptance == OddsChangesAcceptance.ACCEPT_ANY) {
						if (checked) {
							setShowAcceptAnyOddsChangingDialog(true);
						}

						setOddsChangesAcceptance(OddsChangesAcceptance.ACCEPT_ANY);
					}
				}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;

				default:
					break;
				}

				// Runs on either button, so observers refresh even when the user cancels.
				notifyDataChanged();
			}
		};
		final Dialog dialog = UiHelper.createCheckBoxDialog(mHomeActivity, messageTitle, messageCheckbox, listener,
				listener);
		dialog.show();
	}

	@Override
	public void onEventMainThread(GcmEvent event) {
		final EventType eventType = event.getType();

		// Any type other than REGISTRATION_STARTED ends the in-progress state and hides the
		// progress indicator.
		if (eventType == EventType.REGISTRATION_STARTED) {
			isGcmRegistrationInProgress = true;
			UiHelper.showProgressInCheckbox(mApplicationNotification);

		} else {
			isGcmRegistrationInProgress = false;
			UiHelper.hideProgressInCheckbox(mApplicationNotification);
		}

		// While the flag is set, every event, including REGISTRATION_STARTED, writes
		// event.isSuccessfull() to the push setting; only REGISTRATION_FINISHED clears it.
		if (isGcmRegistrationInitiatedHere) {
			if (eventType == EventType.REGISTRATION_FINISHED) {
				isGcmRegistrationInitiatedHere = false;
			}
			setPushNotification(event.isSuccessfull());
		}

		// Re-renders the notification checkboxes from the updated flags.
		this.updateNotificationsControls();
	}

	private void onApplicationNotificationClick(final boolean isChecked) {
		// Three cases: unticking stores false; ticking while already registered stores true;
		// ticking while unregistered starts registration and leaves the outcome to
		// onEventMainThread.
		if (isChecked && !mApplication.isRegisteredOnGCM()) {
			// If GCM is not registered on the device, register it first and after wait for GCM registration finished
			// event
			isGcmRegistrationInitiatedHere = true;
			// Reverts the tick at once so the box shows checked only after a successful
			// registration sets the push flag and controls are refreshed.
			mApplicationNotification.setChecked(false);
			mApplication.registerOnGCM(true);

		} else {
			setPushNotification(isChecked);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Drops the listener and detaches it from the three row containers so the destroyed view
		// no longer calls back into this controller.
		mOptionsClickListener = null;

		((View) mAcceptHigherOddsIcon.getParent()).setOnClickListener(null);
		((View) mAcceptAnyOddsIcon.getParent()).setOnClickListener(null);
		((View) mDoNotAcceptOddsChangesIcon.getParent()).setOnClickListener(null);
	}

	private void onOddsAcceptanceClick(final OddsChangesAcceptance acceptance) {
		final OddsChangesAcceptance currentAcceptance = mBettingSettings.getOddsChangesAcceptance();

		// Clicking the already selected row does nothing.
		if (currentAcceptance != acceptance) {
			switch (acceptance) {
			case DO_NOT_ACCEPT:
				this.setOddsChangesAcceptance(OddsChangesAcceptance.DO_NOT_ACCEPT);
				break;

			case ACCEPT_ANY:
				// ACCEPT_ANY is applied immediately only when the settings say the warning dialog
				// is off; otherwise it is applied from the dialog's positive button.
				if (mBettingSettings.showAcceptAnyOddsChangingDialog()) {
					this.showAcceptOddsDialog(OddsChangesAcceptance.ACCEPT_ANY);

				} else {
					this.setOddsChangesAcceptance(OddsChangesAcceptance.ACCEPT_ANY);
				}
				break;

			case ACCEPT_HIGHER:
				// Same rule as ACCEPT_ANY, but using the separate ACCEPT_HIGHER dialog flag.
				if (mBettingSettings.showAcceptHigherOddsChangingDialog()) {
					this.showAcceptOddsDialog(OddsChangesAcceptance.ACCEPT_HIGHER);

				} else {
					this.setOddsChangesAcceptance(OddsChangesAcceptance.ACCEPT_HIGHER);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void setOddsChangesAcceptance(final OddsChangesAcceptance acceptance) {
		mBettingSettings.setOddsChangesAcceptance(acceptance);
	}

	@Override
	public void setShowAcceptAnyOddsChangingDialog(final boolean isChecked) {
		// isChecked means "do not show again", so its negation is stored as the show-dialog flag:
		// true stores false.
		mBettingSettings.setShowAcceptAnyOddsChangingDialog(!isChecked);
	}

	@Override
	public void setShowAcceptHigherOddsChangingDialog(final boolean isChecked) {
		// Inverted in the same way as the ACCEPT_ANY flag.
		mBettingSettings.setShowAcceptHigherOddsChangingDialog(!isChecked);
	}

	@Override
	public void setPushNotification(final boolean isChecked) {
		mBettingSettings.getNotificationOptions().setPushEnabled(isChecked);
	}

	@Override
	public void setEmailNotification(final boolean isChecked) {
		mBettingSettings.getNotificationOptions().setEmailEnabled(isChecked);
	}

	@Override
	public void setSmsNotification(final boolean isChecked) {
		mBettingSettings.getNotificationOptions().setSMSEnabled(isChecked);
	}

	@Override
	public void setSkipBetPlacementConfirmation(boolean isChecked) {
		mBettingSettings.setSkipBetPlacementConfirmation(isChecked);
		// Persists the flag as read back from the settings, so Prefs receives the value
		// BettingSettings actually holds.
		Prefs.setSkipBetPlacementConfirmation(mContext, mBettingSettings.skipBetPlacementOptions());
	}

	/**
	 * Gates enabling of the odds rows and of the notification checkboxes.
	 */
	protected abstract boolean isLoggedIn();

	/**
	 * Controls whether the three odds-change rows are VISIBLE or GONE.
	 */
	protected abstract boolean isOddsAcceptanceVisible();
}
