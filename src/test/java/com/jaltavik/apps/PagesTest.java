/*
 * Tests how MainActivity picks and keeps pages: the launch URL, which links stay in the WebView,
 * the page events that track loading, shared text reaching the page once it is ready, pause and
 * resume events, file uploads, full-screen video and progress. The helpers start the activity from
 * an intent and read back what the shadow WebView last loaded or evaluated, since no page really
 * runs.
 */
package com.jaltavik.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The start page, loaded when the launch intent offers no allowed https link.
     */
    private static final String START = "https://app.example/video-cutter/";

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * A null link builds a VIEW intent with no data, which must also fall back to START.
     */
    private static String loadedFor(String link) {
        return loaded(start(new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link))));
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(activity.getWebView()).getLastLoadedUrl();
    }

    private static String sent(MainActivity activity) {
        return shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
    }

    /**
     * Finishes whatever URL was loaded last, standing in for the WebView engine.
     */
    private static void pageFinished(MainActivity activity) {
        shadowOf(activity.getWebView()).getWebViewClient().onPageFinished(activity.getWebView(), loaded(activity));
    }

    /**
     * After this, Robolectric throws ActivityNotFoundException for any intent with no matching
     * activity, as on a device without a handler.
     */
    private static void noAppTakesIntents() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void launchUrlIsAnAllowedHttpsLinkElseTheStartPage() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(START, loaded(activity));
        // Loading START does not consult the host set, so the lazy value is still unbuilt.
        assertFalse("hosts are built on first use", activity.allowedHosts.isInitialized());
        // Host matching ignores case, and the link is loaded as given, with its capitals kept.
        assertEquals("https://APP.example/clips/1", loadedFor("https://APP.example/clips/1"));
        // http, a subdomain and a missing link all fall back to START; only the exact host over
        // https passes.
        assertEquals(START, loadedFor("http://app.example/clips/1"));
        assertEquals(START, loadedFor("https://sub.app.example/"));
        assertEquals(START, loadedFor(null));

        // A VIEW intent sent to the running activity loads its link in the same WebView.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/clips/2")));
        assertEquals("https://app.example/clips/2", loaded(activity));
    }

    @Test
    public void linksOffAllowedHostsOpenElsewhereAndPageEventsTrackLoading() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        WebView webView = activity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false leaves the allowed https link to the WebView; true means PageClient handled the
        // link itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://app.example/clips")));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://app.example/clips")));
        // The http link went to another app as an ACTION_VIEW intent carrying the same URL.
        assertEquals("http://app.example/clips", shadowOf(activity).getNextStartedActivity().getDataString());
        noAppTakesIntents();
        // With no app for mailto, the exception is swallowed and the WebView still does not load
        // the link.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:a@b.example")));

        client.onPageStarted(webView, START, null);
        assertEquals(View.VISIBLE, activity.binding.progress.getVisibility());
        assertFalse(activity.pageReady);
        // Text held while the page loads; onPageFinished must send it as the page's add event.
        activity.pendingUrl = "https://cdn.example/a.mp4";
        client.onPageFinished(webView, START);
        assertEquals(View.GONE, activity.binding.progress.getVisibility());
        assertTrue(activity.urlLoaded && activity.pageReady);
        assertTrue(sent(activity).contains("jaltavik:add"));
    }

    /**
     * Every method of the proxy answers with the Uri, which works because PageClient calls only
     * getUrl.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(PagesTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void sharedTextReachesTheReadyPage() {
        MainActivity activity = start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://cdn.example/a \"1\".mp4"));
        // Shared text waits while the page is not ready.
        assertNull("not before the page is ready", sent(activity));
        pageFinished(activity);
        // The text is JSON-quoted into the event's detail, so its slashes and quotes come out
        // escaped with a backslash.
        assertEquals("window.dispatchEvent(new CustomEvent('jaltavik:add', { detail: \"https:\\/\\/cdn.example\\/a \\\"1\\\".mp4\" }));", sent(activity));

        // PROCESS_TEXT uses its own extra and reaches the already ready page at once.
        activity.onNewIntent(new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "cut 0:10"));
        assertTrue(sent(activity).contains("detail: \"cut 0:10\""));

        // Text that is only whitespace is dropped, so nothing is evaluated even after the page
        // finishes.
        MainActivity blank = start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "  \n"));
        pageFinished(blank);
        assertNull(sent(blank));
    }

    @Test
    public void pauseAndResumeReachTheReadyPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // A pause before the page is ready sends no event.
        controller.pause();
        assertNull("the page is not ready yet", sent(activity));
        pageFinished(activity);
        controller.resume();
        // Once the page is ready, resume and pause each dispatch a nativeapp event that names the
        // step.
        assertEquals("window.dispatchEvent(new CustomEvent('nativeapp', { detail: 'resume' }));", sent(activity));
        controller.pause();
        assertTrue(sent(activity).contains("'pause'"));
    }

    @Test
    public void fileUploadHandsThePickedFilesToThePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Uri clip = Uri.parse("content://media/clip.mp4");
        // A one-element holder, so the lambda can store the picked Uris.
        Uri[][] picked = new Uri[1][];
        Intent chooser = choose(activity, files -> picked[0] = files);
        // The intent is the one that createIntent builds in choose.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // RESULT_OK with data runs ResultCallback, and the proxied parser turns the data into a
        // one-Uri array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(clip));
        assertArrayEquals(new Uri[] {clip}, picked[0]);
        // The callback is cleared after answering, so the next chooser finds no earlier callback.
        assertNull(activity.filePathCallback);

        picked[0] = null;
        chooser = choose(activity, files -> picked[0] = files);
        // The activity is stopped before the result arrives, so the result is held until the
        // activity is started again.
        controller.pause().stop();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(clip));
        assertNull("kept while stopped", picked[0]);
        controller.start();
        assertArrayEquals(new Uri[] {clip}, picked[0]);
    }

    @Test
    public void fileUploadCancelledOrWithNoAppGivesThePageNull() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // "open" marks an unanswered slot, so a null proves that a callback ran with null.
        Object[] answers = {"open", "open", "open"};
        choose(activity, files -> answers[0] = files);
        // Opening a second chooser answers the first with null.
        Intent chooser = choose(activity, files -> answers[1] = files);
        assertNull("a second chooser cancels the first", answers[0]);
        // A cancelled pick parses to null through the proxy.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(answers[1]);

        // With no app to pick, the callback is answered with null at once and not kept.
        noAppTakesIntents();
        choose(activity, files -> answers[2] = files);
        assertNull(answers[2]);
        assertNull(activity.filePathCallback);
    }

    @Test
    public void fullScreenVideoCoversThePageAndProgressShows() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        WebView webView = activity.getWebView();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        View video = new View(activity);
        boolean[] told = {false};
        chrome.onShowCustomView(video, () -> told[0] = true);
        // The video hangs directly from root while the WebView is gone from the layout.
        assertSame(activity.binding.root, video.getParent());
        assertEquals(View.GONE, webView.getVisibility());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Hiding removes the view, shows the WebView again and tells the video through its
        // callback.
        assertTrue(told[0]);

        // Below 100 the bar shows the value; at 100 it hides.
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, activity.binding.progress.getProgress());
        assertEquals(View.VISIBLE, activity.binding.progress.getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.binding.progress.getVisibility());
    }

    /** Opens the page's file input; the test plays the WebView engine's part that reads the pick. */
    private static Intent choose(MainActivity activity, ValueCallback<Uri[]> callback) {
        // FileChooserParams.parseResult asks the WebView provider's statics to parse the result,
        // so the test installs its own provider.
        ClassLoader loader = WebViewFactoryProvider.class.getClassLoader();
        // Any call on these statics answers RESULT_OK with the intent's data as a one-Uri array,
        // and anything else with null.
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[] {WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK ? new Uri[] {((Intent) args[1]).getData()} : null);
        // The provider proxy returns those statics for every call, getStatics included, and is
        // stored where WebViewFactory keeps its instance.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance",
                Proxy.newProxyInstance(loader, new Class<?>[] {WebViewFactoryProvider.class}, (proxy, method, args) -> statics));
        WebView webView = activity.getWebView();
        // An anonymous FileChooserParams for one video file; of its methods, ChromeClient calls
        // only createIntent.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"); }
        });
        // Null when ChromeClient cleared the callback because no app could pick; otherwise the
        // intent it launched for a result.
        return activity.filePathCallback == null ? null : shadowOf(activity).getNextStartedActivityForResult().intent;
    }
}
