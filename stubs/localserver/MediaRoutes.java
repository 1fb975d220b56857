// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// What the video detail and the image viewer call: the V1 flow/postdetail (a post as VideoItem,
// the InfoStreamListItem shape), flow/like and flow/unlike (a post or comment, BaseData<Boolean>)
// and collect/batchadd (form collect_type, collect_data = JSON list of StarRequestModel; answers a
// StarResponseModel {ots_info{primary_key}} per item).
package localserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("flow/postdetail", MediaRoutes::postDetail);
        table.put("flow/like", req -> like(req, true));
        table.put("flow/unlike", req -> like(req, false));
        table.put("collect/batchadd", MediaRoutes::batchAdd);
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

    /** id, type = post | comment | commentreply; a repeated like or unlike changes nothing. */
    static Reply like(Req req, boolean on) {
        State st = LocalServer.state();
        State.User user = AccountRoutes.requireUser(req);
        String type = req.str("type");
        String id = req.str("id");
        State.Post post = null;
        State.Comment comment = null;
        if ("post".equals(type)) {
            post = st.post(id);
        } else if ("comment".equals(type) || "commentreply".equals(type)) {
            comment = st.comment(id);
        }
        if ((post == null || post.deleted) && (comment == null || comment.deleted)) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to like: " + type + " " + id);
        }
        synchronized (st) {
            if (st.liked(user.uid, type, id) != on) {
                st.setLiked(user.uid, type, id, on);
                int step = on ? 1 : -1;
                if (post != null) {
                    post.countLike += step;
                } else {
                    comment.countLike += step;
                }
            }
        }
        return Envelope.ok(req, true);
    }

    /** Each item's source_id is a post id or an image id "postId-index" (FeedRoutes.imageItem). */
    static Reply batchAdd(Req req) {
        State st = LocalServer.state();
        State.User user = AccountRoutes.requireUser(req);
        List<Map<String, Object>> items = new Gson().fromJson(req.str("collect_data"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        if (items == null || items.isEmpty()) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to collect");
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> item : items) {
            String sourceId = String.valueOf(item.get("source_id"));
            String type = item.get("collect_type") == null ? req.str("collect_type") : String.valueOf(item.get("collect_type"));
            String key = null;
            int dash = sourceId.lastIndexOf('-');
            State.Post p = st.post(dash < 0 ? sourceId : sourceId.substring(0, dash));
            if (p == null || p.deleted) {
                throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to collect: " + sourceId);
            }
            if (dash >= 0) {
                int index = Integer.parseInt(sourceId.substring(dash + 1));
                if (index < 0 || index >= p.media.size()) {
                    throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to collect: " + sourceId);
                }
                key = p.media.get(index).key;
            }
            State.Collect c = st.addCollect(user.uid, type, sourceId,
                    item.get("origin") == null ? "" : String.valueOf(item.get("origin")), key);
            out.add(Reply.obj("ots_info", Reply.obj("primary_key", c.pk)));
        }
        return Envelope.ok(req, out);
    }
}
