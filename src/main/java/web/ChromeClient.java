/*
 * Connects WebView events to MainActivity's shared fields: filePathCallback for uploads,
 * customView and customViewCallback for full-screen video, and the binding's progress bar.
 * ResultCallback and BackPressHandler act on the same fields, so each pair is set and cleared
 * together.
 */
package web;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaltavik.apps.MainActivity;

/** The app's WebChromeClient: file uploads, full-screen video and the page's load progress. */
public final class ChromeClient extends WebChromeClient {
    private final MainActivity activity;

    public ChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    /** A chooser still open is cancelled; with no app to pick, the page gets null. */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without this, the earlier callback would be overwritten below without ever getting an
        // answer.
        ValueCallback previous = this.activity.filePathCallback;
        if (previous != null) {
            previous.onReceiveValue(null);
        }
        this.activity.filePathCallback = filePathCallback;
        try {
            // The picked result comes back through ResultCallback, which answers the stored
            // callback and clears it.
            this.activity.resultLauncher.launch(fileChooserParams.createIntent());
        } catch (ActivityNotFoundException e) {
            // The field is cleared first, so a later chooser or result finds nothing to answer a
            // second time.
            this.activity.filePathCallback = null;
            filePathCallback.onReceiveValue(null);
        }
        // True tells the WebView that the callback is handled, either here or later by
        // ResultCallback.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second full-screen view that arrives while one is showing is refused at once and never
        // added.
        if (this.activity.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        this.activity.customView = view;
        this.activity.customViewCallback = callback;
        // The view is added full size to root over the hidden WebView, so the video takes the
        // whole window.
        this.activity.binding.root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.activity.getWebView().setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        View view = this.activity.customView;
        if (view == null) {
            return;
        }
        this.activity.binding.root.removeView(view);
        this.activity.getWebView().setVisibility(View.VISIBLE);
        // customView is cleared before the callback runs, so a call back into this method stops at
        // the null check.
        this.activity.customView = null;
        this.activity.customViewCallback.onCustomViewHidden();
        this.activity.customViewCallback = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.binding.progress.setProgress(newProgress);
        // At 40 the bar shows 40 and stays visible; at 100 it hides, so the bar is on screen only
        // while loading.
        this.activity.binding.progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
