// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// The follow relation, V2 routes of InfoStreamApi, each answering FollowResponseModel
// {issuccess, relation_status (0 none, 1 following, 2 mutual)}: relation/follow and
// relation/unfollow (follow_uid), relation/block (author_id: pull into the blacklist, which also
// ends the viewer's follow) and relation/update (author_id, action: out of the blacklist; action
// "follow" also follows, as the app sends after the 50109 confirm dialog). flow/specialfollow (uid, the
// viewer's own; follow_uid; type add or cancel) marks or unmarks a special follow and answers true.
package localserver;

import java.util.Map;

final class RelationRoutes {
    /** Follow failed; the app toasts the msg. */
    static final int FOLLOW_FAILED = 50107;
    /** The viewer has blocked the user to follow; the app asks, then sends relation/update "follow". */
    static final int FOLLOW_BLOCKED = 50109;

    private RelationRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("relation/follow", RelationRoutes::follow);
        table.put("relation/unfollow", RelationRoutes::unfollow);
        table.put("relation/block", RelationRoutes::block);
        table.put("relation/update", RelationRoutes::update);
        table.put("flow/specialfollow", RelationRoutes::specialFollow);
    }

    static Reply follow(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        State.User target = target(req, "follow_uid", viewer);
        if (st.blocked(viewer.uid, target.uid)) {
            throw new Envelope.Fail(FOLLOW_BLOCKED, "This user is in your blacklist");
        }
        if (st.relation(viewer.uid, target.uid) == 0) {
            st.setFollow(viewer.uid, target.uid, true);
            st.addMessage(target.uid, "fans");
        }
        return answer(req, st, viewer, target);
    }

    static Reply unfollow(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        State.User target = target(req, "follow_uid", viewer);
        st.setFollow(viewer.uid, target.uid, false);
        return answer(req, st, viewer, target);
    }

    static Reply block(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        State.User target = target(req, "author_id", viewer);
        st.setBlocked(viewer.uid, target.uid, true);
        st.setFollow(viewer.uid, target.uid, false);
        return answer(req, st, viewer, target);
    }

    static Reply update(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        State.User target = target(req, "author_id", viewer);
        st.setBlocked(viewer.uid, target.uid, false);
        if ("follow".equals(req.str("action")) && st.relation(viewer.uid, target.uid) == 0) {
            st.setFollow(viewer.uid, target.uid, true);
            st.addMessage(target.uid, "fans");
        }
        return answer(req, st, viewer, target);
    }

    static Reply specialFollow(Req req) {
        State.User viewer = AccountRoutes.requireUser(req);
        if (!viewer.uid.equals(req.str("uid"))) {
            throw new Envelope.Fail(FOLLOW_FAILED, "Not your account");
        }
        State.User target = target(req, "follow_uid", viewer);
        LocalServer.state().setSpecialFollow(viewer.uid, target.uid, "add".equals(req.str("type")));
        return Envelope.ok(req, true);
    }

    private static State.User target(Req req, String param, State.User viewer) {
        State.User target = LocalServer.state().user(req.str(param));
        if (target == null) {
            throw new Envelope.Fail(FOLLOW_FAILED, "The user does not exist");
        }
        if (target.uid.equals(viewer.uid)) {
            throw new Envelope.Fail(FOLLOW_FAILED, "You cannot do this to yourself");
        }
        return target;
    }

    private static Reply answer(Req req, State st, State.User viewer, State.User target) {
        return Envelope.ok(req, Reply.obj("issuccess", true, "relation_status", st.relation(viewer.uid, target.uid)));
    }
}
