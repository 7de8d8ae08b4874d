package unnamed;

/** Kind 14: a server with its forwards by port; the caller gives start(). */
public abstract class Server {
    public final ServerState state = new ServerState();
    /**
     * Not volatile: reads from other threads need outside synchronisation.
     */
    public boolean running;

    public abstract void start();
}
