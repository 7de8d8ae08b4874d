package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListFactory {
    private ListFactory() {
    }

    public static <T> List<T> singleton(T item) {
        return CollectionsKt.listOf(item);
    }

    public static <T> List<T> asList(T[] items) {
        return CollectionsKt.listOf(items);
    }
}
