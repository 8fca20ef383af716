// Stand-in for AndroidX webkit's WebViewCompat.addDocumentStartJavaScript. The stand-in WebView
// provider keeps each WebView's document-start scripts with their origin rules, as the real one
// keeps them to run at each document start.
package script;

import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ScriptInjector {
    public static final Map<WebView, Map<String, Set<String>>> scripts = new WeakHashMap<>();

    public static void inject(WebView webView, String script, Set<String> originRules) {
        // The scripts are only recorded here; the provider runs them.
        scripts.computeIfAbsent(webView, key -> new LinkedHashMap<>()).put(script, originRules);
    }
}
