package unnamed;

/** Kind 11: takes the outcome of a message to the Flutter side and does nothing with it. */
public final class Tracker {
    public final int kind;

    public Tracker(int kind) {
        this.kind = kind;
    }

    /**
     * Accepts any outcome, ApiError included, and drops it.
     */
    public void complete(Object outcome) {
    }
}
