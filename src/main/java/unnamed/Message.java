package unnamed;

/** Kind 1: the message that Action(5, message) hands on, on the handler's thread. */
public interface Message {
    /**
     * Runs on the handler's thread, not on the caller's.
     */
    void deliver();
}
