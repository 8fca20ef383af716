// Stand-in for AndroidX's SystemBarStyle: a bar's scrim in light and in dark mode.
package androidx.activity;

import functions.NightDetector;

public final class SystemBarStyle {
    private final int lightScrim;
    private final int darkScrim;

    /** The activity asks the detector itself and hands the answer to the edge-to-edge setup. */
    public SystemBarStyle(int lightScrim, int darkScrim, NightDetector detector) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
    }

    int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}
