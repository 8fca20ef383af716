/*
 * AdController installs this on each ad before showing it, and both ways an ad ends pass through
 * onAdDismissed.
 */
package bridge;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** When the ad closes, or fails to show, it no longer shows, its time is recorded and onDismiss runs. */
public final class AdShowListener extends InterstitialAd.FullScreenCallback {
    private final AdManager manager;
    private final Runnable onDismiss;

    public AdShowListener(AdManager manager, Runnable onDismiss) {
        this.manager = manager;
        this.onDismiss = onDismiss;
    }

    @Override
    public void onAdDismissed() {
        this.manager.adShowing = false;
        // This is also stamped on a failed show, so a failure starts the same cooldown as a closed
        // ad.
        this.manager.lastShownAt = System.currentTimeMillis();
        this.onDismiss.run();
    }

    @Override
    public void onAdFailedToShow(String error) {
        onAdDismissed();
    }
}
