package com.dalmenia.betdroid_lib.freebet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.pos.PosJson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreebetStorageTest {

    private static final String FREE_BETS = """
            [{"id":11,"amount":10,"currency":"EUR","validFrom":"2020-01-01T00:00:00Z","validTo":"2099-01-01T00:00:00Z"},
             {"id":12,"amount":5,"currency":"EUR","validTo":"2020-01-01T00:00:00Z"},
             {"id":13,"amount":5,"currency":"EUR","validFrom":"2099-01-01T00:00:00Z"}]""";

    private static List<FreeBet> freeBets() throws Exception {
        return PosJson.parse(FREE_BETS, new TypeToken<List<FreeBet>>() {}.getType());
    }

    @Test
    public void freeBetIsOpenOnlyInsideItsDates() throws Exception {
        List<FreeBet> freeBets = freeBets();

        assertTrue(freeBets.get(0).isOpen());
        assertFalse(freeBets.get(1).isOpen());
        assertFalse(freeBets.get(2).isOpen());
        assertEquals("10.00 EUR free bet", freeBets.get(0).getBetslipDetailsString(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storageFindsFreeBetsByIdAndTellsListeners() throws Exception {
        FreebetStorage storage = new FreebetStorage();
        int[] changes = {0};
        storage.addChangeListener(() -> changes[0]++);
        assertFalse(storage.isFreebetsActivated());

        storage.setFreebets(freeBets());
        FreeBet selected = storage.findByCode(12);
        storage.markAsSelected(selected);
        storage.setFreebets(freeBets());

        assertEquals(2, changes[0]);
        assertTrue(storage.isFreebetsActivated());
        assertEquals(3, storage.getCount());
        assertSame(selected, storage.getSelectedFreebet());
        // The selection still counts after the reload, by its id.
        assertTrue(FreebetStorage.listContainsFreebet(storage.toList(), selected));
        assertFalse(FreebetStorage.listContainsFreebet(storage.toList(), null));
        assertNull(storage.findByCode(99));
    }
}
