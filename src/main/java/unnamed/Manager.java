package unnamed;

/** Kinds 17 and 18: the registered instances, the messenger to the Flutter side and its codec. */
public final class Manager {
    public final InstanceManager instances;
    public final Messenger messenger;
    /**
     * Reached only through codec(), while instances and messenger are read directly.
     */
    private final Codec codec;

    public Manager(InstanceManager instances, Messenger messenger, Codec codec) {
        this.instances = instances;
        this.messenger = messenger;
        this.codec = codec;
    }

    public Codec codec() {
        return codec;
    }
}
