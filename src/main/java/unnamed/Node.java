package unnamed;

/** Kind 15: handed in by the caller and passed to the walker. */
public interface Node {
}
