/*
 * Receives the picker's result from the launcher that ChromeClient.onShowFileChooser started, and
 * answers the callback stored there.
 */
package callback;

import android.app.Instrumentation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.jaltavik.apps.MainActivity;

import java.util.function.Consumer;

/** Hands the files picked for the page's file input to the page, then clears its callback. */
public final class ResultCallback implements Consumer<Instrumentation.ActivityResult> {
    private final MainActivity activity;

    public ResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Instrumentation.ActivityResult result) {
        ValueCallback callback = this.activity.filePathCallback;
        // With no stored callback, the result is dropped.
        if (callback != null) {
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getResultData()));
        }
        // The callback is cleared even after use, so the next onShowFileChooser does not send null
        // to a callback that has already been answered.
        this.activity.filePathCallback = null;
    }
}
