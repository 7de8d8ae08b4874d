/*
 * Fails a one-shot location request that is still waiting when its time runs out, then lets the
 * channel stop if nothing else waits.
 */
package unnamed;

/** Kind 26: a one-shot location request ran out of time. */
public final class TimeoutTask implements Runnable {
    public final int kind;
    public final LocationChannel channel;
    public final String requestId;

    public TimeoutTask(int kind, LocationChannel channel, String requestId) {
        this.kind = kind;
        this.channel = channel;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // A request already removed from the map is not answered again; stopIfIdle runs in both
        // cases.
        PendingLocation pending = channel.pendingLocations.remove(requestId);
        if (pending != null) {
            pending.result.error("LOCATION_TIMEOUT", "定位超时，请重试", null);
        }
        channel.stopIfIdle();
    }
}
