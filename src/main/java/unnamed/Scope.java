package unnamed;

/** Kind 12: a store and the host whose snapshots it receives. */
public final class Scope {
    public final Store store;
    public final Host host;

    /**
     * Both are fixed for the scope's lifetime.
     */
    public Scope(Store store, Host host) {
        this.store = store;
        this.host = host;
    }
}
