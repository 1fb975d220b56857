// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// What the video detail and the image viewer call: the V1 flow/postdetail (a post as VideoItem,
// the InfoStreamListItem shape); their likes and collects are StreamRoutes' and CollectRoutes'.
package localserver;

import java.util.Map;

final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("flow/postdetail", MediaRoutes::postDetail);
    }

    /** id = post id. Counts a read. */
    static Reply postDetail(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        State.Post p = st.post(req.str("id"));
        if (p == null || p.deleted) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "The post does not exist or was deleted");
        }
        synchronized (st) {
            p.countRead++;
        }
        return Envelope.ok(req, FeedRoutes.postItem(st, p, viewer == null ? null : viewer.uid));
    }
}
