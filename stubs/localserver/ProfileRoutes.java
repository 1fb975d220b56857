// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// A user's page: home/profile (author_id; PersonalPage with its Flow counts and the viewer's
// relation; a logged-in viewer on another's page is that user's newest visitor)
// and home/post (author_id, offset, limit; the user's posts, newest first, as
// InfoStreamListItem pages) and home/likelist (author_id, offset, limit; the posts the user liked,
// newest first, in the same pages), home/follow and home/fans (author_id, offset, limit; the users
// the user follows or who follow the user, as Follow pages, with the viewer's relation to each) and
// home/specialfollows (author_id, offset, limit; the users the user marked as special follows, as Follow
// pages), home/setalias (author_id, alias_name: the viewer's remark name for the user, shown as alias_name),
// and home/iminfo (author_id; the user's IM account, PersonalPageImToken),
// and home/blacklist (uid, the viewer's own; the users the viewer has blocked, as Follow pages);
// account/checkBlacklist (uid, the viewer's own; BlacklistResp {uid, blacklist: the uids the viewer has blocked},
// which the chat screen's ban check keeps whole) and imreport (form target_uid, report_type: a report of a user
// from the chat menu, held in State.reports() as type "user").
package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProfileRoutes {
    /** No such user. */
    static final int NO_USER = 40401;

    private ProfileRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("home/profile", ProfileRoutes::profile);
        table.put("home/post", ProfileRoutes::posts);
        table.put("home/likelist", ProfileRoutes::likes);
        table.put("home/follow", req -> users(req, false));
        table.put("home/fans", req -> users(req, true));
        table.put("home/specialfollows", req -> users(req, LocalServer.state().specialFollowList(user(req).uid)));
        table.put("home/setalias", ProfileRoutes::setAlias);
        table.put("home/iminfo", ProfileRoutes::imInfo);
        table.put("home/blacklist", ProfileRoutes::blacklist);
        table.put("account/checkBlacklist", ProfileRoutes::checkBlacklist);
        table.put("imreport", ProfileRoutes::imReport);
    }

    /** PersonalPage; is_follow is 1 while the viewer follows the user. */
    static Reply profile(Req req) {
        State st = LocalServer.state();
        State.User u = user(req);
        State.User viewer = AccountRoutes.viewer(req);
        String viewerUid = viewer == null ? null : viewer.uid;
        if (viewer != null && !viewer.uid.equals(u.uid)) {
            st.addVisit(u.uid, viewer.uid);
        }
        List<State.Post> posts = postsOf(st, u.uid);
        long likes = 0;
        for (State.Post p : posts) {
            likes += p.countLike;
        }
        Map<String, Object> page = Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar,
                "background", u.background, "gender", u.gender, "introduce", u.introduce,
                "birthday", u.birthday, "reg_time", u.regTime,
                "flow", Reply.obj("count_follow", st.followCount(u.uid, false), "count_fans", st.followCount(u.uid, true),
                        "count_toutiao", posts.size(), "count_like", likes),
                "verify_status", u.verifyStatus, "verify_name", u.verifyName, "verify_icon", u.verifyIcon,
                "avatarpendant_url", u.pendantUrl, "avatarpendant_id", u.pendantId, "acc_id", u.imAccid,
                "is_black", st.blocked(viewerUid, u.uid),
                "is_follow", st.relation(viewerUid, u.uid) > 0 ? 1 : 0, "alias_name", st.alias(viewerUid, u.uid),
                "is_specialfollow", st.specialFollowed(viewerUid, u.uid) ? 1 : 0);
        // Whether the user may post (CreatePostActivity checks it before sending); no rule here bars it.
        page.put("allow_post", true);
        // The app splits the address as "province-city-district"; a user without one has none.
        if (!u.address.isEmpty()) {
            page.put("address", u.address);
        }
        return Envelope.ok(req, page);
    }

    /** PersonalPageImToken {acc_id}: the user's IM account, opened on first ask; the viewer must be logged in. */
    static Reply imInfo(Req req) {
        State st = LocalServer.state();
        if (AccountRoutes.viewer(req) == null) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Login required");
        }
        State.User u = user(req);
        synchronized (st) {
            if (u.imAccid.isEmpty()) {
                st.openImAccount(u);
            }
        }
        return Envelope.ok(req, Reply.obj("acc_id", u.imAccid));
    }

    /** The posts the user liked, from offset, at most limit. */
    static Reply likes(Req req) {
        State st = LocalServer.state();
        State.User u = user(req);
        List<State.Post> all = new ArrayList<State.Post>();
        for (State.Post p : st.stream()) {
            if (st.liked(u.uid, "post", p.id)) {
                all.add(p);
            }
        }
        return page(req, st, all);
    }

    /** Follow items of the users the user follows (fans = false) or who follow the user. */
    static Reply users(Req req, boolean fans) {
        return users(req, LocalServer.state().followList(user(req).uid, fans));
    }

    /** Follow items of the users all names, from offset, at most limit, with the viewer's relation to each. */
    static Reply users(Req req, List<String> all) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        String viewerUid = viewer == null ? null : viewer.uid;
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            State.User f = st.user(all.get(i));
            int relation = st.relation(viewerUid, f.uid);
            items.add(Reply.obj("uid", f.uid, "nickname", f.nickname, "avatar", f.avatar, "introduce", f.introduce,
                    "gender", f.gender, "is_follow", relation > 0 ? 1 : 0, "status", relation,
                    "verify_status", f.verifyStatus, "verify_name", f.verifyName, "verify_icon", f.verifyIcon,
                    "birthday", f.birthday, "alias_name", st.alias(viewerUid, f.uid)));
        }
        return Envelope.page(req, items, Envelope.pagination(offset + items.size(), items.size(), all.size(), limit, "up"),
                String.valueOf(System.currentTimeMillis()));
    }

    /** The viewer's remark name for the user; an empty one clears it. */
    static Reply setAlias(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        State.User u = user(req);
        st.setAlias(viewer.uid, u.uid, req.str("alias_name"));
        return Envelope.ok(req, true);
    }

    /** The user's posts from offset, at most limit. */
    static Reply posts(Req req) {
        State st = LocalServer.state();
        State.User u = user(req);
        List<State.Post> all = postsOf(st, u.uid);
        return page(req, st, all);
    }

    static Reply page(Req req, State st, List<State.Post> all) {
        State.User viewer = AccountRoutes.viewer(req);
        String viewerUid = viewer == null ? null : viewer.uid;
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 10)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            items.add(FeedRoutes.postItem(st, all.get(i), viewerUid));
        }
        return Envelope.page(req, items, Envelope.pagination(offset + items.size(), items.size(), all.size(), limit, "up"),
                String.valueOf(System.currentTimeMillis()));
    }

    /** The viewer's blacklist from offset, at most limit, as Follow items. */
    static Reply blacklist(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        if (!viewer.uid.equals(req.str("uid"))) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Only your own blacklist can be read");
        }
        List<State.User> all = st.blockedUsers(viewer.uid);
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            State.User u = all.get(i);
            items.add(Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar,
                    "introduce", u.introduce, "gender", u.gender, "is_follow", st.relation(viewer.uid, u.uid) > 0 ? 1 : 0,
                    "verify_name", u.verifyName));
        }
        return Envelope.page(req, items, Envelope.pagination(offset + items.size(), items.size(), all.size(), limit, "up"),
                String.valueOf(System.currentTimeMillis()));
    }

    /** The uids the viewer has blocked. */
    static Reply checkBlacklist(Req req) {
        State.User viewer = AccountRoutes.requireUser(req);
        List<String> uids = new ArrayList<String>();
        for (State.User u : LocalServer.state().blockedUsers(viewer.uid)) {
            uids.add(u.uid);
        }
        return Envelope.ok(req, Reply.obj("uid", viewer.uid, "blacklist", uids));
    }

    /** A report of the user target_uid for the reason report_type. */
    static Reply imReport(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        if (st.user(req.str("target_uid")) == null) {
            throw new Envelope.Fail(NO_USER, "The user does not exist");
        }
        st.addReport(req.str("target_uid"), "user", req.intParam("report_type", 0), viewer.uid);
        return Envelope.ok(req, true);
    }

    private static State.User user(Req req) {
        State.User u = LocalServer.state().user(req.str("author_id"));
        if (u == null) {
            throw new Envelope.Fail(NO_USER, "The user does not exist");
        }
        return u;
    }

    private static List<State.Post> postsOf(State st, String uid) {
        List<State.Post> list = new ArrayList<State.Post>();
        for (State.Post p : st.stream()) {
            if (p.uid.equals(uid)) {
                list.add(p);
            }
        }
        return list;
    }
}
