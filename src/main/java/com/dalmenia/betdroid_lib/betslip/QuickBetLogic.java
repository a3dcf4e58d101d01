/*
 * Finishes a quick bet using only the first placement response. If setting up SMS notifications
 * failed, an info dialog about that is shown first, and the placement result is shown once it is
 * dismissed; otherwise the result is shown directly. A failure shows the first error's message. A
 * success shows the placed dialog, whose dismissal closes the quick bet screen if it is still
 * visible. Removing bets, clearing the list and changing the system type do nothing here.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.pos.SMSNotificationData;
import com.dalmenia.betdroid_lib.ui.dialog.Dialogs;
import com.dalmenia.betdroid_lib.ui.fragment.Fragments;
import com.dalmenia.betdroid_lib.ui.fragment.InfoDialogFragment;

import java.util.List;

/**
 * Place a quick bet as an alternative to placing it via the betslip
 */
public class QuickBetLogic extends BetPlacementLogic {

    public QuickBetLogic(BetPlacementFragment betPlacementFragment,
                         LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                         View layout, AbstractBetSlip betSlip) {
        super(betPlacementFragment, inflater, container, savedInstanceState, layout, betSlip);
    }

    @Override
    protected boolean isQuickBet() {
        return true;
    }

    @Override
    protected boolean onFinishBetPlacement(final List<BetPlacementResponse> responses) {
        boolean isBetPlacementError = false;
        // responses must hold at least one entry; any further responses are ignored.
        final BetPlacementResponse response = responses.get(0);

        if (response.mType == Betting.SubmitType.FAILED) {
            isBetPlacementError = true;
        }

        SMSNotificationData.SetupResult setupResult = response.getNotificationResult();
        if (setupResult != SMSNotificationData.SetupResult.NoError) {
            // The flag is copied into a final local because the anonymous listener cannot capture
            // isBetPlacementError, which is reassigned above.
            final boolean isError = isBetPlacementError;
            InfoDialogFragment.OnDismissInfoListener onDismissInfoListener = new InfoDialogFragment.OnDismissInfoListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showBetPlacementMessage(response, isError);
                }
            };

            InfoDialogFragment pushNotificaationInfoDialog = InfoDialogFragment.newInstance(mResources.getString(R.string.betplacement_failed_notification_title), mResources.getString(R.string.empty), mResources.getString(setupResult.mMessageID), mResources.getColor(R.color.dark_red), onDismissInfoListener);
            mHomeActivity.getHomeFManager().showDialogFragment(pushNotificaationInfoDialog);
        } else {
            showBetPlacementMessage(response, isBetPlacementError);
        }
        // Returns true when the placement failed, regardless of the SMS notification outcome.
        return isBetPlacementError;
    }

    private void showBetPlacementMessage(final BetPlacementResponse response, final boolean isBetPlacementError){
        if (isBetPlacementError) {
            // A failed response must carry at least one error, since the first one supplies the
            // dialog message.
            InfoDialogFragment betFailedInfoDialog = InfoDialogFragment.newInstance(
                    mResources.getString(R.string.bslip_quick_bslip_title), mResources.getString(R.string.empty),
                    response.getErrors().get(0).getTranslatedErrorMessage(), mResources.getColor(R.color.dark_red), null);
            mHomeActivity.getHomeFManager().showDialogFragment(betFailedInfoDialog);
        } else {
            final InfoDialogFragment.OnDismissInfoListener onDismissInfoListener = new InfoDialogFragment.OnDismissInfoListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The fragment is closed only if the quick bet screen is still the visible one
                    // when the dialog goes away.
                    if (mHomeActivity.getHomeFManager().getCurrentVisibleFragment() instanceof QuickBetFragment)
                        mHomeActivity.getHomeFManager().closeFragment(Fragments.QUICK_BET);
                }
            };
            mHomeActivity.getHomeFManager().showDialogFragment(Dialogs.BET_PLACED_SUCCESSFULLY, onDismissInfoListener);
        }
    }


    @Override
    public Betting.BetplacementState defineSubmitState(boolean hasLockedBet, boolean isAnyWinningsChanged) {
        // For example, an unlocked bet with changed winnings gives ACCEPT, while a locked bet
        // gives BASE even when its winnings changed.
        if (!hasLockedBet && isAnyWinningsChanged) {
            // bet is not locked and winnings changed - the change has to be accepted
            return Betting.BetplacementState.ACCEPT;
        } else {
            // otherwise stay in the base state
            return Betting.BetplacementState.BASE;
        }
    }

    @Override
    protected List<BetWrapper> defineBetsScope(int liveBetsCount, int mainBetsCount) {
        // The counts are ignored; the scope is always the slip's currently checked bets.
        return mBetSlip.getCurrentCheckedBets();
    }

    /**
     * Does nothing, as do clearList and changeSystemBetType, so the one quick bet cannot be
     * removed or altered through this logic.
     */
    @Override
    public void removeBet(BetWrapper betToRemove) { }

    @Override
    public void clearList() { }

    @Override
    public void changeSystemBetType(SystemBetTypes newSystemBetType) { }


}
