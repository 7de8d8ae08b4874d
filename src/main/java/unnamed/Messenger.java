package unnamed;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

/** Kinds 17 and 18: the Flutter side; sends a message on a named channel and hands its answer to reply. */
public interface Messenger {
    /**
     * reply receives the Flutter side's answer buffer for this message.
     */
    void send(String channel, ByteBuffer message, Consumer<ByteBuffer> reply);
}
