package unnamed;

/** Operations that hand the user to another app and wait for them, process wide. */
public final class PendingRequests {
    /**
     * Volatile so every thread sees the latest marker; null means nothing waits.
     */
    public static volatile Object pendingShare;
    public static volatile String pendingAlipay;

    private PendingRequests() {
    }
}
