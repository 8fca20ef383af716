// Stand-in for AndroidX webkit's WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true),
// through the provider's WebSettings boundary.
package settings;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

public class SettingsCompat {
    private final WebSettingsBoundaryInterface boundary;

    public SettingsCompat(WebSettingsBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    public void apply() {
        // Skips AndroidX's feature check, which throws when the feature is unsupported.
        boundary.setAlgorithmicDarkeningAllowed(true);
    }
}
