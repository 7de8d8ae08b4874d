/*
 * Two final references lead to the Connector: the holder keeps a Slot and the Slot keeps the
 * Connector, so neither can be swapped after construction.
 */
package unnamed;

/** Kind 14: reaches the connector through its slot. */
public final class ConnectorHolder {
    public final Slot wrapper;

    public ConnectorHolder(Slot wrapper) {
        this.wrapper = wrapper;
    }

    public static final class Slot {
        public final Connector connector;

        public Slot(Connector connector) {
            this.connector = connector;
        }
    }
}
