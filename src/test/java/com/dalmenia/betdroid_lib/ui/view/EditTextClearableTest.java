package com.dalmenia.betdroid_lib.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditTextClearableTest {

    @Test
    public void tappingTheClearIconEmptiesTheFieldAndReportsTheEmptyText() {
        EditTextClearable field = new EditTextClearable(RuntimeEnvironment.getApplication());
        final int[] emptied = {0};
        field.setOnEmptyTextListener(new EditTextClearable.OnEmptyTextListener() {
            @Override
            public void onEmptyText() {
                emptied[0]++;
            }
        });
        assertNull(field.getCompoundDrawables()[2]);

        field.setText("real madrid");
        assertNotNull(field.getCompoundDrawables()[2]);
        field.setLayoutParams(new ViewGroup.LayoutParams(600, 100));
        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 600, 100);

        long now = SystemClock.uptimeMillis();
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 595, 50, 0));

        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
        assertEquals(1, emptied[0]);
    }
}
