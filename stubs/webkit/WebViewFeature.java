// Stand-in for AndroidX webkit's WebViewFeature, over the stand-in WebView provider, which offers
// DOCUMENT_START_SCRIPT and ALGORITHMIC_DARKENING.
package webkit;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class WebViewFeature {
    public static boolean isFeatureSupported(String feature) {
        // The answer is fixed for these two names, whatever WebView is installed, unlike AndroidX,
        // which asks the installed WebView.
        return "DOCUMENT_START_SCRIPT".equals(feature) || "ALGORITHMIC_DARKENING".equals(feature);
    }

    /** A proxy of the boundary interface over the provider's handler. */
    public static Object castToSuppLibClass(Class<?> boundaryInterface, InvocationHandler handler) {
        return Proxy.newProxyInstance(boundaryInterface.getClassLoader(), new Class<?>[] {boundaryInterface}, handler);
    }
}
