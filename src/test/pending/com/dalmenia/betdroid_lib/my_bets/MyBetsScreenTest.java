package com.dalmenia.betdroid_lib.my_bets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class MyBetsScreenTest {

    @Test
    public void screenOffersTheStatusFiltersAndSaysSoWhenNoBetsCome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyBetsFragment.instantiate(MyBetsStatusFilter.OPEN)).commitNow();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.findViewById(R.id.my_bets_slide_layout).getRootView();
        TextView handler = root.findViewById(R.id.slide_layout_handler_text);
        assertEquals(activity.getString(R.string.mybets_open), handler.getText().toString());
        // Two filters a row (cash out and all, open and won, lost and cancelled), a divider under each.
        assertEquals(6, ((android.view.ViewGroup) root.findViewById(R.id.mybets_filters_container)).getChildCount());
        // The load fails here (no POS), which leaves the list empty.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(activity.getString(R.string.event_no_bets),
                ((TextView) root.findViewById(R.id.no_data_view_title)).getText().toString());
    }
}
