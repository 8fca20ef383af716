// Stand-in for the WebView provider's WebSettings boundary interface (the method used here).
package org.chromium.support_lib_boundary;

public interface WebSettingsBoundaryInterface {
    void setAlgorithmicDarkeningAllowed(boolean allow);
}
