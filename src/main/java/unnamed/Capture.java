package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Kind 16: the paths of captured files, and whether the capture was disposed. */
public final class Capture {
    public boolean disposed;
    /**
     * A set, so a path recorded twice is kept once.
     */
    public final Set<String> paths = new HashSet<>();
}
