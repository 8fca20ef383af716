/*
 * Shows the shared AdManager's ad on the UI thread; AdShowListener and AdDismissHandler later
 * clear the flag set here and load a replacement.
 */
package app.download.bridge

import bridge.AdDismissHandler
import bridge.AdShowListener
import com.jaltavik.apps.MainActivity

/** Shows the loaded interstitial when the page asks, under the same cooldown as on return to the app. */
class AdController(val activity: MainActivity) {

    fun show() {
        activity.runOnUiThread {
            val manager = activity.adManager ?: return@runOnUiThread
            val ad = manager.ad ?: return@runOnUiThread
            // A close at 1000 ms and a request at 100000 ms gives 99000, below 180000, so nothing
            // shows.
            if (manager.adShowing || System.currentTimeMillis() - manager.lastShownAt < 180000L) return@runOnUiThread
            ad.fullScreenContentCallback = AdShowListener(manager, AdDismissHandler(manager))
            manager.adShowing = true
            ad.show(activity)
        }
    }
}
