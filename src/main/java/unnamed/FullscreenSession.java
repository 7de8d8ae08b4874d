package unnamed;

/** The owner that holds the web page's fullscreen. */
public final class FullscreenSession {
    /**
     * The owner string exactly as passed to FullscreenState.enter.
     */
    public final String owner;

    public FullscreenSession(String owner) {
        this.owner = owner;
    }
}
