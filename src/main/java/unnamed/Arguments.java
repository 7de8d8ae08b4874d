package unnamed;

import java.util.Arrays;
import java.util.List;

/** Kinds 17 and 18: the arguments of a message, as a list. */
public final class Arguments {
    private Arguments() {
    }

    public static List<Object> of(Object... arguments) {
        // A fixed-size list backed by the array, so add and remove throw.
        return Arrays.asList(arguments);
    }
}
