/*
 * Tests the page-to-native file paths: chunked saves into MediaStore Downloads, clean-up after a
 * failed save, file name sanitising, link downloads through the system DownloadManager with cookie
 * and user-agent headers, and the clipboard, share, toast, name and reload helpers. The bridge is
 * the JavaScript interface object that the activity registers on its WebView.
 */
package com.jaltavik.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.CookieManager;

import app.download.bridge.DownloadBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The toast text that every failed save or download is expected to show.
     */
    private static final String FAILED = "Could not save the file";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final DownloadBridge bridge = (DownloadBridge) shadowOf(activity.getWebView()).getJavascriptInterface("JaltavikNative");

    /**
     * Idles first so posted toasts are shown, then resets, so a later call reads null unless a new
     * toast came.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /**
     * The rows that the saves left in MediaStore's Downloads collection.
     */
    private Cursor savedFiles() {
        return activity.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null);
    }

    /**
     * NO_WRAP keeps each chunk a single line of base64 with no line breaks.
     */
    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void pageFilesAreSavedToDownloadsInChunks() throws Exception {
        // The directory part is dropped and the MIME type, with its charset ignored, adds .txt, so
        // clips/notes becomes notes.txt.
        int id = bridge.beginFile("clips/notes", "text/plain; charset=utf-8");
        // The two chunks are decoded and written in the order they arrive.
        bridge.appendFile(id, base64("cut at "));
        bridge.appendFile(id, base64("0:10"));
        bridge.finishFile(id);
        assertEquals("Saved notes.txt to Downloads", toast());
        try (Cursor row = savedFiles()) {
            assertTrue(row.moveToFirst());
            assertEquals("notes.txt", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
            // IS_PENDING 0 means the entry was published when the file finished rather than left
            // hidden.
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.MediaColumns.IS_PENDING)));
            long rowId = row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            try (InputStream in = activity.getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, rowId))) {
                assertEquals("cut at 0:10", new String(in.readAllBytes()));
            }
        }
    }

    @Test
    public void aFailedSaveDeletesThePartialFile() {
        // Text that is not valid base64 fails this save at once, without any finishFile.
        int id = bridge.beginFile("a.txt", "text/plain");
        bridge.appendFile(id, "not base64 !!!");
        assertEquals(FAILED, toast());
        // An empty MIME type is accepted; this save fails through the page's error message
        // instead.
        id = bridge.beginFile("b.txt", "");
        bridge.appendFile(id, base64("ab"));
        // failFile carries only the error text, not an id, yet it closes this open save.
        bridge.failFile("TypeError: Failed to fetch");
        assertEquals(FAILED, toast());
        // Neither partial file is left behind.
        try (Cursor rows = savedFiles()) {
            assertEquals(0, rows.getCount());
        }
        // Finishing an id whose save failed does nothing, not even show a toast.
        bridge.finishFile(id);
        assertNull("a file no longer open is not saved", toast());
    }

    @Test
    public void fileNamesAreSanitised() {
        // Each case traces one rule: path parts are dropped; each of : * ? | becomes _, so
        // a:b*?c|.txt gives a_b__c_.txt; 300 characters are cut to 120; spaces are trimmed; an
        // unknown type adds no extension; a name left empty falls back to download- followed by
        // digits.
        assertEquals("clip.mp4", DownloadBridge.Companion.sanitizeFileName("/sdcard/../clip.mp4", "video/mp4"));
        assertEquals("a_b__c_.txt", DownloadBridge.Companion.sanitizeFileName("a:b*?c|.txt", "text/plain"));
        assertEquals(120, DownloadBridge.Companion.sanitizeFileName("x".repeat(300), "").length());
        assertEquals("clip.txt", DownloadBridge.Companion.sanitizeFileName(" clip ", "text/plain"));
        assertEquals("clip", DownloadBridge.Companion.sanitizeFileName("clip", "application/x-unknown"));
        assertTrue(DownloadBridge.Companion.sanitizeFileName("dir/", "text/plain").matches("download-\\d+\\.txt"));
    }

    @Test
    public void linksGoToTheDownloadManagerWithCookiesAndUserAgent() {
        // A cookie for the download's host, which the request should carry.
        CookieManager.getInstance().setCookie("https://cdn.example", "sid=42");
        bridge.download("https://cdn.example/v/clip.mp4", "my clip");
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://cdn.example/v/clip.mp4", request.getUri().toString());
        // The given name gains the .mp4 extension and lands in a Download directory.
        assertTrue(request.getDestination().toString().endsWith("/Download/my clip.mp4"));
        // Header 0 is Cookie with the stored value, and header 1 carries the WebView's user agent.
        assertEquals("Cookie=sid=42", request.getRequestHeaders().get(0).first + "=" + request.getRequestHeaders().get(0).second);
        assertEquals(activity.getWebView().getSettings().getUserAgentString(), request.getRequestHeaders().get(1).second);

        android.webkit.DownloadListener listener = shadowOf(activity.getWebView()).getDownloadListener();
        // An http link from the WebView takes its file name, cut.webm, from the
        // Content-Disposition header.
        listener.onDownloadStart("https://cdn.example/get?id=7", "UA", "attachment; filename=\"cut.webm\"", "video/webm", 10);
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().toString().endsWith("/Download/cut.webm"));
        // A blob link is handed to the page's save function with both arguments JSON-quoted and
        // their slashes escaped.
        listener.onDownloadStart("blob:https://app.example/5f1c", "UA", null, "video/mp4", 10);
        assertTrue(shadowOf(activity.getWebView()).getLastEvaluatedJavascript().startsWith("window.__jaltavikSave(\"blob:https:\\/\\/app.example\\/5f1c\", \""));

        // ftp is refused with the failure toast, and the request count stays at the two http
        // requests.
        bridge.download("ftp://cdn.example/clip.mp4", "clip.mp4");
        assertEquals(FAILED, toast());
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void clipboardShareAndHelpers() {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", bridge.readClipboard());
        bridge.copy("https://app.example/c/1");
        assertEquals("https://app.example/c/1", bridge.readClipboard());

        // Sharing is posted to the main thread, so the looper is idled before the started chooser
        // is read.
        bridge.share("look");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND + " text/plain look", send.getAction() + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT));

        bridge.toast("Exported");
        assertEquals("Exported", toast());
        assertEquals("Video Cutter", bridge.appName());
        // Reloading is also posted; a destroyed WebView is taken as a sign that the activity was
        // recreated.
        bridge.reload();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("recreated", shadowOf(activity.getWebView()).wasDestroyCalled());
    }
}
