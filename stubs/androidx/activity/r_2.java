// Stand-in for AndroidX's edge-to-edge setup on API 29: the status bar stays clear, and the
// system keeps the navigation bar's contrast.
package androidx.activity;

import android.view.View;
import android.view.Window;

public class r_2 extends q_2 {
    @Override
    public void b(F_2 statusStyle, F_2 navStyle, Window window, View view, boolean statusDark, boolean navDark) {
        super.b(statusStyle, navStyle, window, view, statusDark, navDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(true);
    }
}
