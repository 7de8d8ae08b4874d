package unnamed;

import java.util.List;

/** Kind 0: hands a finished job's error or result list to its listener. */
public final class Callbacks {
    /**
     * Fixed at construction and never replaced.
     */
    public final Listener listener;

    public Callbacks(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onError(Throwable error);

        void onResult(List result);
    }
}
