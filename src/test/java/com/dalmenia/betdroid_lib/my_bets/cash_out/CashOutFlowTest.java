/*
 * Drives CashOutController and CashOutViewBinder inside MainActivity, with PosManager's cashOutNow
 * and checkPendingCashOut shadowed by FakePos, which answers from a queue and records every
 * request. controller.update registers a bet's cash-out state, and bind inflates a view and binds
 * it to the bet and the controller. Taps on the view's root move the state from AVAILABLE to
 * CONFIRM to PROCESSING, with a terms dialog first while the accept-any-changes preference is
 * unset. When the request ends, the controller calls the registered listeners. Tests wait by
 * sleeping and idling the main looper until onCashOutFinished has run, then read the state.
 */
package com.dalmenia.betdroid_lib.my_bets.cash_out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseStatus;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.google.android.gms.tagmanager.TagManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutParams;
import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class, instrumentedPackages = "com.dalmenia.betdroid_lib.pos",
        shadows = CashOutFlowTest.FakePos.class)
public class CashOutFlowTest {

    /** Test-only POS: answers the cash-out and its pending checks from a queue and keeps the requests. */
    @Implements(PosManager.class)
    public static class FakePos {
        /**
         * Answers are used in order, and the last one repeats.
         */
        static final Deque<String> answers = new ArrayDeque<>();
        static final List<Object> requests = new ArrayList<>();

        @Implementation
        public CashOutResponseResult cashOutNow(CashOutParams params) throws Exception {
            return answer(params);
        }

        @Implementation
        public CashOutResponseResult checkPendingCashOut(String uuid) throws Exception {
            return answer(uuid);
        }

        private static CashOutResponseResult answer(Object request) throws Exception {
            requests.add(request);
            // An answer is removed only while more than one is left; otherwise it is read and
            // kept. With pending, pending, succeeded queued, the request and the first check get
            // pending, and every later call gets succeeded. An empty queue gives null, so the call
            // throws and counts as a failed request.
            String answer = answers.size() > 1 ? answers.poll() : answers.peek();
            if (answer == null) throw new IOException("no POS");
            return PosJson.parse(answer, CashOutResponseResult.class);
        }
    }

    private HomeActivity activity;
    private MyBet bet;
    /**
     * JUnit creates a new test instance for each test, so each test starts with an empty
     * controller.
     */
    private CashOutController controller = new CashOutController();

    @Before
    public void setUp() throws Exception {
        FakePos.answers.clear();
        FakePos.requests.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bet = PosJson.parse("{\"betslipNumber\":\"B-7\",\"type\":\"SINGLE\",\"state\":\"OPEN\",\"stake\":10,"
                + "\"stakeCurrency\":\"EUR\",\"maxPayout\":30,\"totalOdds\":3,"
                + "\"bets\":[{\"eventID\":1,\"eventName\":\"A - B\",\"marketName\":\"Result\",\"eventDate\":\"2026-12-18T15:00:00Z\"}]}", MyBet.class);
        // Every test starts with an open bet B-7 that can be cashed out for 12.
        bet.setEarlyPayout(offer(true, null));
    }

    private static EarlyPayout offer(boolean possible, String errorType) throws Exception {
        // A null errorType is written as the JSON null literal. Any other value is quoted.
        return PosJson.parse("{\"earlyPayoutPossible\":" + possible + ",\"earlyPayoutValue\":12,\"errorType\":"
                + (errorType == null ? "null" : "\"" + errorType + "\"") + "}", EarlyPayout.class);
    }

    private CashOutViewBinder.Holder bind() {
        // Each call inflates a new cash_out_view as seen from the My Bets overview and binds it to
        // the current bet and controller.
        CashOutViewBinder.Holder holder = CashOutViewBinder.Holder.fromResource(activity, R.layout.cash_out_view,
                CashOutViewBinder.CashOutButtonOwner.MYBETS_OVERVIEW);
        CashOutViewBinder.updateView(holder, bet, controller);
        return holder;
    }

    @Test
    public void offerFollowsAvailabilityAndNotAllowedBetsGetNoState() throws Exception {
        controller.update(bet);
        assertEquals(CashOutController.ViewState.AVAILABLE, controller.getCashOutState("B-7").viewState);

        bet.setEarlyPayout(offer(false, null));
        controller.update(bet);
        assertEquals(CashOutController.ViewState.UNAVAILABLE_AT_MOMENT, controller.getCashOutState("B-7").viewState);

        MyBet other = PosJson.parse("{\"betslipNumber\":\"B-8\",\"state\":\"OPEN\"}", MyBet.class);
        other.setEarlyPayout(offer(false, CashOutController.CASHOUT_NOT_ALLOWED));
        controller.update(other);
        // A bet whose offer carries CASHOUT_NOT_ALLOWED gets no state at all, not just an
        // unavailable one.
        assertNull(controller.getCashOutState("B-8"));
    }

    @Test
    public void firstTapShowsTheTermsAndAcceptingThemAsksForConfirmation() {
        controller.update(bet);
        CashOutViewBinder.Holder holder = bind();

        // The accept-any-changes preference is not set in this test, so the first tap opens the
        // terms dialog rather than the confirmation. The idle lets the dialog fragment attach.
        holder.root.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CashOutTacDialogFragment");
        dialog.getDialog().findViewById(R.id.cash_out_button_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting the terms stores 1 in the preference that the other tests set directly.
        assertEquals(1, Prefs.isPayoutAcceptAnyChanges(activity));
        List<String> tracked = new ArrayList<>();
        for (Map<String, Object> event : TagManager.getInstance(activity).getDataLayer().getPushedEvents()) {
            tracked.add((String) event.get("event"));
        }
        assertTrue(tracked.toString(), tracked.containsAll(List.of("MyBetsOverviewCashoutTap", "CashOutTacAcceptTap")));
        assertEquals(CashOutController.ViewState.CONFIRM, controller.getCashOutState("B-7").viewState);
        assertTrue(holder.titleView.getText().toString().startsWith(activity.getString(R.string.confirm_cash_out_at)));

        // Leaving the screen takes back a confirmation not yet given.
        controller.resetCashOutViewStates();
        assertEquals(CashOutController.ViewState.AVAILABLE, controller.getCashOutState("B-7").viewState);
    }

    @Test
    public void confirmedCashOutProcessesAndAFailedRequestShowsItsErrorForTenSeconds() throws Exception {
        // With the preference already 1, the first tap skips the terms and goes straight to
        // CONFIRM.
        Prefs.setPayoutAcceptAnyChanges(activity, 1);
        controller.update(bet);
        final CashOutResponseResult[] finished = new CashOutResponseResult[1];
        final boolean[] errorShown = new boolean[1];
        controller.registerListener(new CashOutRequestLogic.Listener() {
            @Override
            public void onCashOutFinished(MyBet b, CashOutResponseResult result) {
                finished[0] = result;
                // Listeners hear first; the state is read once the controller has updated it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        errorShown[0] = controller.getCashOutState("B-7").responseError;
                    }
                });
            }

            @Override
            public void onEarlyPayoutUpdate(MyBet b) {
            }
        });
        CashOutViewBinder.Holder holder = bind();
        // The title shows the offered 12 with two decimals and the currency.
        assertEquals(activity.getString(R.string.cash_out_at) + " 12.00 EUR", holder.titleView.getText().toString());

        holder.root.performClick();
        assertEquals(CashOutController.ViewState.CONFIRM, controller.getCashOutState("B-7").viewState);
        holder.root.performClick();
        assertEquals(CashOutController.ViewState.PROCESSING, controller.getCashOutState("B-7").viewState);

        // The request fails (no POS here), which ends as a technical error.
        for (int i = 0; i < 100 && finished[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This extra idle runs the Runnable that the listener posted, which fills errorShown.
        shadowOf(Looper.getMainLooper()).idle();
        CashOutController.State state = controller.getCashOutState("B-7");
        assertEquals(CashOutController.ViewState.UNAVAILABLE_AT_MOMENT, state.viewState);
        assertEquals(activity.getString(R.string.error_technicalError), state.responseMessage);
        assertTrue(errorShown[0]);

        // Advancing the clock by HIDE_ERROR_DELAY runs the task that hides the error. state is the
        // same object the controller changes, so reading it again shows the flag cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CashOutController.HIDE_ERROR_DELAY));
        assertFalse(state.responseError);
    }

    /**
     * Sets the preference and taps twice: the first tap confirms, the second sends the request.
     * Each waiting round then moves the clock 5 s, so up to 400 rounds give 2000 simulated
     * seconds. That is enough for the repeated pending checks and for the ten-minute limit to
     * pass.
     */
    private CashOutResponseResult cashOut(CashOutController.State[] stateSeen) throws Exception {
        Prefs.setPayoutAcceptAnyChanges(activity, 1);
        controller.update(bet);
        final CashOutResponseResult[] finished = new CashOutResponseResult[1];
        controller.registerListener(new CashOutRequestLogic.Listener() {
            @Override
            public void onCashOutFinished(MyBet b, CashOutResponseResult result) {
                finished[0] = result;
            }

            @Override
            public void onEarlyPayoutUpdate(MyBet b) {
            }
        });
        CashOutViewBinder.Holder holder = bind();
        holder.root.performClick();
        holder.root.performClick();
        for (int i = 0; i < 400 && finished[0] == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        stateSeen[0] = controller.getCashOutState("B-7");
        return finished[0];
    }

    @Test
    public void aPendingCashOutIsCheckedByItsRequestUntilItIsPaidOut() throws Exception {
        FakePos.answers.add("{\"status\":\"pending\"}");
        FakePos.answers.add("{\"status\":\"pending\"}");
        FakePos.answers.add("{\"status\":\"succeeded\",\"actualPayout\":12}");
        CashOutController.State[] state = new CashOutController.State[1];

        CashOutResponseResult result = cashOut(state);

        assertEquals(CashOutResponseStatus.succeeded, result.getStatus());
        assertEquals(CashOutController.ViewState.SUCCESS, state[0].viewState);
        assertEquals(12, state[0].actualPayout, 0.001);
        // The first recorded request is the cash-out itself. betSlipSummary joins the event and
        // market names, acceptAnyChanges comes from the preference, and earlyPayoutValue is the
        // offered 12.
        CashOutParams request = (CashOutParams) FakePos.requests.get(0);
        assertEquals("{\"uuid\":\"" + request.getUUID() + "\",\"betNumber\":\"B-7\",\"betSlipSummary\":\"A - B: Result\","
                + "\"acceptAnyChanges\":1,\"earlyPayoutValue\":12.0}", new Gson().toJson(request));
        // Both checks ask for the first request's id.
        assertEquals(request.getUUID(), FakePos.requests.get(1));
        assertEquals(request.getUUID(), FakePos.requests.get(2));
    }

    @Test
    public void aCashOutPendingForTenMinutesEndsAsATechnicalError() throws Exception {
        // A single queued pending answer repeats for the request and every check, so the cash-out
        // never leaves pending.
        FakePos.answers.add("{\"status\":\"pending\"}");
        CashOutController.State[] state = new CashOutController.State[1];

        CashOutResponseResult result = cashOut(state);

        // The controller stops checking and reports the cash-out as failed with the
        // technical-error message.
        assertEquals(CashOutResponseStatus.failed, result.getStatus());
        assertEquals(activity.getString(R.string.error_technicalError), result.getResultMessage());
        // The request and at most a check every 5 s for 10 minutes.
        assertTrue(FakePos.requests.size() > 2 && FakePos.requests.size() <= 1 + 600 / 5);
    }
}
