package unnamed;

/** Kind 12: a host that can give the current snapshot of its state. */
public interface HostImpl extends Host {
    /**
     * The host's current state, which the store follows.
     */
    Object snapshot();
}
