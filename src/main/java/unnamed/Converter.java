package unnamed;

import java.util.AbstractList;

/** Kind 12: toList copies a source's values into an unmodifiable list, which is the Converter itself. */
public final class Converter extends AbstractList<Object> {
    private final Object[] items;

    private Converter(Object[] items) {
        this.items = items;
    }

    /**
     * A snapshot: later changes to values do not show, and the list rejects add and set.
     */
    public static Converter toList(Values values) {
        Object[] items = new Object[values.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = values.get(i);
        }
        return new Converter(items);
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
