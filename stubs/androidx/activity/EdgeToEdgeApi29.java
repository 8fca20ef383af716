// Stand-in for AndroidX's edge-to-edge setup on API 29: the status bar stays clear, and the
// system keeps the navigation bar's contrast.
package androidx.activity;

import android.view.View;
import android.view.Window;

public class EdgeToEdgeApi29 extends EdgeToEdgeApi28 {
    @Override
    public void setUp(SystemBarStyle statusStyle, SystemBarStyle navStyle, Window window, View view, boolean statusDark, boolean navDark) {
        super.setUp(statusStyle, navStyle, window, view, statusDark, navDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(true);
    }
}
