package unnamed;

/** Kind 12: the owner of the state that the store follows. */
public interface Host {
}
