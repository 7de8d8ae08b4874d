package unnamed;

import android.app.Activity;

/** The WeChat web-page share of one activity. */
public final class ShareState {
    public final Activity activity;
    public boolean finished;
    public boolean attached;
    /** Held only while the share activity is being started. */
    public boolean inProgress;
    /** Set once a share went to WeChat, until the page resumes. */
    public boolean dispatched;

    /**
     * All four flags start false: no share is running or has been sent.
     */
    public ShareState(Activity activity) {
        this.activity = activity;
    }
}
