package unnamed;

/** Kinds 17 and 18: the native web-view client, known to its owner's instance manager. */
public final class Wrapper {
    /**
     * Fixed at construction; the owner leads to the manager.
     */
    public final Owner owner;

    public Wrapper(Owner owner) {
        this.owner = owner;
    }
}
