package unnamed;

/** Kind 12: the source's values, read by index. */
public interface Values {
    int size();

    boolean isEmpty();

    /**
     * Valid indexes run from 0 to size() - 1.
     */
    Object get(int index);
}
