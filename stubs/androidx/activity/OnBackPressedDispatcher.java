// Stand-in for AndroidX's OnBackPressedDispatcher: back goes to the newest enabled callback, else
// to the fallback (the activity's own back, which finishes it).
package androidx.activity;

import java.util.ArrayDeque;
import java.util.Deque;

public final class OnBackPressedDispatcher {
    private final Deque<OnBackPressedCallback> callbacks = new ArrayDeque<>();
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    /** The callbacks live as long as the owner's dispatcher, so the owner is not tracked. */
    public void addCallback(Object owner, OnBackPressedCallback callback) {
        // AndroidX counts the callback only while its owner is started; here it counts from the
        // moment it is added.
        callbacks.push(callback);
    }

    public void onBackPressed() {
        for (OnBackPressedCallback callback : callbacks) {
            if (callback.enabled) {
                callback.handle();
                return;
            }
        }
        fallback.run();
    }
}
