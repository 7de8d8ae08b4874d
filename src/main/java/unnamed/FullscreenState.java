/*
 * Hides the status and navigation bars while a web page holds fullscreen, recording the owner in
 * session; exit restores the bars and drops the session.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** Web page fullscreen: the system bars are hidden while an owner holds the session. */
public final class FullscreenState {
    private static final int HIDDEN_BARS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public final Activity activity;
    public FullscreenSession session;

    public FullscreenState(Activity activity) {
        this.activity = activity;
    }

    public boolean enter(String owner) {
        session = new FullscreenSession(owner);
        View decor = activity.getWindow().getDecorView();
        // ORs the flags into the current visibility so other bits on the decor view are kept; the
        // sticky immersive flag lets swiped-in bars hide again. enter always returns true.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDDEN_BARS);
        return true;
    }

    public void exit() {
        View decor = activity.getWindow().getDecorView();
        // Clears only the three hidden-bar flags and leaves every other bit as it was.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDDEN_BARS);
        session = null;
    }
}
