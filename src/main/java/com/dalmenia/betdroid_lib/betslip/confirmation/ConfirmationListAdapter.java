/*
 * Renders each BetResponseInfo as a bet-slip row. It hides the delete and close controls, binds
 * the checkbox, live label, names and formatted odds, and shows the stake only in single mode. One
 * constructor takes an error flag that adds each item's error message under its row. The other
 * never shows errors and forwards checkbox changes to a caller-supplied listener. Ticking a
 * checkbox writes the state back into the matching item.
 */
package com.dalmenia.betdroid_lib.betslip.confirmation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.BetItemViewHolder;
import com.dalmenia.betdroid_lib.betslip.BetResponseInfo;
import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.taxation.GreeceTaxation;
import com.dalmenia.betdroid_lib.ui.view.BetCheckbox;
import com.dalmenia.betdroid_lib.util.OddsFormatter;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;

class ConfirmationListAdapter extends ArrayAdapter<BetResponseInfo> {

    /**
     * When false, the stake container is hidden for every row.
     */
    protected final boolean isSingleMode;
    /**
     * Only when true does getView add error notices to rows.
     */
    protected final boolean isErrorsExist;

    private final CompoundButton.OnCheckedChangeListener onBetItemViewKeepPlacedBetsInBetSlipCheckedChangeListener;

    ConfirmationListAdapter(Context context, List<BetResponseInfo> list
            , boolean isErrorsExist, boolean isSingleMode) {
        super(context, R.layout.bslip_list_item, list);
        this.isErrorsExist = isErrorsExist;
        this.isSingleMode = isSingleMode;
        // With no listener, checkbox changes only update the item's checked state.
        this.onBetItemViewKeepPlacedBetsInBetSlipCheckedChangeListener = null;
    }

    ConfirmationListAdapter(Context context, List<BetResponseInfo> list
            , boolean isSingleMode
            , CompoundButton.OnCheckedChangeListener onBetItemViewKeepPlacedBetsInBetSlipCheckedChangeListener
    ) {
        super(context, R.layout.bslip_list_item, list);
        // This constructor never shows error notices; it exists to forward checkbox changes.
        this.isErrorsExist = false;
        this.isSingleMode = isSingleMode;
        this.onBetItemViewKeepPlacedBetsInBetSlipCheckedChangeListener =
                onBetItemViewKeepPlacedBetsInBetSlipCheckedChangeListener;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // This item is captured by the checkbox listener only when a new row is inflated, so for
        // recycled rows the listener relies on the position tag instead.
        final BetResponseInfo item = getItem(position);

        BetItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bslip_list_item, null);
            holder = new BetItemViewHolder(convertView);
            final BetItemViewHolder viewHolder = holder;

            // Adds 5dp of bottom padding under each row.
            holder.root_container.setPadding(0, 0, 0, UiHelper.getPixelForDp(getContext(), 5));

            holder.delete.setVisibility(View.GONE);
            holder.close.setVisibility(View.GONE);

            holder.checkBox.setOnCheckedChangeListener(new BetCheckbox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View view, boolean isChecked) {
                    // the row view may be recycled, so resolve the item from the current position tag
                    Object tag = viewHolder.checkBox.getTag();
                    // If the tag is not an Integer, the item the row was first created for is
                    // used.
                    BetResponseInfo checkedItem = tag instanceof Integer ? getItem((Integer) tag) : item;
                    checkedItem.setChecked(isChecked);

                    if (onBetItemViewKeepPlacedBetsInBetSlipCheckedChangeListener != null) {
                        // The listener gets a null button, so only isChecked carries meaning to
                        // it.
                        onBetItemViewKeepPlacedBetsInBetSlipCheckedChangeListener.onCheckedChanged(null, isChecked);
                    }
                }
            });

            // The holder is stored on the row so a recycled convertView skips inflation and
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (BetItemViewHolder) convertView.getTag();
        }

        displayStakeValue(holder, item.getStake());

        // The tag is set before setChecked, so if the checkbox fires its listener here, the
        // listener resolves the item at this position rather than an older one.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(item.isChecked());

        // INVISIBLE rather than GONE keeps the label's space, so rows stay aligned whether or not
        // the bet is live.
        holder.liveLabel.setVisibility(item.isLive() ? View.VISIBLE : View.INVISIBLE);

        holder.name.setText(item.getEventName());
        holder.oddName.setText(item.getOptionName());
        holder.stakeType.setText(item.getMarketName());
        holder.oddValue.setText(OddsFormatter.formatOdds(getContext(), item.getOdds()));

        if (isErrorsExist) {
            fillBetNotifications(holder, item);
        }
        return convertView;
    }

    private void displayStakeValue(BetItemViewHolder holder, Double stakeValue) {
        /* hide stake input in multi mode only */
        if (isSingleMode) {
            holder.stakeContainer.setVisibility(View.VISIBLE);
            holder.stakeInput.setText(UiHelper.DOUBLE_HALF_FORMATTER.format(stakeValue));

            // When the brand enables column info, a footer under the stake shows the taxation
            // column text for the last stored user currency; otherwise the footer is hidden.
            BrandConfig brandConfig = BetdroidApplication.instance().getBrandConfig();
            if (brandConfig.showColumnsInfo()) {
                Context context = holder.root_container.getContext();
                String userCurrency = Prefs.getLastUserCurrency(context);
                holder.stakeFooter.setVisibility(View.VISIBLE);
                holder.stakeFooter.setText(
                        GreeceTaxation.getColumnValueInfo(context, userCurrency));
            } else {
                holder.stakeFooter.setVisibility(View.GONE);
            }
        } else {
            holder.stakeContainer.setVisibility(View.GONE);
        }
    }

    private void fillBetNotifications(BetItemViewHolder holder, BetResponseInfo item) {
        // Cleared first because a recycled row may still hold another item's message views.
        holder.messageContainer.removeAllViews();
        String errorMessage = item.getErrorMessage();
        // An empty error message adds nothing, so the container stays empty for that row.
        if (!StringHelper.isEmptyString(errorMessage)) {
            holder.messageContainer.addView(buildNotificationView(errorMessage));
            holder.messageContainer.addView(getVerticalDivider());
        }
    }

    @SuppressLint("InflateParams")
    private View buildNotificationView(String errorMessage) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bslip_list_item_message, null);
        TextView messageIcon = (TextView) view.findViewById(R.id.bslip_list_item_message_icon);
        // The icon text is set to a fixed character and tinted dark red.
        messageIcon.setText("\uE948");
        int color = messageIcon.getResources().getColor(R.color.dark_red);
        messageIcon.setTextColor(color);

        TextView messageText = (TextView) view.findViewById(R.id.bslip_list_item_message_text);
        // No line limit, so long error messages show in full.
        messageText.setMaxLines(Integer.MAX_VALUE);
        messageText.setText(errorMessage);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    private View getVerticalDivider() {
        View divider = new View(getContext());
        int pixels = UiHelper.getPixelForDp(getContext(), 1f);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels));
        divider.setBackgroundResource(R.color.white);
        return divider;
    }
}
