// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// The recommend stream flow/discover and the feed item shape (InfoStreamListItem, AuthorItem,
// ImageItem in im.priredor.topnews.repository.def.infostream). Its cursor paging (cursorPage) also
// serves the square and resources streams (StreamRoutes).
//
// Cursor paging as the app uses it (InfoStreamViewModel, InfoStreamFragment): "down" is the first
// page and pull-to-refresh, and the app puts that page on top of its list; "up" is sent when the
// list is scrolled to its end, with query_timestamp = the last item's timestamp, and the page is
// appended. The app copies the envelope's timestamp onto every item of a page, so the envelope
// timestamp here is the time (ms) of the page's oldest post: the next "up" continues below it.
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class FeedRoutes {
    /** Comments a square item previews. */
    static final int COMMENT_PREVIEW = 2;

    private FeedRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("flow/discover", FeedRoutes::discover);
    }

    /**
     * direct = down: with an empty query_timestamp the newest page; otherwise the posts newer than
     * the newest one this viewer was already given (empty when there is nothing new).
     * direct = up: the posts older than query_timestamp. Both newest first, at most limit.
     */
    static Reply discover(Req req) {
        return cursorPage(req, "discover", LocalServer.state().stream(), false);
    }

    /**
     * The cursor paging of discover over the posts all (newest first), for the feed named feed
     * (each feed keeps its own mark per viewer); comments = true gives each item its newest
     * top-level comments (the square's inline preview).
     */
    static Reply cursorPage(Req req, String feed, List<State.Post> all, boolean comments) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        String viewerUid = viewer == null ? null : viewer.uid;
        String who = feed + "|" + (viewer != null ? "uid:" + viewer.uid : "device:" + req.str("h"));
        String direct = "up".equals(req.str("direct")) ? "up" : "down";
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 10)));
        String cursorText = req.str("query_timestamp");
        long cursor = parseLong(cursorText);

        List<State.Post> page = new ArrayList<State.Post>();
        if (direct.equals("down")) {
            Long mark = cursor < 0 ? null : st.feedMark(who);
            for (State.Post p : all) {
                if (page.size() == limit || (mark != null && p.created <= mark)) {
                    break;
                }
                page.add(p);
            }
            if (!page.isEmpty()) {
                st.setFeedMark(who, page.get(0).created);
            }
        } else {
            for (State.Post p : all) {
                if (page.size() == limit) {
                    break;
                }
                if (cursor < 0 || p.created < cursor) {
                    page.add(p);
                }
            }
        }

        List<Object> items = new ArrayList<Object>();
        State.AdConfig ads = st.ads;
        boolean adsOn = ads.on("flowlist") && ads.feedAdEvery > 0;
        for (State.Post p : page) {
            Map<String, Object> item = postItem(st, p, viewerUid);
            if (comments) {
                List<Object> preview = new ArrayList<Object>();
                for (State.Comment c : st.comments(p.id, null, "time")) {
                    if (preview.size() < COMMENT_PREVIEW) {
                        preview.add(CommentRoutes.commentItem(st, c, viewerUid));
                    }
                }
                item.put("comment", preview);
            }
            items.add(item);
            if (adsOn && items.size() % (ads.feedAdEvery + 1) == ads.feedAdEvery) {
                items.add(adItem(ads.place("flowlist")));
            }
        }
        State.Post last = page.isEmpty() ? null : page.get(page.size() - 1);
        String timestamp = last != null ? String.valueOf(last.created)
                : !cursorText.isEmpty() ? cursorText : String.valueOf(System.currentTimeMillis());
        // No offsets: the stream pages by query_timestamp, and the list adapters
        // (PagedLoadMoreAdapter.updateFooterState) drop the rows they hold when a page's offset is
        // below the last one's, which would empty the list on a pull that merges newer posts on top.
        return Envelope.page(req, items, Envelope.pagination(0, 0, 0, limit, direct), timestamp);
    }

    /**
     * InfoStreamListItem; type "data" is the Advert field the list adapters switch on, status 1
     * (Advert.STATUS_OPEN) a live post, 0 one the detail page shows as deleted.
     */
    static Map<String, Object> postItem(State st, State.Post p, String viewerUid) {
        List<Object> imgs = new ArrayList<Object>();
        for (int i = 0; i < p.media.size(); i++) {
            imgs.add(imageItem(p.id + "-" + i, p.media.get(i)));
        }
        String time = displayTime(p.created);
        State.Collect collect = st.collectOf(viewerUid, "post", p.id);
        return Reply.obj("type", "data", "status", p.deleted ? 0 : 1, "post_id", p.id, "content", p.content, "imgs", imgs,
                "author", author(st, st.user(p.uid), viewerUid),
                "count_like", p.countLike, "count_reply", p.countReply,
                "count_share", p.countShare, "count_read", p.countRead,
                "comment", new ArrayList<Object>(),
                "is_like", st.liked(viewerUid, "post", p.id) ? 1 : 0, "is_top", p.top ? 1 : 0,
                "duration", 0, "adddatetime", time, "datetime", time,
                "collect_status", collect != null ? 1 : 0, "primary_key", collect != null ? collect.id : "");
    }

    /**
     * An ad row (Advert type "ad", status 1) from the flowlist placement's first ad that is on; the app fills it
     * with a view from that ad network.
     */
    static Map<String, Object> adItem(State.AdSlot[] slots) {
        State.AdSlot slot = slots[0].status == 1 ? slots[0] : slots[1].status == 1 ? slots[1] : slots[2];
        return Reply.obj("type", "ad", "status", 1, "adname", slot.adname, "url", "", "img", slot.imgUrl,
                "aspect_ratio", "", "localImg", "");
    }

    /** AuthorItem; status is the viewer's relation to the author (0 none, 1 following, 2 mutual). */
    static Map<String, Object> author(State st, State.User u, String viewerUid) {
        return Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar,
                "avatarpendant_url", u.pendantUrl, "avatarpendant_id", u.pendantId,
                "status", st.relation(viewerUid, u.uid),
                "verify_status", u.verifyStatus, "verify_icon", u.verifyIcon, "verify_name", u.verifyName,
                "introduce", u.introduce, "alias_name", "");
    }

    /**
     * ImageItem; img and thumb are object keys, which the app prefixes with the domain; collect_type
     * is what collecting it files it under (ResourceType keys).
     */
    static Map<String, Object> imageItem(String id, State.Media m) {
        boolean video = m.type.equals("mp4") || m.type.equals("mov");
        return Reply.obj("id", id, "img", m.key, "key", m.key, "type", m.type,
                "width", m.width, "height", m.height, "long_pic", m.height > 3 * m.width ? 1 : 0,
                "thumb", m.key, "file_size", m.size, "file_type", video ? "video" : "image",
                "collect_status", 0, "count_share", 0,
                "collect_type", video ? "video" : m.type.equals("gif") ? "gif" : "other");
    }

    static String displayTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static long parseLong(String s) {
        try {
            return s.isEmpty() ? -1 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
