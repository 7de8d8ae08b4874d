package unnamed;

/** The answer to one method-channel call: exactly one of the three is called. */
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    /**
     * Used for a method the handler does not know; it counts as the one answer.
     */
    void notImplemented();
}
