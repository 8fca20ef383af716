// Stand-in for AndroidX's edge-to-edge setup on API 30 and up: the decor no longer fits the system
// windows, and the window lays into every cutout.
package androidx.activity;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class s_2 extends r_2 {
    @Override
    public void b(F_2 statusStyle, F_2 navStyle, Window window, View view, boolean statusDark, boolean navDark) {
        super.b(statusStyle, navStyle, window, view, statusDark, navDark);
        window.setDecorFitsSystemWindows(false);
    }

    @Override
    public void a(Window window) {
        cutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
    }
}
