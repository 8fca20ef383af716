/*
 * Registered on the root view.
 */
package ui;

import android.view.View;
import android.view.WindowInsets;

/** Pads the root by the system bars' insets, so the page sits between the status and navigation bars. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Insets of 0, 24, 0, 48 give padding of left 0, top 24, right 0, bottom 48.
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
