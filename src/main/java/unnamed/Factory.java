package unnamed;

import java.util.List;

/** Kind 12: builds the store's cache from the host, the converted values and the head item. */
public interface Factory {
    /**
     * values is a Converter list, so it cannot be modified.
     */
    Item create(Host host, List<Object> values, Item head);
}
