// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// The main tab's other sub-tabs and the like of a post or comment:
//   flow/follows         the follow tab: posts by the users the viewer follows, newest first;
//                        offset paging (offset, limit; pagination.offset is the next offset)
//   flow/recommenduser   users the viewer does not follow yet (UserRecommend), newest first, at most limit;
//                        the follow tab shows them when its feed is empty
//   flow/follownew       the newest post of a followed user {post_id, author} (the tab badge)
//   home/recommendlist   the square tab (InfoSquareRepository): every post, each with its newest
//                        comments, cursor paged as flow/discover (direct, query_timestamp, limit)
//   flow/resource        the resources tab: the posts that carry images or videos, cursor paged
//   flow/like, flow/unlike  id, type (post, comment, commentreply): the viewer's like, and the count;
//                        a new like is a "like" message to the author
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class StreamRoutes {
    private StreamRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("flow/follows", StreamRoutes::follows);
        table.put("flow/recommenduser", StreamRoutes::recommendUsers);
        table.put("flow/follownew", StreamRoutes::followNew);
        table.put("home/recommendlist", req -> FeedRoutes.cursorPage(req, "square", LocalServer.state().stream(), true));
        table.put("flow/resource", req -> FeedRoutes.cursorPage(req, "resource", resources(LocalServer.state()), false));
        table.put("flow/like", req -> like(req, true));
        table.put("flow/unlike", req -> like(req, false));
    }

    /** Logged out, the list is empty (the app then recommends users to follow). */
    static Reply follows(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        List<State.Post> all = new ArrayList<State.Post>();
        if (viewer != null) {
            for (State.Post p : st.stream()) {
                if (st.relation(viewer.uid, p.uid) > 0) {
                    all.add(p);
                }
            }
        }
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 10)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            items.add(FeedRoutes.postItem(st, all.get(i), viewer == null ? null : viewer.uid));
        }
        return Envelope.page(req, items, Envelope.pagination(offset + items.size(), items.size(), all.size(), limit, "down"),
                String.valueOf(System.currentTimeMillis()));
    }

    static Reply recommendUsers(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        String viewerUid = viewer == null ? null : viewer.uid;
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 3)));
        List<Object> items = new ArrayList<Object>();
        List<State.User> newestFirst = st.users();
        Collections.reverse(newestFirst);
        for (State.User u : newestFirst) {
            if (items.size() < limit && !u.uid.equals(viewerUid) && st.relation(viewerUid, u.uid) == 0
                    && !st.blocked(viewerUid, u.uid)) {
                items.add(recommendUser(st, u, viewerUid));
            }
        }
        return Envelope.page(req, items, Envelope.pagination(items.size(), items.size(), items.size(), limit, "down"),
                String.valueOf(System.currentTimeMillis()));
    }

    /** UserRecommend as the app reads it (Kotlin names where no SerializedName is given). */
    static Map<String, Object> recommendUser(State st, State.User u, String viewerUid) {
        return Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "address", u.address,
                "alias_name", st.alias(viewerUid, u.uid), "birthday", u.birthday, "gender", u.gender,
                "introduce", u.introduce, "reg_datetime", FeedRoutes.displayTime(u.regTime),
                "status", st.relation(viewerUid, u.uid), "verify_icon", u.verifyIcon,
                "verify_name", u.verifyName, "verify_status", u.verifyStatus);
    }

    static Reply followNew(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        if (viewer != null) {
            for (State.Post p : st.stream()) {
                if (st.relation(viewer.uid, p.uid) > 0) {
                    return Envelope.ok(req, Reply.obj("post_id", p.id, "author", recommendUser(st, st.user(p.uid), viewer.uid)));
                }
            }
        }
        return Envelope.ok(req, Reply.obj("post_id", ""));
    }

    /** Posts with at least one image or video, newest first. */
    static List<State.Post> resources(State st) {
        List<State.Post> list = new ArrayList<State.Post>();
        for (State.Post p : st.stream()) {
            if (!p.media.isEmpty()) {
                list.add(p);
            }
        }
        return list;
    }

    static Reply like(Req req, boolean on) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        String id = req.str("id");
        String type = req.str("type");
        boolean known = type.equals("post") ? st.post(id) != null
                : (type.equals("comment") || type.equals("commentreply")) && st.comment(id) != null;
        if (!known) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to like");
        }
        if (st.like(viewer.uid, type, id, on) && on) {
            String owner = type.equals("post") ? st.post(id).uid : st.comment(id).uid;
            if (!owner.equals(viewer.uid)) {
                State.Message m = st.addMessage(owner, "like");
                m.fromUid = viewer.uid;
                m.postId = type.equals("post") ? id : st.comment(id).postId;
                m.commentId = type.equals("post") ? null : id;
            }
        }
        return Envelope.ok(req, true);
    }
}
