// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// App-wide reads: config/app (AppConfigResp), upgrade (UpgradeInfo), the ads config globalad
// (kkadvertise AdvertConfigureAll), home/messageslistcount (MessageNum) and the V2 home/meextra
// (MeExtraItem, the "me" page's games and menu entry).
package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AppRoutes {
    /** AdvertConfigureAll's keys, one per ad placement. */
    private static final String[] AD_PLACES = {"openscreen", "flowlist", "flowdetail", "phrasescreen",
            "skinscreen", "bubblescreen", "trickemojis", "recommendphrase", "voicepackage"};
    /** MessageNum's counters and the message type each one counts. */
    private static final String[][] COUNTERS = {{"count_at", "at"}, {"count_comment", "comment"},
            {"count_fans", "fans"}, {"count_like", "like"}, {"count_system", "system"}, {"count_visit", "visitor"}};

    private AppRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("config/app", AppRoutes::appConfig);
        table.put("upgrade", AppRoutes::upgrade);
        table.put("globalad", AppRoutes::globalAd);
        table.put("home/messageslistcount", AppRoutes::messageCount);
        table.put("home/meextra", AppRoutes::meExtra);
        table.put("home/messages", AppRoutes::messages);
    }

    /** AppConfigResp {live{status}, im{status, registDays, tip, maxCount, maxTip, checkBindPhone}} */
    static Reply appConfig(Req req) {
        State.AppConfig c = LocalServer.state().config;
        return Envelope.ok(req, Reply.obj(
                "live", Reply.obj("status", c.liveStatus),
                "im", Reply.obj("status", c.imStatus, "registDays", c.registDays, "tip", c.tip,
                        "maxCount", c.maxCount, "maxTip", c.maxTip, "checkBindPhone", c.checkBindPhone)));
    }

    /**
     * UpgradeInfo, every field sent (the Kotlin class has no defaults). upgrade = 1 only when the
     * server's versionCode is greater than the client's vc.
     */
    static Reply upgrade(Req req) {
        State st = LocalServer.state();
        State.Upgrade u = st.upgrade;
        int clientVc = req.intParam("vc", 0);
        State.StoredObject apk = st.object(u.apkKey);
        String apkSize = apk == null ? "" : String.format(Locale.US, "%.1fM", apk.bytes.length / 1048576.0);
        return Envelope.ok(req, Reply.obj(
                "upgrade", u.versionCode > clientVc ? 1 : 0,
                "notice", u.notice,
                "channel", req.str("c"),
                "markets", new ArrayList<String>(u.markets),
                "updateMode", u.updateMode,
                "version", Reply.obj("versionCode", String.valueOf(u.versionCode),
                        "versionName", u.versionName, "packageName", u.packageName),
                "apkUrl", Envelope.domain(req) + u.apkKey,
                "changelog", u.changelog,
                "title", u.title,
                "tips", u.tips,
                "tipsColor", u.tipsColor,
                "buttonText", u.buttonText,
                "apkSize", apkSize));
    }

    /** Every placement's first, second and third ad as the state's ads config holds them (all off by default). */
    static Reply globalAd(Req req) {
        State.AdConfig config = LocalServer.state().ads;
        Map<String, Object> all = Reply.obj();
        for (String place : AD_PLACES) {
            State.AdSlot[] slots = config.place(place);
            all.put(place, Reply.obj("first", ad(slots[0]), "second", ad(slots[1]), "third", ad(slots[2])));
        }
        return Envelope.ok(req, all);
    }

    private static Map<String, Object> ad(State.AdSlot slot) {
        return Reply.obj("adname", slot.adname, "adid", slot.adid, "status", slot.status, "firtstatus", slot.status,
                "type", slot.type, "imgUrl", slot.imgUrl, "aspect_ratio", "", "localImg", "",
                "img", Reply.obj("1800", "", "1920", "", "2030", "", "2160", "", "2280", ""),
                "appInfo", Reply.obj("appName", "", "packageName", "", "path", ""));
    }

    /** MessageNum: unread messages per type for the logged-in user; all zero for a guest. */
    static Reply messageCount(Req req) {
        State.User user = AccountRoutes.viewer(req);
        Map<String, Object> num = Reply.obj();
        int total = 0;
        for (String[] counter : COUNTERS) {
            int n = user == null ? 0 : LocalServer.state().unreadCount(user.uid, counter[1]);
            num.put(counter[0], n);
            total += n;
        }
        num.put("total", total);
        return Envelope.ok(req, num);
    }

    /**
     * home/messages: type, offset, limit; the logged-in user's messages of that type, newest first, which are
     * then marked read. Each entry is what the type's list binds: a visitor's profile (VisitorMessage); a
     * system notice (Message of kind "activity": title, content, the url it opens); else a Message from its
     * author about a post or comment (see messageItem).
     */
    static Reply messages(Req req) {
        State st = LocalServer.state();
        State.User user = AccountRoutes.viewer(req);
        if (user == null) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Login required");
        }
        String type = req.str("type");
        List<State.Message> all = st.messages(user.uid, type);
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, req.intParam("limit", 20));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            State.Message m = all.get(i);
            items.add(type.equals("visitor") ? visitorItem(st, m, user.uid) : messageItem(st, m, user.uid));
        }
        st.markRead(user.uid, type);
        return Envelope.page(req, items, Envelope.pagination(offset + items.size(), items.size(), all.size(), limit, ""),
                String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Message; its kind is what the entry is about: "comment" (comment_detail) or "post" (post_detail). A
     * like is about the comment or post liked; a comment or @ is the author's comment, or for an @ in a
     * post that post (reply_comment_detail), about the comment it answers, else its post.
     */
    private static Map<String, Object> messageItem(State st, State.Message m, String viewerUid) {
        Map<String, Object> item = Reply.obj("id", m.id, "type", m.type.equals("system") ? "activity" : "post",
                "status", 0, "title", m.title, "content", m.content, "url", m.url, "img", "", "icon", "",
                "post_id", "", "datetime", FeedRoutes.displayTime(m.created));
        State.Comment c = st.comment(m.commentId);
        State.Post p = st.post(c != null ? c.postId : m.postId);
        State.Comment about = c == null || m.type.equals("like") ? c
                : st.comment(c.replyToId != null ? c.replyToId : c.parentId);
        if (c != null && !m.type.equals("like")) {
            item.put("reply_comment_detail", CommentRoutes.commentItem(st, c, viewerUid));
            item.put("content", c.content);
        } else if (p != null && m.type.equals("at")) {
            item.put("reply_comment_detail", FeedRoutes.postItem(st, p, viewerUid));
        }
        if (about != null) {
            item.put("type", "comment");
            item.put("comment_detail", CommentRoutes.commentItem(st, about, viewerUid));
        }
        if (p != null) {
            item.put("post_id", p.id);
            item.put("post_detail", FeedRoutes.postItem(st, p, viewerUid));
        }
        if (m.fromUid != null && st.user(m.fromUid) != null) {
            item.put("author", FeedRoutes.author(st, st.user(m.fromUid), viewerUid));
        }
        return item;
    }

    /** VisitorMessage: the visitor's profile; no fit test here (fit_value -1). */
    private static Map<String, Object> visitorItem(State st, State.Message m, String viewerUid) {
        State.User u = st.user(m.fromUid);
        return Reply.obj("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname, "type", "visitor",
                "gender", u.gender, "birthday", u.birthday, "introduce", u.introduce, "address", u.address,
                "verify_status", u.verifyStatus, "verify_icon", u.verifyIcon, "fit_value", -1, "fit_value_url", "",
                "alias_name", st.alias(viewerUid, u.uid));
    }

    /** MeExtraItem {game: [HorItem], menu: SettingExtraItem} from the state's MeExtra. */
    static Reply meExtra(Req req) {
        State.MeExtra m = LocalServer.state().meExtra;
        return Envelope.ok(req, Reply.obj(
                "game", new ArrayList<Object>(m.games),
                "menu", Reply.obj("position", m.menuPosition, "status", m.menuStatus, "islogin", m.menuIsLogin,
                        "adinfo", Reply.obj("name", m.adName, "icon", m.adIcon, "link", m.adLink))));
    }
}
