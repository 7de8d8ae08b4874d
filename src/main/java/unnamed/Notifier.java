package unnamed;

/** Kind 7: a failed attachment copy, answered on the UI thread like kind 20 of TaskRunnable. */
public final class Notifier implements Runnable {
    /**
     * run never reads kind; it uses only first and second.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public Notifier(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // first must be a FilePickerState and second a MethodResult, or run throws
        // ClassCastException.
        FilePickerState state = (FilePickerState) this.first;
        MethodResult result = (MethodResult) this.second;
        // A closed picker, or a request replaced by a newer one, gets no answer.
        if (state.closed || state.pendingResult != result) {
            return;
        }
        // Cleared before answering, so the request is answered only once.
        state.pendingResult = null;
        result.error("INVALID_ATTACHMENT", "请选择不超过10MB的zip文件", null);
    }
}
