package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.pos.Coupon;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.BackendServer;

/** A sport's coupons from the POS API, each with its events from the content API. */
@RunWith(RobolectricTestRunner.class)
public class CouponsBackgroundJobTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = PosManagerTest.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loadsTheSportsCouponsWithTheirEvents() {
        CouponsBackgroundJob job = new CouponsBackgroundJob(1);
        job.doUpdate();
        List<Coupon> coupons = ((CouponsBackgroundJob.CouponsInfo) job.getInfo()).getCoupons();
        assertEquals(1, coupons.size());
        assertEquals("Weekend", coupons.get(0).getTitle());
        assertEquals(1, coupons.get(0).getEvents().size());
        assertEquals(201L, (long) coupons.get(0).getEvents().get(0).getId());

        // a sport without coupons: an empty list, the page's empty state
        job = new CouponsBackgroundJob(9);
        job.doUpdate();
        assertTrue(((CouponsBackgroundJob.CouponsInfo) job.getInfo()).getCoupons().isEmpty());
    }
}
