// Plain stand-in for the mobile-ads SDK's interstitial ad; it reaches no network. A load is
// answered on the main looper with a fresh ad. A show tells the full-screen callback that the ad
// showed and, next on the main looper, that it was dismissed; an ad shows once, and a second show
// fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class InterstitialAd {
    private FullScreenCallback fullScreenContentCallback;
    private boolean shown;

    public abstract static class FullScreenCallback {
        public void onAdShowed() {
        }

        public abstract void onAdDismissed();

        public abstract void onAdFailedToShow(String error);
    }

    public static void load(Activity activity, Consumer<InterstitialAd> onLoaded) {
        // Loading never fails and takes no ad unit or request, unlike the SDK's load, which can
        // report a failure.
        new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(new InterstitialAd()));
    }

    public FullScreenCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        FullScreenCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShow("The ad has already been shown.");
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowed();
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissed);
        }
    }
}
