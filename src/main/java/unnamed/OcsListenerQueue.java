package unnamed;

import java.util.ArrayDeque;

public class OcsListenerQueue {
    public final ArrayDeque<ExecutorTask> tasks = new ArrayDeque<ExecutorTask>();

    public synchronized void add(ExecutorTask task) {
        tasks.add(task);
    }

    // Runs and removes every queued task for the completed call.
    public synchronized void flush(OcsCall call) {
        ExecutorTask task;
        // Polling until empty also runs any task that a task adds during the flush.
        while ((task = tasks.poll()) != null) {
            task.run(call);
        }
    }
}
