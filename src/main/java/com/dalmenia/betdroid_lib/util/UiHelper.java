package com.dalmenia.betdroid_lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Event;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: dp to pixels, money formatting, text fitting, keyboard,
 * list height and the plain dialogs.
 */
public class UiHelper {

    public static final int FRAGMENT_ANIMATION_DURATION = 300;

    /** Horizontal distance in pixels after which a touch on a row counts as a swipe. */
    public static final int MIN_SWIPE_DISTANCE = 50;

    /** Money with two decimals, rounded half up, always with a dot, so the text parses back. */
    public static final DecimalFormat DOUBLE_HALF_FORMATTER = doubleToStringFormatter();

    /** Text placeholder that {@link #replaceBrandName} fills with the application name. */
    private static final String BRAND_NAME_PLACEHOLDER = "-*brand_name*-";

    /** Smallest text size in dp that {@link #adjustTextSizeToWidth(TextView)} shrinks to. */
    private static final int MIN_TEXT_SIZE_DP = 8;

    public static DecimalFormat doubleToStringFormatter() {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /** Up to maxFractionDigits decimals, trailing zeros dropped. */
    public static DecimalFormat doubleToStringMaxStakeFormatterWithoutZeros(int maxFractionDigits) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    public static int getPixelForDp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static Point getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    public static float getTextWidth(String text, float textSize, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        return paint.measureText(text);
    }

    public static void adjustTextSizeToWidth(TextView textView) {
        adjustTextSizeToWidth(textView, textView.getWidth(), MIN_TEXT_SIZE_DP);
    }

    /**
     * Shrinks the text size a pixel at a time until the text fits in width (less the paddings),
     * but not below minSizeDp. Nothing happens before the view has a width.
     */
    public static void adjustTextSizeToWidth(TextView textView, int width, int minSizeDp) {
        int available = width - textView.getPaddingLeft() - textView.getPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = textView.getText().toString();
        float minSize = getPixelForDp(textView.getContext(), minSizeDp);
        float size = textView.getTextSize();
        Paint paint = new Paint(textView.getPaint());
        paint.setTextSize(size);
        while (size > minSize && paint.measureText(text) > available) {
            size = Math.max(minSize, size - 1);
            paint.setTextSize(size);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Sets the text; an empty text gives the view visibilityIfEmpty instead of VISIBLE. */
    public static void updateTextAndVisibility(TextView textView, int visibilityIfEmpty, CharSequence text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? visibilityIfEmpty : View.VISIBLE);
    }

    public static SpannableString underlineText(String text) {
        SpannableString underlined = new SpannableString(text);
        underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
        return underlined;
    }

    public static String replaceBrandName(Context context, String text) {
        return text.replace(BRAND_NAME_PLACEHOLDER, context.getString(R.string.app_name));
    }

    public static String getBetProtectorPicksText(Context context, int picksCount, boolean upperCase) {
        String text = context.getString(R.string.betprotector_details_picks, picksCount);
        return upperCase ? text.toUpperCase() : text;
    }

    public static String formatTime(Context context, Time time) {
        return formatTime(context, time, true);
    }

    /** Date and time in the user's 12/24 hour setting; multiLine puts the time under the date. */
    public static String formatTime(Context context, Time time, boolean multiLine) {
        String timePattern = DateFormat.is24HourFormat(context) ? "%H:%M" : "%I:%M %p";
        return time.format("%d.%m." + (multiLine ? "\n" : " ") + timePattern);
    }

    /**
     * When a coming event starts: "Starts in N min" within the hour, "starting soon" in its last
     * minute or once the time has passed, else the start date and time on one line.
     */
    public static String getEventStartTime(Context context, Event event) {
        long secondsToStart = TimeHelper.getSecondsToStart(new Date(event.getStartTime().toMillis(true)));
        if (secondsToStart >= 3600) {
            return formatTime(context, event.getStartTime(), false);
        }
        return secondsToStart > 60 ? context.getString(R.string.event_start_in_min, secondsToStart / 60)
                : context.getString(R.string.sport_overview_starting_soon);
    }

    /** True when the view can still scroll towards its top. */
    public static boolean canViewScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            return listView.getChildCount() > 0
                    && (listView.getFirstVisiblePosition() > 0
                    || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
        return ViewCompat.canScrollVertically(view, -1);
    }

    public static View findChildUnderMotionEvent(ViewGroup parent, MotionEvent event) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && isMotionEventOverView(event, child)) {
                return child;
            }
        }
        return null;
    }

    /** True when the event lies over the part of the view that shows, the part that its parents do not clip. */
    public static boolean isMotionEventOverView(MotionEvent event, View view) {
        Point window = getLocationOnScreen(view.getRootView());
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown)
                && shown.contains((int) event.getRawX() - window.x, (int) event.getRawY() - window.y);
    }

    /** The height that shows every row of the list, dividers included. */
    public static int getHeightOfListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView.getAdapter() == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = getHeightOfListView(listView);
        listView.setLayoutParams(params);
    }

    /** Swallows clicks so that they don't reach the views under this one. */
    public static void setClickListenerMock(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            getInputMethodManager(activity).hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static void hideVirtualKeyboard(final View view, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getInputMethodManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, delayMillis);
    }

    public static void showVirtualKeyboard(final Context context, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getInputMethodManager(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, delayMillis);
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** While the registration runs the check box can't be changed. */
    public static void showProgressInCheckbox(CheckBox checkBox) {
        checkBox.setEnabled(false);
    }

    public static void hideProgressInCheckbox(CheckBox checkBox) {
        checkBox.setEnabled(true);
    }

    public static Dialog createProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /** A message with a check box (id bslip_accept_dialog_checkbox) and OK / cancel buttons. */
    public static Dialog createCheckBoxDialog(Activity activity, String message, String checkBoxText,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setId(R.id.bslip_accept_dialog_checkbox);
        checkBox.setText(checkBoxText);
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(checkBox)
                .setPositiveButton(R.string.alert_dialog_button_ok, positiveListener)
                .setNegativeButton(R.string.login_cancel_button_text, negativeListener)
                .create();
    }

    public static void showDialog(Context context, String message) {
        showInfoDialogWithOkButton(context, message);
    }

    public static void showInfoDialogWithOkButton(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_button_ok, null)
                .show();
    }

    public static void showTaxationHelpDialog(Activity activity) {
        showInfoDialogWithOkButton(activity, activity.getString(R.string.taxation_help_message));
    }

    public static void showFreeBetHelpDialog(Activity activity) {
        showInfoDialogWithOkButton(activity, activity.getString(R.string.freebet_help_message));
    }
}
