/*
 * Each task holds exactly one listener, success or failure, and the other stays null. run checks
 * the finished OcsCall and, only if the outcome matches that listener, posts it to the executor
 * with the call's result or exception. A success task does nothing for a failed call, and a
 * failure task does nothing for a successful one.
 */
package unnamed;

// A listener of an OcsCall with the executor it runs on.
public class ExecutorTask {
    public final Executor executor;
    public final SuccessListener<Object> successListener;
    public final FailureListener failureListener;

    @SuppressWarnings("unchecked")
    public ExecutorTask(Executor executor, SuccessListener<?> successListener) {
        this.executor = executor;
        // The unchecked cast lets any SuccessListener type be stored; the result is passed through
        // as an Object, so a type mismatch surfaces only inside onSuccess.
        this.successListener = (SuccessListener<Object>) successListener;
        this.failureListener = null;
    }

    public ExecutorTask(Executor executor, FailureListener failureListener) {
        this.executor = executor;
        this.successListener = null;
        this.failureListener = failureListener;
    }

    public void run(final OcsCall call) {
        // Success means exception == null, so a null result still counts as success.
        if (call.exception == null && successListener != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The posted Runnable reads call.result when the executor runs it, not when
                    // run() is called.
                    successListener.onSuccess(call.result);
                }
            });
        } else if (call.exception != null && failureListener != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    failureListener.onFailure(call.exception);
                }
            });
        }
    }
}
