package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The web views whose media (camera, microphone) requests this page answers. */
public final class WebMediaState {
    public final Map<Long, MediaView> views = new LinkedHashMap<>();

    public void attach(Long viewId) {
        // Attaching an id again replaces its view but keeps its first position in iteration order.
        views.put(viewId, new MediaView(viewId));
    }

    public void detach(Long viewId) {
        views.remove(viewId);
    }

    public void release(MediaView view) {
        views.remove(view.viewId);
    }
}
