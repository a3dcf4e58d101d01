/*
 * Drives the success part of a bet slip confirmation header: the constructor looks up every row,
 * title and value view once, and the setters fill a row's text and make that row visible.
 * fillBetList builds one view per bet response through ConfirmationListAdapter and appends it to a
 * list that the arrow view expands and collapses. Two check-change listeners keep a master
 * checkbox and the per-bet checkboxes in step, sharing an AtomicBoolean flag so that neither
 * listener sets off the other in a loop. isRetainPlacedBets reports the master checkbox state to
 * the caller.
 */
package com.dalmenia.betdroid_lib.betslip.confirmation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetItemViewHolder;
import com.dalmenia.betdroid_lib.betslip.BetResponseInfo;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class SucceededController
    implements View.OnClickListener
{
	private RelativeLayout mSuccessInfoContainer;
	private LinearLayout mSuccessListContainer;
	private TextView mStatusTitle;

	// constant title
	private TextView mNumberTitle;
	private TextView mNumberValue;
	private TextView mTotalStakeTitle;
	private TextView mTotalStakeValue;

	// total odds
	private TextView mTotalOddsValue;
	private TextView mTotalOddsTitle;
	private TableRow mTotalOddsRow;

	// success bsw
	private TableRow mWinningsRow;
	private TextView mWinningsTitle;
	private TextView mWinningsValue;
	
	// gross winnings
	private TableRow mWinningGrossRow;
	private TextView mWinningsGrossTitle;
	private TextView mWinningsGrossValue;
	
	// tax
	private TextView mTaxIcon;
	private TextView mTaxTitle;
	private TextView mTaxValue;
	private TableRow mTaxRow;
	

	// success balancebox
	private TableRow mWinningNetRow;
	private TextView mWinningsNetTitle;
	private TextView mWinningsNetValue;

	// success bet protector
	private TextView mProtektorTitle;
	private TextView mProtektorValue;
	private TableRow mProtektorRow;

	// success total cost
	private TextView mTotalCostTitle;
	private TextView mTotalCostValue;
	private TableRow mTotalCostRow;

	private CheckBox mDeleteBetsCheckBox;
	/**
	 * Listener on the master checkbox; it pushes the master state down to every bet item checkbox.
	 */
	private final OnCheckedChangeListener onKeepPlacedBetsInBetSlipCheckedChangeListener;
	/**
	 * Listener handed to ConfirmationListAdapter for the bet item views; it recomputes the master
	 * checkbox from the item checkboxes.
	 */
	private final OnCheckedChangeListener onKeepPlacedBetsInBetSlipCheckedChangeOfBetItemViewListener;

	/**
	 * Container holding one child view per bet response, added by fillBetList; both listeners walk
	 * its children.
	 */
	private LinearLayout mBetList;

	private TextView mShowBetsArrow;

	SucceededController(final View header)
	{
		((TextView) header.findViewById(R.id.bslip_confirmation_success_header_icon)).setText("\ue959");
		((TextView) header.findViewById(R.id.bslip_confirmation_success_betprotector_icon)).setText("\ue9c5");

		mSuccessInfoContainer = (RelativeLayout) header.findViewById(R.id.bslip_confirmation_success);
		mSuccessListContainer = (LinearLayout) header.findViewById(R.id.bslip_confirmation_success_list_container);
		mStatusTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_header_message);

		mNumberTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_number_title);
		mNumberValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_number_value);
		mTotalStakeTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_total_title);
		mTotalStakeValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_total_value);

		mTotalOddsValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_total_odds_value);
		mTotalOddsTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_total_odds_title);
		mTotalOddsRow = (TableRow) header.findViewById(R.id.bslip_confirmations_success_total_odds_row);

		mWinningsRow = (TableRow) header.findViewById(R.id.bslip_confirmations_success_winnings_row);
		mWinningsTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_winnings_title);
		mWinningsValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_winnings_value);
		
		mWinningGrossRow = (TableRow) header.findViewById(R.id.bslip_confirmations_success_winnings_gross_row);
		mWinningsGrossTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_winnings_gross_title);
		mWinningsGrossValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_winnings_gross_value);
		
		mTaxIcon = (TextView) header.findViewById(R.id.bslip_confirmation_success_tax_icon);
		mTaxTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_tax_title);
		mTaxValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_tax_value);
		mTaxRow = (TableRow) header.findViewById(R.id.bslip_confirmations_success_tax_row);
		
		mWinningNetRow = (TableRow) header.findViewById(R.id.bslip_confirmations_success_winnings_net_row);
		mWinningsNetTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_winnings_net_title);
		mWinningsNetValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_winnings_net_value);

		mProtektorTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_betprotector_title);
		mProtektorValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_betprotector_value);
		mProtektorRow = (TableRow) header.findViewById(R.id.bslip_confirmations_success_betprotector_row);

		mTotalCostTitle = (TextView) header.findViewById(R.id.bslip_confirmation_success_totalcost_title);
		mTotalCostValue = (TextView) header.findViewById(R.id.bslip_confirmation_success_totalcost_value);
		mTotalCostRow = (TableRow) header.findViewById(R.id.bslip_confirmation_success_totalcost_row);

		mDeleteBetsCheckBox = (CheckBox) header.findViewById(R.id.bslip_confirmation_delete_bets_checkbox);
		// Set only while the master listener is writing to item checkboxes, so the item listener
		// skips those programmatic changes instead of recomputing the master state once per item.
		final AtomicBoolean isIgnoreCheckedChangeOfBetItemViewListener = new AtomicBoolean(false);
		onKeepPlacedBetsInBetSlipCheckedChangeOfBetItemViewListener = new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (!isIgnoreCheckedChangeOfBetItemViewListener.get())
				{
					// Detaches the master listener before changing the master state; otherwise
					// setChecked would fire it and rewrite every item checkbox to match.
					mDeleteBetsCheckBox.setOnCheckedChangeListener(null);
					if (isChecked)
					{
						mDeleteBetsCheckBox.setChecked(isChecked);
					}
					else
					{
						// An unchecked item leaves the master checked only if another item is
						// still checked, e.g. with two of three checked, unchecking one keeps the
						// master checked, and unchecking the last one clears it.
						mDeleteBetsCheckBox.setChecked(hasAtListOneItemChecked());
					}
					mDeleteBetsCheckBox.setOnCheckedChangeListener(onKeepPlacedBetsInBetSlipCheckedChangeListener);
				}
			}

			// Returns true at the first bet item view whose checkbox is checked; an empty list
			// gives false.
			private boolean hasAtListOneItemChecked()
			{
				for (int i = 0; i < mBetList.getChildCount(); i++)
				{
					final View betItemView = mBetList.getChildAt(i);
					// Only children tagged with a BetItemViewHolder are counted; any other child
					// is skipped.
					if (betItemView.getTag() instanceof BetItemViewHolder)
					{
						if (((BetItemViewHolder) betItemView.getTag()).checkBox.isChecked())
						{
							return true;
						}
					}
				}
				return false;
			}
		};
		// Both listeners read mBetList when they fire, not when created, so assigning it at the
		// end of the constructor is enough.
		onKeepPlacedBetsInBetSlipCheckedChangeListener = new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Each setChecked below can fire the item listener; the flag makes it return at
				// once until the loop ends.
				isIgnoreCheckedChangeOfBetItemViewListener.set(true);
				for (int i = 0; i < mBetList.getChildCount(); i++)
				{
					final View betItemView = mBetList.getChildAt(i);
					if (betItemView.getTag() instanceof BetItemViewHolder)
					{
						((BetItemViewHolder) betItemView.getTag()).checkBox.setChecked(isChecked);
					}
				}
				isIgnoreCheckedChangeOfBetItemViewListener.set(false);
			}
		};
		mDeleteBetsCheckBox.setOnCheckedChangeListener(onKeepPlacedBetsInBetSlipCheckedChangeListener);

		mShowBetsArrow = (TextView) header.findViewById(R.id.bslip_confirmation_roll_list_arrow);
		mShowBetsArrow.setOnClickListener(this);
		// Initial arrow text; onClick shows this same text whenever it hides the list.
		mShowBetsArrow.setText("\ue963");

		mBetList = (LinearLayout) header.findViewById(R.id.bslip_confirmation_success_list);
	}

	/**
	 * GONE, not INVISIBLE, so the hidden containers also take no space in the layout.
	 */
	public void setVisible(boolean isShow)
	{
		final int visibility = isShow ? View.VISIBLE : View.GONE;
		mSuccessInfoContainer.setVisibility(visibility);
		mSuccessListContainer.setVisibility(visibility);
	}

	public void setNumberLine(String title, String value)
	{
		mNumberTitle.setText(title);
		mNumberValue.setText(value);
	}

	public void setTotalStakeLine(String title, String value)
	{
		mTotalStakeTitle.setText(title);
		mTotalStakeValue.setText(value);
	}

	/**
	 * The line setters only ever make their rows visible; apart from setWinningsGrossLine, no
	 * method here hides a row.
	 */
	public void setTotalOddsLine(String title, String value)
	{
		mTotalOddsTitle.setText(title);
		mTotalOddsValue.setText(value);
		mTotalOddsRow.setVisibility(View.VISIBLE);
	}

	public void setWinningsLine(String title, String value)
	{
		mWinningsRow.setVisibility(View.VISIBLE);
		mWinningsTitle.setText(title);
		mWinningsValue.setText(value);
	}
	
	/**
	 * Hides the plain winnings row, so a later setWinningsLine call would show both rows; call
	 * this one after it.
	 */
	public void setWinningsGrossLine(String title, String value)
	{
		mWinningsGrossTitle.setText(title);
		mWinningsGrossValue.setText(value);
		mWinningGrossRow.setVisibility(View.VISIBLE);
		mWinningsRow.setVisibility(View.GONE);
	}
	
	public void setTaxLine(String title, String value)
	{
		// Each call replaces the icon's click listener; the cast requires the icon's context to be
		// an Activity.
		mTaxIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				UiHelper.showTaxationHelpDialog((Activity)v.getContext());
			}
		});
		mTaxIcon.setText("\ue970");
		mTaxTitle.setText(title);
		mTaxValue.setText(value);
		mTaxRow.setVisibility(View.VISIBLE);
	}

	public void setWinningsNetLine(String title, String value)
	{
		mWinningsNetTitle.setText(title);
		mWinningsNetValue.setText(value);
		mWinningNetRow.setVisibility(View.VISIBLE);
	}

	public void setProtektorLine(String title, String value)
	{
		mProtektorTitle.setText(title);
		mProtektorValue.setText(value);
		mProtektorRow.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a string resource id, which TextView.setText(int) resolves, rather than ready-made
	 * text.
	 */
	public void setTotalCostLine(int titleId, String value)
	{
		mTotalCostTitle.setText(titleId);
		mTotalCostValue.setText(value);
		mTotalCostRow.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call appends views after the existing children without removing them, so calling it
	 * twice lists each bet twice.
	 */
	public void fillBetList(Context context, List<BetResponseInfo> responses, boolean isSingle)
	{
		ArrayAdapter<BetResponseInfo> adapter = new ConfirmationListAdapter(context, responses, isSingle,
		        onKeepPlacedBetsInBetSlipCheckedChangeOfBetItemViewListener);
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// A fresh view is made for each position with no recycled view and no parent, then
			// added to mBetList directly.
			final View view = adapter.getView(i, null, null);
			mBetList.addView(view);
		}
	}

	public void setHeaderStatusMessage(String message)
	{
		mStatusTitle.setText(message);
	}

	@Override
	public void onClick(View v)
	{
		// Visibility is the only toggle state: a visible list is hidden with one arrow text, and
		// any other state is shown with the other.
		final boolean isBetListShowed = mBetList.getVisibility() == View.VISIBLE;
		final String arrowText = isBetListShowed ? "\ue963" : "\ue997";
		mShowBetsArrow.setText(arrowText);
		mBetList.setVisibility(isBetListShowed ? View.GONE : View.VISIBLE);
	}

	/**
	 * Returns the master checkbox state, which the item listener keeps true while at least one bet
	 * item is checked.
	 */
	public boolean isRetainPlacedBets()
	{
		return mDeleteBetsCheckBox.isChecked();
	}
}
