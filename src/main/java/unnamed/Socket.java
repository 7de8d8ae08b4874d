package unnamed;

/** Kind 14: a socket whose forward, when it has one, is registered under its local port. */
public interface Socket {
    /**
     * Null when the socket has no forward to register.
     */
    Forward forward();

    int getLocalPort();
}
