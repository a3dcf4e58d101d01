/*
 * Screen where the user picks at most one protection option for the current bet slip, changes its
 * stake with the app keyboard, and sees stake, cost and refund before accepting. It edits its own
 * BetProtection, built from the slip's one when the view is created, and hands it to the slip only
 * when Accept is pressed. List taps, the deselect button and keyboard input change that object and
 * then call notifyDataSetChanged on the list adapter. The adapter's override calls updateUI, which
 * refreshes the footer values, the deselect button and the list height. updateUI reads the footer,
 * deselect and accept views, so it may only run after onCreateView has initialised them.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.AbstractListAdapter;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtector;
import com.dalmenia.betdroid_lib.betslip.keyboard.ExtendedKeyboardListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardHelper;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardParameters;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.ui.view.FontFitTextView;
import com.dalmenia.betdroid_lib.util.FontIconSelector;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class BetProtectorFragment extends AbstractNavigableFragment {

    /**
     * Working protection edited by this screen; the bet slip receives it only in the Accept
     * handler.
     */
    private BetProtection   mBetProtection;

    private TextView        mInputStakeField;

    /**
     * Stays null when protection is unavailable, as do the adapter and the list container;
     * updateUI checks the list before using it.
     */
    private ListView        mProtectorsListView;

    /**
     * Null in the unavailable case, which is why the keyboard listener checks it before notifying.
     */
    private ProtectorsListAdapter mListAdapter;

    private TextView        mCostValueTextView;
    private TextView        mRefundValueTextView;
    private TextView        mStakeValueTextView;

    private TextView        mDeselectButton;

    private Button          mAcceptButton;

    private ViewGroup       mFooter;

    private ViewGroup       mProtectorsListViewContainer;

    /**
     * 50dp converted to pixels; if the free space below the list is at most this, the list is
     * given weight 1.
     */
    private int             mDeselectButtonSpace;

    /**
     * Played when the deselect button appears or disappears in updateUI.
     */
    private Animation       mShowAnimation;
    private Animation       mHideAnimation;
    
    // -1 - selected protection in bet protection object
    // not negative - last selected protection. Used when stake changed.
    private int mSelectedPosition = -1;

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View view = super.onCreateView( inflater, container, savedInstanceState );
        mShowAnimation = AnimationUtils.loadAnimation( mContext, R.anim.bslip_clear_button_show );
        mHideAnimation = AnimationUtils.loadAnimation( mContext, R.anim.bslip_clear_button_hide );
        mDeselectButtonSpace = UiHelper.getPixelForDp( mContext, 50 );
        // Must run first: every later init step reads mBetProtection, and it also decides whether
        // the list views exist.
        initProtectionState( view );
        initHeader(view);
        initInputControls( view );
        initInfoContainer( view );
        initFooter( view );
        initDeselectButton( view );
        initAcceptButton( view );
        return view;
    }
    
    @Override
    public CarouselType getType() {
    	return CarouselType.BETSLIP;
    }
    
    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState ) {
    
        super.onViewCreated( view, savedInstanceState );
        // Fills the footer and deselect state for the initial protection once every view field is
        // set.
        updateUI();
    }
    
    @Override
    public int getContentLayoutID() {
        return R.layout.frag_protector;
    }
    
    @Override
    public int getHeaderPanelTitleID() {
        return R.string.betprotector;
    }
    
    @Override
    public boolean isLoggedInRequired() {
        return true;
    }

	private void initHeader(View view) {
        TextView headerIcon = (TextView) view.findViewById( R.id.ms2_header_title_icon );
        headerIcon.setVisibility(View.VISIBLE);
        headerIcon.setText("\ue9c5");
	}

    private void initProtectionState( View view ) {
        // The list is set up only if the slip is valid, protection is enabled and there are
        // protectors; if any check fails, the else branch marks the state NOT_AVAILABLE and shows
        // the info panel.
        mBetProtection = new BetProtection( mApplication.getBetSlip().getBetProtection() );
        if ( mApplication.getBetSlip().isValid() && mBetProtection.isEnabled() && mBetProtection.hasProtectors() ) {
            mProtectorsListViewContainer = (ViewGroup) view.findViewById( R.id.protectors_list_container );
            mProtectorsListView = (ListView) view.findViewById( R.id.protectors_list );
            mListAdapter = new ProtectorsListAdapter( view.getContext() );
            mProtectorsListView.setAdapter( mListAdapter );
            // Sizes the list to its rows; updateUI repeats this after each change.
            UiHelper.setListViewHeightBasedOnChildren( mProtectorsListView );
            mProtectorsListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick( AdapterView<?> parent, View view, final int position, long id ) {
                    
                    // notifyDataSetChanged redraws the rows and, through the adapter override,
                    // runs updateUI for the new selection.
                    mBetProtection.activateProtectorAt( position );
                    mListAdapter.notifyDataSetChanged();

                    // Posted so the scroll runs after the list has re-laid out for the changed
                    // data.
                    mProtectorsListView.post( new Runnable() {
                        
                        @Override
                        public void run() {

                            mProtectorsListView.smoothScrollToPosition( position );
                        }
                    } );
                }
            } );
            
        } else {
            
            mBetProtection.setState( BetProtection.BetProtectorState.NOT_AVAILABLE );
            
            // show N/A info message
            view.findViewById(R.id.protector_empty_info_container).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.protector_noitem_info_icon)).setText("\ue948");
        }
    }

    @SuppressLint( "CutPasteId" )
    private void initFooter( View view ) {

        // The info container must have at least three children in the order stake, cost, refund,
        // each holding the same item/value IDs; that repeated lookup is why the CutPasteId lint
        // warning is suppressed.
        mFooter = (ViewGroup) view.findViewById( R.id.protector_footer );
        ViewGroup footerItemsContainer = (ViewGroup) mFooter.findViewById( R.id.protector_footer_info_container );
        
        // init stake row
        View row = footerItemsContainer.getChildAt(0);
        
        TextView stakeTitle = (TextView) row.findViewById( R.id.betprotector_footer_item_name );
        stakeTitle.setText( R.string.bslip_stake_value_title );
        mStakeValueTextView = (TextView) row.findViewById( R.id.betprotector_footer_item_value );

        // init cost row
        row = footerItemsContainer.getChildAt(1);
        TextView costTitle = (TextView) row.findViewById( R.id.betprotector_footer_item_name );
        costTitle.setText( R.string.betprotector_cost );
        mCostValueTextView = (TextView) row.findViewById( R.id.betprotector_footer_item_value );
        
        // init refund row
        row = footerItemsContainer.getChildAt(2);
        TextView refundTitle = (TextView) row.findViewById( R.id.betprotector_footer_item_name );
        refundTitle.setText( R.string.betprotector_refund_value );
        mRefundValueTextView = (TextView) row.findViewById( R.id.betprotector_footer_item_value );
        
        // Titles are fitted after their text is set, since fitting depends on the text.
        UiHelper.adjustTextSizeToWidth(stakeTitle);
        UiHelper.adjustTextSizeToWidth(costTitle);
        UiHelper.adjustTextSizeToWidth(refundTitle);
    }

    @SuppressWarnings( "unused" )
    private void initFooterRow(int rowNum, String title) {
        View row = mFooter.getChildAt(rowNum);
        TextView titleTextView = (TextView) row.findViewById( R.id.betprotector_footer_item_name );
        TextView valueTextView = (TextView) row.findViewById( R.id.betprotector_footer_item_value );
        titleTextView.setText( title );
    }

    private void initInputControls( View view ) {

        mInputStakeField = (FontFitTextView) view.findViewById( R.id.protector_stake_input );
        mInputStakeField.setText( UiHelper.DOUBLE_HALF_FORMATTER.format(mBetProtection.getStake()) );
       
        // Without protectors the stake field stays display-only and no keyboard can be opened.
        if ( mBetProtection.hasProtectors() ) {
            mInputStakeField.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View v ) {

                    // The keyboard starts at the current stake, is bounded below by the slip's
                    // minimum stake and shows the protection's currency.
                    KeyboardParameters parameters = new KeyboardParameters()
                        .setMinimalStakeValue( mApplication.getBetSlip().getMinimumStake())
                        .setInitialStake( mBetProtection.getStake() )
                        .setCurrency( mBetProtection.getCurrency() )
                        .setKeyboardType( KeyboardHelper.MAX_STAKE_KEYBOARD_TYPE )
                        .setMaxLocked( false )
                        .setQuickBet( false );


                    KeyboardListener mKeyboardListener = getKeyboardListener(mInputStakeField);

                    KeyboardHelper.getInstance( mHomeActivity ).showKeyboard( mHomeActivity , parameters ,  mKeyboardListener);
                    // store selected protector
            		BetProtector selectedProtector = mBetProtection.getActiveProtector();
            		
            		// Remembers the active protector's index before input. For example, with index
            		// 2 active at stake 10, re-entering 10 restores index 2, while entering 15
            		// leaves nothing selected.
            		if (null != selectedProtector) {
            			mSelectedPosition = mBetProtection.getProtectors().indexOf(selectedProtector);
            		}
                }
            } );
        }
        TextView currencyTextView = (TextView) view.findViewById( R.id.protector_stake_currency );
        currencyTextView.setText( mBetProtection.getCurrency() );
    }

    private KeyboardListener getKeyboardListener(final View anchor) {
    	
		return new ExtendedKeyboardListener(anchor) {
			@Override
			public void onKeyboardEndInput(boolean canceled, double value) {
				
				super.onKeyboardEndInput(canceled, value);
				
				if (!canceled) {
				    
				    String formattedStake = UiHelper.DOUBLE_HALF_FORMATTER.format(value);
					mInputStakeField.setText(formattedStake);
					
					// if stake same index shell not reset
					double oldStake = mBetProtection.getStake();
					
					// Keeps the existing info and only swaps in the new stake.
					mBetProtection.setInfo(mBetProtection.getInfo(), value);

					mStakeValueTextView.setText(addCurrency(UiHelper.DOUBLE_HALF_FORMATTER.format(value)));
					
					// Cleared on every confirmed entry; only an unchanged stake with a remembered
					// index gets its protector back.
					mBetProtection.clearProtection();
					
					// Exact double comparison between the old stake and the typed value.
					if ((value == oldStake) && (mSelectedPosition != -1)) // same stake - we shell recover protection
						mBetProtection.activateProtectorAt(mSelectedPosition);
					else {
						// Resets the footer values to 12dp, so the posted width fitting in
						// updateUI starts from a known size; that refit runs only when the adapter
						// exists.
						mCostValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						mRefundValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						mStakeValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					}
					
					if (mListAdapter != null) {
						mListAdapter.notifyDataSetChanged();
					}
					
					// Cleared so the next keyboard session does not reuse an old selection.
					mSelectedPosition = -1;
				}
			}
		};
    }
    

    private void initInfoContainer( View view ) {

        // Tapping the row toggles the extra info between GONE and VISIBLE and swaps the label and
        // arrow glyph to match.
        final View container = view.findViewById( R.id.protector_info_show_more_less_container );
        final TextView arrow = (TextView) view.findViewById( R.id.more_less_arrow );

        final View infoMore = view.findViewById( R.id.protector_info_more );
        final TextView showMoreLess = (TextView) view.findViewById( R.id.protector_info_show_more_less );
        
        // The arrow text is a glyph code, so it needs the icon typeface to render.
        arrow.setTypeface( FontIconSelector.getUsedTypeface( mApplication ) );
        arrow.setText( "\ue963" );
        
        container.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick( View v ) {

                if ( infoMore.getVisibility() == View.GONE ) {
                    
                    infoMore.setVisibility( View.VISIBLE );
                    showMoreLess.setText( v.getContext().getText( R.string.betprotector_show_less ) );
                    arrow.setText( "\ue997" );
                } else {

                    infoMore.setVisibility( View.GONE );
                    showMoreLess.setText( v.getContext().getText( R.string.betprotector_show_more ) );
                    arrow.setText( "\ue963" );
                }
                // The info panel's visibility changes the layout height, so updateUI rechecks the
                // free space below the list.
                updateUI();
            }

        } );
    }

    private void initDeselectButton( View view ) {

        mDeselectButton = (TextView) view.findViewById( R.id.protector_deselect_view );
        mDeselectButton.setText( getText( R.string.protector_deselect ) );
        mDeselectButton.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick( View v ) {

                // Notifying the adapter runs updateUI, which hides the button once no protector is
                // active.
                mBetProtection.clearProtection();
                mListAdapter.notifyDataSetChanged();
            }
        } );
    }

    private void initAcceptButton( View view ) {

        mAcceptButton = (Button) view.findViewById( R.id.protector_accept_btn );
        mAcceptButton.setOnClickListener( new LockedClickListener() {
            
            @Override
            public void onClickAction( View v ) {

                // Hands the edited protection to the bet slip and then leaves the screen.
                mApplication.getBetSlip().acceptBetProtection( mBetProtection );
                mHomeActivity.handleBackPressed();
            }

        } );
        
        // Posted so the text is fitted once the button has been laid out and has a width.
        mAcceptButton.post( new Runnable() {
            
            @Override
            public void run() {

                UiHelper.adjustTextSizeToWidth( mAcceptButton );
            }
        } );
    }
    
    /**
     * Shows the stake, then either shows the deselect button with cost and refund for the active
     * protector, or hides it and zeroes the footer.
     */
    private void updateUI() {
        
        mStakeValueTextView.setText(addCurrency(UiHelper.DOUBLE_HALF_FORMATTER.format(mBetProtection.getStake())));
        BetProtector bp = mBetProtection.getActiveProtector();
        
        if (bp != null) {
	        // The isShown checks stop the animation from replaying when the button is already in
	        // the wanted state.
	        if (!mDeselectButton.isShown()) {
	        	mDeselectButton.setClickable(true);
	            mDeselectButton.setVisibility( View.VISIBLE );
	            mDeselectButton.startAnimation( mShowAnimation );
	        }
	
	        double cost = bp.getPrice();
	        // Refund is stake plus protector price: stake 10.00 with price 1.50 shows a refund of
	        // 11.50.
	        double refund = mBetProtection.getStake() + cost;
	        
	        mCostValueTextView.setText(addCurrency(UiHelper.DOUBLE_HALF_FORMATTER.format(cost)));
	        mRefundValueTextView.setText(addCurrency(UiHelper.DOUBLE_HALF_FORMATTER.format(refund)));
            
            mAcceptButton.setEnabled( true );
	        
        } else {
        	
	        if (mDeselectButton.isShown()) {
	        	mDeselectButton.setClickable(false);
	        	mDeselectButton.startAnimation(mHideAnimation);
	        	// INVISIBLE keeps the button's space in the layout, so nothing shifts when it
	        	// hides.
	        	mDeselectButton.setVisibility( View.INVISIBLE );
	        }
	        
	        disableFooter();
        }

        // Posted so the values are fitted after the new text has been laid out.
        mFooter.post(new Runnable() {
            @Override
            public void run() {
            	UiHelper.adjustTextSizeToWidth( mCostValueTextView );
            	UiHelper.adjustTextSizeToWidth( mRefundValueTextView );
            	UiHelper.adjustTextSizeToWidth( mStakeValueTextView );
            }
        });
        if ( mProtectorsListView != null ) {
            mProtectorsListView.post( new Runnable() {
                @Override
                public void run() {
                    // if below list we free space for dselect layout use list weight
                	int gap = mProtectorsListViewContainer.getHeight() - mProtectorsListView.getBottom();
                    // The free space is the container height minus the list's bottom edge. At 3x
                    // density the threshold is 150px, so a 20px gap gives the list weight 1 to
                    // fill the remaining space.
                    if ( gap <= mDeselectButtonSpace ) {
                        ((LinearLayout.LayoutParams) mProtectorsListView.getLayoutParams()).weight = 1;
                    }
                    
                    UiHelper.setListViewHeightBasedOnChildren( mProtectorsListView );
                }
            } );
        }
    }
    
    /**
     * Zeroes cost and refund; Accept stays enabled whenever protectors exist, even if none is
     * selected.
     */
    private void disableFooter() {
        mCostValueTextView.setText(addCurrency("0.00"));
        mRefundValueTextView.setText(addCurrency("0.00"));

        if ( !mBetProtection.hasProtectors() ) {
             mAcceptButton.setEnabled( false );
        } else {
             mAcceptButton.setEnabled( true );
        }
    }

    private String addCurrency( String value ) {
        // Appends a space and the currency code to an already formatted amount.
        return value + " " + mBetProtection.getCurrency();
    }

    /**
     * Reads protectors straight from mBetProtection on each call, so notifyDataSetChanged is
     * enough to reflect a new selection. The active row is white on the active background; the
     * others are black.
     */
    private final class ProtectorsListAdapter extends AbstractListAdapter {

        private final int active;
        private final int inactive;

        public ProtectorsListAdapter( Context context ) {

            super( context );
            active = context.getResources().getColor( R.color.white );
            inactive = context.getResources().getColor( R.color.black );
        }

        @Override
        public int getCount() {
            return mBetProtection.getProtectors().size();
        }

        @Override
        public Object getItem( int position ) {
            return mBetProtection.getProtectors().get( position );
        }

        @SuppressLint( "InflateParams" )
        @Override
        public View getView( int position, View view, ViewGroup parent ) {
            if ( view == null ) {
                // getItemViewType returns the layout resource itself, and with a single view type
                // every recycled row uses this same layout.
                view = mInflater.inflate( getItemViewType( position ), null );
            }

            BetProtector protector = (BetProtector) mBetProtection.getProtectors().get( position );
            int numberOfInsuredPicks = protector.getNumberOfInsuredPicks();
            int color = protector.isActive() ? active : inactive;
            int bkgRes = protector.isActive() ? R.drawable.betprotector_bkg_item_active : R.drawable.betprotector_bkg_item;
            String elementPrice = String.valueOf( protector.getFormattedPrice() ) + " " + mBetProtection.getCurrency();

            ViewGroup headerContainer = (ViewGroup) view;
            // The row root must be a ViewGroup with the protect label as child 0 and the price as
            // child 1.
            TextView protectTextView = (TextView) headerContainer.getChildAt(0);
            TextView priceTextView = (TextView) headerContainer.getChildAt(1);
            headerContainer.setBackgroundResource( bkgRes );

            Resources resources = view.getContext().getResources();
            // One insured pick uses the singular string; any other count goes into the plural
            // format string.
            protectTextView.setText(  numberOfInsuredPicks == 1 ? resources.getString( R.string.protector_protect_leg ) : resources.getString( R.string.protector_protect_legs, numberOfInsuredPicks ) );
            priceTextView.setText( elementPrice );

            priceTextView.setTextColor( color );
            protectTextView.setTextColor( color );

            return view;
        }

        @Override
        public int getItemViewType( int position ) {

            return R.layout.list_item_protector;
        }

        @Override
        public int getViewTypeCount() {

            return 1;
        }

        @Override
        public boolean isEmpty() {

            return mBetProtection.getProtectors().isEmpty();
        }
        
        
        @Override
        public void notifyDataSetChanged() {

            // updateUI runs after every data change, so the footer and deselect button always
            // follow the list state.
            super.notifyDataSetChanged();
            // if not included in dataset  footer state updated before data was updated
            updateUI();
        }
    }
}
