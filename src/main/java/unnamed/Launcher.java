package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Starts work for an activity and brings its answers back to the main thread. */
public class Launcher {
    public final Activity activity;
    /**
     * Bound to the main looper, so posted answers run on the main thread whichever thread posts
     * them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Launcher(Activity activity) {
        this.activity = activity;
    }
}
