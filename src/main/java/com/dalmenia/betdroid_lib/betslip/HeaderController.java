/*
 * Drives the betslip header: the single, multi and system mode toggles, the live and prelive type
 * toggles, and a free bet label with a counter, all looked up inside the parent view handed to the
 * constructor. The constructor runs initializeListeners, then initializeControls, then the
 * quickbet setup, so every view field is set before anything touches it. update pushes a
 * BetSlipHeaderUpdateData snapshot onto the toggles, and setupFreebetMode restyles the header for
 * free bet mode. Clicks go back to the shared BetPlacementLogic as changeMode, changeType or
 * turnOnFreeBetMode calls.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipMode;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipType;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.ui.ViewGroupController;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;

public class HeaderController extends ViewGroupController implements BetSlipController {

	private BslipTypeCToggleButton mButtonLive;
	private BslipTypeCToggleButton mButtonMain;
	
	private ToggleButton mSingleModeButton;
	private ToggleButton mMultiModeButton;
	private ToggleButton mSystemModeButton;	
	private LinearLayout mModeButtonsContainer;
	private View mModeButtonsDivider;
	private TextView mFreebetLabelTextView;
	private TextView mFreebetCounterTextView;
	
	/**
	 * Holds the live and prelive buttons; update hides the whole group instead of showing a single
	 * type.
	 */
	private ViewGroup mTypeContainer;
	
	private BetPlacementLogic mBetPlacementLogic;
	
	public HeaderController(BetPlacementLogic betPlacementLogic, View parent) {
		// The cast throws ClassCastException if the fragment behind the logic is attached to any
		// activity other than HomeActivity.
		super((HomeActivity)betPlacementLogic.getFragment().getActivity());
		
		mBetPlacementLogic = betPlacementLogic;
		
		initializeListeners();
		initializeControls(parent);
		
		// Must run after initializeControls, because the quickbet setup changes the mode buttons
		// that it looks up.
		if (mBetPlacementLogic.isQuickBet()) {
			setupQuickbetMode();
		}
	}

	@Override
	protected void initializeListeners() {
	}

	@Override
	protected void initializeControls(View parent) {
		mTypeContainer = (ViewGroup)parent.findViewById(R.id.bslip_type_buttons_container);
		
		initHeaderPanel(parent);
		initModeViews(parent);		
		iniTypeViews(parent);
	}

	private void initHeaderPanel(View parent) {

		ViewGroup headerViewsContainer = (ViewGroup)parent.findViewById(R.id.ms_header_additional_content);		
		
		// Inflated with a null root, so the layout params written on the root of that layout are
		// dropped and addView gives it the container's defaults.
		View headerContentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.betslip_header_freebet_content, null);
		
		mFreebetLabelTextView = (TextView) headerContentView.findViewById(R.id.betslip_header_freebet_label);		
		mFreebetCounterTextView = (TextView)headerContentView.findViewById(R.id.betslip_header_freebet_counter);	
		
		mFreebetLabelTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBetPlacementLogic.turnOnFreeBetMode();
			}
		});
		
		// Each call appends a new copy; it runs once, from the constructor.
		headerViewsContainer.addView(headerContentView);
	}
	
	private void iniTypeViews(View parent) {
		mButtonLive = (BslipTypeCToggleButton)parent.findViewById(R.id.bslip_button_type_live);
		mButtonMain = (BslipTypeCToggleButton)parent.findViewById(R.id.bslip_button_type_prelive);
	}

	private void initModeViews(View parent) {
		mModeButtonsContainer = (LinearLayout)parent.findViewById(R.id.bslip_mode_tabs_container);
		mSingleModeButton = (BslipModeCToggleButton)parent.findViewById(R.id.bslip_button_single);
		mMultiModeButton  = (BslipModeCToggleButton)parent.findViewById(R.id.bslip_button_multi);
		mSystemModeButton = (BslipModeCToggleButton)parent.findViewById(R.id.bslip_button_system);
		mModeButtonsDivider = parent.findViewById(R.id.betslip_header_divider);
	}

	@Override
	protected void updateControls() {

	}

	@Override
	protected void notifyDataChanged() {
		mBetPlacementLogic.onDataChanged();
	}

	public void update(BetSlipHeaderUpdateData headerUpdateData) {
		// The arrays are indexed by enum ordinal, so each must be at least as long as its enum or
		// the lookups below throw.
		String[] 				ticketCount    = headerUpdateData.getCount();
    		
		boolean[] 				modesState = headerUpdateData.getModesStates();
		boolean[] 				typesState = headerUpdateData.getTypesStates();
		
		BetSlipMode 			betSlipMode = headerUpdateData.getMode();	
		BetSlipType 			betSlipType = headerUpdateData.getType();
			
		mSingleModeButton.setEnabled ( modesState[Betting.BetSlipMode.SINGLE.ordinal()] );
		mMultiModeButton.setEnabled  ( modesState[Betting.BetSlipMode.MULTI.ordinal()]  );
		mSystemModeButton.setEnabled ( modesState[Betting.BetSlipMode.SYSTEM.ordinal()] );
		
		mSingleModeButton.setChecked ( betSlipMode == BetSlipMode.SINGLE );			
		mMultiModeButton.setChecked  ( betSlipMode == BetSlipMode.MULTI  );			
		mSystemModeButton.setChecked ( betSlipMode == BetSlipMode.SYSTEM );
					
		// Example: MULTI mode with LIVE true and MAIN false hides the container; only with both
		// types true and a mode other than SINGLE are the type buttons shown, checked and given
		// counts.
		if (betSlipMode == BetSlipMode.SINGLE				
			|| typesState[Betting.BetSlipType.LIVE.ordinal()] == false
			|| typesState[Betting.BetSlipType.MAIN.ordinal()] == false
			) {
			mTypeContainer.setVisibility(View.GONE);
		}
		else {
			mTypeContainer.setVisibility(View.VISIBLE);
			
			mButtonLive.setChecked( betSlipType == BetSlipType.LIVE );			
			mButtonMain.setChecked( betSlipType == BetSlipType.MAIN );		
			
			mButtonLive.setCount( ticketCount[BetSlipType.LIVE.ordinal()] );			
			mButtonMain.setCount( ticketCount[BetSlipType.MAIN.ordinal()] );		
			
		}
	}

	@Override
	protected void registerListeners() {
		// Needs the view fields set by initializeControls, otherwise these calls throw
		// NullPointerException.
		mSingleModeButton.setOnClickListener( HeaderController.this );
		mMultiModeButton.setOnClickListener ( HeaderController.this );
		mSystemModeButton.setOnClickListener( HeaderController.this );
		
		mButtonLive.setOnClickListener( HeaderController.this );
		mButtonMain.setOnClickListener( HeaderController.this );
	}

	@Override
	protected void unregisterListeners() {
		mSingleModeButton.setOnClickListener(null);
		mMultiModeButton.setOnClickListener(null);
		mSystemModeButton.setOnClickListener(null);
		
		mButtonLive.setOnClickListener(null);
		mButtonMain.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		// Matched by view id; clicks from any other view are ignored.
		int viewId = v.getId();
		if (viewId == R.id.bslip_button_type_live) {
			mBetPlacementLogic.changeType(BetSlipType.LIVE);
		}
		else if (viewId == R.id.bslip_button_type_prelive) {
			mBetPlacementLogic.changeType(BetSlipType.MAIN);
		}
		else if (viewId == R.id.bslip_button_single) {
			mBetPlacementLogic.changeMode(BetSlipMode.SINGLE);
		}
		else if (viewId == R.id.bslip_button_multi) {
			mBetPlacementLogic.changeMode(BetSlipMode.MULTI);
		}
		else if (viewId == R.id.bslip_button_system) {
			mBetPlacementLogic.changeMode(BetSlipMode.SYSTEM);
		}		
	}

	@Override
	public void setupFreebetMode(boolean isFreebetMode, List<FreeBet> availableFreeBets, FreeBet selectedFreebet, BetSlipMode betSlipMode, BetSlipType betSlipType) {
		
		mModeButtonsContainer.setVisibility(isFreebetMode ? View.GONE : View.VISIBLE);	
		mModeButtonsDivider.setVisibility(isFreebetMode ? View.GONE : View.VISIBLE);
			
		// Throws NullPointerException on a null list; an empty list hides the label and counter
		// even outside free bet mode.
		boolean isEmpty = availableFreeBets.isEmpty();
		mFreebetLabelTextView.setVisibility(isFreebetMode || isEmpty ? View.GONE : View.VISIBLE);
		mFreebetCounterTextView.setVisibility(isFreebetMode || isEmpty ? View.GONE : View.VISIBLE);
		// The count is written even while the counter is hidden, so it is current when shown
		// again.
		mFreebetCounterTextView.setText(String.valueOf(availableFreeBets.size()));
					
		UiHelper.adjustTextSizeToWidth(mFreebetLabelTextView);
		// Runs after the label is shrunk to fit, so the counter takes the label's final pixel
		// size.
		mFreebetCounterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFreebetLabelTextView.getTextSize());	
		
		int buttonTypeBacground = isFreebetMode ? R.drawable.bslip_type_button_freebet : R.drawable.bslip_type_button_normal;
		
		mButtonMain.setBackgroundResource(buttonTypeBacground);
		mButtonLive.setBackgroundResource(buttonTypeBacground);	
		
		String liveTextOn = mResources.getString(R.string.bslip_live);
		// Only in free bet mode is the selected type shown in bold; otherwise both labels come
		// back as plain text.
		if (betSlipType == BetSlipType.LIVE && isFreebetMode) {
			liveTextOn = "<b>" + liveTextOn + "</b>";
		}
		
		String preLiveTextOn = mResources.getString(R.string.bslip_prelive);
		if (betSlipType == BetSlipType.MAIN && isFreebetMode) {
			preLiveTextOn = "<b>" + preLiveTextOn + "</b>";
		}
		
		mButtonMain.setTextOn(Html.fromHtml(preLiveTextOn));
		mButtonLive.setTextOn(Html.fromHtml(liveTextOn));
		
		// Asks for a new measure so the changed background and text are laid out again.
		mButtonMain.requestLayout();
		mButtonLive.requestLayout();
		
	}

	@Override
	public void setupQuickbetMode() {
		// Quickbet keeps single mode only: its button is marked selected and the other two are
		// removed from the layout.
		mSingleModeButton.setSelected(true);
		mMultiModeButton.setVisibility(View.GONE);
		mSystemModeButton.setVisibility(View.GONE);		
	}	
}
