// Stand-in for AndroidX's ViewCompat.setOnApplyWindowInsetsListener.
package view;

import android.view.View;

public final class ViewHelper {
    public static void setViewTag(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
