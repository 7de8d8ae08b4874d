package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.FilesKt;

/**
 * Files chosen or captured for a web page, staged per owner under the cache; an owner is busy
 * while its files are being staged.
 */
public final class FileSelectionState {
    public static final String[] RECORD_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public final Activity activity;
    /**
     * An owner in this set has staging running. add fails for a second delivery to the same owner.
     */
    public final ConcurrentHashMap.KeySetView<String, Boolean> busyOwners = ConcurrentHashMap.newKeySet();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile boolean closed;
    /**
     * The one open picker. Taking it out before answering keeps a result from being answered
     * twice.
     */
    public PickerSession picker;

    public FileSelectionState(Activity activity) {
        this.activity = activity;
    }

    /**
     * <cache>/file_selection/<owner>. release deletes this whole folder.
     */
    public File stagingFolder(String owner) {
        return new File(new File(activity.getCacheDir(), "file_selection"), owner);
    }

    /** Starts the video capture; its answer comes back as result 9080. */
    public void startCamera() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 9080);
    }

    /** Result 9080: the chosen or captured files are staged and answered as a list of paths. */
    public void deliver(int resultCode, Intent data) {
        PickerSession session = picker;
        // Cleared first, so a later result or release cannot answer this session again.
        picker = null;
        if (session == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Multiple selection arrives as clip data. A single pick comes only through
                // getData.
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (!session.multiple && uris.size() > 1) {
            // Single-selection pickers keep only the first file.
            uris = uris.subList(0, 1);
        }
        // Nothing chosen, a closed page or an owner already staging is answered with an empty list
        // at once. When add succeeds, it also marks the owner busy.
        if (uris.isEmpty() || closed || !busyOwners.add(session.owner)) {
            session.result.success(Collections.emptyList());
            return;
        }
        // Copying runs on the single worker. FileTask takes the owner out of the busy set when it
        // finishes.
        executor.execute(new FileTask(this, session.owner, uris, session.result, 4));
    }

    /** Result 9085: the camera starts when both record permissions were granted. */
    public void onRecordPermissionResult(int[] grantResults) {
        PickerSession session = picker;
        // Answers this session did not ask for are ignored.
        if (session == null || !session.permission.requested) {
            return;
        }
        session.permission.requested = false;
        // The counts must match too, so an empty array from a cancelled prompt counts as denied.
        boolean granted = grantResults.length == RECORD_PERMISSIONS.length;
        for (int grant : grantResults) {
            granted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        // startCamera can throw when no app handles the capture intent. That ends in the error
        // below.
        try {
            if (granted) {
                startCamera();
                return;
            }
        } catch (Exception e) {
            // answered below
        }
        // Cleared before answering, so no later result reaches this session.
        picker = null;
        session.result.error("CAMERA_UNAVAILABLE", "无法打开录像，请检查相机权限", null);
    }

    /** Deletes the owner's staged files and answers its open picker with an empty list. */
    public void release(String owner) {
        // Removing the owner first makes a FileTask still running delete its copies and answer
        // empty.
        busyOwners.remove(owner);
        FilesKt.deleteRecursively(stagingFolder(owner));
        PickerSession session = picker;
        // Only the picker of this owner is answered. Another owner's picker stays open.
        if (session != null && session.owner.equals(owner)) {
            picker = null;
            session.result.success(Collections.emptyList());
        }
    }
}
