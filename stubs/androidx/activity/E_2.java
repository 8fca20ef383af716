// Stand-in for AndroidX's SystemBarStyle companion: its default night-mode detector.
package androidx.activity;

import functions.NightDetector;

public final class E_2 {
    public static final NightDetector h = new NightDetector();
}
