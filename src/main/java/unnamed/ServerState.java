package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Kind 14: the forwards of a server by local port. */
public final class ServerState {
    public final Ports ports = new Ports();

    public static final class Ports {
        /**
         * HashMap: one forward per port, no order, not thread safe.
         */
        public final Map<Integer, Forward> forwards = new HashMap<>();
    }
}
