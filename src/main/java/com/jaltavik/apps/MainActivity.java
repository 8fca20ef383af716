/*
 * Hosts a single WebView page shell. onCreate builds the layout, locks down the WebView settings,
 * registers the native download bridge and a document-start script, and installs the clients, an
 * ad manager and back handling; it then loads either the saved state or a launch URL. Text shared
 * through SEND or PROCESS_TEXT is held in pendingUrl and pushed to the page as a 'jaltavik:add'
 * event once pageReady allows it. VIEW intents load https URLs whose host is in a lazily built
 * allowed set. onStop and onStart time the user's absence to decide when an interstitial ad is
 * shown.
 */
package com.jaltavik.apps;

import kotlin.jvm.internal.Intrinsics;

import view.ViewHelper;

import text.Companion;
import kotlin.text.StringsKt;

import databinding.ActivityMainBinding;

import state.StateProvider;

import ui.InsetsListener;
import ui.SplashScreenApi31;

import splash.SplashScreenCompat;

import functions.NightDetector;

import layout.ViewFinder;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.activity.ActivityResultRegistry;
import androidx.activity.EdgeToEdge;
import androidx.activity.EdgeToEdgeBase;
import androidx.activity.EdgeToEdgeApi28;
import androidx.activity.EdgeToEdgeApi29;
import androidx.activity.EdgeToEdgeApi30;
import androidx.fragment.app.StartActivityForResult;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.jaltavik.videocut.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import result.RegistryObserver;
import result.LifecycleBinding;
import result.ResultLauncher;

import callback.ResultCallback;

import base.BaseActivity;
import base.ContextListener;

import script.ScriptInjector;

import webcompat.Support;
import webcompat.ConverterHolder;
import webcompat.NoOpSettingsCompat;

import settings.SettingsCompat;

import kotlin.Lazy;
import kotlin.LazyKt;

import webkit.WebViewFeature;

import web.ChromeClient;
import web.PageClient;

import app.download.bridge.AdController;
import bridge.AdDismissHandler;
import bridge.AdManager;
import bridge.AdShowListener;
import bridge.AllowedHostsInitializer;
import bridge.BackPressHandler;
import app.download.bridge.DownloadBridge;
import bridge.DownloadListener;
import app.download.bridge.Downloader;
import bridge.StartupCallback;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public final class MainActivity extends BaseActivity {
    public static final int ZERO_VALUE = 0;
    /**
     * Same key as Intent.EXTRA_TEXT; extractSharedText reads it for SEND intents.
     */
    private static final String EXTRA_SHARED_TEXT = "android.intent.extra.TEXT";

    /**
     * Built by AllowedHostsInitializer on the first isAllowedHost call, not at construction.
     * isAllowedHost lowercases the host before the lookup, so only lower-case entries in this set
     * can ever match.
     */
    public final Lazy allowedHosts;
    /**
     * Assigned in onCreate. Every reader checks it for null and throws
     * UninitializedPropertyAccessException, so touching the WebView before onCreate fails loudly.
     */
    public ActivityMainBinding binding;
    /**
     * Created near the end of onCreate. onStart and onStop tolerate null here, while onPause,
     * onResume and onDestroy throw if it is missing.
     */
    public AdManager adManager;
    /**
     * Shared text waiting to reach the page. dispatchPendingUrl clears it only when it actually
     * sends it, and a newer share overwrites one not yet delivered.
     */
    public String pendingUrl;
    /**
     * Gate for every script sent by dispatchPendingUrl and dispatchNativeEvent. While it is false,
     * native events are dropped but pending text is kept.
     */
    public boolean pageReady;
    /**
     * Reset to false right before each loadUrl call in this class.
     */
    public boolean urlLoaded;

    /**
     * A pending WebView callback. onDestroy answers it with null and clears it.
     */
    public ValueCallback filePathCallback;
    /**
     * Final and created in the constructor from the registration below, so it is never
     * re-registered later.
     */
    public final ResultLauncher resultLauncher;

    /**
     * Hold a WebChromeClient custom view and the callback that dismisses it.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    static {
        new Companion();
    }

    public MainActivity() {
        // Both are registered in the constructor, so they are in place before any lifecycle
        // callback runs.
        savedStateRegistryController.savedStateRegistry
                .registerSavedStateProvider("androidx:appcompat", new StateProvider(this));
        addContextListener(new ContextListener(this));

        AllowedHostsInitializer hostsInitializer = new AllowedHostsInitializer();
        // lazy() defers building the host set until it is first read.
        this.allowedHosts = LazyKt.lazy(hostsInitializer);
        StartActivityForResult resultContract = new StartActivityForResult();
        final ResultCallback callback = new ResultCallback(this);

        // Registers the result launcher with the activity's result registry, bound to its lifecycle
        ActivityResultRegistry registry = this.activityResultRegistry;
        Intrinsics.checkNotNullParameter(registry, "registry");
        // Each registration takes the next counter value, e.g. activity_rq#0 and then
        // activity_rq#1, so keys do not collide within the registry.
        String key = "activity_rq#" + nextLocalRequestCode.getAndIncrement();
        LinkedHashMap containers = registry.keyToLifecycleContainers;
        Intrinsics.checkNotNullParameter(key, "key");
        LifecycleRegistry lifecycle = this.lifecycleRegistry;
        // During construction the lifecycle is still below STARTED, so this check passes. Moving
        // the block into onStart or later would make it throw.
        if (lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
            String message = "LifecycleOwner " + this + " is attempting to register while current state is " + lifecycle.currentState
                    + ". LifecycleOwners must call register before they are STARTED.";
            throw new IllegalStateException(message);
        }
        registry.registerKey(key);
        // An existing container for this key is reused so that its earlier observers are kept;
        // otherwise a new one is bound to this activity's lifecycle.
        LifecycleBinding container = (LifecycleBinding) containers.get(key);
        if (container == null) {
            container = new LifecycleBinding(lifecycle);
        }
        // The observer ties the callback and the contract to the key, and it is added both to the
        // lifecycle and to the container's own list.
        RegistryObserver observer = new RegistryObserver(registry, key, callback, resultContract);
        container.lifecycle.addObserver(observer);
        container.observers.add(observer);
        containers.put(key, container);
        this.resultLauncher = new ResultLauncher(registry, key, resultContract);
    }

    /**
     * Returns the text of a SEND or PROCESS_TEXT intent. It returns null for any other action, a
     * missing extra, or text that is empty or only whitespace; e.g. SEND with an EXTRA_TEXT of
     * three spaces yields null.
     */
    public static String extractSharedText(Intent intent) {
        String text = null;
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                int hashCode = action.hashCode();
                // The hash comparison only picks a branch. Each branch still confirms the action
                // with equals, so a different action that shares a hash is not taken as a match.
                if (hashCode != -1173264947) {
                    if (hashCode == 1703997026 && action.equals("android.intent.action.PROCESS_TEXT")) {
                        // PROCESS_TEXT carries a CharSequence, which may be styled, so it is read
                        // as one and flattened to a plain String.
                        CharSequence charseq = intent.getCharSequenceExtra("android.intent.extra.PROCESS_TEXT");
                        if (charseq != null) {
                            text = charseq.toString();
                        }
                    }
                } else if (action.equals("android.intent.action.SEND")) {
                    String extraText = intent.getStringExtra(EXTRA_SHARED_TEXT);
                    if (extraText != null) {
                        text = extraText;
                    }
                }
            }
        }

        if (text != null && !StringsKt.isBlank(text)) {
            return text;
        }
        return null;
    }

    /**
     * Builds the whole screen in one pass. If any of the three required views is absent from the
     * layout, it throws a NullPointerException naming that view, and none of the setup after the
     * lookups runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SplashScreenCompat safeSplash;
        // The API 31 variant is used on S and later. Both variants offer install and
        // setKeepOnScreenCondition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            safeSplash = new SplashScreenApi31(this);
        } else {
            safeSplash = new SplashScreenCompat(this);
        }
        // install runs before super.onCreate and before setContentView.
        safeSplash.install();

        super.onCreate(savedInstanceState);

        NightDetector nightDetector = NightDetector.INSTANCE;
        // The status bar is transparent in both themes, and NightDetector decides light or dark
        // from the resources.
        SystemBarStyle statusBarStyle = new SystemBarStyle(Color.TRANSPARENT, Color.TRANSPARENT, nightDetector);

        SystemBarStyle navigationBarStyle = new SystemBarStyle(
                EdgeToEdge.DEFAULT_LIGHT_SCRIM,
                EdgeToEdge.DEFAULT_DARK_SCRIM,
                nightDetector);

        View decorView = getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        Resources resources = decorView.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "view.resources");
        // Both flags come from the same resources, so the status and navigation bars always get
        // the same dark or light choice.
        boolean statusBarIsDark = nightDetector.invoke(resources);
        Resources resources2 = decorView.getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "view.resources");
        boolean navigationBarIsDark = nightDetector.invoke(resources2);

        int currentApi = Build.VERSION.SDK_INT;
        // Picks the newest EdgeToEdge implementation the device's API level allows: R and up, Q,
        // P, or else the base one.
        EdgeToEdgeBase edgeToEdge = currentApi >= Build.VERSION_CODES.R ? new EdgeToEdgeApi30() :
                              currentApi >= Build.VERSION_CODES.Q ? new EdgeToEdgeApi29() :
                              currentApi >= Build.VERSION_CODES.P ? new EdgeToEdgeApi28() :
                              new EdgeToEdgeBase();

        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark);

        Window window2 = getWindow();
        Intrinsics.checkNotNullExpressionValue(window2, "window");
        edgeToEdge.adjustLayoutInDisplayCutoutMode(window2);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; its root FrameLayout itself becomes the content view below.
        View layoutView = inflater.inflate(R.layout.activity_main, null, false);

        // id always holds the view currently being looked up, so the exception at the end names
        // the one that was missing; e.g. a missing progress bar leaves id at R.id.progress.
        int id = R.id.adContainer;
        FrameLayout adContainer = (FrameLayout) ViewFinder.find(layoutView, R.id.adContainer);
        if (adContainer != null) {
            id = R.id.progress;
            ProgressBar progress = (ProgressBar) ViewFinder.find(layoutView, R.id.progress);
            if (progress != null) {
                FrameLayout rootFrame = (FrameLayout) layoutView;
                id = R.id.webView;
                WebView webView = (WebView) ViewFinder.find(layoutView, R.id.webView);
                if (webView != null) {
                    // The root frame fills two binding slots: once as the binding's root and once
                    // as a named view.
                    this.binding = new ActivityMainBinding(rootFrame, adContainer, progress, rootFrame, webView);
                    setContentView(rootFrame);

                    final long startMs = System.currentTimeMillis();
                    // The splash stays up for as long as StartupCallback, given this activity and
                    // the start time, asks for it.
                    safeSplash.setKeepOnScreenCondition(new StartupCallback(this, startMs));

                    ActivityMainBinding bind = this.binding;
                    if (bind == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    FrameLayout rootFrameContainer = bind.root;
                    InsetsListener insetsListener = new InsetsListener();
                    ViewHelper.setOnApplyWindowInsetsListener(rootFrameContainer, insetsListener);

                    // Remote debugging of page contents stays off.
                    WebView.setWebContentsDebuggingEnabled(false);

                    // JavaScript is needed for the bridge and the injected script. File and
                    // content URL access stay off, so pages cannot read local files or providers
                    // through the WebView.
                    WebSettings settings = getWebView().getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setDatabaseEnabled(true);
                    // Mixed content is never allowed, so https pages
                    // cannot load http subresources.
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    settings.setAllowFileAccess(false);
                    settings.setAllowContentAccess(false);
                    settings.setSupportZoom(false);
                    settings.setBuiltInZoomControls(false);
                    settings.setDisplayZoomControls(false);
                    // A wide viewport with overview mode fits wide pages to the screen, and every
                    // zoom path is disabled.
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);
                    // Media cannot start playing until the user interacts with the page.
                    settings.setMediaPlaybackRequiresUserGesture(true);

                    String ua = settings.getUserAgentString();
                    // Appends an app tag to the default agent string. downloadUrl sends this full
                    // string with each download.
                    settings.setUserAgentString(ua + " JaltavikApp/videocut/1.0.0");

                    // Dark-mode compat path, run only when the WebView reports the feature. If the
                    // local compat check then disagrees, it throws instead of continuing.
                    if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                        WebSettings ws = getWebView().getSettings();

                        if (!Support.FEATURE.isSupported()) {
                            throw Support.unsupportedException();
                        }

                        SettingsCompat compatSettings;
                        try {
                            WebkitToCompatConverterBoundaryInterface converter =
                                    ConverterHolder.INSTANCE.converter;
                            // The platform settings are converted to the support library's
                            // boundary interface through an InvocationHandler proxy.
                            InvocationHandler handler = converter.convertSettings(ws);
                            WebSettingsBoundaryInterface boundary =
                                    (WebSettingsBoundaryInterface) WebViewFeature.castToSuppLibClass(
                                    WebSettingsBoundaryInterface.class, handler);
                            compatSettings = new SettingsCompat(boundary);
                        } catch (ClassCastException e) {
                            // Only one ClassCastException is tolerated: on API 30, when the
                            // settings object is the platform's WebSettingsWrapper. Any other cast
                            // failure is rethrown.
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.R ||
                                    !"android.webkit.WebSettingsWrapper".equals(ws.getClass().getCanonicalName())) {
                                throw e;
                            }
                            android.util.Log.e("WebSettingsCompat",
                                    "Error converting WebSettings to Chrome implementation. All AndroidX method calls on this WebSettings instance will "
                                            +
                                            "be no-op calls. See https://crbug.com/388824130 for more info.", e);
                            // Fallback whose calls do nothing, as the log says, so the dark-mode
                            // step is skipped instead of crashing the activity.
                            compatSettings = new NoOpSettingsCompat(null);
                        }
                        // Applied to whichever compat object was obtained, the real one or the
                        // no-op.
                        compatSettings.apply();
                    }

                    // The background uses the surface colour, so the area behind the page matches
                    // the app. Overscroll effects are turned off.
                    getWebView().setBackgroundColor(this.getColor(R.color.surface));
                    getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);

                    WebView webViewTarget = getWebView();
                    AdController bridgeHelper = new AdController(this);
                    AdController adController = new AdController(this);
                    // The bridge is exposed to page scripts as JaltavikNative. The injected script
                    // looks it up as window.JaltavikNative, and onDestroy removes it by the same
                    // name, so all three strings must change together.
                    DownloadBridge nativeBridge = new DownloadBridge(this, bridgeHelper, new Downloader(2, this, MainActivity.class, "downloadUrl", "downloadUrl(Ljava/lang/String;Ljava/lang/String;)V", 0), adController);
                    webViewTarget.addJavascriptInterface(nativeBridge, "JaltavikNative");

                    // Injection needs DOCUMENT_START_SCRIPT. Without it, pages get no download
                    // interception and no hiding CSS, though the bridge object is still exposed.
                    if (WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
                        // Rules that hide page footers and ad slots.
                        String rawCss = "footer,ins.adsbygoogle,.adsbygoogle,[data-ad-slot]{display:none!important}";
                        // quote turns the CSS into a JavaScript string literal, with its quotes
                        // and escapes, before it is placed in the script.
                        String qCss = JSONObject.quote(rawCss);
                        // trimIndent strips the common indentation and the blank first and last
                        // lines. In the script, the __jaltavikShell flag makes a second run in the
                        // same window return at once. Constructable stylesheets are tried first,
                        // with a style element added at DOMContentLoaded if that throws. Download
                        // links are taken over at three points: direct anchor click(), synthetic
                        // click events through dispatchEvent, and trusted user clicks caught in
                        // the capture phase.
                        String bridgeScript = StringsKt.trimIndent(
                                "\n        (function () {\n" +
                                "          if (window.__jaltavikShell) return;\n" +
                                "          window.__jaltavikShell = true;\n" +
                                "          var css = " + qCss + ";\n" +
                                "          if (css) {\n" +
                                "            try {\n" +
                                "              var sheet = new CSSStyleSheet();\n" +
                                "              sheet.replaceSync(css);\n" +
                                "              document.adoptedStyleSheets = document.adoptedStyleSheets.concat([sheet]);\n" +
                                "            } catch (e) {\n" +
                                "              document.addEventListener('DOMContentLoaded', function () {\n" +
                                "                var style = document.createElement('style');\n" +
                                "                style.textContent = css;\n" +
                                "                document.head.appendChild(style);\n" +
                                "              });\n" +
                                "            }\n" +
                                "          }\n" +
                                "          var native = window.JaltavikNative;\n" +
                                "          if (!native || !native.beginFile) return;\n" +
                                "          function save(url, name) {\n" +
                                "            fetch(url).then(function (r) { return r.blob(); }).then(async function (blob) {\n" +
                                "              var id = native.beginFile(name || '', blob.type || '');\n" +
                                "              if (id < 0) return;\n" +
                                "              var CHUNK = 393216; // a multiple of 3, so every base64 piece is complete\n" +
                                "              for (var offset = 0; offset < blob.size; offset += CHUNK) {\n" +
                                "                var bytes = new Uint8Array(await blob.slice(offset, offset + CHUNK).arrayBuffer());\n" +
                                "                var text = '';\n" +
                                "                for (var i = 0; i < bytes.length; i += 32768) text += String.fromCharCode.apply(null, bytes.subarray(i, i + 32768));\n" +
                                "                native.appendFile(id, btoa(text));\n" +
                                "              }\n" +
                                "              native.finishFile(id);\n" +
                                "            }).catch(function (e) { native.failFile(String(e)); });\n" +
                                "          }\n" +
                                "          window.__jaltavikSave = save;\n" +
                                "          // Returns true when the link is a download the app saved itself\n" +
                                "          function take(a) {\n" +
                                "            if (!a || !a.hasAttribute || !a.hasAttribute('download') || !a.href) return false;\n" +
                                "            if (/^(blob|data):/i.test(a.href)) { save(a.href, a.getAttribute('download')); return true; }\n" +
                                "            if (/^https?:/i.test(a.href)) { native.download(a.href, a.getAttribute('download') || ''); return true; }\n" +
                                "            return false;\n" +
                                "          }\n" +
                                "          var click = HTMLAnchorElement.prototype.click;\n" +
                                "          HTMLAnchorElement.prototype.click = function () { if (!take(this)) click.call(this); };\n" +
                                "          var dispatch = EventTarget.prototype.dispatchEvent;\n" +
                                "          EventTarget.prototype.dispatchEvent = function (event) {\n" +
                                "            if (event && event.type === 'click' && this instanceof HTMLAnchorElement && take(this)) return true;\n" +
                                "            return dispatch.call(this, event);\n" +
                                "          };\n" +
                                "          document.addEventListener('click', function (event) {\n" +
                                "            var a = event.target && event.target.closest ? event.target.closest('a[download]') : null;\n" +
                                "            if (a && event.isTrusted && take(a)) event.preventDefault();\n" +
                                "          }, true);\n" +
                                "        })();\n    ");
                        // The "*" rule lets the script run on every origin the WebView loads.
                        Set<String> vSet = Collections.singleton("*");
                        Intrinsics.checkNotNullExpressionValue(vSet, "singleton(...)");
                        // For blob and data links, the script fetches the target into a blob and
                        // streams it to the bridge. beginFile returns an id, and a negative id
                        // aborts. Each 393216-byte slice goes to appendFile as base64, built 32768
                        // bytes at a time so fromCharCode.apply gets a bounded argument list. A
                        // 1048576-byte blob gives slices of 393216, 393216 and 262144 bytes, then
                        // finishFile. Errors go to failFile.
                        ScriptInjector.inject(getWebView(), bridgeScript, vSet);
                    }

                    // The listener and clients are installed after the bridge and the script, and
                    // before the first load below.
                    getWebView().setDownloadListener(new DownloadListener(this));
                    getWebView().setWebChromeClient(new ChromeClient(this));

                    PageClient newPageClient = new PageClient(this);
                    getWebView().setWebViewClient(newPageClient);

                    ActivityMainBinding bindAds = this.binding;
                    if (bindAds == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    FrameLayout adFrame = bindAds.adContainer;
                    WebView targetWv = getWebView();
                    // The ad manager gets the ad container and the WebView; onStart and onStop
                    // work on its timestamps.
                    this.adManager = new AdManager(this, adFrame, targetWv);

                    OnBackPressedDispatcher backDispatcher = getOnBackPressedDispatcher();
                    BackPressHandler backHandler = new BackPressHandler(this);
                    // addCallback with this activity as owner keeps the callback active only while
                    // the activity is started.
                    OnBackPressedCallback backCallback = new OnBackPressedCallback(backHandler);
                    Intrinsics.checkNotNullParameter(backDispatcher, "<this>");
                    backDispatcher.addCallback(this, backCallback);

                    // Shared text from the launch intent is only stored here; it reaches the page
                    // later through dispatchPendingUrl.
                    this.pendingUrl = extractSharedText(getIntent());

                    // After recreation, the WebView's saved history is restored instead of loading
                    // a fresh URL.
                    if (savedInstanceState != null) {
                        getWebView().restoreState(savedInstanceState);
                    } else {
                        String startUrl = resolveLaunchUrl(getIntent());
                        this.urlLoaded = false;
                        getWebView().loadUrl(startUrl);
                    }
                    return;
                }
            }
        }

        String missingId = layoutView.getResources().getResourceName(id);
        // Reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * A reused activity receives its new intent here, and setIntent makes getIntent return it from
     * now on. Shared text wins over a VIEW action: it is queued and sent at once if pageReady is
     * set. A VIEW intent reloads the WebView, falling back to the default start page for hosts
     * that are not allowed. Other actions change nothing.
     */
    @Override
    public final void onNewIntent(Intent intentData) {
        Intrinsics.checkNotNullParameter(intentData, "intent");
        super.onNewIntent(intentData);
        setIntent(intentData);

        String shared = extractSharedText(intentData);
        if (shared != null) {
            this.pendingUrl = shared;
            dispatchPendingUrl();
            return;
        }

        String action = intentData.getAction();
        if (Intrinsics.areEqual(action, "android.intent.action.VIEW")) {
            String url = resolveLaunchUrl(intentData);
            this.urlLoaded = false;
            getWebView().loadUrl(url);
        }
    }

    @Override
    public final void onDestroy() {
        // A still-open callback is answered with null before teardown, so whoever waits on it gets
        // an empty result.
        ValueCallback callback = this.filePathCallback;
        if (callback != null) {
            callback.onReceiveValue(null);
        }
        this.filePathCallback = null;

        // Throws when onCreate never created the ad manager.
        AdManager mgr = this.adManager;
        if (mgr == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ads");
            throw null;
        }

        // The bridge is removed before destroy, so the page can no longer reach it.
        // super.onDestroy runs last.
        getWebView().removeJavascriptInterface("JaltavikNative");
        getWebView().destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The page is told first, before the WebView itself is paused.
        dispatchNativeEvent("pause");

        AdManager mgr = this.adManager;
        if (mgr == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ads");
            throw null;
        }

        getWebView().onPause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Mirror of onPause: the WebView resumes first, so the resume event goes to a running
        // page.
        getWebView().onResume();

        AdManager mgr = this.adManager;
        if (mgr == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ads");
            throw null;
        }

        dispatchNativeEvent("resume");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // WebView history goes into the same bundle that onCreate passes to restoreState.
        getWebView().saveState(outState);
    }

    @Override
    public final void onStart() {
        // Decides whether to show an interstitial after the user returns. It needs an absence of
        // at least 30 s, at least 3 min since lastShownAt, a loaded ad, and an ad age of at most 4
        // h. E.g. an absence of 45 s with the last ad shown 120 s ago fails the cooldown, while
        // 200 s ago would pass it.
        super.onStart();
        AdManager mgr = this.adManager;
        if (mgr == null) {
            // Nothing to do before onCreate has built the ad manager.
            return;
        }

        long leftAt = mgr.stoppedAt;
        // Cleared before the checks, so each stop leads to at most one check.
        mgr.stoppedAt = 0L;

        // Zero means no stop time was recorded, e.g. on the first start or after a stop while an
        // ad was showing.
        if (leftAt != 0L) {
            boolean showing = mgr.adShowing;
            if (!showing) {
                long nowTs = System.currentTimeMillis();

                // Show an ad only after a long enough absence and outside the cooldown since the last one
                boolean pastThreshold = nowTs - leftAt >= 30000L;
                boolean pastCooldown = nowTs - mgr.lastShownAt >= 180000L;

                if (pastThreshold) {
                    if (pastCooldown) {
                        InterstitialAd currentAd = mgr.ad;
                        if (currentAd == null) {
                            return;
                        }

                        long diff = nowTs - mgr.loadedAt;
                        // 14400000 ms is 4 hours; e.g. an ad loaded 5 hours ago gives a diff of
                        // 18000000 and is discarded, and the manager is reset.
                        boolean expired = diff > 14400000L;

                        if (expired) {
                            mgr.ad = null;
                            mgr.reset();
                            return;
                        }

                        AdDismissHandler dismissCallback = new AdDismissHandler(mgr);
                        AdShowListener fullContentListener = new AdShowListener(mgr, dismissCallback);

                        currentAd.setFullScreenContentCallback(fullContentListener);
                        // Set before show, so any onStop while the ad is up leaves stoppedAt
                        // untouched.
                        mgr.adShowing = true;

                        currentAd.show(mgr.activity);
                    }
                }
            }
        }
    }

    @Override
    public final void onStop() {
        // Records when the user left, except while an ad is showing, so time spent in an ad never
        // counts as an absence.
        AdManager mgr = this.adManager;
        if (mgr == null) {
            super.onStop();
            return;
        }

        boolean showing = mgr.adShowing;
        if (!showing) {
            mgr.stoppedAt = System.currentTimeMillis();
        }
        super.onStop();
    }

    public final void dispatchPendingUrl() {
        // Delivers pendingUrl as the detail of a 'jaltavik:add' window event. It needs both a
        // pending value and pageReady; otherwise the value stays for a later call.
        String target = this.pendingUrl;
        if (target == null) {
            return;
        }

        boolean ready = this.pageReady;
        if (!ready) {
            return;
        }

        // Cleared before the script is sent, so a second call cannot deliver the same text twice.
        this.pendingUrl = null;
        // quote yields a valid JS string literal; e.g. the text He said "hi" becomes "He said
        // \"hi\"", so quotes or newlines cannot end the script early.
        String safeTarget = JSONObject.quote(target);
        WebView wv = getWebView();
        String jsevent = "window.dispatchEvent(new CustomEvent('jaltavik:add', { detail: " + safeTarget + " }));";
        wv.evaluateJavascript(jsevent, null);
    }

    public final WebView getWebView() {
        // Single accessor for the WebView; it throws when called before onCreate has assigned
        // binding.
        ActivityMainBinding bind = this.binding;
        if (bind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        WebView target = bind.webView;
        Intrinsics.checkNotNullExpressionValue(target, "webView");
        return target;
    }

    public final boolean isAllowedHost(String host) {
        // Null hosts are rejected. Lowercasing uses Locale.ROOT, so the result does not depend on
        // the device's language; e.g. Example.COM is looked up as example.com. Matching is exact,
        // so a subdomain passes only if it is listed itself.
        if (host != null) {
            Set<String> hostSet = (Set<String>) this.allowedHosts.getValue();
            String cleanHost = host.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(cleanHost, "toLowerCase(...)");

            boolean listed = hostSet.contains(cleanHost);
            if (listed) {
                return true;
            }
        }
        return false;
    }

    public final void dispatchNativeEvent(String eventName) {
        // Fires a 'nativeapp' window event whose detail is the given name, e.g. 'pause'. Events
        // are dropped, not queued, while pageReady is false.
        if (!this.pageReady) {
            return;
        }
        String script = "window.dispatchEvent(new CustomEvent('nativeapp', { detail: '" + eventName + "' }));";
        WebView wv = getWebView();
        wv.evaluateJavascript(script, null);
    }

    /**
     * Hands an http(s) URL to the system DownloadManager, saved in the public Downloads folder
     * with the page's cookies and user agent. Runs on the main thread, as the page calls it from
     * its bridge thread.
     */
    public final void downloadUrl(String url, String name) {
        // The request is built and enqueued on the UI thread, where the WebView's settings are
        // also read.
        runOnUiThread(() -> {
            try {
                // The MIME type is guessed from the URL's extension and passed to
                // sanitizeFileName, or an empty string is passed when it is unknown.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                String fileName = DownloadBridge.Companion.sanitizeFileName(name, mimeType != null ? mimeType : "");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The cookies the WebView holds for this URL, and its user agent, are copied so
                // the download request carries the same session as the page.
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null) {
                    request.addRequestHeader("Cookie", cookies);
                }
                request.addRequestHeader("User-Agent", getWebView().getSettings().getUserAgentString());
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saved under the sanitized name in the public Downloads directory, with a
                // notification that stays after completion.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            } catch (IllegalArgumentException e) {
                // Reached on IllegalArgumentException, e.g. when DownloadManager.Request rejects a
                // URI that is not http or https. Other exceptions are not caught here.
                Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final String resolveLaunchUrl(Intent intentLaunch) {
        String activityAction = intentLaunch != null ? intentLaunch.getAction() : null;

        if (Intrinsics.areEqual(activityAction, "android.intent.action.VIEW")) {
            Uri dataUri = intentLaunch.getData();
            if (dataUri != null) {
                String scheme = dataUri.getScheme();
                boolean isHttps = Intrinsics.areEqual(scheme, "https");

                if (isHttps && isAllowedHost(dataUri.getHost())) {
                    String targetUrl = dataUri.toString();
                    Intrinsics.checkNotNullExpressionValue(targetUrl, "toString(...)");
                    return targetUrl;
                }
            }
        }

        return "https://app.example/video-cutter/";
    }
}
