// Stand-in for AndroidX ViewCompat's per-view state: the window-insets listener set on each view.
package view;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewStates {
    public static final WeakHashMap<View, View.OnApplyWindowInsetsListener> tags = new WeakHashMap<>();
}
