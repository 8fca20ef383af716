// Stand-in for AndroidX webkit's WebViewFeatureInternal for algorithmic darkening.
package webcompat;

import webkit.WebViewFeature;

public enum Support {
    FEATURE;

    public boolean isSupported() {
        return WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING");
    }

    public static UnsupportedOperationException unsupportedException() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
