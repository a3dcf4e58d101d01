/*
 * Hosts the my-bets screen as a navigable fragment by forwarding each lifecycle and back event to
 * one MyBetsController. The controller is created with the fragment, so its page state survives
 * view rebuilds. The static factories build the argument bundle the controller reads in onCreate.
 * One sets a status filter; the other forces the ALL filter and names a bet to open in details
 * first.
 */
package com.dalmenia.betdroid_lib.my_bets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractNavigableFragment;

public class MyBetsFragment extends AbstractNavigableFragment {
    private MyBetsController mController = new MyBetsController();


    @Override
    public CarouselType getType() {
        return CarouselType.MY_BETS;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController.onCreate(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are not used; the controller inflates its own layout from the
        // activity held by the base class.
        return mController.onCreateView(mHomeActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mController.onPause();
    }

    @Override
    public void onEndEnter() {
        super.onEndEnter();
        mController.onEndEntering();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the controller's answer directly, without calling super; false lets the host
        // handle back.
        return mController.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mController.onDestroy();
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public boolean isLoggedInRequired() {
        return true;
    }

    public MyBetsController getController() {
        return mController;
    }

    public static MyBetsFragment instantiate(MyBetsStatusFilter status) {
        MyBetsFragment myBetsFragment = new MyBetsFragment();
        Bundle args = new Bundle();
        args.putInt(MyBetsController.STATUS_FILTER_EXTRA, status.ordinal());
        myBetsFragment.setArguments(args);

        return myBetsFragment;
    }

    /**
     * @param betId - bet id to be automatically loaded
     */
    public static MyBetsFragment instantiate(String betId) {
        MyBetsFragment myBetsFragment = new MyBetsFragment();
        Bundle args = new Bundle();
        // ALL is set explicitly, so the details page opens over the unfiltered list. No
        // force-update flag is written, so the controller reads false.
        args.putInt(MyBetsController.STATUS_FILTER_EXTRA, MyBetsStatusFilter.ALL.ordinal());
        args.putString(MyBetsController.REQUIRED_BETSLIP_ID_EXTRA, betId);
        myBetsFragment.setArguments(args);

        return myBetsFragment;
    }
}
