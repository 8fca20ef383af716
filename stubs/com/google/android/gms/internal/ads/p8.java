// Plain stand-in for the mobile-ads SDK's interstitial ad; it reaches no network. A load is
// answered on the main looper with a fresh ad. A show tells the full-screen callback that the ad
// showed and, next on the main looper, that it was dismissed; an ad shows once, and a second show
// fails.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class p8 {
    public final Callbacks b = new Callbacks();
    private boolean shown;

    /** The ad's callbacks; g is the full-screen one. */
    public static final class Callbacks {
        public FullScreenCallback g;
    }

    public abstract static class FullScreenCallback {
        public void onAdShowed() {
        }

        public abstract void onAdDismissed();

        public abstract void onAdFailedToShow(String error);
    }

    public static void load(Activity activity, Consumer<p8> onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(new p8()));
    }

    public void b(Activity activity) {
        FullScreenCallback callback = b.g;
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
