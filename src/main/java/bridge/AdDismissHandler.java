/*
 * Run by AdShowListener after an ad closes or fails to show; it drops the spent ad, then starts a
 * new load.
 */
package bridge;

/** Drops the used ad and loads the next. */
public final class AdDismissHandler implements Runnable {
    private final AdManager manager;

    public AdDismissHandler(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.ad = null;
        this.manager.reset();
    }
}
