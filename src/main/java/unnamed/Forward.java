package unnamed;

/** Kind 14: a socket's forward, kept by the server under the socket's local port. */
public interface Forward {
}
