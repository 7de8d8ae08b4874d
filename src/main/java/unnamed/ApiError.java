package unnamed;

/** An error that the Flutter side answered, or that kept a message from being sent. */
public final class ApiError extends RuntimeException {
    /**
     * code and details travel beside the message for the caller to inspect.
     */
    public final String code;
    public final Object details;

    public ApiError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
