package unnamed;

import android.content.Context;

/** Kind 9: where the emoji font is looked for. */
public final class FontConfig {
    public final Context context;

    /**
     * Only holds the context; no lookup happens here.
     */
    public FontConfig(Context context) {
        this.context = context;
    }
}
