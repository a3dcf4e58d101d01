/*
 * Wraps the lobby header's view tree. The constructor looks up every child by id once, applies
 * brand-config icons and sets the starting visibility, so the layout passed in must contain all
 * those ids. After that, callers switch parts of the header on and off, either at once through
 * setVisibility or animated through BwinAnimationUtils. They also update the balance text and
 * enable or disable the buttons. A single click listener and a single long-click listener are
 * shared across several views, so the listener must tell them apart by the view it receives. The
 * badges and the betslip container are exposed through getters so other code can update them.
 */
package com.dalmenia.betdroid_lib.ui.lobby;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.view.Badge;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.OnPressedTouchListener;

public class Header {
    private final ViewGroup mRootView;
    private final Animation mChangeTextAnimation;

    private final ImageView mLogo;
    private final ViewGroup mBetSlipContainer;
    private final FontIconTextView mIconBetslip;
    private final Badge mBetslipBadge;
    private final View mBalanceContainer;
    private final TextView mCurrencyView;
    private final TextView mBalanceView;
    private final View mAutoLoginProgress;
    private final FontIconTextView mIconMyBets;
    private final FontIconTextView mIconMenu;
    private final Badge mFreeSpinsBadge;
    private final Badge mBonusBadge;
    private final Badge mFreeBetBadge;
    private final View mAuthorizationContainer;
    private final TextView mLoginButton;
    private final TextView mRegisterButton;

    public Header(@NonNull ViewGroup rootView) {
        // Loaded once and shared by both text changes in updateUserBalanceViews.
        mChangeTextAnimation = AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_in);
        mRootView = rootView;
        mLogo = (ImageView) mRootView.findViewById(R.id.menu_logo);

        // The betslip icon and badge are looked up inside this container, and the appear and
        // disappear methods animate the whole container rather than the icon alone.
        mBetSlipContainer = (ViewGroup)mRootView.findViewById(R.id.menu_betslip_actionview);
        mIconBetslip = (FontIconTextView)mBetSlipContainer.findViewById(R.id.betslip_actionview_icon);
        mBetslipBadge = (Badge)mBetSlipContainer.findViewById(R.id.container);

        mBalanceContainer = mRootView.findViewById(R.id.user_balance_container);
        mCurrencyView = (TextView) mBalanceContainer.findViewById(R.id.user_currency);
        mBalanceView = (TextView) mBalanceContainer.findViewById(R.id.user_balance);
        mAutoLoginProgress = mRootView.findViewById(R.id.user_login_progress);

        // Only used during construction to find the menu icon and its three badges.
        ViewGroup menu = (ViewGroup)mRootView.findViewById(R.id.menu_fly_menu_actionview);
        mIconMenu = (FontIconTextView)menu.findViewById(R.id.menu_fly_menu);
        mBonusBadge = (Badge)menu.findViewById(R.id.fly_menu_actionview_bonus_badge);
        mFreeBetBadge = (Badge)menu.findViewById(R.id.fly_menu_actionview_freebet_badge);
        mFreeSpinsBadge = (Badge)menu.findViewById(R.id.fly_menu_actionview_freespins_badge);
        // Starts INVISIBLE, so it keeps its space, until showIconMenu or appearIconMenu reveals
        // it.
        mIconMenu.setVisibility(View.INVISIBLE);

        // Each badge gets a distinct priority: bonus 3, free bet 2, free spins 1.
        mBonusBadge.setPriority(3);
        mFreeBetBadge.setPriority(2);
        mFreeSpinsBadge.setPriority(1);

        mIconMyBets = (FontIconTextView)mRootView.findViewById(R.id.menu_my_bets_actionview_icon);
        // Starts GONE and takes no space. hideIconMyBets and disappearIconMyBets later use
        // INVISIBLE, so once it has been shown it keeps its slot.
        mIconMyBets.setVisibility(View.GONE);

        mAuthorizationContainer = mRootView.findViewById(R.id.login_header_layout);
        mLoginButton = (TextView)mAuthorizationContainer.findViewById(R.id.login_label);
        mRegisterButton = (TextView)mAuthorizationContainer.findViewById(R.id.register_label);

        // BetdroidApplication.instance() must already return a configured application before a
        // Header is built.
        BrandConfig brandConfig = BetdroidApplication.instance().getBrandConfig();

        mIconMenu.setText(brandConfig.getSlideMenuIcon());
        mIconMyBets.setText(brandConfig.getActionBarMyBetsIcon());
        // A fixed glyph code, unlike the menu and my-bets icons, which come from BrandConfig.
        mIconBetslip.setText("\uE952");
        mLogo.setOnTouchListener(new OnPressedTouchListener());

        // On platforms older than ICE_CREAM_SANDWICH the two labels are uppercased by hand; on
        // newer ones the layout text is kept as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mLoginButton.setText(mLoginButton.getText().toString().toUpperCase());
            mRegisterButton.setText(mRegisterButton.getText().toString().toUpperCase());
        }
    }

    /**
     * The same listener goes to seven views, including the login and register labels.
     */
    public final void setOnItemClickListener(View.OnClickListener listener) {
        mLogo.setOnClickListener(listener);
        mBalanceContainer.setOnClickListener(listener);
        mIconBetslip.setOnClickListener(listener);
        mIconMyBets.setOnClickListener(listener);
        mIconMenu.setOnClickListener(listener);
        mLoginButton.setOnClickListener(listener);
        mRegisterButton.setOnClickListener(listener);
    }

    /**
     * Only four views get long clicks; the logo, login and register labels do not.
     */
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mIconMenu.setOnLongClickListener(listener);
        mIconBetslip.setOnLongClickListener(listener);
        mIconMyBets.setOnLongClickListener(listener);
        mBalanceContainer.setOnLongClickListener(listener);
    }

    public void updateUserBalanceViews(CharSequence balance, CharSequence currencyCode) {
        // Any state other than VISIBLE (INVISIBLE after disappearUserBalanceView, or GONE) takes
        // this branch. The texts are set without a fade and the container is animated in. Only an
        // already visible container gets the animated text change below.
        if (mBalanceContainer.getVisibility() != View.VISIBLE) {
            mBalanceView.setText(balance);
            mCurrencyView.setText(currencyCode);
            appearUserBalanceView();
            return;
        }
        BwinAnimationUtils.animateTextChanging(mChangeTextAnimation,
                mCurrencyView, currencyCode);
        BwinAnimationUtils.animateTextChanging(mChangeTextAnimation,
                mBalanceView, balance);
    }

    public void appearLoginProgress() {
        BwinAnimationUtils.toAppearView(mAutoLoginProgress.getContext(),
                mAutoLoginProgress);
    }

    public void disappearLoginProgress() {
        BwinAnimationUtils.toDisappearView(mAutoLoginProgress.getContext(),
                mAutoLoginProgress);
    }

    public void appearUserBalanceView() {
        // Cancels any appear or disappear animation still running on the container before starting
        // the new one.
        mBalanceContainer.clearAnimation();
        BwinAnimationUtils.toAppearView(mBalanceContainer.getContext(),
                mBalanceContainer);
    }

    public void disappearUserBalanceView() {
        mBalanceContainer.clearAnimation();
        // INVISIBLE keeps the container's space, and the next updateUserBalanceViews call takes
        // the direct-set branch.
        BwinAnimationUtils.toDisappearView(mBalanceContainer.getContext(),
                mBalanceContainer, View.INVISIBLE);
    }

    public void showAuthorizationContainer() {
        mAuthorizationContainer.setVisibility(View.VISIBLE);
    }

    public void hideAuthorizationContainer() {
        mAuthorizationContainer.setVisibility(View.GONE);
    }

    public void hideIconMenu() {
        mIconMenu.setVisibility(View.INVISIBLE);
    }

    public void showIconMenu() {
        mIconMenu.setVisibility(View.VISIBLE);
    }

    public void setIconMenuEnabled(boolean enabled) {
        mIconMenu.setEnabled(enabled);
    }

    public void hideIconMyBets() {
        mIconMyBets.setVisibility(View.INVISIBLE);
    }
    public void showIconMyBets(){ mIconMyBets.setVisibility(View.VISIBLE); }

    public void showRegistrationButton() {
        mRegisterButton.setVisibility(View.VISIBLE);
    }

    public void hideRegistrationButton() {
        mRegisterButton.setVisibility(View.GONE);
    }


    public void appearIconMyBets() {
        mIconMyBets.clearAnimation();
        BwinAnimationUtils.toAppearView(mIconMyBets.getContext(),
                mIconMyBets);
    }

    public void disappearIconMyBets() {
        mIconMyBets.clearAnimation();
        BwinAnimationUtils.toDisappearView(mIconMyBets.getContext(),
                mIconMyBets, View.INVISIBLE);
    }

    public void appearIconBetSlip() {
        mBetSlipContainer.clearAnimation();
        BwinAnimationUtils.toAppearView(mBetSlipContainer.getContext(),
                mBetSlipContainer);
    }

    public void disappearIconBetSlip() {
        mBetSlipContainer.clearAnimation();
        BwinAnimationUtils.toDisappearView(mBetSlipContainer.getContext(),
                mBetSlipContainer, View.INVISIBLE);
    }

    /**
     * Unlike the other appear and disappear methods, this one and disappearIconMenu do not call
     * clearAnimation first.
     */
    public void appearIconMenu() {
        BwinAnimationUtils.toAppearView(mIconMenu.getContext(),
                mIconMenu);
    }

    public void disappearIconMenu() {
        BwinAnimationUtils.toDisappearView(mIconMenu.getContext(),
                mIconMenu, View.INVISIBLE);
    }

    /**
     * The login and register labels are not included, so they stay clickable whatever is passed.
     */
    public void setButtonsEnable(boolean enable) {
        mLogo.setEnabled(enable);
        mIconBetslip.setEnabled(enable);
        mIconMyBets.setEnabled(enable);
        mIconMenu.setEnabled(enable);
        mBalanceContainer.setEnabled(enable);
    }

    public void hideIconBetSlip() {
        // Immediate and not animated, and there is no matching show method.
        mBetSlipContainer.setVisibility(View.INVISIBLE);
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    public void hide() {
        // GONE, so the header stops taking layout space.
        mRootView.setVisibility(View.GONE);
    }

    public ViewGroup getBetslipBadgeContainer() {
        // Returns the whole betslip container, not the badge; use getBetslipBadge for the badge.
        return mBetSlipContainer;
    }

    public Badge getBetslipBadge() {
        return mBetslipBadge;
    }

    public Badge getFreeBetBadge() {
        return mFreeBetBadge;
    }

    public Badge getBonusBadge() {
        return mBonusBadge;
    }

    public Badge getFreeSpinsBadge() {
        return mFreeSpinsBadge;
    }
}
