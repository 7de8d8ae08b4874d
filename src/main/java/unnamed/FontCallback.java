/*
 * Relays the font provider's outcome to a LoadCallback, then shuts down the executor the fetch ran
 * on. The finally blocks make the shutdown happen even when the callback itself throws.
 */
package unnamed;

import android.graphics.Typeface;

import java.util.concurrent.ThreadPoolExecutor;

/** Kind 9: passes the provider's outcome on to the LoadCallback, then shuts the executor down. */
public final class FontCallback {
    public final LoadCallback callback;
    public final ThreadPoolExecutor executor;

    public FontCallback(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void loaded(Typeface typeface) {
        try {
            callback.loaded(typeface);
        } finally {
            executor.shutdown();
        }
    }

    public void failed(Throwable error) {
        try {
            callback.fail(error);
        } finally {
            executor.shutdown();
        }
    }
}
