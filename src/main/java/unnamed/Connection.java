package unnamed;

/** Kinds 7 and 8: open chooses the branch of kind 8; the engine runs kind 7's requests. */
public final class Connection {
    public boolean open;
    /**
     * Fixed at construction. Only open changes afterwards.
     */
    public final Engine engine;

    public Connection(Engine engine) {
        this.engine = engine;
    }
}
