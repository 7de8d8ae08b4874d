/*
 * Drives the activity's channel-2 image jobs and its service cue player under Robolectric,
 * checking both the answers and the refusal codes. Saved images land in the in-memory album
 * stream, which is registered before each test. Downloads come from a loopback HTTP server that a
 * latch can hold in the middle of a request. While a URL save is held, a bytes save also answers
 * busy, so the two kinds of save share one busy state. Cue tests use the Tech subclass and step
 * the main looper to watch the shadow player move through its states.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;
import static unnamed.RecordingResult.await;
import static unnamed.RecordingResult.call;

import android.content.ContentUris;
import android.graphics.*;
import android.provider.MediaStore.Images.Media;
import com.awanmo.anmoapp.MainActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {
    /** The technician build, for cue tests only. */
    public static class Tech extends MainActivity {
        /**
         * Only the package name changes; the last cue test shows that the default build answers
         * FALSE to playServiceCue.
         */
        @Override public String getPackageName() { return "com.example.serviceapp.technician"; }
    }

    final ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity a = page.get();
    /**
     * Collects what the activity writes for the media row with id 1, so a test can compare the
     * saved bytes or check that a failed save wrote nothing.
     */
    final ByteArrayOutputStream album = new ByteArrayOutputStream();
    /**
     * No decoder accepts these bytes once invalid image data is disallowed.
     */
    final byte[] junk = "no image".getBytes();
    HttpServer server;

    static byte[] png(int w, int h) {
        var out = new ByteArrayOutputStream();
        // Encodes a blank bitmap of the given size; PNG ignores the quality argument, so the
        // output is lossless.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    RecordingResult call2(String method, Object value) throws Exception {
        // A method whose name holds "Bytes" or starts with "enc" gets its data under "bytes", and
        // any other under "url": encodeMemberPosterJpeg sends "bytes", saveImageToAlbum sends
        // "url".
        return call(a, 2, method, method.contains("Bytes") || method.startsWith("enc") ? "bytes" : "url", value);
    }

    String serve(byte[] body, CountDownLatch gate) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The handler waits up to 5 s for the gate, so a test can keep a download in flight
            // until it counts down; a latch of 0 answers at once.
            try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            x.sendResponseHeaders(200, body.length);
            try (OutputStream o = x.getResponseBody()) { o.write(body); }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Before public void album() {
        // Must run before any save, so that the insert which gets id 1 writes into album.
        shadowOf(a.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 1), album);
    }

    @After public void stop() { if (server != null) server.stop(0); }

    @Test public void encodeMemberPosterJpeg() throws Exception {
        byte[] jpeg = (byte[]) await(call2("encodeMemberPosterJpeg", png(1080, 1920))).value;
        // A JPEG starts with the bytes FF D8, so index 1 shows that the output is JPEG.
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(1920, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());
    }

    @Test public void posterRulesAndErrors() throws Exception {
        String m = "encodeMemberPosterJpeg";
        // The landscape 1334 by 750 image fails only once the asynchronous job runs, hence the
        // await.
        assertEquals("POSTER_CONVERT_FAILED", await(call2(m, png(1334, 750))).code);
        // Empty input and 33554433 bytes, one past 32 MiB, are refused at once, with no await.
        assertEquals("INVALID_IMAGE", call2(m, new byte[0]).code);
        assertEquals("INVALID_IMAGE", call2(m, new byte[33554433]).code);
        page.destroy();
        // After destroy, even a valid portrait 750 by 1334 image is answered as cancelled.
        assertEquals("SAVE_CANCELLED", call2(m, png(750, 1334)).code);
    }

    void assertSaved(String method, Object arg, byte[] image) throws Exception {
        assertEquals(Boolean.TRUE, await(call2(method, arg)).value);
        // The album receives the exact input bytes, not a re-encoded copy.
        assertArrayEquals(image, album.toByteArray());
    }

    @Test public void saveImageToAlbum() throws Exception {
        byte[] image = png(40, 30);
        assertSaved("saveImageToAlbum", serve(image, new CountDownLatch(0)), image);
    }

    @Test public void saveImageBytesToAlbum() throws Exception {
        byte[] image = png(40, 30);
        assertSaved("saveImageBytesToAlbum", image, image);
        assertEquals("INVALID_IMAGE", call2("saveImageBytesToAlbum", new byte[0]).code);
        assertEquals("INVALID_IMAGE", call2("saveImageBytesToAlbum", new byte[33554433]).code);
    }

    @Test public void saveRulesAndErrors() throws Exception {
        // Without this the shadow decoder would accept the junk bytes, and the saves below would
        // not fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A missing URL, a non-HTTP scheme, user info and an empty host are each refused.
        for (String bad : new String[]{null, "ftp://127.0.0.1/", "http://u:p@127.0.0.1/", "http:///"}) {
            assertEquals(bad, "INVALID_IMAGE_URL", call2("saveImageToAlbum", bad).code);
        }
        CountDownLatch gate = new CountDownLatch(1);
        RecordingResult first = call2("saveImageToAlbum", serve(junk, gate));
        // Refused while the first save is held, before any request goes out, so this URL is never
        // fetched.
        assertEquals("SAVE_IN_PROGRESS", call2("saveImageToAlbum", "http://127.0.0.1/").code);
        assertEquals("SAVE_IN_PROGRESS", call2("saveImageBytesToAlbum", junk).code);
        gate.countDown();
        // Once released, the served junk cannot be decoded, so the save fails.
        assertEquals("SAVE_FAILED", await(first).code);
        assertEquals("SAVE_FAILED", await(call2("saveImageBytesToAlbum", junk)).code);
        assertEquals(0, album.size());
        page.destroy();
        assertEquals("SAVE_CANCELLED", call2("saveImageToAlbum", "http://127.0.0.1/").code);
        assertEquals("SAVE_CANCELLED", call2("saveImageBytesToAlbum", junk).code);
    }

    static ShadowMediaPlayer cue(MainActivity t, String url, int prepareDelay) throws Exception {
        // Every shadow player reports a 1000 ms duration and the given prepare delay; a delay of
        // -1 keeps the player preparing.
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(1000, prepareDelay));
        assertEquals(Boolean.TRUE, call(t, 2, "playServiceCue", "url", url).value);
        return shadowOf(t.serviceCueState.getValue().player);
    }

    @Test public void playServiceCue() throws Exception {
        var t = Robolectric.buildActivity(Tech.class).setup().get();
        var p = cue(t, "https://cue.test/a.mp3", 0);
        ShadowLooper.idleMainLooper();
        assertEquals(STARTED, p.getState());
        // After the 1000 ms duration, the finished player is released.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(END, p.getState());
    }

    @Test public void cueRulesReleaseAndStop() throws Exception {
        String url = "http://cue.test/a.mp3";
        var t = Robolectric.buildActivity(Tech.class).setup().get();
        var p = cue(t, url, 0);
        // A player error ends and releases the player.
        p.invokeErrorListener(1, 0);
        assertEquals(END, p.getState());
        for (String bad : new String[]{null, "ftp://cue.test/", "http://u@cue.test/", "http:///"}) {
            // Bad URLs are answered with FALSE rather than an error code.
            assertEquals(bad, Boolean.FALSE, call(t, 2, "playServiceCue", "url", bad).value);
        }
        p = cue(t, url, -1);
        // A player that never prepares is still preparing at 14999 ms and is released at 15000 ms.
        ShadowLooper.idleMainLooper(14999, TimeUnit.MILLISECONDS);
        assertEquals(PREPARING, p.getState());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(END, p.getState());
        p = cue(t, url, -1);
        // stopServiceCue releases the preparing player and clears the held reference.
        assertEquals(Boolean.TRUE, call(t, 2, "stopServiceCue").value);
        assertEquals(END, p.getState());
        assertNull(t.serviceCueState.getValue().player);
        assertEquals(Boolean.FALSE, call(a, 2, "playServiceCue", "url", url).value);
    }
}
