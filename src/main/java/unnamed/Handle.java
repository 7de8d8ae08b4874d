package unnamed;

/** Kind 4: receives the outcome delivered to its entry. */
public interface Handle {
    /**
     * Called with each outcome delivered to the entry; nothing is returned.
     */
    void deliver(Outcome outcome);
}
