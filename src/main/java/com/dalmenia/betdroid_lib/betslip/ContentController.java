/*
 * Drives the stake area of a bet slip screen: the system-type spinner, the main stake input, the
 * bet protector button with its timed tooltip, and the freebet bar. The owning BetPlacementLogic
 * pushes state in through update and setupFreebetMode. User actions flow back to it through
 * changeMainStake, changeSystemBetType, onBetProtectorClick, onFreebetSelect and
 * turnOffFreeBetMode. Views are looked up once in the constructor, and some values from the last
 * update are kept for later click handlers. One main-looper Handler schedules tooltip showing and
 * hiding, and every hide clears all of its pending posts.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.BubbleTooltip;
import com.dalmenia.betdroid_lib.betslip.keyboard.ExtendedKeyboardListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardHelper;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardParameters;
import com.dalmenia.betdroid_lib.betslip.keyboard.OnBetStateChangeListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.OnMultiBetStateChangeListener;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.taxation.GreeceTaxation;
import com.dalmenia.betdroid_lib.ui.ViewGroupController;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.BetProtectorButton;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.cspinner.AutoArrangeAdapter;
import com.dalmenia.betdroid_lib.ui.view.cspinner.BaseAdapter;
import com.dalmenia.betdroid_lib.ui.view.cspinner.BaseItem;
import com.dalmenia.betdroid_lib.ui.view.cspinner.CSpinner;
import com.dalmenia.betdroid_lib.ui.view.cspinner.OnItemSelectListener;
import com.dalmenia.betdroid_lib.ui.view.slidelayout.SlideLayout;
import com.dalmenia.betdroid_lib.ui.view.slidelayout.SlideLayoutListener;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides its own listeners, this controller is the click listener for the protector button, the
 * tooltip buttons and the use-later button, all dispatched by view id in onClick.
 */
public class ContentController extends ViewGroupController implements
                                                              BetSlipController, OnItemSelectListener {
   /**
    * Both delays are in milliseconds and are posted together when the tooltip is requested. The
    * tooltip appears after 500 ms and is hidden 10000 ms after the request, so it is visible for
    * about 9.5 s.
    */
   private static final int BUBBLE_TOOLTIP_SHOW_DELAY = 500;
   private static final int BUBBLE_TOOLTIP_HIDE_DELAY = 10000;

   /**
    * Owner of all bet slip state; the code reads its mBetSlip field directly as well as calling
    * its methods.
    */
   private final BetPlacementLogic mBetPlacementLogic;

   private SlideLayout           freebetSlideLayout;
   private ViewGroup             freebetBarRootLayout;
   private FontIconTextView      freebetSlideLayoutHandlerArrow;
   private TextView              freebetSlideLayoutHandlerText;
   private LinearLayout          freebetsSlideLayoutItemsContainer;
   private TextView              selectedFreebetDetailsText;
   private TextView              freebetBetplacementDetailsText;
   private View                  freebetbarTopSpace;
   private View                  controlsContainerDivider;
   private View                  controlsContainer;

   private CSpinner     mSystemChooser;
   private TextView     mCurrencyTextView;
   private TextView     mStakeTextView;
   private TextView     mStakeValueInputView;
   private TextView     mStakeValueFooter;
   /**
    * Signature from the most recent update, handed to the stake keyboard when it opens.
    */
   private String       mSingleBetSignature;
   /**
    * Built lazily on first show and set back to null on every hide, so the next show builds a
    * fresh tooltip.
    */
   private BubbleTooltip betProtektorTooltip;
   /**
    * Bound to the main looper because its callbacks show and hide views.
    */
   private Handler       tooltipMessagesHandler;

   private BetProtectorButton mBetProtectorButton;
   /**
    * The useProtektor value from the previous update. The tooltip is only offered when the
    * protector goes from unused to used; the initial false counts as unused.
    */
   private boolean            lastIsBetProtectorEnabledState;

   /**
    * Set from update and inverted into the keyboard's max-locked flag, so false locks the
    * max-stake option.
    */
   private boolean mEnabledMaxStake;

   public ContentController(BetPlacementLogic placementLogic, View rootView) {
      // The fragment's activity must be a HomeActivity, or this cast throws.
      super((HomeActivity) placementLogic.getFragment().getActivity());
      mBetPlacementLogic = placementLogic;
      // Created before initializeControls so it exists before any update can request the tooltip.
      tooltipMessagesHandler = new Handler(Looper.getMainLooper());
      initializeListeners();
      initializeControls(rootView);
   }

   @Override
   protected void initializeListeners() {}

   @Override
   protected void initializeControls(View rootView) {
      initListControlsContainer(rootView);
      initSystemChooser(rootView);
      initBetProtectorButton(rootView);
      initMainStakeView(rootView);
      initCurrencyTextView(rootView);
      initFreebetBar(rootView);

      // Shown or hidden in updateMainStake depending on the brand configuration.
      mStakeValueFooter = (TextView) rootView.findViewById(R.id.bslip_list_item_stake_footer);
   }

   private void initListControlsContainer(View rootView) {
      controlsContainerDivider = rootView.findViewById(R.id.bslip_list_controls_container_divider);
      controlsContainer = rootView.findViewById(R.id.bslip_list_controls_container);
      // Visible by default; both freebet modes hide it and setupNoFreebetMode shows it again.
      controlsContainer.setVisibility(View.VISIBLE);
   }

   private void initCurrencyTextView(View rootView) {
      mCurrencyTextView = (TextView) rootView.findViewById(R.id.bslip_stake_currency);
   }

   private void initFreebetBar(View rootView) {
      freebetsSlideLayoutItemsContainer = (LinearLayout) rootView
            .findViewById(R.id.bslip_freebet_slide_layout_items_container);
      freebetBarRootLayout = (ViewGroup) rootView.findViewById(R.id.freebet_bar_root_layout);
      freebetbarTopSpace = rootView.findViewById(R.id.freebet_bar_top_space);

      freebetSlideLayoutHandlerText = (TextView) rootView.findViewById(R.id.slide_layout_handler_text);
      freebetSlideLayoutHandlerArrow = (FontIconTextView) rootView.findViewById(R.id.slide_layout_handler_arrow);

      selectedFreebetDetailsText = (TextView) rootView.findViewById(R.id.freebet_bar_selected_freebet_details_text);
      freebetBetplacementDetailsText = (TextView) rootView.findViewById(R.id.freebet_bar_betpacement_details_text);

      freebetSlideLayout = (SlideLayout) rootView.findViewById(R.id.freebet_slide_layout);

      freebetSlideLayoutHandlerArrow.setText("\ue963");

      TextView freebetUseItLaterButton = (TextView) rootView.findViewById(R.id.freebet_bar_use_later_button);
      // Upper-cased with the device's default locale.
      freebetUseItLaterButton.setText(mResources.getString(R.string.freebet_betslip_bar_use_later).toUpperCase());
      // Handled by the freebet_bar_use_later_button branch of onClick, which turns freebet mode
      // off.
      freebetUseItLaterButton.setOnClickListener(this);

      freebetSlideLayout.setSlideLayoutListener(new SlideLayoutListener() {
         @Override
         public void onExpand() {}

         @Override
         public void onCollapse() {}

         @Override
         public void onSlide(float percent) {
            // Rotation follows the slide fraction: 0 gives 0°, 0.5 gives 90° and 1 gives 180°, so
            // the arrow points the other way when fully slid.
            freebetSlideLayoutHandlerArrow.setRotationAngle(180.0F * percent);
         }
      });
   }

   private void initMainStakeView(View rootView) {
      mStakeValueInputView = (TextView) rootView.findViewById(R.id.bslip_stake_input);
      mStakeValueInputView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Taps on an empty slip are ignored. This guard also makes get(0) in the single branch
            // safe.
            if (!mBetPlacementLogic.mBetSlip.isEmpty()) {
               // In MULTI and SYSTEM modes, one listener carrying the locked-bet count is shared
               // by every checked bet. In SINGLE mode only the first bet gets a listener, built
               // with its own id.
               if (mBetPlacementLogic.mBetSlip.getBetSlipMode() != Betting.BetSlipMode.SINGLE) {
                  int lockedBetCount = mBetPlacementLogic.mBetSlip.getLockedBetCount();
                  OnMultiBetStateChangeListener multiBetStateChangeListener = new OnMultiBetStateChangeListener(mContext,
                        lockedBetCount);
                  for (BetWrapper bet : mBetPlacementLogic.mBetSlip.getCurrentCheckedBets()) {
                     bet.setOnBetStateChangeListener(multiBetStateChangeListener);
                  }
               } else {
                  BetWrapper bet = (BetWrapper) mBetPlacementLogic.mBetSlip.getAllBets().get(0);
                  bet.setOnBetStateChangeListener(new OnBetStateChangeListener(mContext, bet.getId()));
               }

               // The initial stake is parsed from the text currently shown. The max-locked flag
               // and the bet signature come from the last update call.
               final KeyboardParameters keyboardParameters =
                     new KeyboardParameters()
                        .setMinimalStakeValue(mBetPlacementLogic.getMinimumStake())
                        .setInitialStake(StringHelper.safeConvertToDouble(mStakeValueInputView.getText().toString()))
                        .setKeyboardType(KeyboardHelper.MAX_STAKE_KEYBOARD_TYPE)
                        .setCurrency(mBetPlacementLogic.getBettingSettings().getUserCurrency())
                        .setMaxLocked(!mEnabledMaxStake)
                        .setBetSignature(mSingleBetSignature)
                        .setQuickBet(mBetPlacementLogic.isQuickBet());

               // The listener writes the confirmed value back into this same input view and
               // forwards it to the placement logic.
               final KeyboardListener keyboardListener = getKeyboardListener(mStakeValueInputView);
               KeyboardHelper.getInstance(mHomeActivity).showKeyboard(mHomeActivity, keyboardParameters,
                     keyboardListener);
            }
         }
      });

      mStakeTextView = (TextView) rootView.findViewById(R.id.bslip_stake_main_title);
   }

   private void initBetProtectorButton(View rootView) {
      mBetProtectorButton = (BetProtectorButton) rootView.findViewById(R.id.bslip_bet_protector_btn);
      // Clicks reach onClick, which also handles the tooltip's "try it now" button the same way.
      mBetProtectorButton.setOnClickListener(this);
   }

   private void initSystemChooser(View rootView) {
      mSystemChooser = (CSpinner) rootView.findViewById(R.id.bslip_stake_system_chooser);

      // Starts empty; updateSystemModeChooser fills it once the slip is in SYSTEM mode.
      BaseAdapter<BaseItem> systemBetTypeAdapter = new BetslipSpinnerAdapter(mContext, new ArrayList<BaseItem>());
      mSystemChooser.setAdapter(systemBetTypeAdapter);
      mSystemChooser.setOnItemSelectListener(this);
   }

   /**
    * On a confirmed entry, the result is formatted with DOUBLE_HALF_FORMATTER. The same string is
    * shown in mStakeValueInputView and passed to changeMainStake. On cancel, only the superclass
    * handling runs. The text is always written to mStakeValueInputView, whatever view is passed
    * in.
    */
   private KeyboardListener getKeyboardListener(View view) {
      return new ExtendedKeyboardListener(view) {
         @Override
         public void onKeyboardEndInput(boolean isCanceled, double result) {
            super.onKeyboardEndInput(isCanceled, result);
            if (!isCanceled) {
               String stake = UiHelper.DOUBLE_HALF_FORMATTER.format(result);
               mStakeValueInputView.setText(stake);
               mBetPlacementLogic.changeMainStake(stake);
            }
         }
      };
   }

   @SuppressLint("SetTextI18n")
   private void updateMainStake(String stake, String currencyCode, boolean isMainStakeEditable) {

      // Disabling the view also blocks its click listener, so the keyboard cannot open for a
      // non-editable stake.
      mStakeValueInputView.setEnabled(isMainStakeEditable);
      mStakeValueInputView.setPadding(2, 0, 4, 0);
      mStakeValueInputView.setText(stake);

      // Compares the slip's numeric stake, not the stake string argument, with the minimum. For
      // example, a stake of 0.2 against a minimum of 0.5 gets the highlighted background.
      if (mBetPlacementLogic.mBetSlip.getStake() < mBetPlacementLogic.getMinimumStake()) {
         mStakeValueInputView.setBackgroundResource(R.drawable.stake_value_back_highlighted);
      } else {
         mStakeValueInputView.setBackgroundResource(R.drawable.stake_value_back_transitionable);
      }

      mCurrencyTextView.setText(currencyCode);

      // Column info is shown only when the brand config asks for it, formatted for the given
      // currency code.
      if (BetdroidApplication.instance().getBrandConfig().showColumnsInfo()) {
         mStakeValueFooter.setVisibility(View.VISIBLE);
         mStakeValueFooter.setText(GreeceTaxation.getColumnValueInfo(mContext, currencyCode));
      } else {
         mStakeValueFooter.setVisibility(View.GONE);
      }
   }

   /**
    * The spinner is shown only in SYSTEM mode with a bet count that mode accepts; otherwise it is
    * hidden. Its tag caches the bet count the items were built for, and items are rebuilt only
    * when that count changes. With tag null (read as 0) and 3 bets, the items are rebuilt and the
    * tag becomes 3. A later call with 3 bets changes nothing, and its previousSystemIndex is not
    * applied.
    */
   private void updateSystemModeChooser(Betting.BetSlipMode betSlipMode, int bets, int previousSystemIndex,
         SystemBetTypes[] betTypes) {
      if (betSlipMode == Betting.BetSlipMode.SYSTEM) {
         if (Betting.BetSlipMode.SYSTEM.isValidBetsCount(bets)) {
            mSystemChooser.setVisibility(View.VISIBLE);

            int previousBets = mSystemChooser.getTag() == null ? 0 : (Integer) mSystemChooser.getTag();

            if (previousBets != bets) {
               mSystemChooser.setTag(bets);
               BaseAdapter<BaseItem> spinnerAdapter = (BaseAdapter<BaseItem>) mSystemChooser.getAdapter();
               spinnerAdapter.clear();

               for (SystemBetTypes type : betTypes) {
                  String title = mContext.getString(type.titleID);

                  // titles starting with a digit get the "System" prefix
                  if ((title.length() == 0 ? 0 : title.charAt(0)) >= '0'
                        && (title.length() == 0 ? 0 : title.charAt(0)) <= '9') {
                     // An empty title reads as 0 in the check above, falls outside '0'..'9', and
                     // so stays unprefixed.
                     title = mContext.getString(R.string.system_bet_System) + " " + title;

                  }

                  spinnerAdapter.add(new SystemModeSpinnerItem(type, title));
               }

               // The index is restored before notifying, so the redrawn spinner keeps the earlier
               // system choice.
               mSystemChooser.setCurrentItemIndex(previousSystemIndex);
               spinnerAdapter.notifyDataSetChanged();
            }
         } else {
            mSystemChooser.setVisibility(View.GONE);
         }
      } else {
         mSystemChooser.setVisibility(View.GONE);
      }
   }

   /**
    * When used, the tooltip is offered only if Prefs still allows it and the protector was unused
    * at the previous update. When unused, any tooltip is hidden and its pending posts are dropped.
    * Clickability follows isBetslipValid whether or not the button is visible.
    */
   private void updateBetProtectorButton(BetProtection.BetProtectorState betProtectorState, int count,
         boolean useProtektor, boolean isAnyRowProtected, boolean isBetslipValid) {
      if (useProtektor) {
         if (Prefs.isShowBetprotektorTooltip() && !lastIsBetProtectorEnabledState) {
            showBetprotectorTooltip();
         }
         mBetProtectorButton.setProtectorState(betProtectorState, count, isAnyRowProtected);
         mBetProtectorButton.setVisibility(View.VISIBLE);
      } else {
         hideBetprotectorTooltip();
         mBetProtectorButton.setVisibility(View.GONE);
      }

      mBetProtectorButton.setClickable(isBetslipValid);

      lastIsBetProtectorEnabledState = useProtektor;
   }

   /**
    * Clearing first means repeated calls never stack show or hide posts; only the latest pair is
    * pending.
    */
   private void showBetprotectorTooltip() {

      tooltipMessagesHandler.removeCallbacksAndMessages(null);

      tooltipMessagesHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            // An existing tooltip is reused. Its positive and negative listeners are this
            // controller, so their clicks arrive in onClick under the bubble view ids.
            if (betProtektorTooltip == null) {
               BubbleTooltip.Builder tooltipBuilder = new BubbleTooltip.Builder(mHomeActivity, mBetProtectorButton);
               tooltipBuilder.setPositiveListener(ContentController.this);
               tooltipBuilder.setNegativeListener(ContentController.this);
               tooltipBuilder.setText(mContext.getString(R.string.bet_protektor_tooltip_main_text));
               betProtektorTooltip = tooltipBuilder.create();
            }
            betProtektorTooltip.show();
         }
      }, BUBBLE_TOOLTIP_SHOW_DELAY);

      tooltipMessagesHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            // An automatic hide is reported to Prefs separately, without the
            // setShowBetprotektorTooltip(false) that the button clicks perform.
            Prefs.onBetProtektorTooltipAutoDisappered();
            hideBetprotectorTooltip();
         }
      }, BUBBLE_TOOLTIP_HIDE_DELAY);
   }

   private void hideBetprotectorTooltip() {
      // This also removes a show that has not run yet, so a hide within the first 500 ms stops the
      // tooltip from appearing at all.
      tooltipMessagesHandler.removeCallbacksAndMessages(null);
      if (betProtektorTooltip != null) {
         betProtektorTooltip.hide();
         betProtektorTooltip = null;
      }
   }

   @Override
   public void onClick(View view) {
      int viewId = view.getId();
      // The protector button and the tooltip's "try it now" button do the same thing. They toggle
      // protection, hide the tooltip and turn it off for good in Prefs. The close icon does the
      // last two without toggling.
      if (viewId == R.id.bslip_bet_protector_btn || viewId == R.id.bubble_try_it_now) {
         mBetPlacementLogic.onBetProtectorClick();
         hideBetprotectorTooltip();
         Prefs.setShowBetprotektorTooltip(false);
      } else if (viewId == R.id.bubble_tooltip_close_icon) {
         hideBetprotectorTooltip();
         Prefs.setShowBetprotektorTooltip(false);
      } else if (viewId == R.id.freebet_bar_use_later_button) {
         mBetPlacementLogic.turnOffFreeBetMode();
      }
   }

   @Override
   public void onStart() {

   }

   @Override
   public void onPause() {
      super.onPause();
      // Cancels pending posts so no tooltip appears while the screen is paused.
      hideBetprotectorTooltip();
   }

   @Override
   public void onStop() {}

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Detaches the listeners that refer back to this controller once its views are gone.
      freebetSlideLayout.setSlideLayoutListener(null);
      mSystemChooser.setOnItemSelectListener(null);
   }

   @Override
   protected void registerListeners() {}

   @Override
   protected void unregisterListeners() {}

   @Override
   protected void updateControls() {}

   @Override
   protected void notifyDataChanged() {
      mBetPlacementLogic.onDataChanged();
   }

   /**
    * Single entry point for per-refresh state. It updates the system chooser, then the stake, then
    * the protector button, whose clickability comes from betslipContainValidOdds. The signature
    * and max-stake flag are stored last and only take effect the next time the keyboard opens.
    */
   public void update(Betting.BetSlipMode betSlipMode, BetProtection.BetProtectorState betProtectorState,
         SystemBetTypes[] types, String stake, String currencyCode, String signature, int bets, int previousSystemIndex,
         int count, boolean betslipContainValidOdds, boolean isMainStakeEditable, boolean useProtektor,
         boolean isAnyRowProtected, boolean enabledMaxStake) {
      updateSystemModeChooser(betSlipMode, bets, previousSystemIndex, types);
      updateMainStake(stake, currencyCode, isMainStakeEditable);

      updateBetProtectorButton(betProtectorState, count, useProtektor, isAnyRowProtected, betslipContainValidOdds);

      mSingleBetSignature = signature;

      mEnabledMaxStake = enabledMaxStake;
   }

   CSpinner getSystemChooser() {
      return mSystemChooser;
   }

   /**
    * The collapsed spinner shows the short item text with a down arrow; dropdown rows show the
    * full text, and only the first row has an up arrow.
    */
   class BetslipSpinnerAdapter extends AutoArrangeAdapter<BaseItem> {
      public BetslipSpinnerAdapter(Context context, List<BaseItem> items) {
         super(context, items);
      }

      @Override
      @SuppressLint("InflateParams")
      public View makeView(int row, View convertView, BaseItem item) {
         if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cspinner_bslip_item, null);
         }

         TextView text = (TextView) convertView.findViewById(R.id.cspinner_item_text);
         text.setText(item.getShortItemText());

         ImageView imageView = (ImageView) convertView.findViewById(R.id.cspinner_item_arrow);

         // inScaled false keeps the bitmap at its stored pixel size instead of scaling it for
         // screen density. ARGB_4444 is requested, and the bitmap is decoded again on every bind.
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inScaled = false;
         options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_4444;

         Bitmap bitmap =
               BitmapFactory
                     .decodeResource(getContext().getResources(), R.drawable.arrow_down, options);
         imageView.setImageBitmap(bitmap);
         return convertView;
      }

      @SuppressLint("InflateParams")
      @Override
      public View makeDropDownView(int row, View convertView, BaseItem item) {
         if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cspinner_bslip_dropdown_item, null);
         }

         TextView text = (TextView) convertView.findViewById(R.id.cspinner_item_text);
         text.setText(item.getItemText());
         // Row 0 is the top row, drawn on the top-item color. The other rows are transparent over
         // a selector background and keep their arrow space with INVISIBLE.
         if (row == 0) {
            text.setBackgroundResource(R.color.cspinner_dropdown_text_back_top_item);
            convertView.setBackgroundResource(R.color.cspinner_dropdown_text_back_top_item);
         } else {
            text.setBackgroundResource(android.R.color.transparent);
            convertView.setBackgroundResource(R.drawable.cspinner_dropdown_item_back_selector);
         }

         ImageView imageView = (ImageView) convertView.findViewById(R.id.cspinner_item_arrow);

         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inScaled = false;
         options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_4444;

         Bitmap bitmap =
               BitmapFactory
                     .decodeResource(getContext().getResources(), R.drawable.arrow_up, options);
         imageView.setImageBitmap(bitmap);

         imageView.setVisibility(row == 0 ? View.VISIBLE : View.INVISIBLE);

         // Only the last row hides its bottom divider, so dividers appear only between rows.
         if (row == getCount() - 1) {
            convertView.findViewById(R.id.cpinner_item_bottom_divider).setVisibility(View.INVISIBLE);
         } else {
            convertView.findViewById(R.id.cpinner_item_bottom_divider).setVisibility(View.VISIBLE);
         }

         // onItemSelect reads this tag back to find which item was picked.
         convertView.setTag(item);

         return convertView;
      }

   }

   @Override
   public void onItemSelect(View view) {
      // Items that are not SystemModeSpinnerItem are ignored. A pick forwards the system bet type
      // and moves the spinner to the item's real index.
      BaseItem item = (BaseItem) view.getTag();
      if (item instanceof SystemModeSpinnerItem) {
         mBetPlacementLogic.changeSystemBetType(((SystemModeSpinnerItem) item).getSystemBetType());
         mSystemChooser.setCurrentItemIndex(item.getRealIndex());
      }
   }

   @Override
   public void setupFreebetMode(boolean isFreeBetModeOn, List<FreeBet> freebets, FreeBet selectedFreebet,
         Betting.BetSlipMode betSlipMode, Betting.BetSlipType betSlipType) {
      // More than one freebet shows the selectable list, and exactly one shows its details
      // directly. Mode off or an empty list restores the normal stake controls. When the mode is
      // off, size() is never called, so freebets may then be null.
      if (isFreeBetModeOn && freebets.size() > 1) {
         setupMultipleFreebetMode(freebets, selectedFreebet, betSlipMode);
      } else if (isFreeBetModeOn && freebets.size() == 1) {
         setupSingleFreebetMode(selectedFreebet, betSlipMode);
      } else {
         setupNoFreebetMode(betSlipMode);
      }
   }

   @Override
   public void setupQuickbetMode() {
      // do nothing
   }

   /**
    * Stake controls are hidden in favour of the slide list. The handler text shows the selected
    * freebet's details, or is empty when none is selected.
    */
   private void setupMultipleFreebetMode(List<FreeBet> freebets, FreeBet selectedFreebet,
         Betting.BetSlipMode betSlipMode) {
      controlsContainer.setVisibility(View.GONE);
      controlsContainerDivider.setVisibility(View.GONE);

      freebetSlideLayout.showSlidedContent();
      fillFreebetListItems(freebetsSlideLayoutItemsContainer, freebets, selectedFreebet);

      freebetBarRootLayout.setVisibility(View.VISIBLE);
      freebetbarTopSpace.setVisibility(View.VISIBLE);
      freebetSlideLayoutHandlerText.setText(getFreebetSlideLayoutHandlerText(selectedFreebet));
      selectedFreebetDetailsText.setVisibility(View.GONE);
      selectedFreebetDetailsText.setText("");
      freebetBetplacementDetailsText.setText(getFreebetBetplacementDetailsText(betSlipMode));
   }

   /**
    * selectedFreebet must be non-null here, because its details string is read directly.
    */
   private void setupSingleFreebetMode(FreeBet selectedFreebet, Betting.BetSlipMode betSlipMode) {
      controlsContainer.setVisibility(View.GONE);
      controlsContainerDivider.setVisibility(View.GONE);

      freebetSlideLayout.hideSlidedContent();
      freebetsSlideLayoutItemsContainer.removeAllViews();

      freebetBarRootLayout.setVisibility(View.VISIBLE);
      freebetbarTopSpace.setVisibility(View.GONE);
      freebetSlideLayoutHandlerText.setText("");
      selectedFreebetDetailsText.setVisibility(View.VISIBLE);
      selectedFreebetDetailsText.setText(selectedFreebet.getBetslipDetailsString(mContext));
      freebetBetplacementDetailsText.setText(getFreebetBetplacementDetailsText(betSlipMode));
   }

   /**
    * Restores the stake controls and clears every freebet text. The stake title uses the multi
    * wording only in MULTI mode; SINGLE and SYSTEM share the single wording.
    */
   private void setupNoFreebetMode(Betting.BetSlipMode betSlipMode) {
      controlsContainer.setVisibility(View.VISIBLE);
      controlsContainerDivider.setVisibility(View.VISIBLE);

      freebetSlideLayout.hideSlidedContent();
      freebetsSlideLayoutItemsContainer.removeAllViews();

      freebetBarRootLayout.setVisibility(View.GONE);
      freebetbarTopSpace.setVisibility(View.GONE);
      freebetSlideLayoutHandlerText.setText("");
      selectedFreebetDetailsText.setVisibility(View.GONE);
      selectedFreebetDetailsText.setText("");
      freebetBetplacementDetailsText.setText("");

      int value =
            betSlipMode == Betting.BetSlipMode.MULTI ? R.string.bslip_stake_value_title_ref :
                  R.string.bslip_stake_value_title_single_ref;

      mStakeTextView.setText(value);
   }

   private String getFreebetSlideLayoutHandlerText(FreeBet selectedFreebet) {
      return selectedFreebet == null ? "" : selectedFreebet.getBetslipDetailsString(mContext);
   }

   private void fillFreebetListItems(LinearLayout freebetsSlideLayoutItemsContainer, List<FreeBet> freebets,
         FreeBet selectedFreebet) {
      // Old rows are removed first, so repeated calls never duplicate entries.
      freebetsSlideLayoutItemsContainer.removeAllViews();

      LayoutInflater layoutInflater = LayoutInflater.from(freebetsSlideLayoutItemsContainer.getContext());

      int size = freebets.size();
      // Each freebet gets a 40 dp row, with a divider only between rows. Three freebets give row,
      // divider, row, divider, row: five children.
      for (int index = 0; index < size; index++) {
         FreeBet freeBet = freebets.get(index);
         LinearLayout.LayoutParams freeBetListItemLayoutParams =
               new LinearLayout.LayoutParams(
                     ViewGroup.LayoutParams.MATCH_PARENT,
                     UiHelper.getPixelForDp(freebetsSlideLayoutItemsContainer.getContext(), 40.0F));

         freebetsSlideLayoutItemsContainer.addView(
               buildFreebetListItemView(layoutInflater, freeBet, selectedFreebet),
               freeBetListItemLayoutParams);
         if (index < size - 1) {
            freebetsSlideLayoutItemsContainer.addView(
                  buildFreebetListItemDividerView(freebetsSlideLayoutItemsContainer.getContext()));
         }
      }
   }

   private View buildFreebetListItemView(LayoutInflater layoutInflater, final FreeBet itemFreebet,
         FreeBet selectedFreebet) {
      // A row counts as selected when its id matches the selected freebet's id. Selected rows are
      // drawn bold and marked selected.
      boolean isItemSelected = selectedFreebet != null && selectedFreebet.getId() == itemFreebet.getId();

      TextView freebetListItemView =
            (TextView) layoutInflater.inflate(R.layout.freebet_slide_layout_item, null);
      freebetListItemView.setText(itemFreebet.getBetslipDetailsString(freebetListItemView.getContext()));
      freebetListItemView.setTypeface(Typeface.create(freebetListItemView.getTypeface(), isItemSelected ? Typeface.BOLD
            : Typeface.NORMAL));
      freebetListItemView.setSelected(isItemSelected);

      freebetListItemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Collapses the list with animation before notifying the logic of the new selection.
            freebetSlideLayout.collapse(true);
            mBetPlacementLogic.onFreebetSelect(itemFreebet);
         }
      });

      return freebetListItemView;
   }

   /**
    * Builds a 1 dp high divider, inset 5 dp on each side, colored from the freebet divider color
    * resource.
    */
   private View buildFreebetListItemDividerView(Context context) {
      LinearLayout.LayoutParams dividerViewLayoutParams =
            new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  UiHelper.getPixelForDp(context, 1.0F));
      int margin5dpInPixels = UiHelper.getPixelForDp(context, 5.0F);
      dividerViewLayoutParams.setMargins(margin5dpInPixels, 0, margin5dpInPixels, 0);

      View dividerView = new View(context);
      dividerView.setLayoutParams(dividerViewLayoutParams);
      dividerView.setBackgroundResource(R.color.freebet_betslip_list_item_divider);

      return dividerView;
   }

   private CharSequence getFreebetBetplacementDetailsText(Betting.BetSlipMode betSlipMode) {
      // The resource text is parsed as HTML and followed by a line break and the bold freebet
      // name, ending with a period.
      return Html.fromHtml(mResources.getString(R.string.freebet_betplacement_details) +
            " <br><b>" + getFreebetNameForBetslipMode(betSlipMode) + "</b>.");
   }

   private String getFreebetNameForBetslipMode(Betting.BetSlipMode betSlipMode) {
      // SINGLE gets the single-bet label; MULTI and SYSTEM both get the multi-bet label.
      return betSlipMode == Betting.BetSlipMode.SINGLE ? mResources.getString(R.string.freebet_on_single_bet) :
            mResources.getString(R.string.freebet_on_multi_bet);
   }
}
