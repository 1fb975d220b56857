package app.stats;

import h.a.b.i.ui.pingback.PingbackClient;

/**
 * Reports user events to the statistics backend. A post like goes out as the item-like pingback.
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @param postId the liked post; nothing is sent when it is null
     * @param refer  the screen the like came from, e.g. "flow"
     */
    public void reportPostLike(String postId, String refer) {
        if (postId == null) {
            return;
        }
        PingbackClient.getInstance().sendItemLike(postId, refer);
    }
}
