package unnamed;

import android.app.Activity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The zip attachment picker of one activity: the picked files by path and the pick that waits. */
public final class FilePickerState {
    public final Activity activity;
    public final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    /**
     * One worker thread, so picked files are handled one at a time, in order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The single pick awaiting an answer. Null when none is waiting.
     */
    public MethodResult pendingResult;
    public boolean closed;

    public FilePickerState(Activity activity) {
        this.activity = activity;
    }
}
