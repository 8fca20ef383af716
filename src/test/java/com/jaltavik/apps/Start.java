/*
 * Builds a launch Intent from the link or text system property, starts MainActivity with
 * Robolectric, reports the page as finished, drains the main looper, and prints what the shadow
 * WebView recorded: the loaded URL, the bridge's class and the last evaluated script.
 */
package com.jaltavik.apps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts MainActivity under Robolectric, its host here, and prints what the app did. Run by the
 * README's start command: -Dlink=URL gives a VIEW link, -Dtext=TEXT shared text; neither, the
 * launcher's plain start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // When both properties are set, link wins and text is ignored.
        if (System.getProperty("link") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link")));
        } else if (System.getProperty("text") != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        }
        // setup() runs create, start, postCreate, resume and visible in that order.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf(activity.getWebView());
        // The WebView engine, played here, reports that the page has loaded.
        webView.getWebViewClient().onPageFinished(activity.getWebView(), webView.getLastLoadedUrl());
        // Runs the tasks queued on the main looper, including any that the page-finished handler
        // posted, before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("loaded: " + webView.getLastLoadedUrl());
        // Throws NullPointerException if no interface was added under that name.
        System.out.println("bridge: JaltavikNative -> " + webView.getJavascriptInterface("JaltavikNative").getClass().getName());
        System.out.println("sent to page: " + webView.getLastEvaluatedJavascript());
    }
}
