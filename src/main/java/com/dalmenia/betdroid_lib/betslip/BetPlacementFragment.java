package com.dalmenia.betdroid_lib.betslip;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.UTAppState;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.content_description.ContentDescriptionType;
import com.dalmenia.betdroid_lib.ui.Refreshable;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractNavigableFragment;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.util.UiHelper;

/**
 * Abstract bet placement fragment; subclasses create the concrete
 * BetPlacementLogic that the lifecycle callbacks are forwarded to.
 */
public abstract class BetPlacementFragment extends AbstractNavigableFragment
        implements Refreshable {
    /** Keeps the bet placement logic of this fragment */
    private BetPlacementLogic mBetPlacementLogic;

    /**
     * Progress dialog which is active during the bet placement process
     */
    private Dialog mProgressDialog;

    /**
     * @return a BetPlacementLogic object instance
     */
    public final BetPlacementLogic getBetPlacementLogic()
    {
        return mBetPlacementLogic;
    }

    @Override
    public ContentDescription getContentDescription() {
        return new ContentDescription(
                ContentDescriptionType.betslip
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Pan the content when the soft keyboard is shown
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
    }

    /**
     * Creates the view and then the bet placement logic through the
     * abstract factory method implemented by subclasses.
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Built after super creates the view. Every lifecycle callback below dereferences
        // mBetPlacementLogic, so the factory must not return null.
        mBetPlacementLogic = createBetPlacementLogic(
                inflater, container, savedInstanceState, view
        );
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwarded after super, so the fragment's own view setup is done first.
        mBetPlacementLogic.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mBetPlacementLogic.onStart();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mBetPlacementLogic.onResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mBetPlacementLogic.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBetPlacementLogic.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBetPlacementLogic.onDestroyView();
    }

    @Override
    public void refresh() {
        super.refresh();
        mBetPlacementLogic.refresh();
    }

    @Override
    public void stopRefresh() {
        super.stopRefresh();
        mBetPlacementLogic.stopRefresh();
    }

    /**
     * Pauses the logic when another fragment covers this one
     */
    @Override
    public void onCover(NavigableFragment fragmentFrom) {
        // onPause can arrive from cover, exit and activity pause alike, so the logic must tolerate
        // repeated pause and resume calls.
        super.onCover(fragmentFrom);
        mBetPlacementLogic.onPause();
    }

    /**
     * Resumes the logic when this fragment is uncovered and the activity is active
     */
    @Override
    public void onUncover() {
        super.onUncover();
        // Not resumed while the activity is paused; onActivityResume resumes the logic later
        // instead.
        if (mHomeActivity.isActive()) {
            mBetPlacementLogic.onResume();
        }
    }

    /**
     * Pauses the logic when the fragment starts exiting
     */
    @Override
    public void onStartExit(NavigableFragment fragmentFrom) {
        super.onStartExit(fragmentFrom);
        mBetPlacementLogic.onPause();
    }

    /**
     * Resumes the logic when entering has ended and the activity is active
     */
    @Override
    public void onEndEnter() {
        super.onEndEnter();
        if (mHomeActivity.isActive()) {
            mBetPlacementLogic.onResume();
        }
    }

    /**
     * Called from onCreateView with the view built by super; the result receives all forwarded
     * lifecycle calls.
     */
    protected abstract BetPlacementLogic createBetPlacementLogic(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState,
            View view
            );

    @Override
    public int getContentLayoutID() {
        return R.layout.frag_bet_placement;
    }

    /**
     * Shows progress animation dialog for bet placement action.
     * The dialog is created lazily on first use.
     */
    public final void showProgressDialog() {
        // The animation starts before the dialog shows. hideProgressDialog always ends it, so
        // calls should come in pairs.
        UTAppState.getBetPlacemenAnimationListener().beginAnimation();
        if (mProgressDialog == null) {
            mProgressDialog = UiHelper.createProgressDialog(
                    mHomeActivity,
                    mResources.getString(R.string.betplacement_progress_message));
        }
        mProgressDialog.show();
    }

    /** Hides progress animation dialog for bet placement action */
    public final void hideProgressDialog() {
        // Dismissing a dialog whose window is already gone can throw. Any exception is swallowed
        // so that endAnimation still runs.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }
        UTAppState.getBetPlacemenAnimationListener().endAnimation();
    }

}
