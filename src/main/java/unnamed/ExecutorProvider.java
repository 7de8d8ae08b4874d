package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ExecutorProvider {
    // Runs each task on the main thread.
    public static final Executor defaultExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Tasks are posted through a new Handler each time, so they run later even when called
            // from the main thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
}
