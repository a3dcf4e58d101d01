/*
 * A list row of view type EMPTY_BETSLIP that shows a title, an optional count and either a font
 * icon or a today-style icon, and navigates when tapped. Both public constructors pass the display
 * data to the private constructor and then install their own click listener. The carousel variant
 * asks the home fragment manager for a carousel entity of its type. The info variant waits and
 * then opens my bets. getView reuses or inflates the row through Holder and binds the stored
 * fields on every call.
 */
package com.dalmenia.betdroid_lib.betslip.listitem;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.carousel.item.DefaultCarouselItem;
import com.dalmenia.betdroid_lib.carousel.view.TodayIconView;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.ListItemViewType;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class EmptyBetSlipItem implements GeneralListItem {

    private int titleID;
    private String fontIcon;
    private LockedClickListener clickListener;
    /**
     * Held as text so it can be set directly on the count view.
     */
    private String eventsCount;
    /**
     * True only when built from CarouselType.TODAY; getView uses it to pick the custom today icon
     * over the font icon.
     */
    private boolean isToday;


    private EmptyBetSlipItem(int titleID, String fontIconID, int eventsCount, boolean isToday) {
        this.titleID = titleID;
        this.fontIcon = fontIconID;
        // Counts of zero or below become an empty string, leaving the count view blank: 3 gives
        // "3", while 0 or -1 give "".
        this.eventsCount = eventsCount>0 ? Integer.toString(eventsCount) : "";
        this.isToday = isToday;
    }

    public EmptyBetSlipItem(final int titleID, final String fontIconID, int eventsCount, final CarouselType type) {
        this(titleID, fontIconID, eventsCount, type == CarouselType.TODAY);
        clickListener = new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                // The clicked view's context is cast directly, so this row must be shown inside a
                // HomeActivity.
                final HomeActivity homeActivity = (HomeActivity) v.getContext();
                homeActivity.getHomeFManager().onRequestEntity(new DefaultCarouselItem(type));
            }
        };
    }

    public EmptyBetSlipItem(final int titleID, final String fontIconID, int eventsCount, final InfoType type) {
        // Info-typed rows never use the today icon.
        this(titleID, fontIconID, eventsCount, false);
        clickListener = new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                // After 100 ms the current content activity is fetched from AppHelper rather than
                // from the view; if it is not a HomeActivity, nothing happens.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = AppHelper.getInstance().getCurrentContentActivity();
                        if(activity instanceof HomeActivity) {
                            // Only mybets triggers navigation; any other InfoType leaves the click
                            // with no effect.
                            switch (type) {
                                case mybets:
                                    ((HomeActivity)activity).getHomeFManager().onMyBetsClick();
                                    break;
                            }
                        }
                    }
                }, 100);
            }
        };
    }

    @Override
    public int getId() {
        // Every instance reports the same id, -1.
        return -1;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.EMPTY_BETSLIP;
    }

    @Override
    public View getView(View convertView, ViewGroup a_parent, boolean showDivider) {
        final Context context = a_parent.getContext();
        Holder holder;
        // A recycled view is reused only if its tag is a Holder; otherwise a fresh row is inflated
        // and tagged, so views from other row kinds are never bound here.
        if (convertView != null && convertView.getTag() instanceof Holder) {
            holder = (Holder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and not attached; the list attaches the returned view
            // itself.
            convertView = layoutInflater.inflate(R.layout.list_item, null, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        // titleID is a string resource id, so the int overload resolves it from resources.
        holder.label.setText(titleID);
        holder.label.setTextColor(ContextCompat.getColor(context, R.color.empty_betslip_list_item_text_color));
        holder.count.setText(eventsCount);

        holder.navIcon.setVisibility(View.VISIBLE);
        holder.navIcon.setText("\uE988");
        // The today branch builds a new TodayIconView on each bind, sized to 35 dp converted to
        // pixels. The custom container is emptied first so a recycled row never holds more than
        // one icon.
        if(isToday) {
            TodayIconView todayIconView = new TodayIconView(context);
            todayIconView.setTextSize(11);
            todayIconView.setTextColor(ContextCompat.getColor(context, R.color.empty_betslip_list_item_text_color));
            todayIconView.setWidth(UiHelper.getPixelForDp(context, 35));

            holder.textIcon.setVisibility(View.GONE);
            holder.iconContainer.setVisibility(View.GONE);
            holder.customIconContainer.setVisibility(View.VISIBLE);
            holder.customIconContainer.removeAllViews();
            holder.customIconContainer.addView(todayIconView);
        } else {
            // All three visibilities are reset because a recycled row may come from the today
            // branch with these views hidden.
            holder.iconContainer.setVisibility(View.VISIBLE);
            holder.customIconContainer.setVisibility(View.GONE);
            holder.textIcon.setVisibility(View.VISIBLE);
            holder.textIcon.setTextColor(ContextCompat.getColor(context, R.color.empty_betslip_list_item_text_color));
            holder.textIcon.setText(fontIcon);
        }

        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        // The listener is set on every bind because the recycled view may still carry another
        // item's listener.
        convertView.setOnClickListener(clickListener);

        return convertView;
    }


    /**
     * Caches the child view lookups of the list_item layout so recycled rows skip findViewById.
     */
    private static class Holder {
        TextView label;
        TextView count;
        TextView navIcon;
        ViewGroup customIconContainer;
        ViewGroup iconContainer;
        TextView textIcon;
        View divider;

        public Holder (View convertView) {
            this.textIcon = (TextView) convertView.findViewById(R.id.list_item_icon);
            this.customIconContainer = (ViewGroup) convertView.findViewById(R.id.custom_icon_container);
            this.iconContainer = (FrameLayout) convertView.findViewById(R.id.list_item_icon_container);
            this.label = (TextView) convertView.findViewById(R.id.label);
            this.count = (TextView) convertView.findViewById(R.id.count);
            this.navIcon = (TextView) convertView.findViewById(R.id.list_item_glyph);
            this.divider = convertView.findViewById(R.id.list_item_divider);
        }
    }
}
