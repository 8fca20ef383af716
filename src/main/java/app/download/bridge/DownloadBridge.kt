/*
 * Lets page JavaScript save a file in chunks and call a few device helpers. The page must call
 * beginFile first to get an id, then appendFile with base64 chunks, then finishFile, which closes
 * the stream and publishes the entry. abortFile and failFile discard the file instead. Open files
 * live in pendingFiles under ids from nextFileId, so chunks for several files can interleave.
 * Toasts, recreate and startActivity are posted through mainHandler because bridge methods are
 * called off the UI thread.
 */
package app.download.bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.jaltavik.apps.MainActivity
import com.jaltavik.videocut.R
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** JavaScript bridge: saves files to Downloads in chunks and exposes small helpers. */
class DownloadBridge(
    val activity: MainActivity,
    val bridgeHelper: AdController,
    val downloader: Downloader,
    val adController: AdController,
) {

    /**
     * Queues UI work, such as toasts, activity recreation and the share chooser, onto the main
     * looper.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds open writes by id. It is concurrent because bridge calls may arrive on different
     * threads. An entry is removed exactly once, by abortFile or finishFile.
     */
    val pendingFiles = ConcurrentHashMap<Int, PendingFile>()
    /**
     * Starts at 1, so a real id never equals the -1 that beginFile returns on failure.
     */
    val nextFileId = AtomicInteger(1)

    /** Drops a pending file: closes its stream and deletes what was written so far. */
    fun abortFile(fileId: Int) {
        // Removing the entry before cleanup makes a repeated abort, or an abort after finish,
        // return without doing anything.
        val pending = pendingFiles.remove(fileId) ?: return
        try { pending.stream.close() } catch (_: Exception) {}
        // A MediaStore entry exists only on the Q and later path, and a File only on the older
        // path, so at most one of these two steps acts.
        pending.uri?.let { activity.contentResolver.delete(it, null, null) }
        pending.file?.delete()
    }

    @JavascriptInterface
    fun appId(): String = "videocut"

    @JavascriptInterface
    fun appName(): String = activity.getString(R.string.app_name)

    @JavascriptInterface
    fun appendFile(fileId: Int, base64: String) {
        // Chunks for unknown or already closed ids are dropped without any message.
        val pending = pendingFiles[fileId] ?: return
        try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            pending.stream.write(bytes)
        } catch (_: Exception) {
            // One bad chunk, whether undecodable base64 or a write error, discards the whole file,
            // so later chunks for this id are ignored.
            abortFile(fileId)
            toast(activity.getString(R.string.save_failed))
        }
    }

    @JavascriptInterface
    fun beginFile(name: String, mimeType: String): Int {
        return try {
            // Drops parameters, so "video/webm; codecs=vp9" becomes "video/webm". A blank type
            // falls back to octet-stream.
            val rawMime = mimeType.substringBefore(';').trim()
            val normalizedMime = rawMime.ifEmpty { "application/octet-stream" }
            val safeName = DownloadBridge.sanitizeFileName(name, normalizedMime)
            val pending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, safeName)
                    put(MediaStore.MediaColumns.MIME_TYPE, normalizedMime)
                    // IS_PENDING hides the entry from other apps until finishFile clears it.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                val uri = activity.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    values,
                ) ?: return -1
                val stream = activity.contentResolver.openOutputStream(uri) ?: return -1
                PendingFile(safeName, stream, uri, null)
            } else {
                // Below Q the file goes to the app's own external Downloads folder, which needs no
                // storage permission.
                val directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    ?: return -1
                val file = File(directory, safeName)
                PendingFile(safeName, FileOutputStream(file), null, file)
            }
            // The id is taken only after the stream is open, so a failed begin never uses up or
            // registers an id.
            val fileId = nextFileId.getAndIncrement()
            pendingFiles[fileId] = pending
            fileId
        } catch (_: Exception) {
            -1
        }
    }

    @JavascriptInterface
    fun copy(text: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), text))
        // Android 13 and later show their own notice after a copy, so the toast appears only on
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            toast(activity.getString(R.string.copied))
        }
    }

    @JavascriptInterface
    fun download(url: String, name: String) {
        downloader.startDownload(url, name)
    }

    @JavascriptInterface
    fun failFile(message: String) {
        // The keys are copied first because abortFile removes entries during the loop. Every open
        // file is discarded, not only one.
        val ids = pendingFiles.keys.toList()
        for (id in ids) abortFile(id)
        toast(activity.getString(R.string.save_failed))
    }

    @JavascriptInterface
    fun finishFile(fileId: Int) {
        val pending = pendingFiles.remove(fileId) ?: return
        try {
            val uri = pending.uri
            // The stream is closed before IS_PENDING is cleared, so the file is never visible
            // while it is only partly written.
            pending.stream.close()
            if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val publishedValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_PENDING, 0)
                }
                activity.contentResolver.update(uri, publishedValues, null, null)
            }
            toast(activity.getString(R.string.saved_to_downloads, pending.name))
        } catch (_: Exception) {
            toast(activity.getString(R.string.save_failed))
        }
    }

    @JavascriptInterface
    fun readClipboard(): String {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        // The clip is coerced to text, so a URI or intent item still gives a string. Empty or
        // missing clips give "".
        return clip.getItemAt(0).coerceToText(activity)?.toString().orEmpty()
    }

    @JavascriptInterface
    fun reload() {
        mainHandler.post { activity.recreate() }
    }

    @JavascriptInterface
    fun share(text: String) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(sendIntent, activity.getString(R.string.share_via)).apply {
            // NEW_TASK is added so the chooser can start from a context outside the task stack.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        mainHandler.post { activity.startActivity(chooser) }
    }

    @JavascriptInterface
    fun showAd() { adController.show() }

    @JavascriptInterface
    fun toast(message: String) {
        mainHandler.post {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    @JavascriptInterface
    fun version(): String = "1.0.0"

    companion object {
        /** Keeps the last path segment, replaces unsafe characters, caps the length and adds an extension from the MIME type. */
        fun sanitizeFileName(name: String, mimeType: String): String {
            // Example: name "clips/a:b" with "video/mp4" gives base "a:b", cleaned "a_b", and
            // "a_b.mp4" if the map returns mp4. A name that already has a dot is kept as it is.
            val base = name.substringAfterLast('/')
            val cleaned = base.replace(Regex("[\\\\:*?\"<>|\\u0000-\\u001F]"), "_").trim()
                .take(120)
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            if (cleaned.isEmpty()) {
                return "download-${System.currentTimeMillis()}" + (extension?.let { ".$it" } ?: "")
            }
            return if (cleaned.contains('.') || extension == null) cleaned else "$cleaned.$extension"
        }
    }
}
