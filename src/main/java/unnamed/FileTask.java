/*
 * run copies each source into a temp file in the owner's staging folder on the executor's thread,
 * then passes the staged files and any error to finish on the UI thread. finish decides whether
 * the answer is still wanted by removing the owner from busyOwners, which
 * FileSelectionState.deliver added before queueing kind 4. So the busy mark is cleared once,
 * whatever the outcome. Staged files are deleted whenever the answer is dropped or a copy failed.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stages an owner's files off the UI thread and answers on it. Kind 3: one captured cache file,
 * answered as its staged path. Kind 4: the picked documents, answered as a list of staged paths.
 * An owner released meanwhile, or a closed state, gets null (kind 3) or an empty list (kind 4).
 */
public final class FileTask implements Runnable {
    public final FileSelectionState state;
    public final String owner;
    public final Object source;
    public final MethodResult result;
    public final int kind;

    public FileTask(FileSelectionState state, String owner, Object source, MethodResult result, int kind) {
        this.state = state;
        this.owner = owner;
        this.source = source;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Files are added as each copy finishes, so a failure midway still leaves a list of what
        // to delete.
        List<File> staged = new ArrayList<>();
        Exception failure = null;
        try {
            File folder = state.stagingFolder(owner);
            // isDirectory is checked first because mkdirs returns false for a folder that already
            // exists, which would fail every later staging.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            if (kind == 3) {
                File file = (File) source;
                // createTempFile puts random digits between prefix and suffix, so clip.mp4 becomes
                // staged<digits>_clip.mp4 and same-named files never overwrite each other.
                staged.add(copy(new FileInputStream(file), File.createTempFile("staged", "_" + file.getName(), folder)));
            } else {
                // For kind 4 the source is the URI list built in FileSelectionState.deliver.
                List<Uri> uris = (List<Uri>) source;
                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = uris.get(i);
                    // A provider may return null here; turning that into an IOException fails the
                    // whole batch.
                    InputStream input = state.activity.getContentResolver().openInputStream(uri);
                    if (input == null) {
                        throw new IOException("Cannot read " + uri);
                    }
                    staged.add(copy(input, File.createTempFile("staged", "_" + displayName(uri), folder)));
                }
            }
        } catch (Exception e) {
            // The first failure stops the loop, and files already staged stay listed for finish to
            // delete.
            failure = e;
        }
        // Copied into a final local so the lambda can capture it.
        final Exception error = failure;
        state.activity.runOnUiThread(() -> finish(staged, error));
    }

    private void finish(List<File> staged, Exception error) {
        // remove returns true only if the owner is still busy; release removes it earlier, so a
        // released owner or a closed state makes the answer dead.
        boolean live = state.busyOwners.remove(owner) && !state.closed;
        // Files are kept only when the answer is live and every copy succeeded.
        if (!live || error != null) {
            for (File file : staged) {
                file.delete();
            }
        }
        // Only a live owner hears the error; a dead one falls through to null or an empty list,
        // like a release.
        if (error != null && live) {
            result.error(kind == 3 ? "CAPTURE_STAGE_FAILED" : "FILE_COPY_FAILED", "文件读取失败，请重新选择", null);
            return;
        }
        if (kind == 3) {
            // Kind 3 stages exactly one file, so index 0 is its path.
            result.success(live ? staged.get(0).getAbsolutePath() : null);
            return;
        }
        List<String> paths = new ArrayList<>();
        if (live) {
            for (File file : staged) {
                paths.add(file.getAbsolutePath());
            }
        }
        result.success(paths);
    }

    private String displayName(Uri uri) {
        String name = null;
        // Only the display name column is queried; try-with-resources skips a null cursor and
        // closes an open one.
        try (Cursor cursor = state.activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // getName keeps only the last path segment, so docs/b.pdf gives b.pdf and the copy stays
        // inside the staging folder; a missing name becomes file.
        return name == null || name.isEmpty() ? "file" : new File(name).getName();
    }

    private static File copy(InputStream input, File target) throws IOException {
        // Both streams close even when copying fails, and the caller's input stream is taken over
        // and closed here.
        try (InputStream in = input; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // The loop copies up to 8 KB per pass until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
        }
        return target;
    }
}
