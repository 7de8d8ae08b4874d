package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Constants only; the empty map is immutable, so callers cannot alter it.
 */
public final class Sentinels {
    /** Answered in place of identifiers once consent is withdrawn. */
    public static final Map<String, Object> NOT_CONSENTED = Collections.emptyMap();

    private Sentinels() {
    }
}
