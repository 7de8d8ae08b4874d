package unnamed;

/** A one-shot location request that waits for the next fix. */
public final class PendingLocation {
    public final MethodResult result;
    public final long startedAt;
    public final TimeoutTask timeoutTask;

    /**
     * The timeout task removes this request by its id when it fires.
     */
    public PendingLocation(MethodResult result, long startedAt, TimeoutTask timeoutTask) {
        this.result = result;
        this.startedAt = startedAt;
        this.timeoutTask = timeoutTask;
    }
}
