package app.download.bridge

import android.net.Uri
import java.io.File
import java.io.OutputStream

/** A file that the page is saving: its name, the stream its chunks go to, and where it lives. */
class PendingFile(val name: String, val stream: OutputStream, val uri: Uri?, val file: File?)
