package unnamed;

/** Kinds 6 and 7: runs a request; a RuntimeException is its failure. */
public interface Engine {
    /**
     * Returns nothing, so a thrown RuntimeException is the only sign of failure.
     */
    void execute(Request request);
}
