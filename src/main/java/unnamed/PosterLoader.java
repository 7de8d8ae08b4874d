package unnamed;

import android.app.Activity;

import java.util.Set;

/** Member posters: the sizes the app accepts, and the hand-over of a loaded poster. */
public class PosterLoader {
    public final Activity activity;
    /**
     * Immutable; lookups match by value because PosterSize compares width and height.
     */
    public final Set<PosterSize> sizes = Set.of(new PosterSize(750, 1334), new PosterSize(1080, 1920));

    public PosterLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Options are not read; the listener hears the given poster at once.
     */
    public void load(Poster poster, Object options, PosterListener listener) {
        listener.onLoaded(poster);
    }
}
