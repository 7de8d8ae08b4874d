package unnamed;

/** Kinds 2 and 3: hands a reply or a completion on, with the channel wrapped. */
public interface Dispatcher {
    /**
     * deliver takes replies and complete takes completions. Both receive the channel wrapped.
     */
    void deliver(Dispatchers channel, Reply reply);

    void complete(Dispatchers channel, Completion completion);
}
