package unnamed;

/** Kinds 5 and 6: active chooses the branch of kind 5; the engine runs kind 6's requests. */
public final class Session {
    /**
     * The only mutable field; engine is fixed at construction.
     */
    public boolean active;
    public final Engine engine;

    public Session(Engine engine) {
        this.engine = engine;
    }
}
