package unnamed;

/** The media record of one attached web view. */
public final class MediaView {
    /**
     * A boxed Long, so the view id may be null.
     */
    public final Long viewId;

    public MediaView(Long viewId) {
        this.viewId = viewId;
    }
}
