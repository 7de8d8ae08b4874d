package unnamed;

/** Kind 12: holds the scope whose store is refreshed. */
public final class Holder {
    /**
     * Final, so one holder always refers to the same scope.
     */
    public final Scope context;

    public Holder(Scope context) {
        this.context = context;
    }
}
