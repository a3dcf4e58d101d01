/*
 * Drives the lobby's top header. It turns clicks and long clicks on header views into navigation
 * on the home activity, shows either the login and register buttons or the user's balance
 * depending on login and autologin state, and keeps the bonus, free-bet, free-spin and bet-slip
 * badges in step with their counts. The constructor adds a login listener that only onDestroy
 * removes; onResumeLobby adds the count, free-bet storage and broadcast listeners and refreshes
 * everything, and onPauseLobby removes them again, so the two calls must stay paired. The three
 * menu badges compete by priority, and a badge pushed aside is marked postponed so a later refresh
 * can bring it back.
 */
package com.dalmenia.betdroid_lib.ui.navigation;

import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.freebet.FreebetStorageChangeListener;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.pos.Balance;
import com.dalmenia.betdroid_lib.pos.MyFreeSpins;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.pos.bonuses.MyBonuses;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.LoginRegisterWebViewActivity;
import com.dalmenia.betdroid_lib.ui.activity.PaymentWebViewActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.lobby.Header;
import com.dalmenia.betdroid_lib.ui.view.Badge;
import com.dalmenia.betdroid_lib.util.Broadcast;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class LobbyHeaderController extends Broadcast.Receiver implements AppConfig.ConfigListener, LoginListener, View.OnClickListener,
                                                                 View.OnLongClickListener, MyBonuses.CountChangeListener, MyFreeSpins.CountChangeListener, SlidingMenu.OnOpenedListener, SlidingMenu.OnOpenListener, FreebetStorageChangeListener {

    /**
     * Routes every header click, arriving through onClick, by view id either to the home
     * activity's fragment manager or to a new activity; ids not listed here do nothing.
     */
    private final LockedClickListener mLockedClickListener = new LockedClickListener() {
        @Override
        public void onClickAction(@NonNull View v) {
            int id = v.getId();
            if (id == R.id.menu_logo) {
                mHomeActivity.getHomeFManager().onHomeClick();
            } else if (id == R.id.menu_fly_menu) {
                mHomeActivity.toggleAppMenu(true);
            } else if (id == R.id.menu_my_bets_actionview_icon) {
                mHomeActivity.getHomeFManager().onMyBetsClick();
            } else if (id == R.id.user_balance_container) {
                PaymentWebViewActivity.start(mHomeActivity, PaymentWebViewActivity.PaymentCallPlace.ACTIVITY_HEADER, true);
            } else if (id == R.id.login_label) {
                mHomeActivity.getHomeFManager().openLogin(SlideDirection.DOWN, true);
            } else if (id == R.id.register_label) {
                // The register click is reported to the tracker before the registration web view
                // activity is started.
                Tracker.handleRegisterButtonClick();
                mHomeActivity.startActivity(new Intent(mApplication.getApplicationContext(), LoginRegisterWebViewActivity.class));
            } else if (id == R.id.betslip_actionview_icon) {
                mHomeActivity.getHomeFManager().onBetslipClick();
            }
        }
    };

    protected final HomeActivity mHomeActivity;
    protected final BetdroidApplication mApplication;
    protected final Header mHeader;

    private final Badge mBonusBadge;
    private final Badge mFreeBetBadge;
    private final Badge mFreeSpinsBadge;
    private final Badge mBetslipBadge;
    /**
     * Holds only the three menu badges and not the bet-slip badge, so the priority checks and the
     * hiding in updateBadge never affect the bet-slip badge.
     */
    private final List<Badge> mBadgeList;
    /**
     * Read from the portal config at construction and updated in onConfigObtained; it decides
     * whether the registration button appears along with the authorization container.
     */
    private boolean mRegistrationEnabled;


    public LobbyHeaderController(@NonNull HomeActivity homeActivity, @NonNull Header header) {
        //noinspection ConstantConditions
        super(Broadcast.Event.MY_BALANCE_UPDATED, Broadcast.Event.BETSLIP_COUNT_CHANGED);
        // The receiver only gets MY_BALANCE_UPDATED and BETSLIP_COUNT_CHANGED events, and only
        // while registered between onResumeLobby and onPauseLobby.
        mHomeActivity = homeActivity;
        mApplication = homeActivity.getBetdroidApplication();
        mHeader = header;
        mBonusBadge = mHeader.getBonusBadge();
        mFreeBetBadge = mHeader.getFreeBetBadge();
        mFreeSpinsBadge = mHeader.getFreeSpinsBadge();
        mBetslipBadge = mHeader.getBetslipBadge();

        mBadgeList = new ArrayList<>();
        mBadgeList.add(mBonusBadge);
        mBadgeList.add(mFreeBetBadge);
        mBadgeList.add(mFreeSpinsBadge);

        mRegistrationEnabled = AppConfig.instance().getPortalConfig().isEnable();

        mHeader.setOnItemClickListener(this);
        mHeader.setOnLongClickListener(this);
        Authorize.instance().addLoginListener(this);
    }

    /**
     * Shows the buttons only when the user is logged out and no autologin, fingerprint login or
     * fingerprint dialog is pending or running; otherwise it hides them, so they stay hidden while
     * a login may still complete on its own.
     */
    protected void updateAuthorizationsButtons() {
        AutoLoginHelper autologinHelper = AutoLoginHelper.getInstance();
        boolean willAutologin = autologinHelper.willAutologinStarted() || autologinHelper.willFingerprintLoginStarted()
                                        || AutoLoginHelper.getInstance().isFingerprintDialogShown();

        if (!mHomeActivity.isLoggedIn() && !willAutologin && !AutoLoginHelper.isAutologinExecuting.get()){
            showAuthorizationButtons();
        } else {
            hideAuthorizationButtons();
        }
    }

    protected void hideAuthorizationButtons() {
        mHeader.hideAuthorizationContainer();
    }

    protected void showAuthorizationButtons() {
        // The registration button's visibility is settled before the container is shown, so the
        // container never appears with a stale registration button.
        if (mRegistrationEnabled) {
            mHeader.showRegistrationButton();
        } else {
            mHeader.hideRegistrationButton();
        }
        mHeader.showAuthorizationContainer();
    }

    /**
     * When the user is logged out, all three menu badges are hidden and zeroed. When logged in,
     * the counts of disabled features are cleared, badges that are disabled or have a count of
     * zero are hidden, and then at most one badge is updated.
     */
    private void refreshMenuBadges() {
        if (!mHomeActivity.isLoggedIn()) {
            hideBadge(mBonusBadge, mFreeBetBadge, mFreeSpinsBadge);
            resetBadgeCount(mBonusBadge, mFreeBetBadge, mFreeSpinsBadge);
        } else {
            int newBonusesCount = mApplication.getMyBonuses().getCount();
            int newFreeBetsCount = mHomeActivity.getFreeBetUIManager().getCountForMenuBadge();
            int newFreeSpinsCount = mApplication.getMyFreeSpins().getCount();

            boolean isBonusesEnabled = AppConfig.instance().getFeaturesConfig().isEnableMyBonuses();
            boolean isFreeBetsEnabled = AppConfig.instance().getFeaturesConfig().isEnableFreeBets();
            boolean isFreeSpinsEnabled = AppConfig.instance().getFeaturesConfig().isEnableFreeSpins();

            // Resetting also clears the postponed flag, so re-enabling a feature later starts from
            // a zero count rather than a pending redisplay.
            if (!isBonusesEnabled) {
                resetBadgeCount(mBonusBadge);
            }
            if (!isFreeBetsEnabled) {
                resetBadgeCount(mFreeBetBadge);
            }
            if (!isFreeSpinsEnabled) {
                resetBadgeCount(mFreeSpinsBadge);
            }
            //case when we turn off any feature int config and if back badge were shown

            if (!isBonusesEnabled || newBonusesCount == 0) {
                mBonusBadge.disappear();
                mBonusBadge.setCount(0);
            }
            if (!isFreeBetsEnabled || newFreeBetsCount == 0) {
                mFreeBetBadge.disappear();
                mFreeBetBadge.setCount(0);
            }
            if (!isFreeSpinsEnabled || newFreeSpinsCount == 0) {
                mFreeSpinsBadge.disappear();
                mFreeSpinsBadge.setCount(0);
            }

            // The else-if chain updates at most one badge per refresh, checked in the order bonus,
            // free bet, free spins. For example, if bonuses go to 2 and free bets to 3 at the same
            // time, only the first badge that passes the check is shown now; the other can only
            // appear on a later refresh.
            if (checkBadgeForUpdate(mBonusBadge, isBonusesEnabled, newBonusesCount)) {
                updateBadge(mBonusBadge, newBonusesCount);
            } else if (checkBadgeForUpdate(mFreeBetBadge, isFreeBetsEnabled, newFreeBetsCount)) {
                updateBadge(mFreeBetBadge, newFreeBetsCount);
            } else if (checkBadgeForUpdate(mFreeSpinsBadge, isFreeSpinsEnabled, newFreeSpinsCount)) {
                updateBadge(mFreeSpinsBadge, newFreeSpinsCount);
            }
        }
    }

    /**
     * True only when the feature is enabled, no higher-priority menu badge is visible, and the
     * badge is either postponed or has a positive count that differs from the one it shows. For
     * example, a badge already showing 3 with a new count of 3 and no postponed flag returns false
     * and is not animated again.
     */
    private boolean checkBadgeForUpdate(Badge badge, boolean isEnabled, int newCount) {
        return isEnabled && !isHigherBadgeVisible(badge) && (badge.isPostponed()
                                                                     || (newCount > 0 && newCount != badge.getCount()));
    }

    /**
     * Every other visible menu badge is hidden and marked postponed so that checkBadgeForUpdate
     * can restore it later. An already visible badge animates to its new count, while a hidden one
     * gets the count set first and then appears.
     */
    private void updateBadge(Badge badge, int newCount) {
        for (Badge b : mBadgeList) {
            if (b.isVisible() && b.getId() != badge.getId()) {
                b.disappear();
                b.setPostponed(true);
            }
        }
        badge.setShow(true);
        if (badge.isVisible()) {
            badge.setCountAnimated(newCount);
        } else {
            badge.setCount(newCount);
            badge.appear();
        }
    }

    /**
     * Sets counts to zero but leaves visibility alone; hideBadge does the reverse. Both clear the
     * postponed flag.
     */
    private void resetBadgeCount(Badge... badges) {
        for (Badge badge : badges) {
            badge.setCount(0);
            badge.setPostponed(false);
        }
    }

    private void hideBadge(Badge... badges) {
        for (Badge badge : badges) {
            badge.disappear();
            badge.setPostponed(false);
        }
    }

    /**
     * The comparison is strictly greater, so a badge of equal priority never blocks, and a badge
     * never blocks itself.
     */
    private boolean isHigherBadgeVisible(Badge currentBadge) {
        for (Badge b : mBadgeList) {
            if (b.isVisible() && b.getPriority() > currentBadge.getPriority()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When logged in, the balance is only updated if both the user data and the balance exist;
     * otherwise the balance views keep whatever they showed before. When logged out, the login
     * progress indicator appears only while an autologin is running.
     */
    private void refreshUserStateContainer() {
        if (mHomeActivity.isLoggedIn()) {
            mHeader.disappearLoginProgress();
            Userdata data = mApplication.getUserData();
            if (data != null) {
                Balance balance = data.getBalance();
                if (balance != null) {
                    mHeader.updateUserBalanceViews(balance.toAmountString(), balance.getCurrency());
                }
            }
        } else {
            mHeader.disappearUserBalanceView();
            if (AutoLoginHelper.isAutologinExecuting.get()) {
                mHeader.appearLoginProgress();
            }
        }
    }

    /** The bet slip's badge shows its number of picks; an empty slip shows none. */
    private void refreshBetslipBadge() {
        // The badge shows the number of entries in the bet slip.
        int count = mApplication.getBetSlip().size();
        if (count == 0) {
            mBetslipBadge.disappear();
        } else {
            mBetslipBadge.setCount(count);
            mBetslipBadge.appear();
        }
    }

    @Override
    public void onActionDataReceive(@NonNull Broadcast.Event event, @Nullable CharSequence[] values) {
        // Any event other than a bet-slip change is treated as a balance update, with values[0] as
        // the amount and values[1] as the currency, the same order refreshUserStateContainer
        // passes. A null values array is ignored.
        if (event == Broadcast.Event.BETSLIP_COUNT_CHANGED) {
            refreshBetslipBadge();
        } else if (values != null) {
            mHeader.updateUserBalanceViews(values[0], values[1]);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        mLockedClickListener.onClick(v);
    }

    /**
     * Returning true consumes the long click and shows a tooltip for the menu, my-bets, balance
     * and bet-slip views; the logo, login and register views return false.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean clicked = true;
        int id = v.getId();
        if (id == R.id.menu_fly_menu || id == R.id.menu_my_bets_actionview_icon || id == R.id.user_balance_container || id == R.id.betslip_actionview_icon) {
            mHomeActivity.showMenuTooltip(v);
        } else {
            clicked = false;
        }
        return clicked;
    }

    @Override
    public void onConfigObtained(final AppConfig config) {
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean registrationEnabled = config.getPortalConfig().isEnable();
                if (mRegistrationEnabled != registrationEnabled) {
                    mRegistrationEnabled = registrationEnabled;
                    updateAuthorizationsButtons();
                }
                refreshMenuBadges();
            }
        });
    }

    /**
     * While the login fragment is shown, the balance, bet-slip and my-bets views are hidden;
     * onPauseLoginFragment restores the two icons every time but the balance only when the user is
     * logged in.
     */
    public void onResumeLoginFragment() {
        mHeader.disappearUserBalanceView();
        mHeader.disappearIconBetSlip();
        mHeader.disappearIconMyBets();
    }

    public void onPauseLoginFragment() {
        if (mHomeActivity.isLoggedIn()) {
            mHeader.appearUserBalanceView();
        }
        mHeader.appearIconBetSlip();
        mHeader.appearIconMyBets();
    }

    public void onFullScreenOff() {
        mHeader.show();
    }

    public void onFullScreenOn() {
        mHeader.hide();
    }

    @MainThread
    public void onResumeLobby() {
        mApplication.getMyBonuses().addCountListener(this);
        mApplication.getMyFreeSpins().addCountListener(this);
        mApplication.getFreebetStorage().addChangeListener(this);
        Broadcast.registerReceiver(mApplication, this);

        updateAuthorizationsButtons();
        refreshMenuBadges();
        refreshUserStateContainer();
        refreshBetslipBadge();
    }

    @MainThread
    public void onPauseLobby() {
        Broadcast.unregisterReceiver(mApplication, this);
        mApplication.getMyBonuses().removeCountListener(this);
        mApplication.getMyFreeSpins().removeCountListener(this);
        mApplication.getFreebetStorage().removeChangeListener(this);
    }

    public void onSliderGameClosed() {
        mHeader.setIconMenuEnabled(true);
    }

    public void onSliderGameOpened() {
        mHeader.setIconMenuEnabled(false);
    }

    @Override
    public void receiveLoginFailMessage() {
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAuthorizationButtons();
            }
        });
    }

    @Override
    public void receiveLogoutMessage() {
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAuthorizationButtons();
                mHeader.disappearUserBalanceView();
                hideBadge(mBonusBadge, mFreeBetBadge, mFreeSpinsBadge);
                resetBadgeCount(mBonusBadge, mFreeBetBadge, mFreeSpinsBadge);
            }
        });
    }

    @Override
    public void receiveLoginMessage() {
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAuthorizationButtons();
                refreshMenuBadges();
            }
        });
    }

    public void onAutologinStarted() {
        mHeader.hideAuthorizationContainer();
        mHeader.disappearUserBalanceView();
        mHeader.appearLoginProgress();
    }

    public void onAutologinFail() {
        mHeader.disappearLoginProgress();
        mHeader.disappearUserBalanceView();
        showAuthorizationButtons();
    }

    public void onFingerprintAuthenticationFail() {
        showAuthorizationButtons();
    }

    /**
     * Goes through updateAuthorizationsButtons rather than hiding the buttons outright, so they
     * reappear if the user still ends up logged out.
     */
    public void onAutologinSuccess() {
        mHeader.disappearLoginProgress();
        updateAuthorizationsButtons();
    }

    /**
     * Removes the listener added in the constructor; without this, Authorize would keep calling
     * back into this controller after the activity is gone.
     */
    public void onDestroy() {
        Authorize.instance().removeLoginListener(this);
    }

    @Override
    public void onCountChanged(int count) {
        refreshMenuBadges();
    }

    @Override
    public void onFreeSpinsCountChanged(int countFreeSpinsCalculated) {
        refreshMenuBadges();
    }

    @Override
    public void onOpen() {
        //Nothing here
    }

    @Override
    public void onOpened() {
        hideBadge(mBonusBadge, mFreeBetBadge, mFreeSpinsBadge);
    }

    public void onResumeFreeBetOverview() {
        refreshMenuBadges();
    }

    @Override
    public void onFreebetStorageChange() {
        refreshMenuBadges();
    }
}
