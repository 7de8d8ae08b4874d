package unnamed;

/** Kind 12: gives the values that the store converts. */
public interface Source {
    Values values();
}
