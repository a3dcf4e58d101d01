package com.dalmenia.betdroid_lib.pos.earlypayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.pos.PosJson;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Map;

public class CashOutRepliesTest {

    @Test
    public void earlyPayoutReplyIsKeyedByBetslipNumber() throws Exception {
        Map<String, EarlyPayout> payouts = PosJson.parse(
                "{\"B-1\":{\"earlyPayoutPossible\":true,\"earlyPayoutValue\":12.5},"
                        + "\"B-2\":{\"earlyPayoutPossible\":false,\"errorType\":\"BetNotAllowedForEarlyPayout\"}}",
                new TypeToken<Map<String, EarlyPayout>>() {}.getType());

        assertTrue(payouts.get("B-1").isEarlyPayoutPossible());
        assertEquals(12.5, payouts.get("B-1").getEarlyPayoutValue(), 0);
        assertNull(payouts.get("B-1").getErrorType());
        assertFalse(payouts.get("B-2").isEarlyPayoutPossible());
        assertEquals("BetNotAllowedForEarlyPayout", payouts.get("B-2").getErrorType());
        assertNull(payouts.get("B-3"));
    }

    @Test
    public void cashOutReplyStates() throws Exception {
        CashOutResponseResult pending = PosJson.parse("{\"status\":\"pending\"}", CashOutResponseResult.class);
        CashOutResponseResult paid = PosJson.parse("{\"status\":\"succeeded\",\"actualPayout\":12.5}",
                CashOutResponseResult.class);
        CashOutResponseResult failed = PosJson.parse(
                "{\"status\":\"failed\",\"resultMessage\":\"ChangedBetSlipState\"}", CashOutResponseResult.class);

        assertEquals(CashOutResponseStatus.pending, pending.getStatus());
        assertEquals(CashOutResponseStatus.succeeded, paid.getStatus());
        assertEquals(12.5, paid.getActualPayout(), 0);
        assertEquals(CashOutResponseStatus.failed, failed.getStatus());
        assertEquals("ChangedBetSlipState", failed.getResultMessage());
    }

    @Test
    public void cashOutRequestBodyCarriesTheParams() {
        CashOutParams params = new CashOutParams();
        params.setUUID("u-1");
        params.setBetNumber("B-1");
        params.setBetSlipSummary(new StringBuilder("A - B: Result"));
        params.setAcceptAnyChanges(1);
        params.setEarlyPayoutValue(12.5);

        JsonObject body = new Gson().toJsonTree(params).getAsJsonObject();

        assertEquals("u-1", body.get("uuid").getAsString());
        assertEquals("B-1", body.get("betNumber").getAsString());
        assertEquals("A - B: Result", body.get("betSlipSummary").getAsString());
        assertEquals(1, body.get("acceptAnyChanges").getAsInt());
        assertEquals(12.5, body.get("earlyPayoutValue").getAsDouble(), 0);
    }
}
