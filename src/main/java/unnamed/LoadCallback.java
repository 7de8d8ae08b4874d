package unnamed;

import android.graphics.Typeface;

/** Kind 9: hears the emoji font, or why it could not be loaded. */
public interface LoadCallback {
    void loaded(Typeface typeface);

    /**
     * Called instead of loaded when fetching or building the font fails.
     */
    void fail(Throwable error);
}
