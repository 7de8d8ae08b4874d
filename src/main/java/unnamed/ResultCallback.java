package unnamed;

/** Kinds 6 and 7: hears exactly one of success or failure per run. */
public interface ResultCallback {
    void success(Object result);

    /**
     * Takes the place of success for a run that failed.
     */
    void failure(Throwable error);
}
