/*
 * Robolectric tests of MainActivity itself: the lifecycle states it reports, the splash hold that
 * a finished page releases, edge-to-edge window flags and insets, state restored on recreation,
 * the order of back presses, and the script and darkening setting each page gets. Page loads are
 * driven by calling the WebView client directly, since no real page loads.
 */
package com.jaltavik.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.Set;

import script.ScriptInjector;
import webcompat.ConverterHolder;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    /**
     * The activity is built but not created, so each test starts at INITIALIZED and chooses how
     * far to move it.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private final MainActivity activity = controller.get();

    /**
     * Reads the activity's own lifecycleRegistry field rather than asking the controller.
     */
    private void assertState(State state) {
        assertEquals(state, activity.lifecycleRegistry.currentState);
    }

    @Test
    public void startMovesTheLifecycleHoldsTheSplashAndDrawsEdgeToEdge() {
        assertState(State.INITIALIZED);
        controller.create();
        assertState(State.CREATED);
        // dispatchOnPreDraw returns true when a listener cancels the draw; the splash condition
        // still holds here because no page has finished.
        assertTrue("the splash holds the first frame", activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());
        controller.start();
        assertState(State.STARTED);
        controller.resume().visible();
        assertState(State.RESUMED);

        // Calling onPageFinished sets urlLoaded, so the same dispatch no longer cancels the draw.
        shadowOf(activity.getWebView()).getWebViewClient().onPageFinished(activity.getWebView(), "https://app.example/video-cutter/");
        assertFalse("the page has loaded", activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());

        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int bars = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // Masking with bars checks only those three flags, whatever else is set.
        assertEquals(bars, activity.getWindow().getDecorView().getSystemUiVisibility() & bars);
        View root = activity.binding.root;
        // Insets of 24 at the top and 48 at the bottom should come back as padding of the same
        // sizes on root.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48)).build());
        assertEquals(24, root.getPaddingTop());
        assertEquals(48, root.getPaddingBottom());

        // Each step down goes one state lower: a pause leaves STARTED and a stop leaves CREATED.
        controller.pause();
        assertState(State.STARTED);
        controller.stop();
        assertState(State.CREATED);
        controller.destroy();
        assertState(State.DESTROYED);
    }

    @Test
    public void recreationRestoresThePageAndTheSavedState() {
        controller.setup();
        // Two history entries are pushed, so the restored WebView must still have a page to go
        // back to.
        shadowOf(activity.getWebView()).pushEntryToHistory("https://app.example/video-cutter/");
        shadowOf(activity.getWebView()).pushEntryToHistory("https://app.example/video-cutter/edit");
        MainActivity recreated = controller.recreate().get();
        // Both entries must survive recreation: canGoBack needs the first, and the edit page must
        // be the one on screen.
        assertTrue(recreated.getWebView().canGoBack());
        assertEquals("restored, not the start page", "https://app.example/video-cutter/edit", shadowOf(recreated.getWebView()).getLastLoadedUrl());
        assertNull("taken back by the context listener",
                recreated.savedStateRegistryController.savedStateRegistry.consumeRestoredStateForKey("androidx:appcompat"));
    }

    @Test
    public void backLeavesVideoThenGoesBackThenCloses() {
        controller.setup();
        WebView webView = activity.getWebView();
        boolean[] videoHidden = {false};
        // The lambda is the custom view callback; it flags when ChromeClient tells the video it
        // was hidden.
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(activity), () -> videoHidden[0] = true);
        shadowOf(webView).pushEntryToHistory("https://app.example/video-cutter/");
        shadowOf(webView).pushEntryToHistory("https://app.example/video-cutter/edit");

        // First press: a custom view is showing, so it is hidden and the history is left alone.
        activity.onBackPressed();
        assertTrue(videoHidden[0]);
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        // Second press: no video is showing and canGoBack is true, so goBack runs once.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Third press: the WebView is back at the first entry, so the callback disables itself and
        // the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesGetTheDocumentStartScriptAndMayDarken() {
        controller.setup();
        // The document-start scripts recorded for this WebView, keyed by script text, each with
        // the origin rules it applies to.
        Map<String, Set<String>> scripts = ScriptInjector.scripts.get(activity.getWebView());
        String script = scripts.keySet().iterator().next();
        assertTrue(script.contains("footer,ins.adsbygoogle,.adsbygoogle,[data-ad-slot]{display:none!important}"));
        assertTrue(script.contains("var native = window.JaltavikNative;"));
        // Exactly one script is recorded, and it applies to every origin through the "*" rule.
        assertEquals(Map.of(script, Set.of("*")), scripts);

        // The recorded arguments of setAlgorithmicDarkeningAllowed on the WebView's settings; the
        // first must be true.
        Object[] darkening = ConverterHolder.applied.get(activity.getWebView().getSettings()).get("setAlgorithmicDarkeningAllowed");
        assertEquals(true, darkening[0]);
    }
}
