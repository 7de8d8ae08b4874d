package unnamed;

/** Kind 14: the server and the path that kind 14 sets before it starts the server. */
public final class Connector {
    public final Server server;
    /**
     * Not final, because kind 14 assigns it before starting the server.
     */
    public String path;

    public Connector(Server server) {
        this.server = server;
    }
}
