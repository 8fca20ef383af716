/*
 * Shared ad state: AdController and the activity read ad, lastShownAt, loadedAt and stoppedAt to
 * decide whether to show, and AdShowListener and AdDismissHandler write them back when an ad
 * closes. The first load starts in the constructor.
 */
package bridge;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jaltavik.apps.MainActivity;

/** Holds the app's interstitial ad and the times that the show rules go by. */
public final class AdManager {
    public final MainActivity activity;
    public InterstitialAd ad;
    public long loadedAt;
    public long lastShownAt;
    public long stoppedAt;
    public boolean adShowing;

    /** The interstitial covers the whole window, so the ad container and the WebView are not drawn on. */
    public AdManager(MainActivity activity, FrameLayout adContainer, WebView webView) {
        this.activity = activity;
        reset();
    }

    /** Loads a fresh interstitial. */
    public void reset() {
        // The current ad stays in place until the load answers, so callers that need it gone, such
        // as AdDismissHandler, null it first.
        InterstitialAd.load(this.activity, loaded -> {
            this.ad = loaded;
            this.loadedAt = System.currentTimeMillis();
        });
    }
}
