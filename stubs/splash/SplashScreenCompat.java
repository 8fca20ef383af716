// Stand-in for AndroidX's SplashScreen: once installed, it holds the first frame back while the
// keep-on-screen condition holds, so the splash stays until the app is ready.
package splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.function.BooleanSupplier;

public class SplashScreenCompat {
    private final Activity activity;
    private BooleanSupplier keepOnScreen = () -> false;

    public SplashScreenCompat(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        // AndroidX also applies the post-splash theme here; this only holds back the first frame.
        View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (keepOnScreen.getAsBoolean()) {
                    return false;
                }
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public void setKeepOnScreenCondition(BooleanSupplier condition) {
        keepOnScreen = condition;
    }
}
