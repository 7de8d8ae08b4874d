package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/** The spoken service cue of one activity: at most one player, released when done. */
public final class ServiceCueState {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Resets a cue that is still unprepared when it runs. */
    public final Runnable timeoutTask = this::reset;
    public boolean enabled;
    public MediaPlayer player;

    public ServiceCueState(Activity activity) {
        this.activity = activity;
    }

    public void reset() {
        // Cancels a pending timeout first, so it cannot reset a later cue.
        handler.removeCallbacks(timeoutTask);
        MediaPlayer current = player;
        // Cleared before release, so the field never points at a released player.
        player = null;
        if (current != null) {
            current.release();
        }
    }
}
