/*
 * Drives the betting options panel of the betslip, a slide-up pane with a close button and a link
 * to the settings screen, on top of the shared option logic in AbstractOptionsController. State
 * comes in through update(), which stores the header title, the live-bets flag, the login flag and
 * the show-options flag, then redraws through updateControls. Option changes go out through
 * notifyDataChanged to BetPlacementLogic.onDataChanged. registerListeners uses views found in
 * initializeControls and the pane listener built in initializeListeners, so both must have run
 * before it.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.settings.AbstractOptionsController;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;

import java.util.List;

public class BettingOptionsController extends AbstractOptionsController implements BetSlipController, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shown only while odds acceptance is visible, that is, when the slip has checked live bets.
     */
    protected View mOptionsTitle;
    protected View mOptionsAcceptTcText;

    private SlidingUpPanelLayout mSlideLayout;

    private TextView mCloseButton;
    private ViewGroup mSettingsLinkContainer;
    private TextView mOptionsHeaderArrow;
    private TextView mHeaderTitleView;
    private TextView mBetplacementOptionTitle;

    /**
     * These flags and mTitleText are set only by update(). Until then they hold their defaults:
     * false, or null for the title.
     */
    private boolean mHasCheckedLiveBets;

    private BetPlacementLogic mBetPlacementLogic;

    private boolean isLoggedIn;
    private boolean isShowOptions;
    private String mTitleText;

    /**
     * Loaded once and reused for every title change in updateControls.
     */
    private Animation mChangeTextAnimation;

    private SlidingUpPanelLayout.SlidePaneStateListener mSlidePaneStateListener;

    public BettingOptionsController(BetPlacementLogic betPlacementLog, View fragmentForContext) {
        // The fragment's activity is cast to HomeActivity, so any other activity type throws
        // ClassCastException here.
        super((HomeActivity) betPlacementLog.getFragment().getActivity(), betPlacementLog.getBettingSettings(), fragmentForContext);

        mBetPlacementLogic = betPlacementLog;
        mChangeTextAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);

        // setupQuickbetMode uses views assigned in initializeControls, so those fields must
        // already be set when the constructor reaches this call.
        if (mBetPlacementLogic.isQuickBet())
            setupQuickbetMode();
    }

    @Override
    protected boolean isLoggedIn() {
        return isLoggedIn;
    }

    @Override
    protected boolean isOddsAcceptanceVisible() {
        return mHasCheckedLiveBets;
    }

    @Override
    protected void initializeListeners() {
        super.initializeListeners();
        // Built here but attached to the pane only in registerListeners. It switches the header
        // arrow between the same two glyphs that initializeControls uses, and the collapsed glyph
        // is the initial one.
        mSlidePaneStateListener = new SlidingUpPanelLayout.SlidePaneStateListener() {
            @Override
            public void stateChanged(int newState) {
                // state 1 is the expanded pane
                mOptionsHeaderArrow.setText(newState == 1 ? "\ue963" : "\ue997");
            }
        };
    }

    @Override
    protected void initializeControls(View container) {
        super.initializeControls(container);

        mSlideLayout = (SlidingUpPanelLayout) container.findViewById(R.id.bslip_slide_layout);
        mBetplacementOptionTitle = (TextView) container.findViewById(R.id.bslip_bet_placement_options_title);
        mSettingsLinkContainer = (ViewGroup) container.findViewById(R.id.bslip_betting_settings_link);
        // Shown by default. Quick-bet mode hides it again.
        mSettingsLinkContainer.setVisibility(View.VISIBLE);
        mCloseButton = (TextView) container.findViewById(R.id.close_betting_options);
        mCloseButton.setText("\uea30");

        // The options header acts as the handle for dragging the pane.
        mSlideLayout.setDragView(container.findViewById(R.id.bslip_option_header));
        mOptionsHeaderArrow = (TextView) container.findViewById(R.id.slide_header_arrow);
        mHeaderTitleView = (TextView) container.findViewById(R.id.bslip_options_header_title);
        mOptionsHeaderArrow.setText("\ue997");

        ((TextView) container.findViewById(R.id.bslip_betting_settings_link_icon)).setText("\uea5f");
        ((TextView) container.findViewById(R.id.bslip_option_header_icon)).setText("\ue959");

        mOptionsTitle = container.findViewById(R.id.bslip_options_title);
        mOptionsAcceptTcText = container.findViewById(R.id.bslip_options_accept_tc_text);
    }

    /**
     * Every toggle is forwarded, whatever button changed and whatever its new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        notifyDataChanged();
    }

    /**
     * Dispatches on the view id. Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_betting_options) {
            mSlideLayout.collapsePane();
        } else if (viewId == R.id.bslip_betting_settings_link) {
            mHomeActivity.getHomeFManager().onBettingSettingsClick();
        }
    }

    /**
     * Expands the pane only if it is not already expanded.
     */
    public void expandOptions() {
        if (!mSlideLayout.isExpanded())
            mSlideLayout.expandPane();
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        mCloseButton.setOnClickListener(this);
        mSlideLayout.setPaneStateListener(mSlidePaneStateListener);
        mSettingsLinkContainer.setOnClickListener(this);

    }

    /**
     * Clears the same three hooks that registerListeners set.
     */
    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        mCloseButton.setOnClickListener(null);
        mSlideLayout.setPaneStateListener(null);
        mSettingsLinkContainer.setOnClickListener(null);
    }

    /**
     * Does nothing, and all arguments are ignored.
     */
    @Override
    public void setupFreebetMode(boolean isFreeBetAvaliable, List<FreeBet> listFreebets, FreeBet freeBetSelected, Betting.BetSlipMode mode, Betting.BetSlipType type) {
    }

    @Override
    public void setupQuickbetMode() {
        mBetPlacementConfirmation.setVisibility(View.GONE);
        mBetplacementOptionTitle.setVisibility(View.GONE);
        mSettingsLinkContainer.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.GONE);
    }

    /**
     * When options must be hidden, an expanded pane is collapsed before its drag handle is hidden.
     * The settings link is disabled while logged out, and the header fades to mTitleText.
     */
    @Override
    protected void updateControls() {
        super.updateControls();

        if (!isShowOptions && mSlideLayout.isExpanded()) {
            mSlideLayout.collapsePane();
        }

        mSlideLayout.setDragViewVisible(isShowOptions);

        mSettingsLinkContainer.setEnabled(isLoggedIn);

        BwinAnimationUtils.animateTextChanging(mChangeTextAnimation, mHeaderTitleView, mTitleText);



        // Same rule as isOddsAcceptanceVisible: shown only when mHasCheckedLiveBets is true.
        final int visibility = isOddsAcceptanceVisible() ? View.VISIBLE : View.GONE;
        mOptionsTitle.setVisibility(visibility);
        mOptionsAcceptTcText.setVisibility(visibility);

    }

    @Override
    protected void notifyDataChanged() {
        mBetPlacementLogic.onDataChanged();
    }

    /**
     * Replaces all four values at once and redraws straight away, so every call runs
     * updateControls once.
     */
    public void update(String text, boolean hasCheckedLiveBets, boolean isLoggedIn, boolean isShowOptions) {
        mTitleText = text;
        this.mHasCheckedLiveBets = hasCheckedLiveBets;
        this.isLoggedIn = isLoggedIn;
        this.isShowOptions = isShowOptions;
        updateControls();
    }
}
