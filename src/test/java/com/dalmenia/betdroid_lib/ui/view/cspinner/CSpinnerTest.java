package com.dalmenia.betdroid_lib.ui.view.cspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CSpinnerTest {

    static class TextAdapter extends AutoArrangeAdapter<BaseItem> {
        TextAdapter(Context context) {
            super(context, new ArrayList<BaseItem>());
        }

        @Override
        public View makeView(int row, View convertView, BaseItem item) {
            TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
            text.setText(item.getShortItemText());
            return text;
        }

        @Override
        public View makeDropDownView(int row, View convertView, BaseItem item) {
            TextView text = new TextView(context);
            text.setText(item.getItemText());
            text.setTag(item);
            return text;
        }
    }

    @Test
    public void theDropDownStartsWithTheCurrentItemAndAChosenRowReachesTheListenerWithItsItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSpinner spinner = new CSpinner(activity);
        activity.setContentView(spinner);
        TextAdapter adapter = new TextAdapter(activity);
        spinner.setAdapter(adapter);
        adapter.add(new BaseItem("System 2/3", "2/3"));
        adapter.add(new BaseItem("System 3/3", "3/3"));
        adapter.add(new BaseItem("Trixie", "4"));
        spinner.setCurrentItemIndex(2);
        adapter.notifyDataSetChanged();
        assertEquals("4", ((TextView) spinner.getChildAt(0)).getText().toString());

        final BaseItem[] chosen = new BaseItem[1];
        spinner.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect(View view) {
                chosen[0] = (BaseItem) view.getTag();
            }
        });
        spinner.performClick();

        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        LinearLayout rows = (LinearLayout) popup.getContentView();
        assertEquals("Trixie", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("System 2/3", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("System 3/3", ((TextView) rows.getChildAt(2)).getText().toString());

        rows.getChildAt(2).performClick();
        assertSame(adapter.getItem(1), chosen[0]);
        assertEquals(1, chosen[0].getRealIndex());
    }
}
