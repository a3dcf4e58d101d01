/*
 * Bet slip screen built on BetPlacementFragment: it supplies BetSlipLogic bound to the
 * application's bet slip, the slip's carousel type and header title, and a long-press menu on bet
 * rows. Menu choices remove one bet, clear the list, or open the bet's event detail page. When the
 * fragment's content changes, it clears the system chooser tag and asks the logic to recompute.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.data.EventDataAdapter;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;

public class BetSlipFragment extends BetPlacementFragment {

    @Override
    public CarouselType getType() {
        return CarouselType.BETSLIP;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Adds the bet slip entries after whatever the superclass put into the menu.
        getActivity().getMenuInflater().inflate(R.menu.context_menu_betslip, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean toReturn;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Only rows tagged with a BetItemViewHolder are handled here; any other row falls through
        // to the superclass.
        Object tag = info.targetView.getTag();
        if (tag instanceof BetItemViewHolder) {
            BetItemViewHolder holder = (BetItemViewHolder) tag;
            int itemId = item.getItemId();
            if (itemId == R.id.menu_delete_one) {
                getBetPlacementLogic().removeBet(holder.item);
            } else if (itemId == R.id.menu_delete_all) {
                getBetPlacementLogic().clearList();
            } else if (itemId == R.id.menu_view) {
                Event event = holder.item.getEvent();
                // The detail page opens only when the bet has an event and the home activity
                // exists and is active; otherwise this choice does nothing.
                if (event != null && mHomeActivity != null && mHomeActivity.isActive()) {
                    // MG_UNDEFINED_ID is passed as the fallback market group when looking up the
                    // group required for the event's sport.
                    long initialMarketGroupId = EventDataAdapter.getRequiredMarketGroupIdForSport(event.getSportId(), BwinConstants.MG_UNDEFINED_ID);
                    mHomeActivity.getHomeFManager().openApplicationFragment(new ContentDescEventDetail(event, initialMarketGroupId), SlideDirection.RIGHT);
                }
            }
            // True even for an unrecognised item id, so a menu choice on a bet row never reaches
            // the superclass.
            toReturn = true;
        } else {
            toReturn = super.onContextItemSelected(item);
        }
        return toReturn;
    }

    @Override
    protected BetPlacementLogic createBetPlacementLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View v) {
        return new BetSlipLogic(this, inflater, container, savedInstanceState, v, mApplication.getBetSlip());
    }

    @Override
    public int getHeaderPanelTitleID() {
        return R.string.bslip_title;
    }

    @Override
    public void onChangedContent(Bundle arguments) {
        super.onChangedContent(arguments);

        // Cleared before onDataChanged so the refresh runs without the tag left from the earlier
        // content.
        getBetPlacementLogic().mContentController.getSystemChooser().setTag(null);

        getBetPlacementLogic().onDataChanged();

    }
}
