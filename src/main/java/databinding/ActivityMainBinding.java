/*
 * Holds the layout's views as final fields: ChromeClient adds full-screen video to root and hides
 * webView, ChromeClient and PageClient set progress, and the tests pad root through window insets.
 */
package databinding;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The views of activity_main. */
public final class ActivityMainBinding {
    public final FrameLayout root;
    public final FrameLayout adContainer;
    public final ProgressBar progress;
    public final FrameLayout rootFrame;
    public final WebView webView;

    public ActivityMainBinding(FrameLayout root, FrameLayout adContainer, ProgressBar progress, FrameLayout rootFrame, WebView webView) {
        this.root = root;
        this.adContainer = adContainer;
        this.progress = progress;
        this.rootFrame = rootFrame;
        this.webView = webView;
    }
}
