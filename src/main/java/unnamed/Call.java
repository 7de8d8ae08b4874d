package unnamed;

/** Kinds 17 and 18: a named channel to the Flutter side; the decoded reply goes to the reaction. */
public final class Call {
    public final Messenger messenger;
    public final String name;
    public final Codec codec;

    /** The task queue and the last number are taken as callers give them; the messenger answers on its own thread. */
    public Call(Messenger messenger, String name, Codec codec, Object taskQueue, int flags) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, Reaction reply) {
        // The reply is decoded with the same codec before it reaches the reaction. taskQueue and
        // flags are not stored.
        messenger.send(name, codec.encode(message), answer -> reply.reply(codec.decode(answer)));
    }
}
