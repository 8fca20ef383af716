// Stand-in for AndroidX webkit's no-op WebSettings adapter, used when the settings cannot be
// converted: apply() does nothing.
package webcompat;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

import settings.SettingsCompat;

public final class NoOpSettingsCompat extends SettingsCompat {
    public NoOpSettingsCompat(WebSettingsBoundaryInterface boundary) {
        super(boundary);
    }

    @Override
    public void apply() {
    }
}
