package unnamed;

import java.util.Map;

/** Kind 15: visits a node with one entry. */
public interface Walker {
    /**
     * The entry is a raw Map.Entry; its key and value types are unchecked.
     */
    void visit(Node node, Map.Entry entry);
}
