// Stand-in for AndroidX's ViewCompat.setOnApplyWindowInsetsListener.
package view;

import android.view.View;

public final class ViewHelper {
    public static void setOnApplyWindowInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        // Hands the framework listener straight to the view; AndroidX's ViewCompat takes its own
        // listener type and wraps it.
        view.setOnApplyWindowInsetsListener(listener);
    }
}
