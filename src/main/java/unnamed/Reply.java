package unnamed;

/** Kinds 2 and 3: handed in by the caller and passed on to the Dispatcher as it is. */
public interface Reply {
}
