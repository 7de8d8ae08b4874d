package unnamed;

/** Kinds 2 and 3: a channel as the dispatcher receives it. */
public final class Dispatchers {
    public final Channel channel;

    private Dispatchers(Channel channel) {
        this.channel = channel;
    }

    /**
     * Each call makes a new wrapper. The channel is kept as given, even when null.
     */
    public static Dispatchers wrap(Channel channel) {
        return new Dispatchers(channel);
    }
}
