package bridge;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.p8;
import com.jaltavik.apps.MainActivity;

/** Holds the app's interstitial ad and the times that the show rules go by. */
public final class AdManager {
    public final MainActivity activity;
    public p8 ad;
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
        p8.load(this.activity, loaded -> {
            this.ad = loaded;
            this.loadedAt = System.currentTimeMillis();
        });
    }
}
