/*
 * Tests the interstitial rules through AdManager's public fields: loading at start and on reset,
 * the return-to-app show with its absence, cooldown and expiry checks, the closing and failing
 * paths, and the page's own request. Times are moved by writing stoppedAt, lastShownAt and
 * loadedAt directly instead of waiting.
 */
package com.jaltavik.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.download.bridge.DownloadBridge;

import bridge.AdManager;
import bridge.AdShowListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * setup resumes the activity, so each test begins with an ad already loaded.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final AdManager ads = controller.get().adManager;

    /**
     * Runs posted main-thread work; in these tests, idling is when a shown ad closes and a reset's
     * new ad arrives.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the app and comes back after the given absence. */
    private void returnAfter(long absentMs) {
        controller.pause().stop();
        // Overwrites the time recorded by the stop, so the return sees an absence of absentMs;
        // these tests use 31000 ms as long enough.
        ads.stoppedAt = System.currentTimeMillis() - absentMs;
        controller.start().resume();
    }

    @Test
    public void anInterstitialIsLoadedAtStartAndOnReset() {
        InterstitialAd first = ads.ad;
        assertNotNull(first);
        assertTrue(ads.loadedAt > 0);
        ads.reset();
        idle();
        assertNotSame(first, ads.ad);
    }

    @Test
    public void onReturnTheAdShowsOnlyAfterALongAbsenceOutsideTheCooldown() {
        controller.pause().stop();
        assertTrue(ads.stoppedAt > 0);
        controller.start().resume();
        assertEquals("each stop is counted once", 0, ads.stoppedAt);
        assertFalse("back too soon", ads.adShowing);

        // The last show was 60000 ms ago, which is still inside the cooldown even after a long
        // absence.
        ads.lastShownAt = System.currentTimeMillis() - 60_000;
        returnAfter(31_000);
        assertFalse("in the cooldown", ads.adShowing);

        ads.lastShownAt = 0;
        InterstitialAd stale = ads.ad;
        // 5 × 3600000 ms puts the load five hours back, old enough that the return drops the ad
        // and loads another instead of showing it.
        ads.loadedAt = System.currentTimeMillis() - 5 * 3600_000L;
        returnAfter(31_000);
        assertFalse("expired", ads.adShowing);
        assertNull(ads.ad);
        idle();
        assertNotSame(stale, ads.ad);

        // The cooldown is clear, the ad is fresh and the absence is long, so this return shows the
        // ad with an AdShowListener attached.
        returnAfter(31_000);
        assertTrue(ads.adShowing);
        assertTrue(ads.ad.getFullScreenContentCallback() instanceof AdShowListener);
        controller.pause().stop();
        assertEquals("nothing is recorded while an ad shows", 0, ads.stoppedAt);
    }

    @Test
    public void aClosedOrFailedAdIsReplaced() {
        returnAfter(31_000);
        InterstitialAd shown = ads.ad;
        // Idling closes the ad: AdShowListener clears adShowing and stamps lastShownAt, then
        // AdDismissHandler nulls ad and reset loads a new one.
        idle();
        assertFalse(ads.adShowing);
        assertTrue(ads.lastShownAt > 0);
        assertNotSame(shown, ads.ad);
        assertNotNull(ads.ad);

        ads.lastShownAt = 0;
        returnAfter(31_000);
        assertTrue(ads.adShowing);
        // A failed show takes the same path, but without idling the new ad has not arrived yet, so
        // ad stays null.
        ads.ad.getFullScreenContentCallback().onAdFailedToShow("no fill");
        assertFalse(ads.adShowing);
        assertTrue(ads.lastShownAt > 0);
        assertNull(ads.ad);
    }

    @Test
    public void thePageAsksForAnAdUnderTheCooldown() {
        DownloadBridge bridge = (DownloadBridge) shadowOf(controller.get().getWebView()).getJavascriptInterface("JaltavikNative");
        InterstitialAd loaded = ads.ad;
        ads.ad = null;
        // Each assertion holds right after its call, so the page's request takes effect without
        // idling.
        bridge.showAd();
        assertFalse("none loaded", ads.adShowing);
        ads.ad = loaded;
        bridge.showAd();
        assertTrue(ads.adShowing);
        bridge.showAd();
        assertTrue("not shown again while it shows", ads.adShowing);
        idle();
        assertFalse(ads.adShowing);
        // The second idle lets the replacement load; the request after it is refused only because
        // lastShownAt was just set.
        idle();
        bridge.showAd();
        assertFalse("in the cooldown", ads.adShowing);
    }
}
