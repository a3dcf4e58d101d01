/*
 * Binds the bets of one list, picked by index from an array of bet lists, to recycled bet-slip
 * rows and turns row gestures into bet actions. getView takes a row from the recycled view, from a
 * shared view cache or from fresh inflation, and attaches listeners once per new holder. On every
 * bind it refreshes texts, enabled flags, the stake field, the delete and close buttons, the
 * background level and the notification rows. A horizontal swipe or a close tap puts a bet into
 * delete state and shows its delete button; the next tap elsewhere on that row leaves delete state
 * instead of doing its usual action. mAnimationFlag is set while delete, close or removal
 * animations run, and while it is set the listeners ignore input and notifyDataSetChanged does
 * nothing.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.AbstractListAdapter;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.betslip.keyboard.ExtendedKeyboardListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardHelper;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardListener;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardParameters;
import com.dalmenia.betdroid_lib.betslip.keyboard.OnBetStateChangeListener;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.data.EventDataAdapter;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.taxation.GreeceTaxation;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.ViewCache;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.view.BetCheckbox;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.OddsFormatter;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;

/**
 * Also acts as the checked-change listener of every row checkbox, so checkbox toggles arrive in
 * onCheckedChanged.
 */
public class BetSlipListAdapter extends AbstractListAdapter
        implements IReferencedItemsDataListAdapter<BetWrapper>,
        BetCheckbox.OnCheckedChangeListener {

    /**
     * Inflated for each new row, both on demand in getView and when generateViewsInStack prefills
     * the shared cache.
     */
    private static final int VIEW_RESOURCE = R.layout.bslip_list_item;

    protected BetPlacementLogic mBetPlacementLogic;
    /**
     * Selects which list of mBetsSet is shown; every count, item lookup, bounds check and
     * delete-state reset reads mBetsSet[mCurrentListIndex], and only updateList changes it after
     * construction.
     */
    private int mCurrentListIndex;

    /**
     * Kept as the array passed in, so the adapter reads the lists through this reference on every
     * count and bind.
     */
    private List<BetWrapper>[] mBetsSet;

    private View.OnClickListener mOnItemClickListener;
    private View.OnTouchListener mOnItemSwipeTouchListener;
    private View.OnTouchListener mCheckBoxTouchListener;
    private View.OnClickListener mCheckBoxContainerListener;

    /**
     * Loaded once and shared by all rows, so their animation listeners are replaced each time a
     * row enters or leaves delete state.
     */
    private Animation deleteButtonShow;
    private Animation deleteButtonHide;
    private Animation closeButtonShow;
    private Animation closeButtonHide;

    /**
     * True from the start to the end of a delete, close or removal animation; while true,
     * listeners return early and notifyDataSetChanged is skipped, so rows are not rebound
     * mid-animation.
     */
    private boolean mAnimationFlag;
    /**
     * Set by the swipe listener once a move passes the swipe distance and cleared on each
     * ACTION_DOWN; item click and long click read it so a swipe is not also treated as a tap.
     */
    private boolean isTouchRegistered;

    private View.OnClickListener mStakeInputListener;

    private View.OnClickListener mDeleteClickListener;
    private View.OnClickListener mCloseClickListener;

    // used to keep delete state
    private BetItemViewHolder mReadyToRemoveHolder;
    /**
     * Told onStateChanged(true) whenever a row is put into delete state.
     */
    private ListController.StateChangedListener mDeleteStateListener;
    private View.OnLongClickListener mOnItemLongClickListener;
    /**
     * Set only by updateList; the stake field is shown when this is true and BetPlacementLogic is
     * not in freebet mode.
     */
    private boolean isShowBetStakeInput;
    /**
     * The adapter's own freebet flag, which drives the checkbox color and the row background
     * selector; the stake field instead checks BetPlacementLogic.isFreebetModeOn.
     */
    private boolean freebetModeEnabled;

    public BetSlipListAdapter(Context context,
                              BetPlacementLogic betPlacementLogic,
                              List<BetWrapper>[] betsSet,
                              int currentListIndex) {
        super(context);
        this.mBetPlacementLogic = betPlacementLogic;
        this.mBetsSet = betsSet;
        this.deleteButtonHide = AnimationUtils.loadAnimation(context, R.anim.bslip_item_delete_button_hide);
        this.closeButtonShow = AnimationUtils.loadAnimation(context, R.anim.bslip_item_close_button_show);
        this.deleteButtonShow = AnimationUtils.loadAnimation(context, R.anim.bslip_item_delete_button_show);
        this.closeButtonHide = AnimationUtils.loadAnimation(context, R.anim.bslip_item_close_button_hide);
        this.mAnimationFlag = false;
        this.mCurrentListIndex = currentListIndex;
        // Runs last because the listeners it builds depend on mBetPlacementLogic being set.
        initializeListeners();
    }

    private void initializeListeners() {
        this.mOnItemClickListener = new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                // A tap right after a swipe, or during an animation, must not open the event.
                if (mAnimationFlag || isTouchRegistered)
                    return;

                // The holder is found by walking up from the tapped view, and its position is the
                // one stored at the last bind, so hasItemAt guards against a list that has shrunk
                // since.
                BetItemViewHolder holder = findViewHolder(BetItemViewHolder.class, v);
                final int position = holder.getPosition();
                if (!hasItemAt(position))
                    return;

                // If the row was in delete state, the tap only closes it and nothing is opened.
                if (deactivateDeleteState(holder))
                    return;

                BetWrapper item = (BetWrapper) getItem(position);
                Event event = item.getEvent();
                event.setVideoStartPlayAutomatically(false);
                // Opens the event detail screen with video autoplay off and the market group
                // required for the event's sport, falling back to the undefined id constant.
                long requiredMarketGroupId = EventDataAdapter.getRequiredMarketGroupIdForSport(event.getSportId(),
                        BwinConstants.MG_UNDEFINED_ID);
                ContentDescEventDetail cDescTarget = new ContentDescEventDetail(event, requiredMarketGroupId);
                HomeActivity activity = (HomeActivity) v.getContext();
                activity.getHomeFManager().openApplicationFragment(cDescTarget, SlideDirection.RIGHT);
            }
        };

        // In quick bet mode only the item click listener is built; long click, close, delete,
        // checkbox touch, swipe, checkbox-container and stake listeners stay null, so those row
        // parts get no handlers.
        if (mBetPlacementLogic.isQuickBet())
            return;

        this.mOnItemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Always consumes the long click; after a swipe it turns off haptic feedback and
                // opens nothing, otherwise it opens the context menu of the fragment's activity
                // for this view.
                if (!mAnimationFlag) {
                    if (isTouchRegistered) {
                        v.setHapticFeedbackEnabled(false);
                    } else {
                        v.setHapticFeedbackEnabled(true);
                        mBetPlacementLogic.getFragment().getActivity().openContextMenu(v);
                    }
                }
                return true;
            }
        };

        // The close button does not remove anything; it only switches the row into delete state,
        // revealing the delete button.
        this.mCloseClickListener = new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                if (mAnimationFlag) {
                    return;
                }

                BetItemViewHolder holder = findViewHolder(BetItemViewHolder.class, v);

                int position = holder.getPosition();
                if (hasItemAt(position)) {
                    activateDeleteState(holder);
                }
            }
        };

        this.mDeleteClickListener = new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                if (mAnimationFlag) {
                    return;
                }

                BetItemViewHolder holder = findViewHolder(BetItemViewHolder.class, v);
                final int position = holder.getPosition();
                if (!hasItemAt(position)) return;

                BetWrapper item = (BetWrapper) BetSlipListAdapter.this.getItem(position);
                // The bet is removed only when it is still in DELETE state, so a tap on a row
                // whose state was reset elsewhere does nothing.
                if (item.getDeleteState() == Betting.DeleteState.DELETE) {
                    mBetPlacementLogic.removeBet(item);
                }
            }
        };

        // Touching the checkbox while its row is in delete state closes that state and consumes
        // the touch, so the checkbox does not toggle; otherwise it returns false and the checkbox
        // handles the touch normally.
        this.mCheckBoxTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (mAnimationFlag) {
                    return true;
                }

                BetItemViewHolder holder = findViewHolder(BetItemViewHolder.class, view);
                int position = holder.getPosition();
                if (!hasItemAt(position)) return false;

                return deactivateDeleteState(holder);
            }
        };

        this.mOnItemSwipeTouchListener = new View.OnTouchListener() {
            // One field for the whole listener, shared by all rows, holding the x of the latest
            // ACTION_DOWN.
            private float touchDownX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mAnimationFlag) {
                    return true;
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouchRegistered = false;
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A swipe in either direction counts once the horizontal distance from the
                        // down point exceeds UiHelper.MIN_SWIPE_DISTANCE; vertical movement is
                        // ignored, and later moves past the threshold call activateDeleteState
                        // again, which does nothing once the bet is already in DELETE.
                        if (touchDownX - event.getX() > UiHelper.MIN_SWIPE_DISTANCE
                                || event.getX() - touchDownX > UiHelper.MIN_SWIPE_DISTANCE) {
                            isTouchRegistered = true;

                            // Clears the pressed highlight that the touch started, since the
                            // gesture is now a swipe and not a tap.
                            view.setPressed(false);
                            BetItemViewHolder holder = (BetItemViewHolder) view.getTag();
                            int position = holder.getPosition();
                            if (hasItemAt(position)) {
                                activateDeleteState(holder);
                            }
                        }
                        break;
                }
                // Returning true after a swipe consumes the rest of the gesture so no click fires;
                // before the threshold it returns false and normal click and long-click handling
                // go on.
                return isTouchRegistered;
            }
        };

        this.mCheckBoxContainerListener = new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                if (mAnimationFlag) {
                    return;
                }

                BetItemViewHolder holder = findViewHolder(BetItemViewHolder.class, v);
                if(!hasItemAt(holder.getPosition())) return;

                // A tap around the checkbox toggles it through performClick, unless the tap only
                // closed the row's delete state.
                if (!deactivateDeleteState(holder)) {
                    holder.checkBox.performClick();
                }
            }
        };

        this.mStakeInputListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (mAnimationFlag) {
                    return;
                }

                BetItemViewHolder holder = findViewHolder(BetItemViewHolder.class, v);

                final int position = holder.getPosition();
                if (!hasItemAt(position)) {
                    return;
                }

                if (deactivateDeleteState(holder)) {
                    return;
                }

                // Opens the shared keyboard prefilled with the stake field's current text parsed
                // as a double, tied to this bet's id and signature, with the minimum custom stake,
                // user currency and quick-bet and locked flags.
                final BetWrapper bet = mBetsSet[mCurrentListIndex].get(position);
                final TextView stakeInput = holder.stakeInput;
                String stakeValueString = stakeInput.getText().toString();

                // Attached before the keyboard opens and removed again in the end callback built
                // by getKeyboardListener.
                bet.setOnBetStateChangeListener(new OnBetStateChangeListener(mContext, bet.getId()));

                KeyboardParameters keyboardParams = new KeyboardParameters()
                        .setMinimalStakeValue(mBetPlacementLogic.getMinimumStakeForCustomStake())
                        .setInitialStake(StringHelper.safeConvertToDouble(stakeValueString))
                        .setKeyboardType(KeyboardHelper.MAX_STAKE_KEYBOARD_TYPE)
                        .setCurrency(mBetPlacementLogic.getBettingSettings().getUserCurrency())
                        .setQuickBet(mBetPlacementLogic.isQuickBet())
                        .setMaxLocked(bet.isLocked())
                        .setBetSignature(bet.getSignature())
                        .setBetId(bet.getId());

                KeyboardListener listener = getKeyboardListener(bet, stakeInput);
                HomeActivity activity = (HomeActivity) v.getContext();

                KeyboardHelper instance = KeyboardHelper.getInstance(activity);
                instance.showKeyboard(activity, keyboardParams, listener);
            }
        };
    }

    /**
     * Set new freebet mode and notify about data set changes if necessary
     *
     * @param freebetModeEnabled - new freebet mode
     */
    public void setFreebetModeEnabled(boolean freebetModeEnabled) {
        // Rebinds only on a real change, so setting the same mode twice costs no refresh.
        if (this.freebetModeEnabled != freebetModeEnabled) {
            this.freebetModeEnabled = freebetModeEnabled;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBetsSet[mCurrentListIndex].size();
    }

    @Override
    public Object getItem(int position) {
        return mBetsSet[mCurrentListIndex].get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BetWrapper item = (BetWrapper) getItem(position);
        BetNotification[] notifications = item.getNotifications();
        final Betting.DeleteState deleteState = item.getDeleteState();
        boolean locked = item.isLocked();
        boolean checked = item.isChecked();
        boolean enabled = !locked;

        BetItemViewHolder holder;

        // A null view or one without a BetItemViewHolder tag gets a new holder, taking a view from
        // the ViewCache stack first and inflating only when the stack returns null; listeners are
        // attached only here, since they look up the holder from the touched view at event time.
        if (convertView == null || !(convertView.getTag() instanceof BetItemViewHolder)) {
            convertView = ViewCache.betslipListViewHolders.pop();
            if (convertView == null) {
                convertView = mInflater.inflate(VIEW_RESOURCE, null);
            }
            holder = new BetItemViewHolder(convertView);

            holder.root_container.setOnTouchListener(mOnItemSwipeTouchListener);
            holder.root_container.setOnClickListener(mOnItemClickListener);
            holder.root_container.setOnLongClickListener(mOnItemLongClickListener);
            holder.selectedContainer.setOnClickListener(mCheckBoxContainerListener);
            holder.stakeInput.setOnClickListener(mStakeInputListener);
            holder.delete.setOnClickListener(mDeleteClickListener);
            holder.close.setOnClickListener(mCloseClickListener);

            holder.checkBox.setOnTouchListener(mCheckBoxTouchListener);

            boolean isQuickBet = mBetPlacementLogic.isQuickBet();
            holder.checkBox.setEnabled(!isQuickBet);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);

            convertView.setTag(holder);

        } else {
            holder = (BetItemViewHolder) convertView.getTag();
            // A reused row may still carry an animation from its previous item, which is cleared
            // so the new item is not drawn mid-animation.
            clearAnimation(convertView);
        }

        // Every listener reads this stored position through holder.getPosition, so it must be
        // refreshed on each bind.
        holder.setPosition(position);
        holder.item = item;

        holder.name.setEnabled(enabled);
        holder.stakeType.setEnabled(enabled);
        holder.oddName.setEnabled(enabled);
        holder.oddValue.setEnabled(enabled);
        // Stake input and currency are enabled only for an unlocked, checked bet; a locked bet
        // that is checked stays disabled.
        holder.stakeInput.setEnabled(enabled && checked);
        holder.stakeCurrency.setEnabled(enabled && checked);

        holder.name.setText(item.getEventName());
        holder.stakeType.setText(item.getMarketName());
        holder.oddName.setText(item.getOptionName());
        // INVISIBLE hides the odds of a locked bet while keeping their space in the layout.
        if (locked) {
            holder.oddValue.setVisibility(View.INVISIBLE);
        } else {
            holder.oddValue.setVisibility(View.VISIBLE);
            String value = OddsFormatter.formatOdds(mContext, item.getOdds());
            holder.oddValue.setText(value);
            // The odds background marks an odds rise or fall, or pending notifications; see
            // getIndicatorDrawableId.
            holder.oddValue.setBackgroundResource(getIndicatorDrawableId(item));
        }

        holder.root_container.setPressed(false);

        holder.checkBox.setTextColor(getCheckboxColor());
        // The listener is detached around setChecked so binding a row does not fire
        // onCheckedChanged and change the bet's selection state.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener(this);

        holder.liveLabel.setVisibility(item.isLive() ? View.VISIBLE : View.INVISIBLE);
        holder.liveLabel.setEnabled(!item.isFinished());

        setupStakeValueView(holder, item);
        // When the bet is in DELETE state this also records this holder in mReadyToRemoveHolder,
        // linking the delete state to the row now showing the bet.
        setupDeleteButton(holder, deleteState);
        setupListItemSelector(holder, deleteState, checked, locked);
        fillBetNotifications(holder, notifications);
        return convertView;
    }

    private void clearAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            view.clearAnimation();
        }
    }

    private int getCheckboxColor() {
        int colorId = this.freebetModeEnabled
                ? R.color.freebet_main_color
                : R.color.betslip_list_item_checkbox;
        return mContext.getResources().getColor(colorId);
    }

    /**
     * In quick bet mode both buttons are hidden; otherwise exactly one of delete and close is
     * visible depending on the bet's state, and pending button animations are cleared.
     */
    private void setupDeleteButton(BetItemViewHolder holder, Betting.DeleteState deleteState) {
        if (mBetPlacementLogic.isQuickBet()) {
            holder.delete.setVisibility(View.GONE);
            holder.close.setVisibility(View.GONE);
        } else {
            if (deleteState == Betting.DeleteState.DELETE) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.close.setVisibility(View.GONE);
                mReadyToRemoveHolder = holder;
            } else {
                holder.delete.setVisibility(View.GONE);
                holder.close.setVisibility(View.VISIBLE);
            }
            clearAnimation(holder.delete);
            clearAnimation(holder.close);
        }
    }

    private void setupListItemSelector(BetItemViewHolder holder, Betting.DeleteState deleteState, boolean checked,
                                       boolean locked) {
        if (this.freebetModeEnabled) {
            setupFreebetSelector(holder, checked, locked);
        } else {
            setupDefaultSelector(holder, deleteState, locked);
        }
    }

    /**
     * Sets the default selector level to 2 for a locked bet whatever its delete state, 0 for an
     * unlocked bet in delete state and 1 for any other unlocked bet.
     */
    private void setupDefaultSelector(BetItemViewHolder holder, Betting.DeleteState deleteState, boolean locked) {
        Drawable selectorDrawable = holder.itemDefaultSelector;
        if (!locked) {
            if (deleteState == Betting.DeleteState.DELETE) {
                selectorDrawable.setLevel(0);
            } else {
                selectorDrawable.setLevel(1);
            }
        } else {
            selectorDrawable.setLevel(2);
        }
        holder.content_container.setBackgroundDrawable(selectorDrawable);
        holder.content_container.setSelected(false);
    }

    /**
     * Setup freebet mode selector.
     * The selector level is 0 for unlocked items, 1 for locked unchecked and 2 for locked checked items.
     *
     * @param holder  - view holder
     * @param checked - freebet item selected
     * @param locked  - freebet item is locked
     */
    private void setupFreebetSelector(BetItemViewHolder holder, boolean checked, boolean locked) {
        // Example: locked and checked gives level 2, locked and unchecked gives 1, and an unlocked
        // checked bet gives 0 with the content container marked selected.
        final Drawable selectorDrawable = holder.itemFreebetSelector;
        int level = 0;
        if (locked) {
            level = checked ? 2 : 1;
        }
        selectorDrawable.setLevel(level);
        holder.content_container.setBackgroundDrawable(selectorDrawable);
        holder.content_container.setSelected(this.freebetModeEnabled && checked);
    }

    /**
     * Returns true only when the bet was not already in DELETE and the animations were started;
     * resetAllDeleteStates runs first so at most one row is left in delete state.
     */
    private boolean activateDeleteState(@NonNull final BetItemViewHolder holder) {
        boolean isAnimating = false;
        BetWrapper bet = mBetsSet[mCurrentListIndex].get(holder.getPosition());
        if (bet.getDeleteState() != Betting.DeleteState.DELETE) {
            resetAllDeleteStates();
            mReadyToRemoveHolder = holder;
            bet.setDeleteState(Betting.DeleteState.DELETE);
            mDeleteStateListener.onStateChanged(true);
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.startAnimation(deleteButtonShow);
            holder.close.startAnimation(closeButtonHide);
            // The shared animation's listener is replaced on each call, so its end hides the close
            // button of this holder and clears mAnimationFlag.
            deleteButtonShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAnimationFlag = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimationFlag = false;
                    holder.close.setVisibility(View.GONE);
                }
            });
            isAnimating = true;
        }

        return isAnimating;
    }

    /**
     * Closes the remembered delete row with an animation if its position is still valid, then sets
     * any bet of the current list that is still in DELETE to CLOSE without animation.
     */
    void resetAllDeleteStates() {
        if (mReadyToRemoveHolder != null) {
            if (hasItemAt(mReadyToRemoveHolder.getPosition())) {
                deactivateDeleteState(mReadyToRemoveHolder);
            }
        }
        for (BetWrapper item : mBetsSet[mCurrentListIndex]) {
            if (item.getDeleteState() == Betting.DeleteState.DELETE) {
                item.setDeleteState(Betting.DeleteState.CLOSE);
            }
        }
    }

    /**
     * Returns true when the bet was in any state other than CLOSE; callers use true to swallow the
     * tap that closed the delete state.
     */
    private boolean deactivateDeleteState(@NonNull final BetItemViewHolder holder) {
        boolean isAnimating = false;
        BetWrapper bet = mBetsSet[mCurrentListIndex].get(holder.getPosition());
        if (bet.getDeleteState() != Betting.DeleteState.CLOSE) {
            bet.setDeleteState(Betting.DeleteState.CLOSE);
            mReadyToRemoveHolder = null;
            deleteButtonHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAnimationFlag = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The delete button is hidden only when its hide animation ends, so it stays
                    // visible while it slides out.
                    holder.delete.setVisibility(View.GONE);
                    mAnimationFlag = false;
                }
            });
            holder.close.setVisibility(View.VISIBLE);
            holder.close.startAnimation(closeButtonShow);
            holder.delete.startAnimation(deleteButtonHide);
            isAnimating = true;
        }
        return isAnimating;
    }

    @Override
    public boolean isEmpty() {
        return mBetsSet[mCurrentListIndex].isEmpty();
    }

    @Override
    public void updateData(List<BetWrapper> items) {
        // Both update methods hand the list to BetPlacementLogic.updateBets; the adapter does not
        // rebind here.
        mBetPlacementLogic.updateBets(items);
    }

    @Override
    public void updateDataAndNotifyDataSetChanged(List<BetWrapper> items) {
        mBetPlacementLogic.updateBets(items);
    }

    @Override
    public void notifyDataSetChanged() {
        // During an animation the call is dropped, so rows are rebound by a later call, such as
        // the onDataChanged that removeItem posts after its animation.
        if (!mAnimationFlag) {
            super.notifyDataSetChanged();
        }
    }

    private boolean hasItemAt(int position) {
        // Example: with 3 bets only positions 0 to 2 pass, and any negative position fails.
        return position > -1 && position < mBetsSet[mCurrentListIndex].size();
    }

    private void setupStakeValueView(BetItemViewHolder holder, final BetWrapper item) {
        final boolean isFreebetOn = mBetPlacementLogic.isFreebetModeOn();
        // The stake field appears only when updateList enabled it and BetPlacementLogic is not in
        // freebet mode.
        final boolean showBetStakeInput = isShowBetStakeInput && !isFreebetOn;

        if (showBetStakeInput) {
            BetdroidApplication application = (BetdroidApplication) holder.root_container.getContext().getApplicationContext();
            holder.stakeContainer.setVisibility(View.VISIBLE);
            holder.stakeCurrency.setVisibility(View.VISIBLE);

            // The footer text is set from GreeceTaxation for the user's currency only when the
            // brand config enables column info.
            if (application.getBrandConfig().showColumnsInfo()) {
                holder.stakeFooter.setVisibility(View.VISIBLE);
                String currency = mBetPlacementLogic.getBettingSettings().getUserCurrency();
                holder.stakeFooter.setText(GreeceTaxation.getColumnValueInfo(mContext, currency));
            }

            final TextView stakeInput = holder.stakeInput;
            stakeInput.setEnabled(!item.isLocked() && item.isChecked());
            // The stake is shown through UiHelper.DOUBLE_HALF_FORMATTER, and the same text is
            // parsed back as the keyboard's initial stake.
            stakeInput.setText(UiHelper.DOUBLE_HALF_FORMATTER.format(item.getStake()));

            holder.stakeCurrency.setText(mBetPlacementLogic.getBettingSettings().getUserCurrency());

            boolean noKeyboardForView = stakeInput.getTag() == null;

            // Background and padding are replaced only when the stake field carries no tag; a
            // stake that BetPlacementLogic.isStakeWrong rejects gets the highlighted background.
            if (noKeyboardForView) {
                Drawable valueBackgroundDrawable;
                if (!mBetPlacementLogic.isStakeWrong(item.getStake())) {
                    valueBackgroundDrawable = mContext.getResources()
                            .getDrawable(R.drawable.stake_value_back_transitionable);
                } else {
                    valueBackgroundDrawable = mContext.getResources()
                            .getDrawable(R.drawable.stake_value_back_highlighted);
                }

                stakeInput.setBackgroundDrawable(valueBackgroundDrawable);
                stakeInput.setPadding(2, 0, 4, 0);
            }

        } else {
            holder.stakeContainer.setVisibility(View.GONE);
            holder.stakeFooter.setVisibility(View.GONE);
            holder.stakeCurrency.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the ViewHolder object for the specified view. Finds it in the view parents if
     * there is none in the {@code view} specified. The search stops at a ListView parent
     * and returns null if no holder was found.
     *
     * @param clazz Class of the viewHolder to find.<br/>
     *              E.g. {@code findViewHolder(BetItemViewHolder.class, view)}
     * @param v     View which tag is checked if it is instance of the class specified.
     */
    public static <VH> VH findViewHolder(Class<VH> clazz, View v) {
        // Listeners in this adapter use the result without a null check, so each view with a
        // listener must sit under a view tagged with a BetItemViewHolder below the ListView.
        if (v != null) {
            // Check if the view has an instance of the wanted holder class, if so return this.
            Object tag = v.getTag();
            if (clazz.isInstance(tag)) {
                return clazz.cast(tag);
            }

            // Browse up the parents if there is one.
            if (v.getParent() instanceof View && !(v.getParent() instanceof ListView)) {
                return findViewHolder(clazz, (View) v.getParent());
            }
        }

        // Return null if we get here.
        return null;
    }

    /**
     * Built around the stake view; on every end of input it removes the bet's state listener,
     * cancelled or not, and changes the stake only when input was not cancelled.
     */
    private KeyboardListener getKeyboardListener(final BetWrapper item, final View view) {
        return new ExtendedKeyboardListener(view) {
            @Override
            public void onKeyboardEndInput(boolean isCancelClicked, double stake) {
                super.onKeyboardEndInput(isCancelClicked, stake);

                item.removeOnBetStateChangeListener();

                if (!isCancelClicked) {
                    mBetPlacementLogic.changeBetStake(item, stake);
                }
            }
        };
    }

    /**
     * Fill view holder with bet state notifications.
     *
     * @param holder        - view holder
     * @param notifications - array of bet state notifications
     */
    private void fillBetNotifications(BetItemViewHolder holder, BetNotification[] notifications) {
        // The row count is fixed by the layout, so notifications beyond it are not shown; example:
        // 3 rows and 2 notifications show rows 0 and 1, hide row 1's divider and hide row 2.
        final ViewGroup messageContainer = holder.messageContainer;
        final int rowsCount = messageContainer.getChildCount();
        for (int i = 0; i < rowsCount; i++) {
            ViewGroup messageRow = (ViewGroup) messageContainer.getChildAt(i);
            if (notifications.length > i) {
                messageRow.setVisibility(View.VISIBLE);
                BetNotification notification = notifications[i];
                FontIconTextView titleView = (FontIconTextView) messageRow.getChildAt(0);
                titleView.setText("\ue948");
                // The icon color comes from the color id of the notification type's priority.
                titleView.setTextColor(ContextCompat.getColor(mContext,
                        notification.getNotificationType().priority.colorId));

                TextView messageView = (TextView) messageRow.getChildAt(1);
                messageView.setText(notification.getText());

                View divider = messageRow.getChildAt(2);
                divider.setBackgroundColor(ContextCompat.getColor(messageRow.getContext(),
                        R.color.betslip_notification_divider));
                // Only the last shown notification drops its divider, so dividers appear only
                // between messages.
                divider.setVisibility(i + 1 == notifications.length ? View.GONE : View.VISIBLE);
            } else {
                messageRow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(View buttonView, boolean isChecked) {
        BetItemViewHolder holder = findViewHolder(BetItemViewHolder.class, buttonView);

        final int position = holder.getPosition();

        if (!hasItemAt(position)) {
            return;
        }

        // Stores the new selection on the bet; unchecking also drops its ERROR_PREVENTION
        // notification.
        BetWrapper bet = mBetsSet[mCurrentListIndex].get(holder.getPosition());

        bet.setSelectionState(isChecked ? Betting.BetSelectionState.CHECKED
                : Betting.BetSelectionState.UNCHECKED);
        if (!isChecked) {
            bet.removeNotification(BetNotification.NotificationType.ERROR_PREVENTION);
        }

        // Make sure that the prevented flag is set.
        mBetPlacementLogic.setPrevented(true);
        // Marks the logic as prevented and reports the data change, so BetPlacementLogic reacts to
        // the new selection.
        mBetPlacementLogic.onDataChanged();
    }

    private int getIndicatorDrawableId(BetWrapper item) {
        // oddsChanged of -1 gives the up drawable and 1 the down drawable; any other value falls
        // through to the notification check.
        switch (item.oddsChanged()) {
            case -1:
                return R.drawable.up;
            case 1:
                return R.drawable.down;
        }

        if (item.hasNotifications()) {
            return R.drawable.bgr;
        }

        // Zero makes setBackgroundResource remove the odds background.
        return 0;
    }

    public void updateList(final boolean showBetInputField, final int currentListIndex,
                           final boolean listChanged) {
        // A new list makes the remembered delete holder meaningless, since its position refers to
        // the old list.
        if (listChanged) {
            mReadyToRemoveHolder = null;
        }

        this.mCurrentListIndex = currentListIndex;
        isShowBetStakeInput = showBetInputField;

        // Index and stake flag are set before the rebind so getView reads the new list and
        // settings.
        notifyDataSetChanged();
    }

    public void removeItem(final View itemView, final BetWrapper bet) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out);
        // Fill is disabled so the row does not stay in its slid-out position after the animation.
        animation.setFillEnabled(false);
        animation.setFillBefore(false);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationFlag = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationFlag = false;
                // The bet is removed only when the slide ends, and onDataChanged is posted to the
                // row's view so it runs after the animation callback returns.
                mBetPlacementLogic.mBetSlip.remove(bet);
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        mBetPlacementLogic.onDataChanged();
                    }
                });
            }
        });

        itemView.startAnimation(animation);
        // Clicks are locked for the animation's duration so no tap lands on rows that are about to
        // move.
        ActivityHelper.setClickLocked(animation.getDuration());
    }

    public void setDeleteStatesListener(ListController.StateChangedListener deleteStateListener) {
        this.mDeleteStateListener = deleteStateListener;
    }

    /**
     * Prefills the ViewCache stack with number inflated rows, which getView pops before inflating
     * its own.
     */
    public static void generateViewsInStack(Context context, int number) {
        for (int i = 0; i < number; i++) {
            View convertView = LayoutInflater.from(context).inflate(VIEW_RESOURCE, null);
            ViewCache.betslipListViewHolders.push(convertView);
        }
    }
}
