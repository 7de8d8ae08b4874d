package unnamed;

import java.util.List;

/**
 * Kinds 15 and 16 (the replies to kinds 17 and 18, alike): an error reply, the list [code, message,
 * details], reaches the tracker as an ApiError; any other reply reaches it as it is.
 */
public final class Reaction {
    public final int kind;
    public final Tracker tracker;

    public Reaction(int kind, Tracker tracker) {
        this.kind = kind;
        this.tracker = tracker;
    }

    public void reply(Object reply) {
        // Any list longer than one item is read as [code, message, details]; an empty or one-item
        // list passes through as it is.
        if (reply instanceof List && ((List) reply).size() > 1) {
            List error = (List) reply;
            tracker.complete(new ApiError((String) error.get(0), (String) error.get(1), error.get(2)));
            return;
        }
        tracker.complete(reply);
    }
}
