// Stand-in for AndroidX's SystemBarStyle night-mode detector: is the night UI mode on. INSTANCE
// is the default detector.
package functions;

import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

public final class NightDetector implements Function1<Resources, Boolean> {
    public static final NightDetector INSTANCE = new NightDetector();

    @Override
    public Boolean invoke(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
