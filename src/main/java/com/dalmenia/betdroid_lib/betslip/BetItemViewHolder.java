/*
 * Caches the child views of one bet slip list row so they are looked up once, when the holder is
 * built, rather than on every bind. The constructor resolves each child by id, loads two row
 * background selectors, and sets a fixed close glyph and the stake input padding. item is not
 * assigned here and stays null until it is set elsewhere.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.ViewHolder;
import com.dalmenia.betdroid_lib.ui.view.BetCheckbox;

public class BetItemViewHolder extends ViewHolder {

    public ViewGroup root_container;
    public ViewGroup content_container;
    public TextView name;
    public TextView close;
    public TextView delete;
    public TextView stakeType;
    public TextView oddName;
    public TextView oddValue;
    public BetCheckbox checkBox;
    public TextView stakeInput;
    public TextView stakeCurrency;
    public ViewGroup selectedContainer;
    public View itemDivider;
    public TextView stakeFooter;
    public ViewGroup stakeContainer;
    public ViewGroup messageContainer;
    public Drawable itemDefaultSelector;
    public Drawable itemFreebetSelector;
    public BetWrapper item;
    public TextView liveLabel;


    public BetItemViewHolder(View view) {
        super(view);

        // The row view itself must be a ViewGroup, or this cast throws ClassCastException.
        root_container = (ViewGroup) view;
        content_container = (ViewGroup) view.findViewById(R.id.bslip_list_item_content);
        messageContainer = (ViewGroup) view.findViewById(R.id.bslip_list_item_message_container);
        stakeContainer = (ViewGroup) view.findViewById(R.id.bslip_list_item_stake_container);
        selectedContainer = (ViewGroup) view.findViewById(R.id.bslip_list_checkbox_container);
        name = (TextView) view.findViewById(R.id.label);
        close = (TextView) view.findViewById(R.id.list_item_close_view);
        delete = (TextView) view.findViewById(R.id.list_item_delete_view);
        stakeType = (TextView) view.findViewById(R.id.bslip_list_item_type);
        oddName = (TextView) view.findViewById(R.id.bslip_list_odd_name);
        oddValue = (TextView) view.findViewById(R.id.bslip_list_item_odd_value);
        checkBox = (BetCheckbox) view.findViewById(R.id.bslip_list_checkbox);
        stakeInput = (TextView) view.findViewById(R.id.bslip_stake_input_lable);
        stakeCurrency = (TextView) view.findViewById(R.id.bslip_stake_currency);
        stakeFooter = (TextView) view.findViewById(R.id.bslip_list_item_stake_footer);
        liveLabel = (TextView) view.findViewById(R.id.bslip_live_label);
        itemDivider = view.findViewById(R.id.bslip_list_item_divider);
        // Both selector drawables are loaded for every holder; the holder does not apply either
        // one itself.
        itemDefaultSelector = view.getResources().getDrawable(R.drawable.bslip_list_item_normal_selector);
        itemFreebetSelector = view.getResources().getDrawable(R.drawable.bslip_list_item_freebet_selector);

        // TODO move into style
        close.setText("\uea30");
        // setPadding takes pixels, so these offsets do not scale with screen density; like the
        // close text above, they are set in code rather than in the layout.
        stakeInput.setPadding(2, 0, 4, 0);
    }
}
