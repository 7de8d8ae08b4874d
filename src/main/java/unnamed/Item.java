package unnamed;

/** Kind 12: one value of a source, and the cache that the factory builds. */
public interface Item {
}
