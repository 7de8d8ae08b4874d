/*
 * Fetches the emoji font through the platform's FontsContract on a background executor and reports
 * the result through a FontCallback. load reads the executor under lock, so it must be set under
 * the same lock before load is called. A status other than OK, a null typeface or any throwable
 * all become failed, and the callback hears loaded or failed, never both.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.ThreadPoolExecutor;

/** Kind 9: the system emoji-font provider; load fetches the font on the executor set under lock. */
public final class FontProvider {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;
    public final Context context;
    public final FontRequest request;

    public FontProvider(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    public void load(FontCallback callback) {
        ThreadPoolExecutor executor;
        synchronized (lock) {
            executor = this.executor;
        }
        // With no executor set, executor is null here and the call throws NullPointerException on
        // the caller's thread.
        executor.execute(() -> {
            Typeface typeface;
            try {
                FontsContract.FontFamilyResult family = FontsContract.fetchFonts(context, null, request);
                if (family.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
                    throw new RuntimeException("Emoji font provider answered status " + family.getStatusCode());
                }
                typeface = FontsContract.buildTypeface(context, null, family.getFonts());
                if (typeface == null) {
                    throw new RuntimeException("Emoji font could not be loaded.");
                }
            } catch (Throwable t) {
                callback.failed(t);
                return;
            }
            // loaded is called outside the try, so an exception thrown by the callback is not
            // caught and reported a second time as a failure.
            callback.loaded(typeface);
        });
    }
}
