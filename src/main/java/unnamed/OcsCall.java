package unnamed;

// One call to the OCS location service: completed once with a result or an exception; the
// listeners queued so far run then, later ones on the caller's flush.
public class OcsCall {
    public final Object lock = new Object();
    public final OcsListenerQueue listeners = new OcsListenerQueue();
    public boolean complete = false;
    public Object result = null;
    public Exception exception = null;

    /**
     * Either setter marks the call complete and overwrites the stored value.
     */
    public void setResult(Object result) {
        synchronized (lock) {
            this.result = result;
            complete = true;
        }
        // Flushed outside the lock, so listeners never run while it is held.
        listeners.flush(this);
    }

    public void setException(Exception e) {
        synchronized (lock) {
            exception = e;
            complete = true;
        }
        listeners.flush(this);
    }
}
