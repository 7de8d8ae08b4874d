package unnamed;

import java.nio.ByteBuffer;

/** Kinds 17 and 18: encodes messages for the Flutter side and decodes its replies. */
public interface Codec {
    ByteBuffer encode(Object message);

    /**
     * Call uses one codec in both directions, so encode and decode must agree.
     */
    Object decode(ByteBuffer reply);
}
