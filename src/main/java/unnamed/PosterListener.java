package unnamed;

/** Kind 11: hears the poster that PosterLoader loaded. */
public interface PosterListener {
    /**
     * Called by PosterLoader.load on the caller's thread, before load returns.
     */
    void onLoaded(Poster poster);
}
