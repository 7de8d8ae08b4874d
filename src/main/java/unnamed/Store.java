package unnamed;

import java.util.List;

/** Kind 12: the converted values, their head and tail, the cache built once, and the newest snapshot. */
public final class Store {
    public List<Object> converted;
    public Item head;
    public Item tail;
    public Item cache;
    public final Factory factory;
    public Object snapshot;

    public Store(Factory factory) {
        this.factory = factory;
    }

    /**
     * Static: it builds from the arguments, not from this store's fields, and does not set cache.
     */
    public static Item build(Host host, List<Object> converted, Item head, Factory factory) {
        return factory.create(host, converted, head);
    }

    /**
     * Keeps only the newest snapshot; an earlier one is dropped.
     */
    public void update(Object snapshot) {
        this.snapshot = snapshot;
    }
}
