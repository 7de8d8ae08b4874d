package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class Closer {
    private Closer() {
    }

    /** Closes the closeable after a failure; a failure of close() is added to cause as suppressed. */
    public static void suppress(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
