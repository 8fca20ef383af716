// Stand-in for AndroidX's SplashScreen on API 31 and up: the system draws the splash itself until
// the first frame, so holding that frame back (as the compat form does) is all there is to do.
package ui;

import android.app.Activity;

import splash.SplashScreenCompat;

public final class SplashScreenApi31 extends SplashScreenCompat {
    public SplashScreenApi31(Activity activity) {
        super(activity);
    }
}
