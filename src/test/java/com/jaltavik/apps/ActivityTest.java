package com.jaltavik.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.lifecycle.m_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.Set;

import script.ScriptInjector;
import webcompat.ConverterHolder;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    @Test
    public void startMovesTheLifecycleHoldsTheSplashAndDrawsEdgeToEdge() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        assertEquals(m_2.INITIALIZED, activity.lifecycleRegistry.c);
        controller.create();
        assertEquals(m_2.CREATED, activity.lifecycleRegistry.c);
        controller.start();
        assertEquals(m_2.STARTED, activity.lifecycleRegistry.c);
        controller.resume().visible();
        assertEquals(m_2.RESUMED, activity.lifecycleRegistry.c);

        ViewTreeObserver frames = activity.getWindow().getDecorView().getViewTreeObserver();
        assertTrue("the splash holds the first frame", frames.dispatchOnPreDraw());
        shadowOf(activity.getWebView()).getWebViewClient().onPageFinished(activity.getWebView(), "https://app.example/video-cutter/");
        assertFalse(frames.dispatchOnPreDraw());

        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, window.layoutInDisplayCutoutMode);
        int bars = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        assertEquals(bars, activity.getWindow().getDecorView().getSystemUiVisibility() & bars);
        View root = activity.binding.root;
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48)).build());
        assertEquals(24, root.getPaddingTop());
        assertEquals(48, root.getPaddingBottom());

        controller.pause();
        assertEquals(m_2.STARTED, activity.lifecycleRegistry.c);
        controller.stop();
        assertEquals(m_2.CREATED, activity.lifecycleRegistry.c);
        controller.destroy();
        assertEquals(m_2.DESTROYED, activity.lifecycleRegistry.c);
    }

    @Test
    public void recreationRestoresThePageAndTheSavedState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowWebView page = shadowOf(controller.get().getWebView());
        page.pushEntryToHistory("https://app.example/video-cutter/");
        page.pushEntryToHistory("https://app.example/video-cutter/edit");
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertNotNull(saved.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key").getBundle("androidx:appcompat"));

        MainActivity recreated = controller.recreate().get();
        assertTrue(recreated.getWebView().canGoBack());
        assertEquals("restored, not the start page", "https://app.example/video-cutter/edit", shadowOf(recreated.getWebView()).getLastLoadedUrl());
        assertNull("taken back by the context listener",
                recreated.savedStateRegistryController.savedStateRegistry.consumeRestoredStateForKey("androidx:appcompat"));
    }

    @Test
    public void backLeavesVideoThenGoesBackThenCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.getWebView();
        boolean[] videoHidden = {false};
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(activity), () -> videoHidden[0] = true);
        shadowOf(webView).pushEntryToHistory("https://app.example/video-cutter/");
        shadowOf(webView).pushEntryToHistory("https://app.example/video-cutter/edit");

        activity.onBackPressed();
        assertTrue(videoHidden[0]);
        assertNull(activity.customView);
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesGetTheDocumentStartScriptAndMayDarken() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Set<String>> scripts = ScriptInjector.scripts.get(activity.getWebView());
        assertEquals(1, scripts.size());
        String script = scripts.keySet().iterator().next();
        assertTrue(script.contains("footer,ins.adsbygoogle,.adsbygoogle,[data-ad-slot]{display:none!important}"));
        assertTrue(script.contains("var native = window.JaltavikNative;"));
        assertEquals(Set.of("*"), scripts.get(script));

        Object[] darkening = ConverterHolder.applied.get(activity.getWebView().getSettings()).get("setAlgorithmicDarkeningAllowed");
        assertEquals(true, darkening[0]);
    }
}
