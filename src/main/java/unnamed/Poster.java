package unnamed;

/** Kind 11: a member poster that PosterLoader hands to its listener. */
public interface Poster {
}
