package unnamed;

/** Kind 4: a named entry; its handle, when it has one, receives the outcome for that name. */
public interface Entry {
    String key();

    /**
     * Null when the entry has no handle.
     */
    Handle handle();
}
