/*
 * Forwards a URL and file name to the receiver this reference was bound with, which must be a
 * MainActivity, or the cast fails.
 */
package app.download.bridge

import com.jaltavik.apps.MainActivity
import kotlin.jvm.internal.FunctionReferenceImpl

/** A bound reference to [MainActivity.downloadUrl]. */
class Downloader(
    arity: Int,
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags) {

    fun startDownload(url: String, name: String) {
        (boundReceiver as MainActivity).downloadUrl(url, name)
    }
}
