package bridge;

import android.webkit.WebView;

import androidx.activity.D_2;

import com.jaltavik.apps.MainActivity;

import java.util.function.Consumer;

/** Back leaves full-screen video, else goes back in the page's history, else lets the activity close. */
public final class BackPressHandler implements Consumer<D_2> {
    private final MainActivity activity;

    public BackPressHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(D_2 callback) {
        WebView webView = this.activity.getWebView();
        if (this.activity.customView != null) {
            webView.getWebChromeClient().onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            callback.enabled = false;
            this.activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
