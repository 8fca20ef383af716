// Stand-in for AndroidX webkit's holder of the WebView provider's converter. The provider is a
// stand-in too: its settings adapter keeps what each converted WebSettings is given, by method.
package webcompat;

import android.webkit.WebSettings;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class ConverterHolder {
    public static final ConverterHolder INSTANCE = new ConverterHolder();
    public static final Map<WebSettings, Map<String, Object[]>> applied = new WeakHashMap<>();

    /**
     * Calls on the converted settings only record their last arguments under the method's name and
     * return null, where a real WebView provider applies them.
     */
    public final WebkitToCompatConverterBoundaryInterface converter = settings -> (proxy, method, args) -> {
        synchronized (applied) {
            applied.computeIfAbsent(settings, key -> new HashMap<>()).put(method.getName(), args);
        }
        return null;
    };
}
