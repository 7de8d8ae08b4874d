package unnamed;

/** Kinds 17 and 18: owns the manager that talks to the Flutter side. */
public final class Owner {
    public final Manager manager;

    /**
     * The manager is fixed for the owner's lifetime.
     */
    public Owner(Manager manager) {
        this.manager = manager;
    }
}
