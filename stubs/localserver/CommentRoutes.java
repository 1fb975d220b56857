// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// Post detail and comments, the V2 routes of InfoStreamApi: flow/detail (InfoStreamListItem),
// flow/comments (a post's comments, each with its first replies in children), flow/replies (a
// comment's replies), flow/commentdetail (a comment with its replies in reply) and flow/comment
// (POST form, creates a comment or a reply; CreateCommentResponseItem). The item shape is
// CommentListItem in im.priredor.topnews.repository.def.infostream. Lists are offset-paged.
// Also the V1 flow/removeComment (deletes a comment or reply) and flow/report (reports a post or
// comment), BaseData<Boolean>.
package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CommentRoutes {
    /** The comment content is empty or not allowed (the app sends the fl_comment_badpost pingback). */
    static final int BAD_COMMENT = 50204;
    /** The user must bind a phone first (config im.checkBindPhone = 1). */
    static final int BIND_PHONE = 50206;
    /** Replies shown under each comment of flow/comments. */
    private static final int CHILDREN = 3;

    private CommentRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("flow/detail", CommentRoutes::detail);
        table.put("flow/comments", CommentRoutes::postComments);
        table.put("flow/replies", CommentRoutes::replies);
        table.put("flow/commentdetail", CommentRoutes::commentDetail);
        table.put("flow/comment", CommentRoutes::create);
        table.put("flow/removeComment", CommentRoutes::remove);
        table.put("flow/report", CommentRoutes::report);
    }

    /** id = post id (f, the source, is not used). Counts a read. */
    static Reply detail(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        State.Post p = livePost(st, req.str("id"));
        synchronized (st) {
            p.countRead++;
        }
        return Envelope.ok(req, FeedRoutes.postItem(st, p, viewer == null ? null : viewer.uid));
    }

    /** id = post id, type = post, sort = hot | time, offset, limit. */
    static Reply postComments(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        State.Post p = livePost(st, req.str("id"));
        return page(req, st, st.comments(p.id, null, req.str("sort")), viewer, true);
    }

    /** id = comment id, type = comment, sort, offset, limit: the comment's replies. */
    static Reply replies(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        State.Comment c = liveComment(st, req.str("id"));
        return page(req, st, st.comments(c.postId, c.id, req.str("sort")), viewer, false);
    }

    /** id = comment id: the comment with all its replies (newest first) in reply. */
    static Reply commentDetail(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        String viewerUid = viewer == null ? null : viewer.uid;
        State.Comment c = liveComment(st, req.str("id"));
        Map<String, Object> item = commentItem(st, c, viewerUid);
        List<Object> reply = new ArrayList<Object>();
        for (State.Comment r : st.comments(c.postId, c.id, "time")) {
            reply.add(commentItem(st, r, viewerUid));
        }
        item.put("reply", reply);
        return Envelope.ok(req, item);
    }

    /**
     * Form: type = comment or post (a comment on the post id; the app sends comment, as its
     * ReplyItem.Type.COMMENT), commentreply (id = the comment or reply answered); content, imgs (comma-joined object keys, imgsizes "WxH,..", filesizes),
     * voice (key, duration); author_id is not needed. Messages the author answered and each user mentioned.
     */
    static Reply create(Req req) {
        State st = LocalServer.state();
        State.User user = AccountRoutes.requireUser(req);
        if (st.config.checkBindPhone == 1 && user.phone.isEmpty()) {
            throw new Envelope.Fail(BIND_PHONE, "Please bind your phone number first");
        }
        String type = req.str("type");
        String id = req.str("id");
        String content = req.str("content");
        List<State.Media> media = media(req);
        String voice = req.str("voice");
        if (content.isEmpty() && media.isEmpty() && voice.isEmpty() && req.str("video").isEmpty()) {
            throw new Envelope.Fail(BAD_COMMENT, "Please write something");
        }
        String postId;
        String parentId = null;
        String replyToId = null;
        String toUid;
        if ("post".equals(type) || "comment".equals(type)) {
            State.Post p = livePost(st, id);
            postId = p.id;
            toUid = p.uid;
        } else if ("commentreply".equals(type)) {
            State.Comment answered = liveComment(st, id);
            postId = answered.postId;
            parentId = answered.parentId == null ? answered.id : answered.parentId;
            replyToId = answered.parentId == null ? null : answered.id;
            toUid = answered.uid;
        } else {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Unknown comment type: " + type);
        }
        State.Comment c = st.addComment(postId, parentId, replyToId, user.uid, toUid, content,
                media.toArray(new State.Media[0]));
        synchronized (st) {
            c.voice = voice;
            c.duration = req.intParam("duration", 0);
        }
        if (!toUid.equals(user.uid)) {
            st.addCommentMessage(toUid, c);
        }
        st.addMentionMessages(content, user.uid, postId, c.id);
        List<Object> imgs = new ArrayList<Object>();
        for (int i = 0; i < c.media.size(); i++) {
            imgs.add(FeedRoutes.imageItem(c.id + "-" + i, c.media.get(i)));
        }
        return Envelope.ok(req, Reply.obj("id", c.id,
                "comment", Reply.obj("imgs", imgs, "voice", c.voice, "duration", c.duration)));
    }

    /**
     * id = the comment or reply (type comment | commentreply; post_id and user_type may come
     * along). Its author or the post's author may delete it; a comment goes with its replies.
     */
    static Reply remove(Req req) {
        State st = LocalServer.state();
        State.User user = AccountRoutes.requireUser(req);
        State.Comment c = liveComment(st, req.str("id"));
        State.Post p = st.post(c.postId);
        if (!c.uid.equals(user.uid) && (p == null || !p.uid.equals(user.uid))) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Only the author can delete this comment");
        }
        st.deleteComment(c);
        return Envelope.ok(req, true);
    }

    /** Form: id = the post or comment, type = post | comment | commentreply, report_type = the reason. */
    static Reply report(Req req) {
        State st = LocalServer.state();
        State.User user = AccountRoutes.requireUser(req);
        String type = req.str("type");
        String id = req.str("id");
        if ("post".equals(type)) {
            livePost(st, id);
        } else if ("comment".equals(type) || "commentreply".equals(type)) {
            liveComment(st, id);
        } else {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Unknown report type: " + type);
        }
        st.addReport(id, type, req.intParam("report_type", 0), user.uid);
        return Envelope.ok(req, true);
    }

    /** CommentListItem (status 1 live, 0 deleted, as for posts); to_user only on a reply, children (the first replies) only when asked. */
    static Map<String, Object> commentItem(State st, State.Comment c, String viewerUid) {
        List<Object> imgs = new ArrayList<Object>();
        for (int i = 0; i < c.media.size(); i++) {
            imgs.add(FeedRoutes.imageItem(c.id + "-" + i, c.media.get(i)));
        }
        String time = FeedRoutes.displayTime(c.created);
        String type = c.parentId == null ? "comment" : "commentreply";
        Map<String, Object> item = Reply.obj("type", "data", "status", c.deleted ? 0 : 1, "id", c.id, "content", c.content,
                "author", FeedRoutes.author(st, st.user(c.uid), viewerUid), "author_id", c.uid,
                "is_like", st.liked(viewerUid, type, c.id) ? 1 : 0, "imgs", imgs,
                "voice", c.voice, "duration", c.duration,
                "count_like", c.countLike, "count_reply", c.countReply, "is_hot", 0,
                "comment_id", c.id, "comment_parent_id", c.parentId == null ? "" : c.parentId,
                "reply_comment_id", c.replyToId == null ? "" : c.replyToId,
                "datetime", time, "adddatetime", time);
        if (c.parentId != null && c.toUid != null && st.user(c.toUid) != null) {
            item.put("to_user", FeedRoutes.author(st, st.user(c.toUid), viewerUid));
        }
        return item;
    }

    private static Reply page(Req req, State st, List<State.Comment> all, State.User viewer, boolean children) {
        String viewerUid = viewer == null ? null : viewer.uid;
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 10)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            State.Comment c = all.get(i);
            Map<String, Object> item = commentItem(st, c, viewerUid);
            if (children) {
                List<Object> first = new ArrayList<Object>();
                for (State.Comment r : st.comments(c.postId, c.id, "time")) {
                    if (first.size() == CHILDREN) {
                        break;
                    }
                    first.add(commentItem(st, r, viewerUid));
                }
                item.put("children", first);
            }
            items.add(item);
        }
        int next = offset + items.size();
        return Envelope.page(req, items, Envelope.pagination(next, items.size(), all.size(), limit, null),
                String.valueOf(System.currentTimeMillis()));
    }

    /** imgs "k1,k2" with imgsizes "WxH,WxH" and filesizes "n,n" (either may be missing). */
    static List<State.Media> media(Req req) {
        List<State.Media> media = new ArrayList<State.Media>();
        String imgs = req.str("imgs");
        if (imgs.isEmpty()) {
            return media;
        }
        String[] keys = imgs.split(",");
        String[] sizes = req.str("imgsizes").split(",");
        String[] bytes = req.str("filesizes").split(",");
        for (int i = 0; i < keys.length; i++) {
            String[] wh = i < sizes.length ? sizes[i].split("x") : new String[0];
            media.add(new State.Media(keys[i].trim(), wh.length == 2 ? toInt(wh[0]) : 0,
                    wh.length == 2 ? toInt(wh[1]) : 0, i < bytes.length ? toInt(bytes[i]) : 0));
        }
        return media;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static State.Post livePost(State st, String id) {
        State.Post p = st.post(id);
        if (p == null || p.deleted) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "The post does not exist or was deleted");
        }
        return p;
    }

    private static State.Comment liveComment(State st, String id) {
        State.Comment c = st.comment(id);
        if (c == null || c.deleted) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "The comment does not exist or was deleted");
        }
        return c;
    }
}
