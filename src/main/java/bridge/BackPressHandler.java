/*
 * Receives the back callback; hiding a full-screen view goes through the WebView's chrome client,
 * which clears MainActivity.customView.
 */
package bridge;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.jaltavik.apps.MainActivity;

import java.util.function.Consumer;

/** Back leaves full-screen video, else goes back in the page's history, else lets the activity close. */
public final class BackPressHandler implements Consumer<OnBackPressedCallback> {
    private final MainActivity activity;

    public BackPressHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(OnBackPressedCallback callback) {
        WebView webView = this.activity.getWebView();
        if (this.activity.customView != null) {
            webView.getWebChromeClient().onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The callback is disabled before the press is re-dispatched, so the press skips this
            // callback and reaches the activity's default close instead of coming back here.
            callback.enabled = false;
            this.activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
