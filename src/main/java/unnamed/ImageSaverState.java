package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.text.StringsKt;

/** Saving images to the album and converting member posters, one job at a time off the UI thread. */
public final class ImageSaverState extends PosterLoader {
    /**
     * One thread, so saves and poster conversions run one after another, in submit order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public boolean cancelled;
    public ImageSave pendingSave;

    public ImageSaverState(Activity activity) {
        super(activity);
    }

    /** Throws unless the url is http or https, with a host and without user-info. */
    public static void validateUrl(String url) {
        // Throws IllegalArgumentException. A blank host, or user-info such as "user@host", is
        // rejected even for http or https.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (!("http".equals(scheme) || "https".equals(scheme)) || host == null || StringsKt.isBlank(host)
                || uri.getUserInfo() != null) {
            throw new IllegalArgumentException("Invalid image url");
        }
    }
}
