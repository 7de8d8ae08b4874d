package unnamed;

import java.util.concurrent.ExecutorService;

/** Kind 1: the executor shared by the audio users; count is how many users hold it. */
public final class Pool {
    /**
     * Guard count and executor with this lock; neither is volatile.
     */
    public static final Object lock = new Object();
    public static int count;
    public static ExecutorService executor;

    private Pool() {
    }
}
