/*
 * Asks the server whether a bet slip could be placed at a very high stake, to learn the largest
 * stake it would accept. checkBetMaxStake builds the placement infos with the check-mode request
 * parameter, sets the max stake of each single, multi or system info, and hands them to an
 * AsyncTask. The task disables the max-bet button and shows the progress bar, sends the infos
 * through PosManager in the background, then reports through the listener and re-enables the
 * button. The button and progress bar stored by checkBetMaxStake are what updateUI later changes.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.pos.NotLoggedInException;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.settings.NotificationOptions;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.FontFitTextView;

import java.math.BigDecimal;

public class BetPlacementCheckModeLogic
{

    protected Context mContext;
    protected Resources mResources;
    private FontFitTextView mMaxBetButton;
    private ProgressBar mProgressBar;
    /**
     * Sent as the max stake, which getStakeString prefers over the slip's own stake, so the
     * request carries 1000000000.
     */
    private BigDecimal mStakeToCheck = new BigDecimal(1e9);

    protected AbstractBetSlip mBetSlip;
    /**
     * interface callback implementation used to inform outside logic about the result of the stake check
     */
    private IOnCheckMaxBetListener mMaxStakeCheckListener;
    protected HomeActivity mActivity;
    private BetPlacementInfoBuilder mBetPlacementInfoBuilder;

    public BetPlacementCheckModeLogic(
            IOnCheckMaxBetListener onCheckMaxBetListener, Boolean isQuickBet, HomeActivity activity)
    {
        mMaxStakeCheckListener = onCheckMaxBetListener;
        // Unboxes the flag, so it must not be null; a quick bet gets its own new QuickBetSlip,
        // otherwise the application's shared bet slip is used.
        if(isQuickBet)
        {
            mBetSlip = new QuickBetSlip(activity.getBetdroidApplication());
        }
        else
        {
            mBetSlip = BetdroidApplication.instance().getBetSlip();
        }

        mActivity = activity;
        mContext = activity.getApplicationContext();
        mResources = mContext.getResources();
        // Every info built by this builder carries this mode parameter as its request mode.
        mBetPlacementInfoBuilder = new BetPlacementInfoBuilder(mContext, mBetSlip, "mode=check&");
    }

    public void checkBetMaxStake(
            FontFitTextView button,
            String signature,
            ProgressBar progressBar)
    {
        mMaxBetButton = button;
        mProgressBar = progressBar;
        BetPlacementInfo[] infos =  mBetPlacementInfoBuilder.
                buildBetPlacementInfosForStake(signature, new NotificationOptions(mContext));
        for (BetPlacementInfo info : infos)
        {
            switch (info.getBettingMode())
            {
                case SINGLE:
                case MULTI:
                case SYSTEM:
                    // Other modes keep no max stake, so their request falls back to the slip's
                    // stake.
                    info.setMaxStake(mStakeToCheck);
                    break;
                default:
                    break;
            }
        }

        // Each call starts a new task; a later call replaces the stored button and progress bar
        // that a running task will update.
        new BetCheckModeTask().execute(infos);
    }

    private void updateUI(boolean enable)
    {
        // Does nothing before the first checkBetMaxStake call; once a button is set, a progress
        // bar must be set too.
        if (mMaxBetButton != null)
        {
            mMaxBetButton.setTextColor(enable ?
                    mContext.getResources().getColor(R.color.stake_selection_keyboard_text_normal) :
                    mContext.getResources().getColor(R.color.stake_selection_keyboard_text_disabled));
            mMaxBetButton.setClickable(enable);
            mProgressBar.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }

    private class BetCheckModeTask extends AsyncTask<BetPlacementInfo, Integer, BetPlacementResponse>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            updateUI(false);
        }

        @Override
        protected BetPlacementResponse doInBackground(BetPlacementInfo... betPlacements)
        {
            try
            {
                BetPlacementResponse[] responses = PosManager.instance().placeBetInCheckMode(betPlacements);
                // Only the first response and first info are read; on CHECK_PASSED the listener is
                // told here, and onPostExecute still reports the stake hint afterwards.
                switch (responses[0].mType)
                {
                    case CHECK_PASSED:
                        mMaxStakeCheckListener .onCheckPassed(betPlacements[0].getParams());
                        break;
                    default:
                        break;
                }

                return responses[0];
            }
            catch(NotLoggedInException e)
            {
                handleExceptionOfCheckMode(e, mResources.getString(R.string.error_not_logged_in));
            }
            catch (HttpConnectionError e)
            {
                handleExceptionOfCheckMode(e, mResources.getString(R.string.error_serviceClosed));
            }
            catch (Exception e)
            {
                handleExceptionOfCheckMode(e, mResources.getString(R.string.error_technicalError));
            }

            // Reached after any caught exception; onPostExecute turns the null into
            // onUnexpectedError.
            return null;
        }

        private void handleExceptionOfCheckMode(Exception e, String message) // TODO specify error message
        {
        }


        @Override
        protected void onPostExecute(BetPlacementResponse response)
        {
            super.onPostExecute(response);

            if (response == null)
            {
                mMaxStakeCheckListener .onUnexpectedError();
            }
            else
            {
                double minStakeHint = response.getStakeHintForMaxStake();

                // A negative hint is reported as an unexpected error; zero or more is passed on as
                // the stake in range.
                if (minStakeHint < 0)
                {
                    mMaxStakeCheckListener .onUnexpectedError();
                }
                else
                {
                    mMaxStakeCheckListener .onCheckStakeInRange(minStakeHint);
                }
            }

            // Runs on every outcome so the button and progress bar return to their idle state.
            updateUI(true);
        }
    }
}
