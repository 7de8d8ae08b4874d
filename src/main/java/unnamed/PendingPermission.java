package unnamed;

/** The location permission prompt that waits for result 9081; result is null once it was answered. */
public final class PendingPermission {
    /**
     * Not final: it is set to null once answered, so the prompt is answered once.
     */
    public MethodResult result;
    public final String requestId;

    public PendingPermission(MethodResult result, String requestId) {
        this.result = result;
        this.requestId = requestId;
    }
}
