/*
 * Shows the cash-out terms as a modal dialog with no title that a touch outside does not cancel.
 * The terms layout is centred inside a full-size wrapper, and CashOutTACViewBinder binds it with
 * this fragment as the callback. Accepting or declining is passed to an optional outside listener,
 * then the dialog closes. Accepting also stores 1 as the payout accept-any-changes preference.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutTACViewBinder;
import com.dalmenia.betdroid_lib.ui.compat.FrameLayout;
import com.dalmenia.betdroid_lib.ui.dialog.AbstractDialogFragment;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class CashOutTacDialogFragment extends AbstractDialogFragment
        implements CashOutTACViewBinder.Listener {

    private CashOutTACViewBinder.Listener mListener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, and the content view from
        // onCreateView is attached later, so it is called here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup wrapper = new FrameLayout(getActivity());
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated without a parent, so the layout's own root parameters are ignored; the centred
        // WRAP_CONTENT parameters given to addView below decide its size and place.
        View rootLayout = inflater.inflate(R.layout.cash_out_tac, null);
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        wrapper.addView(rootLayout, lp);
        // A floor of 280dp keeps a short terms layout from shrinking to its content inside the
        // wide wrapper.
        rootLayout.setMinimumWidth(UiHelper.getPixelForDp(getActivity(), 280));

        CashOutTACViewBinder.Holder holder = CashOutTACViewBinder.Holder.forView(rootLayout);
        CashOutTACViewBinder.bind(getActivity(), holder, this);

        return wrapper;
    }

    @Override
    public void onCashOutTacAccepted() {
        // The listener is optional and is told before the preference is written and the dialog
        // dismissed.
        if (mListener != null) mListener.onCashOutTacAccepted();

        // Only acceptance writes this preference; declining leaves it unchanged.
        Prefs.setPayoutAcceptAnyChanges(getActivity(), 1);
        dismiss();
    }

    @Override
    public void onCashOutTacDeclined() {
        if (mListener != null) mListener.onCashOutTacDeclined();

        dismiss();
    }

    /**
     * The listener is kept only in this field, not in arguments or saved state, so it must be set
     * on each instance that is shown.
     */
    public void setListener(CashOutTACViewBinder.Listener listener) {
        mListener = listener;
    }
}
