/*
 * Saves one image to the MediaStore images collection. It takes the request's bytes or downloads
 * the url, checks that the data decodes as an image, inserts a new MediaStore row and writes the
 * bytes into it. Any exception along the way, from the network through MediaStore, becomes a false
 * outcome. The answer is posted to the activity's UI thread, which clears the shared pendingSave
 * if it is still this save and then answers the request's MethodResult with success or
 * SAVE_FAILED.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Kind 1: saves one image to the album off the UI thread, then answers on the UI thread. */
public final class ImageSaveTask implements Runnable {
    /**
     * 33554432 is 32 × 1024 × 1024, so downloads are capped at 32 MiB.
     */
    public static final int MAX_BYTES = 33554432;

    public final ImageSaverState state;
    public final ImageSave save;
    public final int kind;

    public ImageSaveTask(ImageSaverState state, ImageSave save, int kind) {
        this.state = state;
        this.save = save;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean saved;
        try {
            // Bytes carried in the request win, and the url is downloaded only when bytes is null.
            byte[] bytes = save.bytes != null ? save.bytes : download(save.url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the header for size and MIME type without allocating
            // pixels; data that does not decode leaves non-positive dimensions, which are rejected
            // below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("Not an image");
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "image_" + System.currentTimeMillis());
            // Falls back to image/jpeg when the decoder could not name the format.
            values.put(MediaStore.Images.Media.MIME_TYPE, options.outMimeType != null ? options.outMimeType : "image/jpeg");
            ContentResolver resolver = state.activity.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri means no row was created, so the save fails before any write.
            if (uri == null) {
                throw new IOException("MediaStore insert failed");
            }
            // try-with-resources closes the stream even if write throws; openOutputStream can
            // return null, which is checked first.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("MediaStore stream unavailable");
                }
                out.write(bytes);
            }
            saved = true;
        } catch (Exception e) {
            saved = false;
        }
        // The result is copied into a final local so the UI-thread lambda can capture it.
        final boolean success = saved;
        state.activity.runOnUiThread(() -> {
            // pendingSave may have been replaced by a newer save in the meantime, so it is cleared
            // only if it is still this one; this save's own result is answered either way.
            if (state.pendingSave == save) {
                state.pendingSave = null;
            }
            if (success) {
                save.result.success(Boolean.TRUE);
            } else {
                save.result.error("SAVE_FAILED", "图片保存失败", null);
            }
        });
    }

    /** Downloads at most MAX_BYTES; a larger body or a status other than 2xx fails. */
    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Fifteen-second limits apply to connecting and to each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int status = connection.getResponseCode();
            // Any status outside 200–299, for example 404 or 500, fails the download before the
            // body is read.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) >= 0) {
                    // The cap is checked before each write, so the buffer never grows past it:
                    // holding 33554000 bytes, a full 8192-byte read would make 33562192, which
                    // exceeds 33554432 and aborts.
                    if (out.size() + read > MAX_BYTES) {
                        throw new IOException("Image too large");
                    }
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            }
        } finally {
            // disconnect runs on every path, including the status and size errors thrown above.
            connection.disconnect();
        }
    }
}
