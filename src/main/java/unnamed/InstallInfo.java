package unnamed;

/** Who installed the app, and who asked for the install; either may be null. */
public final class InstallInfo {
    /**
     * Null when the package manager reports none or the lookup failed.
     */
    public final String installer;
    public final String initiator;

    public InstallInfo(String installer, String initiator) {
        this.installer = installer;
        this.initiator = initiator;
    }
}
