/*
 * Decides which navigations stay in the WebView and marks page state for MainActivity: urlLoaded
 * ends the splash wait in StartupCallback, and pageReady together with dispatchPendingUrl delivers
 * held text once a page finishes.
 */
package web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltavik.apps.MainActivity;

/** Keeps https links on allowed hosts in the WebView and hands others to other apps; tracks page loads. */
public final class PageClient extends WebViewClient {
    private final MainActivity activity;

    public PageClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if ("https".equals(url.getScheme()) && this.activity.isAllowedHost(url.getHost())) {
            return false;
        }
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch (ActivityNotFoundException e) {
            // No app takes the link: it is not opened.
        }
        // True stops the WebView from loading the link, whether or not an app opened it.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.activity.binding.progress.setVisibility(View.VISIBLE);
        // pageReady is reset at each start, so text that arrives mid-load waits for
        // onPageFinished.
        this.activity.pageReady = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.binding.progress.setVisibility(View.GONE);
        this.activity.urlLoaded = true;
        this.activity.pageReady = true;
        // This runs after pageReady is set, so held text can be sent to the finished page.
        this.activity.dispatchPendingUrl();
    }
}
