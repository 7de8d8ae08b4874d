/*
 * Drives the activity's picker handlers, kinds 4 and 8, under Robolectric. Each test calls a
 * handler through RecordingResult.call, answers the activity or permission request it started
 * through the shadow activity, then waits with await and checks the answer and the files left
 * behind. Provider P, registered under authority "pick", gives each picked Uri a display name, and
 * doc gives it a byte length. Kind 4 copies attachments into the cache dir under the prefix
 * bank_attachment_, and kind 8 stages files in the staging folder for owner O.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.RecordingResult.await;
import static unnamed.RecordingResult.call;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import com.awanmo.anmoapp.MainActivity;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
    /**
     * O is the 32-character lowercase hex string "0123456789abcdef0123456789abcdef"; O2 is the
     * same with its first character turned to 'f', so it is a second owner of the same form.
     */
    static final String O = "0123456789abcdef".repeat(2), O2 = "f" + O.substring(1);
    /**
     * setup() takes the activity through create, start and resume; JUnit makes a new test instance
     * per method, so each test gets a fresh activity and cache.
     */
    final ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity a = ctl.get();
    final ShadowActivity sa = shadowOf(a);
    /**
     * The staging folder the selection state gives for owner O; the kind 8 tests check staged
     * files' parents against it.
     */
    final File cache = a.getCacheDir(), dir = a.fileSelectionState.getValue().stagingFolder(O);

    public static class P extends ContentProvider {
        public Cursor query(Uri u, String[] p, String s, String[] g, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{p[0]});
            c.addRow(new Object[]{u.getLastPathSegment()});
            return c;
        }
        /** Kind 9's emoji font: Robolectric's Typeface does not read its bytes. */
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            // Every mode gets a read-only descriptor on an empty file.
            return ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] g) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] g) { return 0; }
    }

    { Robolectric.setupContentProvider(P.class, "pick"); }

    /**
     * Opening the Uri gives a fresh stream of size zero bytes each time, so doc("a.zip", 5) is a
     * 5-byte document named a.zip.
     */
    Intent doc(String n, int size) {
        Uri u = Uri.parse("content://pick/" + n);
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(new byte[size]));
        return new Intent().setData(u);
    }

    /**
     * Writes size zero bytes to d/n, replacing any file there, and returns the path as a string.
     */
    static String file(File d, String n, int size) throws IOException {
        return Files.write(new File(d, n).toPath(), new byte[size]).toString();
    }

    /**
     * Takes the next recorded for-result start off the shadow's queue, answers it with code c (-1
     * is RESULT_OK, 0 RESULT_CANCELED) and returns the launched intent, so a caller can check its
     * action or answer it again.
     */
    Intent reply(int c, Intent d) {
        Intent i = sa.getNextStartedActivityForResult().intent;
        sa.receiveResult(i, c, d);
        return i;
    }

    /**
     * Blocks until a no-op job on the picker's executor has run, then idles the main looper so
     * answers posted from background work are delivered, and only then counts the attachment
     * copies in the cache dir.
     */
    int attachments() throws Exception {
        a.filePicker.getValue().executor.submit(() -> {}).get();
        shadowOf(Looper.getMainLooper()).idle();
        return cache.list((d, n) -> n.startsWith("bank_attachment_")).length;
    }

    @Test
    public void pickCopiesTheZipAndReleaseDeletesIt() throws Exception {
        // While this pick waits with request code 9472, a second pick answers BUSY straight away.
        var r = call(a, 4, "pick");
        assertEquals(9472, sa.peekNextStartedActivityForResult().requestCode);
        assertEquals("BUSY", call(a, 4, "pick").code);
        reply(-1, doc("a.zip", 5));
        await(r);
        var f = new File((String) r.value);
        // The copy keeps the .zip ending and all 5 bytes.
        assertTrue(f.getName().matches("bank_attachment_.*zip") && f.length() == 5 && cache.equals(f.getParentFile()));
        // Releasing by path deletes the copy and drops it from the picker's files.
        call(a, 4, "release", "path", f.getPath());
        assertFalse(f.exists());
        assertTrue(a.filePicker.getValue().files.isEmpty());
    }

    @Test
    public void pickRejectsCancelsAndDrops() throws Exception {
        // 10485761 is 10 × 1024 × 1024 + 1; both this zip and the .txt end in INVALID_ATTACHMENT.
        for (Intent d : new Intent[]{doc("a.txt", 5), doc("big.zip", 10485761)}) {
            var r = call(a, 4, "pick");
            reply(-1, d);
            await(r);
            assertEquals("INVALID_ATTACHMENT", r.code);
        }
        var r = call(a, 4, "pick");
        // A cancelled pick answers once with null and leaves no copy.
        reply(0, null);
        assertTrue(r.count == 1 && r.value == null);
        assertEquals(0, attachments());
        r = call(a, 4, "pick");
        Intent d = doc("a.zip", 5);
        // The same result is delivered twice, yet the test expects one copy and one answer.
        sa.receiveResult(reply(-1, d), -1, d);
        assertTrue(attachments() == 1 && r.count == 1);
        r = call(a, 4, "pick");
        reply(-1, d);
        // Once closed is set, the pending pick keeps no new copy (the count stays at the earlier
        // 1) and is never answered.
        a.filePicker.getValue().closed = true;
        assertTrue(attachments() == 1 && r.count == 0);
    }

    @Test
    public void chooseStagesThePickedFiles() throws Exception {
        var r = call(a, 8, "choose", "owner", O, "multiple", true, "types", List.of("image/*", "Bad", "text/plain"));
        var i = sa.peekNextStartedActivityForResult();
        assertTrue(i.requestCode == 9080 && i.intent.getType().equals("*/*"));
        assertArrayEquals(new String[]{"image/*", "text/plain"}, i.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // A second owner is refused while O's picker is open.
        assertEquals("PICKER_BUSY", call(a, 8, "choose", "owner", O2).code);
        Intent d = doc("x.png", 3);
        // Both picks travel in ClipData; the answer keeps their order, and the second staged name
        // ends in "_y.pdf".
        d.setClipData(ClipData.newRawUri("", d.getData()));
        d.getClipData().addItem(new ClipData.Item(doc("y.pdf", 4).getData()));
        reply(-1, d);
        await(r);
        var first = (List<?>) r.value;
        File x = new File(first.get(0).toString());
        assertTrue(dir.equals(x.getParentFile()) && first.get(1).toString().endsWith("_y.pdf"));
        // Picking x.png again with 5 bytes gives a new staged file, while the first copy keeps its
        // 3 bytes.
        r = call(a, 8, "choose", "owner", O);
        reply(-1, doc("x.png", 5));
        assertEquals(5, new File(((List<?>) await(r).value).get(0).toString()).length());
        assertEquals(3, x.length());
    }

    @Test
    public void chooseChecksOwnerTypesAndState() throws Exception {
        // "ABC" is refused, while the 32-character hex O is accepted.
        assertEquals("INVALID_OWNER", call(a, 8, "choose", "owner", "ABC").code);
        List<String> many = new ArrayList<>();
        for (int n = 0; n < 40; n++) many.add("a/t" + n);
        // Each choose is released at once so the next one is not refused as busy.
        for (Object[] c : new Object[][]{{"types", many}, {"types", List.of("Bad")}, {"audio", true}}) {
            call(a, 8, "choose", "owner", O, c[0], c[1]);
            call(a, 8, "release", "owner", O);
        }
        assertEquals("android.provider.MediaStore.RECORD_SOUND", sa.getNextStartedActivity().getAction());
        assertEquals("*/*", sa.getNextStartedActivity().getType());
        assertEquals(32, sa.getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        // After the activity is destroyed, choose answers an empty list at once.
        ctl.pause().stop().destroy();
        assertEquals(List.of(), call(a, 8, "choose", "owner", O).value);
    }

    @Test
    public void stageCaptureStagesChecksAndYields() throws Exception {
        String shot = file(cache, "shot.jpg", 3);
        // The capture job has not answered yet; meanwhile choose for the same owner gets an empty
        // list, and a second capture answers null at once.
        var r = call(a, 8, "stageCapture", "owner", O, "path", shot);
        assertEquals(0, r.count);
        assertEquals(List.of(), call(a, 8, "choose", "owner", O).value);
        var b = call(a, 8, "stageCapture", "owner", O, "path", shot);
        assertTrue(b.count == 1 && b.value == null);
        await(r);
        File staged = new File((String) r.value);
        assertEquals(dir, staged.getParentFile());
        // Refused: a .txt name, a zero-length png, and a jpg outside the cache dir.
        for (String bad : new String[]{file(cache, "n.txt", 3), file(cache, "e.png", 0), file(a.getFilesDir(), "o.jpg", 3)}) {
            assertEquals("INVALID_CAPTURE", call(a, 8, "stageCapture", "owner", O, "path", bad).code);
        }
        // Releasing O deletes its staged file and answers its open picker with an empty list; O2's
        // pending capture then answers null.
        var picker = call(a, 8, "choose", "owner", O);
        r = call(a, 8, "stageCapture", "owner", O2, "path", shot);
        call(a, 8, "release", "owner", O2);
        call(a, 8, "release", "owner", O);
        assertFalse(staged.exists());
        assertEquals(List.of(), picker.value);
        await(r);
        assertTrue(r.count == 1 && r.value == null);
    }

    /**
     * 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; reply hands this to the permission
     * request's started activity as its result.
     */
    Intent grants(int... g) {
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", g);
    }

    @Test
    public void recordFaceAsksForPermissionsThenCaptures() throws Exception {
        var r = call(a, 8, "recordFace", "owner", O);
        assertEquals(9085, sa.getLastRequestedPermission().requestCode);
        // With both granted, a video capture starts; the 6-byte v.mp4 becomes the one staged
        // entry.
        reply(-1, grants(0, 0));
        assertEquals("android.media.action.VIDEO_CAPTURE", reply(-1, doc("v.mp4", 6)).getAction());
        await(r);
        assertEquals(1, ((List<?>) r.value).size());
        r = call(a, 8, "recordFace", "owner", O);
        // One denial out of two answers CAMERA_UNAVAILABLE.
        reply(-1, grants(0, -1));
        assertEquals("CAMERA_UNAVAILABLE", r.code);
        // With the permissions already held, recordFace asks for none, and its for-result start
        // carries 9080, the same request code as choose.
        shadowOf(a.getApplication()).grantPermissions(FileSelectionState.RECORD_PERMISSIONS);
        call(a, 8, "recordFace", "owner", O);
        assertEquals(9080, sa.getNextStartedActivityForResult().requestCode);
    }
}
