/*
 * Registered as the WebView's download listener; the file name is guessed once and used by either
 * path, and other schemes are dropped without a message.
 */
package bridge;

import android.webkit.URLUtil;

import com.jaltavik.apps.MainActivity;

import org.json.JSONObject;

/** Http(s) downloads go to the system DownloadManager; blob: and data: ones are saved by the page's script. */
public final class DownloadListener implements android.webkit.DownloadListener {
    private final MainActivity activity;

    public DownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            this.activity.downloadUrl(url, name);
        } else if (url.startsWith("blob:") || url.startsWith("data:")) {
            String script = "window.__jaltavikSave(" + JSONObject.quote(url) + ", " + JSONObject.quote(name) + ");";
            this.activity.getWebView().evaluateJavascript(script, null);
        }
    }
}
