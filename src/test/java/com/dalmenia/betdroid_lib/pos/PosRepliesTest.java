package com.dalmenia.betdroid_lib.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

public class PosRepliesTest {

    @Test
    public void postLoginReplyGivesBalanceUserDataAndFreeBets() throws Exception {
        PosData data = PosJson.parse("""
                {"balance":{"amount":125.5,"currency":"EUR"},"quickDepositEnabled":true,
                 "userData":{"userName":"jdoe","displayingUsername":"John","betProtectorEnabled":true,
                   "smsNotificationEnabled":true,"smsNotificationData":{"fee":0.5,"smsCounter":3}},
                 "freeBets":[{"id":11,"amount":10,"currency":"EUR","channel":"Native","leaguesType":"Mixed"}]}""",
                PosData.class);

        assertTrue(data.isQuickDepositEnabled());
        assertEquals(125.5, data.getBalance().getAmount(), 0);
        assertEquals("125.50", data.getBalance().toAmountString());
        assertEquals("John", data.getUserData().getDisplayingUsername());
        assertTrue(data.getUserData().isBetProtectorEnabled());
        assertFalse(data.getUserData().isMailNotificationEnabled());
        assertEquals(3, data.getUserData().getSMStNotificationData().getSMSCounter());
        assertEquals(11L, data.getFreeBets().get(0).getId());
    }

    @Test
    public void couponsReplyFindsTemplatesById() throws Exception {
        List<Coupon> coupons = PosJson.parse("""
                [{"id":7,"sportId":4,"title":"Weekend","top":true,
                  "marketTemplates":[{"id":1,"name":"Result"},{"id":2,"name":"Goals"}]},
                 {"id":8,"sportId":4,"title":"Cup"}]""", new TypeToken<List<Coupon>>() {}.getType());

        assertTrue(coupons.get(0).isTop());
        assertEquals("Goals", coupons.get(0).getMarketTemplateWithId(2).getName());
        assertNull(coupons.get(0).getMarketTemplateWithId(3));
        assertNull(coupons.get(1).getMarketTemplateWithId(1));
    }

    @Test
    public void errorRepliesThrow() throws Exception {
        try {
            PosJson.parse("{\"errorCode\":\"NotLoggedIn\",\"message\":\"session expired\"}", PosData.class);
            fail();
        } catch (NotLoggedInException e) {
            assertEquals("session expired", e.getMessage());
        }
        try {
            PosJson.parse("{\"errorCode\":\"ServiceClosed\"}", PosData.class);
            fail();
        } catch (HttpConnectionError e) {
            assertEquals("ServiceClosed", e.getMessage());
        }
        try {
            PosJson.parse("{\"balance\":", PosData.class);
            fail();
        } catch (JsonParseException expected) {
        }
    }
}
