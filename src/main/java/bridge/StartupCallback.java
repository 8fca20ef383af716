/*
 * PageClient sets urlLoaded when a page finishes, which ends the hold early.
 */
package bridge;

import com.jaltavik.apps.MainActivity;

import java.util.function.BooleanSupplier;

/** Keeps the splash on screen until the start URL has loaded, for a short time at most. */
public final class StartupCallback implements BooleanSupplier {
    private static final long MAX_SPLASH_MS = 2000L;

    private final MainActivity activity;
    private final long startMs;

    public StartupCallback(MainActivity activity, long startMs) {
        this.activity = activity;
        this.startMs = startMs;
    }

    @Override
    public boolean getAsBoolean() {
        // With startMs 1000, a check at 2500 still holds (1500 < 2000) unless the page has loaded;
        // at 3000 it releases, since 2000 is not below the limit.
        return !this.activity.urlLoaded && System.currentTimeMillis() - this.startMs < MAX_SPLASH_MS;
    }
}
