/*
 * Drives a bet slip screen: it owns the slip being edited, recomputes all display state in
 * onDataChanged and turns the checked bets into placement requests. Five controllers (header,
 * content, list, footer and options) receive this object and the root view, and onDataChanged
 * pushes counts, the freebet choice, validation, bet protector data and notifications into each of
 * them, so most edit paths and login changes end by calling it. Placing a bet builds
 * BetPlacementInfo requests, may first check the balance for a quick deposit, and then hands them
 * to a BetPlacementHandler. The handler sends them on background tasks, follows pending answers
 * and finishes once every request has a response. Two shared flags, mBetPlacementProcessing and
 * mDoubleBetPrevented, block repeated placement and set the double bet prevention mode sent with
 * each request, while subclasses decide which bets are in scope, the submit state and what happens
 * after placement.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetNotification.NotificationType;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipMode;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipType;
import com.dalmenia.betdroid_lib.betslip.Betting.BetplacementState;
import com.dalmenia.betdroid_lib.betslip.Betting.OddsChangesAcceptance;
import com.dalmenia.betdroid_lib.betslip.Betting.SubmitType;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection.BetProtectorState;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtector;
import com.dalmenia.betdroid_lib.betslip.betprotector.InsuranceInfo;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardFragment;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.freebet.FreebetStorage;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.NotLoggedInException;
import com.dalmenia.betdroid_lib.pos.PosData;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.settings.BettingSettings;
import com.dalmenia.betdroid_lib.settings.NotificationOptions;
import com.dalmenia.betdroid_lib.tracking.AppsFlyerTracker;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.dialog.Dialogs;
import com.dalmenia.betdroid_lib.ui.fragment.AccountInfoFragment;
import com.dalmenia.betdroid_lib.ui.fragment.Fragments;
import com.dalmenia.betdroid_lib.ui.fragment.IFragmentLifeCycle;
import com.dalmenia.betdroid_lib.ui.fragment.InfoDialogFragment;
import com.dalmenia.betdroid_lib.util.Broadcast;
import com.dalmenia.betdroid_lib.util.BwinLanguage;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment lifecycle calls are forwarded to every controller, and login events arrive as a
 * LoginListener that is registered only between onStart and onStop.
 */
public abstract class BetPlacementLogic implements IFragmentLifeCycle, LoginListener {
    protected AbstractBetSlip mBetSlip;
    protected BetdroidApplication mApplication;
    protected FreebetStorage mFreebetStorage;
    protected FreebetFilter mFreebetFilter;
    protected Context mContext;
    protected HomeActivity mHomeActivity;
    protected BetPlacementFragment mFragment;
    protected Resources mResources;

    protected BettingOptionsController mOptionsController;
    protected HeaderController mHeaderController;
    protected ContentController mContentController;
    protected FooterController mFooterController;
    protected ListController mListController;
    /**
     * Tri-state latch: null until isFreebetModeOn first decides, then it holds that first answer.
     * changeMode resets it to null and turnOnFreeBetMode forces it to true, and while it is false
     * freebet mode stays off even if the storage enables freebets.
     */
    protected Boolean mIsFreebetModeOnInitialiy;
    private BetslipFooterBuilder mFooterBuilder;

    /**
     * The login callbacks post this through runOnUiThread, so onDataChanged, which updates views,
     * runs on the UI thread whichever thread delivered the message.
     */
    private final Runnable mUpdateTask = new Runnable() {
        @Override
        public void run() {
            onDataChanged();
        }
    };

    /**
     * True from placeBet until the handler finishes with onFinishBetPlacement returning true, or
     * until the double bet prevention dialog is dismissed; onPlaceBetClick ignores clicks while it
     * is set.
     */
    private boolean mBetPlacementProcessing = false;
    /**
     * Starts true and is copied into each request as SAME_ODDS when true or DISABLED when false.
     * Within this class it drops to false only when the double bet prevention dialog is dismissed,
     * and buildBetPlacementData sets it back to true after building, so DISABLED applies to just
     * the next attempt.
     */
    protected Boolean mDoubleBetPrevented = true;


    /**
     * The activity comes from the fragment, so the fragment must already be attached to a
     * HomeActivity or the cast fails. The slip's delete states are cleared, and its default stakes
     * are restored unless the user has customized the stake.
     */
    public BetPlacementLogic(BetPlacementFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View rootView, AbstractBetSlip betSlip) {
        mFragment = fragment;
        mHomeActivity = (HomeActivity) mFragment.getActivity();
        mApplication = mHomeActivity.getBetdroidApplication();
        mFreebetStorage = mApplication.getFreebetStorage();
        mFreebetFilter = new FreebetFilter();
        mContext = mHomeActivity.getApplicationContext();
        mResources = mContext.getResources();


        mBetSlip = betSlip;
        mBetSlip.resetDeleteStates();
        if (!mBetSlip.hasCustomizedStake()) {
            mBetSlip.resetDefaultStakesValues();
        }

        mFooterBuilder = AppHelper.getInstance().instantiateBetslipFooterBuilder(mHomeActivity, mBetSlip);

        // ListController receives the three lists in the order all, live, main and starts on the
        // slip's current list index.
        List<BetWrapper>[] betsArray = new List[]{
                betSlip.getAllBets(),
                betSlip.getLiveBets(),
                betSlip.getMainBets()
        };

        // Each controller gets this logic and the same root view; all are built here, before
        // onDataChanged first runs from onViewCreated.
        mOptionsController = new BettingOptionsController(BetPlacementLogic.this, rootView);
        mHeaderController = new HeaderController(BetPlacementLogic.this, rootView);
        mContentController = new ContentController(BetPlacementLogic.this, rootView);
        mListController = new ListController(BetPlacementLogic.this, betsArray, mBetSlip.getCurrentListIndex(), inflater, savedInstanceState, rootView);
        mFooterController = new FooterController(BetPlacementLogic.this, rootView);

        // Pre-inflates list item views for at most five bets: a slip of 8 bets prepares 5, and a
        // slip of 2 prepares 2.
        int betslipItemsSize = Math.min(5, betSlip.getBets().size());
        BetSlipListAdapter.generateViewsInStack(mHomeActivity, betslipItemsSize);
    }

    public final BetPlacementFragment getFragment() {
        return mFragment;
    }

    public final boolean isPrevented() {
        return mDoubleBetPrevented;
    }

    /**
     * use this method when you changed some values in betslip
     */
    public final void setPrevented(boolean isPrevented) {
        mDoubleBetPrevented = isPrevented;
    }

    /**
     * Acts when the storage has freebets off or the latch is not yet true. Bet protection is
     * cleared because isBetProtectorNeedCheck refuses the protector while freebet mode is on.
     */
    public void turnOnFreeBetMode() {
        if (!mFreebetStorage.isFreebetsEnabled() || mIsFreebetModeOnInitialiy != Boolean.TRUE) {
            mIsFreebetModeOnInitialiy = true;
            mFreebetStorage.setFreebetsEnabled(true);
            mBetSlip.getBetProtection().clearProtection();
            onDataChanged();
        }
    }

    /**
     * Only the storage flag changes and the latch keeps its value, so isFreebetModeOn returns
     * false until the storage flag is enabled again.
     */
    public void turnOffFreeBetMode() {
        if (mFreebetStorage.isFreebetsEnabled()) {
            mFreebetStorage.setFreebetsEnabled(false);
            onDataChanged();
        }
    }

    /**
     * Quick bets and inactive freebet storage yield an empty list; otherwise every stored freebet
     * is filtered against the checked bets and the current mode.
     */
    private List<FreeBet> getAvailableFreebets() {
        List<FreeBet> availableFreebets;
        if (!isQuickBet() && mFreebetStorage.isFreebetsActivated()) {
            Betting.BetSlipMode mode = mBetSlip.getBetSlipMode();
            List<FreeBet> allFreebets = mFreebetStorage.toList();
            List<BetWrapper> currentCheckedBets = mBetSlip.getCurrentCheckedBets();
            availableFreebets = mFreebetFilter.apply(allFreebets, currentCheckedBets, mode);
        } else {
            availableFreebets = Collections.emptyList();
        }
        return availableFreebets;
    }

    /**
     * The first call after construction or changeMode latches the current answer, and later calls
     * AND the result with it. For example, if the latch was set while freebets were disabled it
     * holds false, and this returns false even after the storage enables them, until
     * turnOnFreeBetMode or changeMode runs.
     */
    public boolean isFreebetModeOn() {
        boolean isOn =  mFreebetStorage.isFreebetsEnabled() && !getAvailableFreebets().isEmpty();
        if (mIsFreebetModeOnInitialiy == null) {
            mIsFreebetModeOnInitialiy = isOn;
        }
        isOn = isOn && mIsFreebetModeOnInitialiy;
        return isOn;
    }

    /**
     * This is an identity comparison: passing the already selected object does nothing and skips
     * the refresh.
     */
    public void onFreebetSelect(FreeBet freebet) {
        if (mFreebetStorage.getSelectedFreebet() != freebet) {
            mFreebetStorage.markAsSelected(freebet);
            onDataChanged();
        }
    }

    /**
     * Picks the freebet for the slip and passes the same choice to all five controllers. With
     * exactly one available freebet, that one is used. With several, the stored selection is kept
     * only if it is still available, otherwise the first is taken. With none, or with the mode
     * off, the slip gets null.
     */
    private void updateFreeBetSlip() {
        boolean isFreeBetModeEnabled = isFreebetModeOn();
        List<FreeBet> availableFreeBets = getAvailableFreebets();
        BetSlipMode mode = mBetSlip.getBetSlipMode();
        BetSlipType type = mBetSlip.getBetSlipType();
        FreeBet freeBet = null;

        if (isFreeBetModeEnabled) {
            if (availableFreeBets.size() == 1) {
                freeBet = availableFreeBets.get(0);
            } else {
                freeBet = mFreebetStorage.getSelectedFreebet();
                if (!FreebetStorage.listContainsFreebet(availableFreeBets, freeBet)) {
                    freeBet = null;
                }
                if (freeBet == null && !availableFreeBets.isEmpty()) {
                    freeBet = availableFreeBets.get(0);
                }
            }
        }
        mBetSlip.setFreeBet(freeBet);
        mBetSlip.setFreebetMode(isFreeBetModeEnabled);
        mHeaderController.setupFreebetMode(isFreeBetModeEnabled, availableFreeBets, freeBet, mode, type);
        mContentController.setupFreebetMode(isFreeBetModeEnabled, availableFreeBets, freeBet, mode, type);
        mListController.setupFreebetMode(isFreeBetModeEnabled, availableFreeBets, freeBet, mode, type);
        mOptionsController.setupFreebetMode(isFreeBetModeEnabled, availableFreeBets, freeBet, mode, type);
        mFooterController.setupFreebetMode(isFreeBetModeEnabled, availableFreeBets, freeBet, mode, type);
    }

    private void updateHeader(BetSlipMode mode, BetSlipType type, boolean enableLiveMainMerge, boolean freebetMode,
                              int liveBetsCount, int mainBetsCount, int liveCheckedBetsCount, int mainCheckedBetsCount) {
        // Checked counts matter only in freebet mode, where they decide which modes are enabled;
        // otherwise all-bet counts are used.
        BetSlipHeaderUpdateData data = getUpdateHeaderDataBean(
                mode,
                type,
                enableLiveMainMerge,
                freebetMode,
                liveBetsCount,
                mainBetsCount,
                liveCheckedBetsCount,
                mainCheckedBetsCount
        );
        mHeaderController.update(data);
    }

    private void updateContent(BetSlipMode mode, BetProtectorState protectorState, SystemBetTypes[] sysModes, String stake, String currency,
                               String singleBetSignature, int liveCheckedBetsCount, int sysPosition, int protectedPicks,
                               boolean isValid, boolean stakeEditable, boolean useProtector, boolean showProtectionInfo, boolean showMaxPossibleWinningsOption) {
        mContentController.update(mode, protectorState, sysModes, stake, currency, singleBetSignature, liveCheckedBetsCount, sysPosition, protectedPicks, isValid, stakeEditable, useProtector, showProtectionInfo, showMaxPossibleWinningsOption);
    }

    private void updateList(BetSlipMode mode, BetSlipType type, boolean showFooter, int listIndex) {
        mListController.updateList(mode, type, showFooter, listIndex);
    }

    private void updateFooter(ArrayList<BetNotification> notifications, boolean betSlipValid, boolean showPossibleWinning, boolean showMinimumPossibleWinning, BetplacementState currentState, List<BetWrapper> currentCheckedBets, BetProtector protector) {
        // Sets the footer's button state, then the info sections built by the footer builder, then
        // the notifications.
        mFooterController.updateButton(currentState, betSlipValid);
        mFooterController.updateInfoSection(mFooterBuilder.createFooterInfoSectionsData(showPossibleWinning, showMinimumPossibleWinning, currentCheckedBets, protector));
        mFooterController.updateNotificationsContainer(notifications);
    }

    private void updateBettingOptions(String title, boolean hasLiveBet, boolean isLogged, boolean showBettingOptions) {
        mOptionsController.update(title, hasLiveBet, isLogged, showBettingOptions);
    }

    private void updateKeyboard() {
        FragmentManager fragmentManager = mHomeActivity.getSupportFragmentManager();
        // Possible winnings on the stake keyboard are refreshed only when a fragment is found
        // under the KeyboardFragment class name tag and is visible.
        final Fragment fragment = fragmentManager.findFragmentByTag(KeyboardFragment.class.getName());
        if (fragment != null && fragment.isVisible()) {
            ((KeyboardFragment) fragment).updatePossibleWinnings();
        }
    }

    /**
     * Counts go into two-element arrays read by BetSlipType ordinal, so LIVE must be the first
     * constant and MAIN the second. In freebet mode the mode states come from checked counts,
     * otherwise from all bet counts, and the type states always use all counts.
     */
    private BetSlipHeaderUpdateData getUpdateHeaderDataBean(BetSlipMode mode, BetSlipType type, boolean enableLiveMainMerge, boolean isFreeBetMode,
                                                            int liveBetsCount, int mainBetsCount,
                                                            int liveCheckedCount, int mainCheckedCount) {

        int[] betsCounts = {liveBetsCount, mainBetsCount};
        int[] checkedCounts = {liveCheckedCount, mainCheckedCount};

        boolean[] modesStates = isFreeBetMode
                ? getFreeBetModeStates(checkedCounts[BetSlipType.LIVE.ordinal()], checkedCounts[BetSlipType.MAIN.ordinal()], mode)
                : getModeStates(betsCounts[BetSlipType.LIVE.ordinal()], betsCounts[BetSlipType.MAIN.ordinal()], mode);

        boolean[] typesStates = getTypesStates(betsCounts[BetSlipType.LIVE.ordinal()], betsCounts[BetSlipType.MAIN.ordinal()], mode);
        String[] counts = {String.valueOf(betsCounts[BetSlipType.LIVE.ordinal()]), String.valueOf(betsCounts[BetSlipType.MAIN.ordinal()])};

        BetSlipHeaderUpdateData data = new BetSlipHeaderUpdateData();
        data.setMode(mode);
        data.setType(type);
        data.setEnableLiveMainMerge(enableLiveMainMerge);
        data.setModesStates(modesStates);
        data.setTypesStates(typesStates);
        data.setCount(counts);

        return data;
    }

    /**
     * The live and main tabs are enabled only when the slip keeps the two groups apart and that
     * group has bets; the mode argument is not read.
     */
    private boolean[] getTypesStates(int liveSize, int mainSize, BetSlipMode mode) {
        boolean isEnabledLive = !mBetSlip.isEnableLiveMainMerge() && liveSize > 0;
        boolean isEnabledMain = !mBetSlip.isEnableLiveMainMerge() && mainSize > 0;
        return new boolean[]{isEnabledLive, isEnabledMain};
    }

    /**
     * Returns single, multi and system, in that order. With merging on, multi and system stay
     * enabled while they are the current mode or the total is enough. With separate groups, multi
     * needs enough bets within one group, and system is enabled when it is current or either group
     * has enough. For example, if MULTI needs 2 bets, one live and one main bet leave multi
     * disabled here, although merged they would enable it.
     */
    private boolean[] getModeStates(int liveSize, int mainSize, BetSlipMode mode) {
        boolean isEnabledSingle = true;
        boolean isEnabledMulti = true;
        boolean isEnabledSystem = true;

        int size = liveSize + mainSize;

        if (!BetSlipMode.SINGLE.isEnoughBets(size)) {
            isEnabledSingle = false;
        }

        if (mBetSlip.isEnableLiveMainMerge()) {
            if (mode != BetSlipMode.MULTI && !BetSlipMode.MULTI.isEnoughBets(size)) {
                isEnabledMulti = false;
            }

            if (mode != BetSlipMode.SYSTEM && !BetSlipMode.SYSTEM.isEnoughBets(size)) {
                isEnabledSystem = false;
            }
        } else {           
            if (!BetSlipMode.MULTI.isEnoughBets(liveSize) && !BetSlipMode.MULTI.isEnoughBets(mainSize)) {
                isEnabledMulti = false;
            }

            if ((mode != BetSlipMode.SYSTEM) && !BetSlipMode.SYSTEM.isEnoughBets(liveSize) && !BetSlipMode.SYSTEM.isEnoughBets(mainSize)) {
                isEnabledSystem = false;
            }
        }

        return new boolean[]{isEnabledSingle, isEnabledMulti, isEnabledSystem};
    }

    /**
     * Freebets never allow a system bet. More than one checked bet enables only multi, otherwise
     * only single: 1 live and 2 main checked give 3, so multi is on and single is off, and one
     * checked bet gives the reverse.
     */
    private boolean[] getFreeBetModeStates(int liveSize, int mainSize, BetSlipMode mode) {
        boolean isEnabledMulti = (liveSize + mainSize) > 1;
        boolean isEnabledSingle = !isEnabledMulti;
        boolean isEnabledSystem = false;
        return new boolean[]{isEnabledSingle, isEnabledMulti, isEnabledSystem};
    }

    /**
     * Builds the options summary in this order: the odds acceptance text (only with a checked live
     * bet and an acceptance other than DO_NOT_ACCEPT), the terms-accepted text, then the enabled
     * channels joined by " + ", then the notification label. With SMS and push on, the result
     * reads "<acceptance> + <terms>. <sms> + <push> <notification>.".
     */
    private String createOptionsTitle(boolean hasLiveBet) {
        NotificationOptions notificationOptions = mBetSlip.getBettingSettings().getNotificationOptions();
        Betting.OddsChangesAcceptance oddsChangesAcceptance = mBetSlip.getBettingSettings().getOddsChangesAcceptance();
        StringBuilder stringBuilder = new StringBuilder();

        if (hasLiveBet && oddsChangesAcceptance != Betting.OddsChangesAcceptance.DO_NOT_ACCEPT) {
            String s = mResources.getString(oddsChangesAcceptance.descrioptionID).concat(" + ");
            stringBuilder.append(s);
        }

        stringBuilder.append(mResources.getString(R.string.bslip_tc_accepted).concat(". "));

        if (notificationOptions.isSMSEnabled()) {
            stringBuilder.append(mResources.getString(R.string.betplacement_notification_sms));
        }
        if (notificationOptions.isSMSEnabled() && notificationOptions.isEmailEnabled()) {
            stringBuilder.append(" + ");
        }
        if (notificationOptions.isEmailEnabled()) {
            stringBuilder.append(mResources.getString(R.string.betplacement_notification_email));
        }
        // Push needs a separator only when SMS or email text was appended before it.
        if (notificationOptions.isPushEnabled() && (notificationOptions.isSMSEnabled() || notificationOptions.isEmailEnabled())) {
            stringBuilder.append(" + ");
        }
        if (notificationOptions.isPushEnabled()) {
            stringBuilder.append(mResources.getString(R.string.betplacement_push_header_title));
        }
        if (notificationOptions.hasEnabledOption()) {
            stringBuilder.append(" ");
            stringBuilder.append(mResources.getString(R.string.betplacement_notification).concat("."));
        }

        return stringBuilder.toString();
    }

    public void onMainButtonClick() {
        // The button's action follows the slip's current placement state; any state not listed
        // does nothing.
        switch (mBetSlip.getBetplacementState()) {
            case PLACE_BET:
                onPlaceBetClick();
                break;
            case NEXT:
                onNextButtonClick();
                break;
            case UNCHECK:
                onUncheckLockedItemsClick();
                break;
            case ACCEPT:
                onAcceptOddsChangesClick();
                break;
        }
    }

    private void onAcceptOddsChangesClick() {
        mBetSlip.acceptOddsChanges();
        onDataChanged();
    }

    private void onUncheckLockedItemsClick() {
        mBetSlip.uncheckLockedBets();
        onDataChanged();
    }

    /**
     * A logged-in user moves the base state from NEXT to PLACE_BET before the options are
     * expanded. This change also lets onDataChanged show the options panel, which it hides while
     * the base state is NEXT.
     */
    private void onNextButtonClick() {
        if (!isLoggedIn()) {
            mHomeActivity.getHomeFManager().openLogin(SlideDirection.DOWN, true);
        } else {
            mBetSlip.setBaseBetplacementState(BetplacementState.PLACE_BET);
            onDataChanged();
            mOptionsController.expandOptions();
        }
    }

    /**
     * Builds one request per checked bet in SINGLE mode, each with that bet's own stake and live
     * flag, and otherwise one request covering all checked bets. It re-arms double bet prevention
     * only after the requests have read the old flag.
     */
    @SuppressLint("Assert")
    private BetPlacementInfo[] buildBetPlacementData() {
        String language = BwinLanguage.getLanguagePrefix();
        BetProtection betProtection = mBetSlip.getBetProtection();
        NotificationOptions notificationOptions = mBetSlip.getBettingSettings().getNotificationOptions();
        Betting.OddsChangesAcceptance oddsChangesAcceptance = mBetSlip.getBettingSettings().getOddsChangesAcceptance();
        boolean isFreeBet = mBetSlip.hasFreebet();
        String taxationModel = mResources.getString(R.string.taxation_model_name);
        String currency = mApplication.getUserData().getBalance().getCurrency();
        BetSlipMode mode = mBetSlip.getBetSlipMode();
        List<BetWrapper> bets = mBetSlip.getCurrentCheckedBets();
        int placedBetsCount = mBetSlip.getNumberOfPlacedBets();

        BetPlacementInfo[] requestData;

        switch (mode) {
            case SINGLE:

                int count = bets.size();
                requestData = new BetPlacementInfo[count];

                for (int i = 0; i < count; i++) {
                    BetWrapper bet = bets.get(i);
                    BetPlacementInfo item = buildBetPlacementItem(language, notificationOptions, oddsChangesAcceptance, bet.isLive(), isFreeBet, taxationModel, currency, mode, placedBetsCount, bet.getStake(), Collections.singletonList(bet));
                    item.setQuickBet(isQuickBet());
                    requestData[i] = item;
                }

                break;
            default:
                // The stake per placed bet is the total rounded to 2 decimals, then divided by
                // placedBetsCount at scale 2 with HALF_UP: a total of 10 with 3 placed bets gives
                // 10.00 / 3 = 3.33. placedBetsCount must not be zero, since BigDecimal.divide
                // throws ArithmeticException for a zero divisor.
                BigDecimal bigStake = new BigDecimal(mBetSlip.calculateTotalStake());
                bigStake = bigStake.setScale(2, RoundingMode.HALF_UP);
                bigStake = bigStake.divide(new BigDecimal(placedBetsCount), RoundingMode.HALF_UP);
                BetPlacementInfo item = buildBetPlacementItem(language, notificationOptions, oddsChangesAcceptance, mBetSlip.isLive(), isFreeBet, taxationModel, currency, mode, placedBetsCount, bigStake.doubleValue(), bets);

                item.setSystemType(mBetSlip.mSystemBetType);

                // An accepted protector is attached only when the protector is enabled for this
                // slip; otherwise the request carries none.
                if (isBetProtectorEnabled()) {
                    BetProtector protector = betProtection.getAcceptedProtector();
                    if (protector != null) {
                        item.setProtector(protector);
                    }
                }

                requestData = new BetPlacementInfo[]{item};
        }

        // Runs after the items were built, so each item carries the flag as it was before this
        // call.
        if (!isPrevented()) {
            setPrevented(true);
        }

        return requestData;
    }

    /**
     * The id comes from Prefs.getNextBetplacementInfoId, and the handler later matches responses
     * to requests by the requests' mID. For a freebet, the freebet's amount and currency replace
     * the given stake and currency, and possible winnings are computed from that final stake.
     */
    private BetPlacementInfo buildBetPlacementItem(String language, NotificationOptions notificationOptions, Betting.OddsChangesAcceptance oddsChangesAcceptance, boolean isLive, boolean isFreeBet, String taxationModel, String currency, BetSlipMode mode, int placedBetsCount, double stake, List<BetWrapper> bets) {
        int id = Prefs.getNextBetplacementInfoId(mContext);
        BetPlacementInfo item = new BetPlacementInfo(id);

        item.setBettingMode(mode);
        item.setOddsAcceptance(oddsChangesAcceptance);
        item.setNotificationOptions(notificationOptions);
        item.setLive(isLive);
        item.setTaxationModel(taxationModel);
        item.setLanguage(language);
        item.addParams(bets);
        item.setPlaceBetsCount(placedBetsCount);
        item.setDoubleBetPrevention(isPrevented() ? Betting.DoubleBetPrevention.SAME_ODDS : Betting.DoubleBetPrevention.DISABLED);

        if (isFreeBet) {
            FreeBet freeBet = mBetSlip.getFreeBet();
            item.setFreeBet(freeBet);
            stake = freeBet.getAmount();
            currency = freeBet.getCurrency();
        }

        item.setStake(stake);
        item.setCurrency(currency);

        double winningPossible = BetslipCalculator.getPossibleWinnings(bets, mode, mBetSlip.mSystemBetType, stake, isFreeBet);
        item.setPossibleWinnings(winningPossible);

        return item;
    }

    public final boolean isBetPlacementProcess() {
        return mBetPlacementProcessing;
    }

    /**
     * Placement needs a login, the global placement switch turned on and no placement already in
     * progress. The quick deposit check is skipped when the brand config disables it or the slip
     * is in freebet mode, and an empty request array sends nothing.
     */
    private void onPlaceBetClick() {
        if (!isLoggedIn()) {
            mHomeActivity.getHomeFManager().openLogin(SlideDirection.DOWN, true);
        } else if (AppState.isBetPlacementEnabled.get() && !mBetPlacementProcessing) {
            final BetPlacementInfo[] requestData = buildBetPlacementData();
            if (requestData != null && requestData.length != 0) {
                if (!AppConfig.instance().getCashierConfig().isEnableQuickDeposit() || mBetSlip.isFreebetModeOn()) {
                    placeBet(requestData, true);
                } else {
                    placeBetWithCheckQuickDeposit(requestData);
                }
            }
        }
    }

    /**
     * Shows progress and loads the quick deposit data off the UI thread, then compares the total
     * stake, plus the price of an active accepted protector, with the balance. For example, a
     * stake of 20 and a price of 2.50 give 22.50; with a balance of 21 and quick deposit enabled,
     * the deposit page opens for 22.50 and nothing is placed. The formatted price must parse as a
     * double, and otherwise placement runs with the dialog already showing.
     */
    private void placeBetWithCheckQuickDeposit(final BetPlacementInfo[] requestData) {
        new AsyncTask<Void, Void, PosData>() {
            @Override
            protected void onPreExecute() {
                mFragment.showProgressDialog();
            }

            @Override
            protected PosData doInBackground(Void... voids) {
                return PosManager.instance().getQuickDepositData();
            }

            @Override
            protected void onPostExecute(PosData posData) {
                Double totalStake = mBetSlip.calculateTotalStake();
                BetProtector protector = requestData[0].getProtector();
                if (protector != null && protector.isActive() && protector.isAccepted()) {
                    totalStake += Double.parseDouble(protector.getFormattedPrice());
                }
                if (posData != null && posData.isQuickDepositEnabled() && totalStake > posData.getBalance().getAmount()) {
                    mFragment.hideProgressDialog();
                    AccountInfoFragment.openQuickDepositPage(mHomeActivity, totalStake);
                } else {
                    placeBet(requestData, false);
                }
            }
        }.execute();
    }

    /**
     * The processing flag is set before the handler starts, so clicks that arrive while the
     * requests are out are ignored.
     */
    private void placeBet(BetPlacementInfo[] requestData, boolean showDialog) {
        if (showDialog) {
            mFragment.showProgressDialog();
        }
        mBetPlacementProcessing = true;
        new BetPlacementHandler(requestData).startBetPlacement();
    }

    public final void refresh() {
        mListController.refresh();
    }

    public final void stopRefresh() {
        mListController.stopRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The first full state push happens before the list controller sees the view.
        onDataChanged();
        mListController.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        mHeaderController.onStart();
        mContentController.onStart();
        mListController.onStart();
        mFooterController.onStart();
        mOptionsController.onStart();

        // Registered here and removed in onStop, so login changes refresh the slip only while the
        // fragment is started.
        Authorize.instance().addLoginListener(this);
    }

    @Override
    public void onResume() {
        mHeaderController.onResume();
        mContentController.onResume();
        mListController.onResume();
        mFooterController.onResume();
        mOptionsController.onResume();
    }

    @Override
    public void onPause() {
        mHeaderController.onPause();
        mContentController.onPause();
        mListController.onPause();
        mFooterController.onPause();
        mOptionsController.onPause();
    }

    @Override
    public void onStop() {
        Authorize.instance().removeLoginListener(this);

        mHeaderController.onStop();
        mContentController.onStop();
        mListController.onStop();
        mFooterController.onStop();
        mOptionsController.onStop();
    }

    @Override
    public void onDestroyView() {
        mListController.onDestroyView();
        mContentController.onDestroyView();
        mOptionsController.onDestroyView();
    }

    /**
     * Linear scan; onDataChanged uses it to hide the options panel when a general error
     * notification is present.
     */
    private boolean hasNotificationType(ArrayList<BetNotification> notifications, NotificationType type) {
        for (BetNotification notification : notifications) {
            if (notification.getNotificationType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one placement attempt: the requests sent and the responses recorded so far, and the
     * attempt completes when the two counts match. onReceivedResponses is called only from
     * onPostExecute or onProgressUpdate, so mResponses is changed only on the UI thread.
     */
    private final class BetPlacementHandler {
        private final BetPlacementInfo[] mRequests;
        private final List<BetPlacementResponse> mResponses;

        private BetPlacementHandler(BetPlacementInfo[] requestData) {
            mRequests = requestData;
            mResponses = new ArrayList<>();
        }

        /**
         * A started broadcast goes out for each request. With the multi-single feature on, all
         * requests go out in one call; otherwise they are sent one after another.
         */
        private void startBetPlacement() {
            for (BetPlacementInfo item : mRequests) {
                Broadcast.sendBroadcast(mContext, Broadcast.Event.BET_PLACEMENT_STARTED, item);
            }

            if (AppConfig.instance().getFeaturesConfig().isEnableMultiSingle()) {
                startMS();
            } else {
                start();
            }
        }

        private void startMS() {
            new AsyncTask<BetPlacementInfo, BetPlacementResponse, BetPlacementResponse[]>() {
                @Override
                protected BetPlacementResponse[] doInBackground(BetPlacementInfo... items) {
                    BetPlacementResponse[] responses;
                    // An exception becomes an error response for each item, so every request still
                    // gets an answer and the attempt can finish.
                    try {
                        responses = PosManager.instance().placeBet(items);
                    } catch (Exception e) {
                        responses = onCaughtException(e, items);
                    }
                    return responses;
                }

                @Override
                protected void onPostExecute(BetPlacementResponse[] responses) {
                    super.onPostExecute(responses);
                    if (!isCancelled()) {
                        onReceivedResponses(responses);
                    }
                }
            }.execute(mRequests);
        }

        /**
         * Sends requests one at a time in a single background task and publishes each result as
         * soon as it arrives. onProgressUpdate handles each result on the UI thread, so the
         * attempt may finish right after the last item is published.
         */
        private void start() {
            new AsyncTask<BetPlacementInfo, BetPlacementResponse, Void>() {
                @Override
                protected Void doInBackground(BetPlacementInfo... items) {
                    for (BetPlacementInfo item : items) {
                        try {
                            BetPlacementResponse[] response = PosManager.instance().placeBet(new BetPlacementInfo[]{item});
                            publishProgress(response);
                        } catch (Exception e) {
                            // A failure affects only this item; the remaining items are still
                            // sent.
                            BetPlacementResponse[] responses = onCaughtException(e, new BetPlacementInfo[]{item});
                            for (BetPlacementResponse response : responses) {
                                publishProgress(response);
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(BetPlacementResponse... values) {
                    super.onProgressUpdate(values);
                    onReceivedResponses(values);
                }
            }.execute(mRequests);
        }

        /**
         * Pairs the batch's responses with mRequests by walking both in order and advancing j on
         * each id match, so the responses must come in request order. After the longest pending
         * delay plus 100 ms, it asks the pending-check link about all paired requests and feeds
         * the answers back into onReceivedResponses: delays of 500 and 2000 ms give a wait of 2100
         * ms.
         */
        private void onPendingStatus(@NonNull BetPlacementResponse[] responses, @NonNull final String href) {
            BetPlacementInfo[] requests = new BetPlacementInfo[responses.length];
            long pendingDelay = 0;
            int j = 0;
            for (BetPlacementInfo request : mRequests) {
                if (j < responses.length && request.mID == responses[j].mRequestInfo.mID) {
                    requests[j] = request;
                    if (responses[j].mType == SubmitType.PENDING) {
                        if (responses[j].getPendingDelay() > pendingDelay) {
                            pendingDelay = responses[j].getPendingDelay();
                        }
                    }
                    j++;
                }
            }
            mApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AsyncTask<BetPlacementInfo, Void, BetPlacementResponse[]>() {
                        @Override
                        protected BetPlacementResponse[] doInBackground(BetPlacementInfo... requests) {
                            BetPlacementResponse[] responses;
                            try {
                                responses = PosManager.instance().checkPendingBet(href, requests);
                            } catch (Exception e) {
                                responses = onCaughtException(e, requests);
                            }
                            return responses;
                        }

                        @Override
                        protected void onPostExecute(BetPlacementResponse[] responses) {
                            super.onPostExecute(responses);
                            onReceivedResponses(responses);
                        }
                    }.execute(requests);
                }
            }, pendingDelay + 100);
        }

        /**
         * Maps the exception to a message (not logged in, service closed, or technical error) and
         * builds one response per request, each with that message added as an error.
         */
        private BetPlacementResponse[] onCaughtException(Exception exception, BetPlacementInfo[] requests) {
            int messageResID;
            if (exception instanceof NotLoggedInException) {
                messageResID = R.string.error_not_logged_in;
            } else if (exception instanceof HttpConnectionError) {
                messageResID = R.string.error_serviceClosed;
            } else {
                messageResID = R.string.error_technicalError;
            }

            final String errorMessage = mResources.getString(messageResID);
            BetPlacementResponse[] result = new BetPlacementResponse[requests.length];

            for (int i = 0; i < requests.length; i++) {
                result[i] = new BetPlacementResponse(requests[i]);
                BetPlacementError error = new BetPlacementError(errorMessage);
                result[i].getErrors().add(error);
            }

            return result;
        }

        /**
         * Records the event type from the last bet response. A live bet stores its event id with a
         * prefix; otherwise the league id of every bet is saved in order. params must hold at
         * least one entry, because get(size - 1) is read first.
         */
        private void performPromotion(List<BetResponseInfo> params) {
            // promotion part
            int size = params.size();
            BetResponseInfo lastBet = params.get(size - 1);
            if (lastBet.isLive()) {
                Prefs.setLastPlaceBetEventType(mContext, BetSlipType.LIVE.mName);
                Prefs.setLastPlaceBetEventId(mContext, "bwin_" + lastBet.getEventID());
            } else {
                Prefs.setLastPlaceBetEventType(mContext, BetSlipType.MAIN.mName);
                for (int i = 0; i < size; i++) {
                    BetResponseInfo item = params.get(i);
                    SystemHelper.saveLastPlaceBetLeagueId(String.valueOf(item.getLeagueID()), mContext);
                }
            }
        }

        /**
         * Requests that already have an answer are skipped, so a repeated answer counts only once.
         * A PENDING answer hands the whole batch to onPendingStatus and returns, leaving the batch
         * unrecorded until the check replies. A double bet prevention error also returns without
         * recording, so the attempt does not finish and the processing flag stays set until the
         * dialog closes. Any other answer is recorded and broadcast.
         */
        private void onReceivedResponses(@NonNull final BetPlacementResponse[] responses) {
            for (final BetPlacementResponse response : responses) {
                if (!hasResponse(response.mRequestInfo.mID)) {
                    switch (response.mType) {
                        case PENDING:
                            onPendingStatus(responses, response.getHref());
                            return;
                        case SUCCEEDED:
                            AppsFlyerTracker.handleSuccessfullBetplacement(mContext,response.mStake,response.mRequestInfo.getCurrency());
                            Tracker.handleSuccessfullPlaceBet(response);
                            break;
                        case FAILED:
                            List<BetPlacementError> errors = response.getErrors();
                            for (BetPlacementError error : errors) {
                                String type = error.getType();
                                // All errors are checked for this type before any message is
                                // built, and finding it replaces the normal error handling.
                                if (type != null && type.equalsIgnoreCase("doubleBetPrevention")) {
                                    onDoubleBetPrevention();
                                    return;
                                }
                            }
                            if (!errors.isEmpty()) {
                                String message;
                                BetPlacementError firstError = errors.get(0);
                                String errorType = firstError.getType();
                                // These two types use local message resources. Other types take
                                // the server's translated text with HTML removed, or a generic
                                // title when that text is empty.
                                if ("stakeBelowMinimumLimit".equals(errorType) || "unknownError".equals(errorType)) {
                                    int stringResID = Betting.getResponseErrorMessage(errorType);
                                    message = mResources.getString(stringResID);
                                } else {
                                    String translatedMessage = firstError.getTranslatedErrorMessage();
                                    if (TextUtils.isEmpty(translatedMessage)) {
                                        translatedMessage = mResources.getString(R.string.error_betplacement_unexpected_title);
                                    } else {
                                        translatedMessage = Html.fromHtml(translatedMessage).toString();
                                    }
                                    message = translatedMessage;
                                }
                                // The chosen text replaces the first error's translated message,
                                // and each bet with its own translated message gets that text,
                                // with HTML removed, as its error message.
                                firstError.setTranslatedErrorMessage(message);
                                for (BetResponseInfo bet : response.getBetResponses()) {
                                    String translatedBetMessage = response.getTranslatedErrorMessageForBet(bet.getResultID());
                                    if (!TextUtils.isEmpty(translatedBetMessage)) {
                                        message = Html.fromHtml(translatedBetMessage).toString();
                                        bet.setErrorMessage(message);
                                    }
                                }
                            }
                            break;
                    }
                    mResponses.add(response);
                    Broadcast.sendBroadcast(mContext, Broadcast.Event.BET_PLACEMENT_FINISHED, response);
                }
            }
            // Checked after every batch, including a batch whose responses were all skipped.
            if (mRequests.length == mResponses.size()) {
                finalizeBetPlacement();
            }
        }

        private boolean hasResponse(int id) {
            for (BetPlacementResponse response : mResponses) {
                if (response.mRequestInfo.mID == id) {
                    return true;
                }
            }
            return false;
        }

        /**
         * On dismiss, the processing flag clears and prevention turns off, so the next placement
         * sends DoubleBetPrevention.DISABLED once before buildBetPlacementData re-arms it.
         */
        private void onDoubleBetPrevention() {
            InfoDialogFragment.OnDismissInfoListener listener = new InfoDialogFragment.OnDismissInfoListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mBetPlacementProcessing = false;
                    setPrevented(false);
                    onDataChanged();
                }
            };
            mFragment.hideProgressDialog();
            mHomeActivity.getHomeFManager().showDialogFragment(Dialogs.DOUBLE_BET_PREVENTION, listener);
        }

        private void finalizeBetPlacement() {
            // Scanning from the newest response, the first success refreshes the balance and
            // records promotion data once, however many successes there were.
            for (int j = mResponses.size() - 1; j >= 0; j--) {
                BetPlacementResponse response = mResponses.get(j);
                if (response.mType == SubmitType.SUCCEEDED) {
                    AppHelper.getInstance().updateUserBalance();
                    performPromotion(response.getBetResponses());
                    break;
                }
            }

            // Freebet mode is turned off only after an attempt that had a single request.
            if (mRequests.length == 1) {
                if(isFreebetModeOn()) {
                    turnOffFreeBetMode();
                }
            }

            // onFinishBetPlacement returning true ends the processing state; returning false keeps
            // new placements blocked.
            mBetPlacementProcessing = onFinishBetPlacement(mResponses) ? false : true;
            mFragment.hideProgressDialog();
        }
    }

    /**
     * If the slip rejects the stake with NumberFormatException, a dialog is shown and the refresh
     * is skipped, leaving the display unchanged.
     */
    public void changeBetStake(BetWrapper bet, double stake) {
        try {
            mBetSlip.setBetStake(bet, stake);
        } catch (NumberFormatException e) {
            UiHelper.showDialog(mContext, mResources.getString(R.string.error_betplacement_invalid_stake));
            return;
        }
        onDataChanged();
    }

    /**
     * Text that Double.valueOf cannot read, or a stake the slip rejects with
     * NumberFormatException, shows the invalid-stake dialog and does not refresh.
     */
    public void changeMainStake(String stakeStr) {
        try {
            mBetSlip.setStake(Double.valueOf(stakeStr));
        } catch (NumberFormatException e) {
            UiHelper.showDialog(mContext, mResources.getString(R.string.error_betplacement_invalid_stake));
            return;
        }
        onDataChanged();
    }

    /**
     * Copies fresh results into the matching bets. Bets missing from the fresh list, or marked
     * removed there, are locked and disabled, and if either change was made double bet prevention
     * is re-armed. The slip is refreshed once, at the end.
     */
    public void updateBets(List<BetWrapper> freshBets) {
        for (BetWrapper bet : mBetSlip.getAllBets()) {
            BetWrapper freshBet = mBetSlip.getBetByID(bet.getId(), freshBets);
            if ((freshBet != null) && !freshBet.isRemoved()) {
                bet.setResult(freshBet.getResult());
            } else {

                boolean needReset = false;

                if (!bet.isLocked()) {
                    needReset = true;
                    bet.setLockedSelectionState(Betting.BetSelectionState.LOCKED);
                }

                if (bet.isEnable()) {
                    needReset = true;
                    bet.setEnableState(Betting.BetSelectionState.DISABLED);
                }

                if (needReset) {
                    setPrevented(true);
                }
            }
        }
        onDataChanged();
    }

    /**
     * Recomputes all view state from the slip and pushes it to the controllers and the keyboard.
     * The freebet choice is stored on the slip first; the submit state, validation and bet
     * protection are then updated, and only after that are the notifications, visibility flags and
     * strings derived.
     */
    public void onDataChanged() {
        boolean isLogged = isLoggedIn();

        List<BetWrapper> allLiveBets = mBetSlip.getLiveBets();
        List<BetWrapper> allMainBets = mBetSlip.getMainBets();
        List<BetWrapper> liveCheckedBets = mBetSlip.getCheckedLiveBets();
        List<BetWrapper> mainCheckedBets = mBetSlip.getCheckedMainBets();

        int allLiveBetsCount = allLiveBets.size();
        int allMainBetsCount = allMainBets.size();
        int liveCheckedBetsCount = liveCheckedBets.size();
        int mainCheckedBetsCount = mainCheckedBets.size();

        List<BetWrapper> currentCheckedBets = defineBetsScope(allLiveBetsCount, allMainBetsCount);
        int currentCheckedBetsCount = currentCheckedBets.size();
        // Locked bets are counted only among the bets in scope, which the subclass chooses through
        // defineBetsScope.
        int lockedBetsCount = mBetSlip.getLockedBetCount(currentCheckedBets);

        // update freebet
        updateFreeBetSlip();

        // buttons state
        boolean hasLockedBet = (lockedBetsCount > 0);
        boolean oddsChanged = mBetSlip.hasOddsChangedBet(currentCheckedBets);
        updateSubmitState(hasLockedBet, oddsChanged);

        // validation
        Validation.validate(mContext, mBetSlip);
        boolean hasCheckedLiveBet = liveCheckedBetsCount > 0;
        boolean isValid = mBetSlip.isValid();
        boolean stakeEntered = mBetSlip.mainStakeDefined(currentCheckedBets);

        // protector's info
        boolean isFreebetModeOn = mBetSlip.hasFreebet();
        boolean isBetProtectorEnabled = isLogged && isBetProtectorEnabled();
        double stake = mBetSlip.getStake();
        BetProtection betProtection = mBetSlip.getBetProtection();
        // Protection is recomputed only when the protector could apply; otherwise the stored state
        // is left as it is.
        if (isBetProtectorNeedCheck()) {
            betProtection.updateBetProtection(currentCheckedBets, stake, isValid, hasCheckedLiveBet, mBetSlip.isEnableLiveMainMerge());
        }
        ArrayList<BetNotification> notifications = mBetSlip.getGeneralNotifications(mContext, isBetProtectorEnabled);
        // The protector reaches the footer only when it is enabled for this slip, but its state
        // still goes to the content controller.
        BetProtector protector = isBetProtectorEnabled ? betProtection.getAcceptedProtector() : null;
        BetProtectorState protectorState = betProtection.getState();

        BetSlipMode mode = mBetSlip.getBetSlipMode();
        BetSlipType type = mBetSlip.getBetSlipType();
        BetplacementState currentState = mBetSlip.getBetplacementState();
        BetplacementState baseState = mBetSlip.getBaseBetplacementState();
        SystemBetTypes[] sysModes = mBetSlip.getSystemBetTypes();

        // visibility states of elements
        boolean stakeEditable = mode.isValidBetsCount(currentCheckedBetsCount);
        boolean mixType = mBetSlip.comboMode();
        // A valid, non-combo slip with exactly one checked bet and no locked bet counts as single,
        // and its signature is then passed to the content controller.
        boolean single = (!mixType && isValid && currentCheckedBetsCount == 1 && !hasLockedBet);
        boolean showMaxPossibleWinnings = single || (mixType && isValid && !hasLockedBet);
        boolean showPossibleWinnings = isValid && !hasLockedBet;
        boolean showProtectorInfo = isBetProtectorEnabled && protector != null;
        OddsChangesAcceptance changesAcceptance = mBetSlip.getBettingSettings().getOddsChangesAcceptance();
        // Minimum winnings show only with ACCEPT_HIGHER. In combo mode the current type must be
        // LIVE; otherwise a live bet must be checked, or the slip must hold only live bets. For
        // example, no main bets and 2 unchecked live bets give true.
        boolean showMinimumPossibleWinnings = changesAcceptance == OddsChangesAcceptance.ACCEPT_HIGHER && ((mixType) ? type == BetSlipType.LIVE : (hasCheckedLiveBet || (allMainBetsCount < 1 && allLiveBetsCount > 0)));

        // Options are hidden for quick bets, for logged-out users, in the NEXT base state and when
        // any general error notification exists.
        boolean showOptions = !isQuickBet() && isLogged && baseState != BetplacementState.NEXT && !hasNotificationType(notifications, NotificationType.GENERAL_ERROR);

        // Reads the accepted protector again; it is non-null here because showProtectorInfo is
        // true only when the protector is non-null.
        int insuredPicksCount = showProtectorInfo ? betProtection.getAcceptedProtector().getNumberOfInsuredPicks() : 0;
        int sysPosition = mBetSlip.getCurrentSystemIndex();
        int listPosition = mBetSlip.getCurrentListIndex();
        int listSize = mBetSlip.getBets().size();

        String singleBetSignature = single ? currentCheckedBets.get(0).getSignature() : null;
        String optionsTitle = createOptionsTitle(hasCheckedLiveBet);
        // Without a defined stake, a placeholder sign is shown instead of a number.
        String stakeStr = stakeEntered ? UiHelper.DOUBLE_HALF_FORMATTER.format(stake) : mResources.getString(R.string.bslip_empty_stake_sign);
        String currency = mBetSlip.getBettingSettings().getUserCurrency();

        updateHeader(mode, type, mBetSlip.isEnableLiveMainMerge(), isFreebetModeOn, allLiveBetsCount, allMainBetsCount, liveCheckedBetsCount, mainCheckedBetsCount);
        updateContent(mode, protectorState, sysModes, stakeStr, currency, singleBetSignature, currentCheckedBetsCount, sysPosition, insuredPicksCount, isValid, stakeEditable, isBetProtectorEnabled, showProtectorInfo, showMaxPossibleWinnings);
        // The list footer shows only when the slip holds more than one bet.
        updateList(mode, type, listSize > 1, listPosition);
        updateFooter(notifications, isValid, showPossibleWinnings, showMinimumPossibleWinnings, currentState, currentCheckedBets, protector);
        updateBettingOptions(optionsTitle, hasCheckedLiveBet, isLogged, showOptions);
        updateKeyboard();
    }

    private void updateSubmitState(boolean hasLockedBet, boolean oddsChanged) {
        // BASE restores the base state only when the current state differs. ACCEPT and UNCHECK
        // override it until the subclass returns BASE again.
        switch (defineSubmitState(hasLockedBet, oddsChanged)) {
            case BASE:
                BetplacementState current = mBetSlip.getBetplacementState();
                BetplacementState base = mBetSlip.getBaseBetplacementState();
                if (current != base) {
                    mBetSlip.setBetplacementState(base);
                }
                break;
            case ACCEPT:
                mBetSlip.setBetplacementState(BetplacementState.ACCEPT);
                break;
            case UNCHECK:
                mBetSlip.setBetplacementState(BetplacementState.UNCHECK);
                break;
        }
    }

    private boolean isLoggedIn() {
        return Authorize.instance().isLoggedIn();
    }

    private boolean isBetProtectorEnabled() {
        // With live and main bets merged, the protector also requires that no live bet is checked.
        if (mBetSlip.isEnableLiveMainMerge()) {
            return isBetProtectorNeedCheck() && mBetSlip.getCheckedLiveBets().isEmpty();
        }
        return isBetProtectorNeedCheck();
    }

    /**
     * All four conditions must hold: the slip is in protector mode, the brand enables the feature,
     * freebet mode is off and the user data allows it. Missing user data counts as not allowed.
     */
    private boolean isBetProtectorNeedCheck() {
        boolean isBetProtectorEnabled = false;
        if (mBetSlip.isBetProtectorMode() && AppConfig.instance().getFeaturesConfig().isEnableProtector() && !isFreebetModeOn()) {
            Userdata data = mApplication.getUserData();
            if (data != null && data.isBetProtectorEnabled()) {
                isBetProtectorEnabled = true;
            }
        }
        return isBetProtectorEnabled;
    }

    public void onBetProtectorClick() {
        BetProtection betProtection = mBetSlip.getBetProtection();

        // A RESET protector becomes AVAILABLE again before a new quote is requested; this logic is
        // passed to the preload task along with the picks and the stake.
        if (betProtection.getState() == BetProtectorState.RESET) {
            betProtection.setState(BetProtectorState.AVAILABLE);
        }

        BetProtection.PickInfo[] picks = betProtection.createPicks(mBetSlip.getCurrentCheckedBets());
        mHomeActivity.getPreloadManager().startProtectorTask(this, picks, mBetSlip.getStake());
    }

    public void onDataLoaded(InsuranceInfo info, double totalStake) {
        // The quote data is stored and the protector screen opened only if the user is still
        // logged in; otherwise the result is dropped.
        if (mHomeActivity.isLoggedIn()) {
            BetProtection betProtection = mBetSlip.getBetProtection();
            betProtection.setInfo(info, totalStake);
            mHomeActivity.getHomeFManager().openFragment(Fragments.BET_PROTECTOR);
        }
    }

    @Override
    public void receiveLoginFailMessage() {
        mHomeActivity.runOnUiThread(mUpdateTask);
    }

    @Override
    public void receiveLogoutMessage() {
        mHomeActivity.runOnUiThread(mUpdateTask);
    }

    @Override
    public void receiveLoginMessage() {
        mHomeActivity.runOnUiThread(mUpdateTask);
    }

    public abstract void clearList();

    public abstract void removeBet(BetWrapper bet);

    public void changeType(Betting.BetSlipType type) {
    }

    /**
     * Clears the freebet latch so the next isFreebetModeOn call decides afresh; overrides that
     * skip this call keep the old latch.
     */
    public void changeMode(Betting.BetSlipMode mode) {
        mIsFreebetModeOnInitialiy = null;
    }

    public abstract void changeSystemBetType(SystemBetTypes systemBetType);

    /**
     * updateSubmitState acts only on BASE, ACCEPT and UNCHECK; any other value leaves the
     * placement state unchanged.
     */
    public abstract Betting.BetplacementState defineSubmitState(boolean hasLockedBet, boolean oddsChanged);

    public BettingSettings getBettingSettings() {
        return mBetSlip.getBettingSettings();
    }

    public double getMinimumStake() {
        return mBetSlip.getMinimumStake();
    }

    /**
     * @return the minimum stake for the current bet slip mode.
     * */
    public double getMinimumStakeForCustomStake() {
        return mBetSlip.getCurrentMinStakeByMode();
    }

    /**
     * @return true if the entered stake is less than the minimum stake.
     * */
    public boolean isStakeWrong(Double stakeStr) {
        Double minStake = getMinimumStakeForCustomStake();
        // The minimum is boxed, and compareTo above zero means the minimum exceeds the stake: a
        // minimum of 0.50 and a stake of 0.20 give true, and equal values give false.
        return (minStake.compareTo(stakeStr) > 0);
    }

    /**
     * When true, no freebets are offered and the options panel stays hidden.
     */
    protected abstract boolean isQuickBet();

    /**
     * Returning true clears the processing flag after placement; returning false keeps new
     * placements blocked.
     */
    protected abstract boolean onFinishBetPlacement(List<BetPlacementResponse> mResponses);

    public AbstractBetSlip getBetSlip() {
        return mBetSlip;
    }

    /**
     * Returns the checked bets the current view acts on, given the live and main bet counts;
     * onDataChanged uses them for locked bets, odds changes, the stake check and the footer.
     */
    protected abstract List<BetWrapper> defineBetsScope(int liveSize, int mainSize);
}
