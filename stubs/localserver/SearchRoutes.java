// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// Search (SearchRepository, NetworkApi.search*): search/sugg, search/post, search/user,
// search/emoji, search/hotemoji and the hot words search/posthotword, userhotword, emojihotword.
//
// Matching is a case-insensitive substring match: posts by content, users by nickname, emoji are
// the images of matching posts. A first page (offset 0) of post, user or emoji search counts the
// keyword for that tab; the hot words are the most searched keywords of the tab. Suggestions
// (type post or emoji) are the tab's searched keywords, topic names and post texts that hold the
// typed text.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SearchRoutes {
    static final int MAX_SUGGESTIONS = 10;
    static final int MAX_HOT_WORDS = 10;

    private SearchRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("search/sugg", SearchRoutes::suggestions);
        table.put("search/post", SearchRoutes::posts);
        table.put("search/user", SearchRoutes::users);
        table.put("search/emoji", SearchRoutes::emoji);
        table.put("search/hotemoji", SearchRoutes::hotEmoji);
        table.put("search/posthotword", req -> hotWords(req, "post"));
        table.put("search/userhotword", req -> hotWords(req, "user"));
        table.put("search/emojihotword", req -> hotWords(req, "emoji"));
    }

    /** {list: [keyword]} as SearchListModel reads it. */
    static Reply suggestions(Req req) {
        State st = LocalServer.state();
        String keyword = keyword(req);
        String type = req.str("type").isEmpty() ? "post" : req.str("type");
        Set<String> found = new LinkedHashSet<String>();
        for (String word : st.hotWords(type)) {
            if (matches(word, keyword)) {
                found.add(word);
            }
        }
        if (type.equals("user")) {
            for (State.User u : st.users()) {
                if (matches(u.nickname, keyword)) {
                    found.add(u.nickname);
                }
            }
        } else {
            for (State.Topic t : st.topicsByPosts()) {
                if (matches(t.name, keyword)) {
                    found.add(t.name);
                }
            }
            for (State.Post p : st.stream()) {
                if (matches(p.content, keyword)) {
                    found.add(p.content);
                }
            }
        }
        List<String> list = new ArrayList<String>(found);
        return Envelope.ok(req, Reply.obj("list", list.subList(0, Math.min(MAX_SUGGESTIONS, list.size()))));
    }

    /** {list: [InfoStreamListItem]}, paged by offset and limit. */
    static Reply posts(Req req) {
        State st = LocalServer.state();
        String keyword = keyword(req);
        log(req, st, "post", keyword);
        List<Object> all = new ArrayList<Object>();
        String viewerUid = viewerUid(req);
        for (State.Post p : st.stream()) {
            if (matches(p.content, keyword)) {
                all.add(FeedRoutes.postItem(st, p, viewerUid));
            }
        }
        return page(req, all, 10, true);
    }

    /** [UserRecommend]: the users whose nickname holds the keyword, with the viewer's relation. */
    static Reply users(Req req) {
        State st = LocalServer.state();
        String keyword = keyword(req);
        log(req, st, "user", keyword);
        String viewerUid = viewerUid(req);
        List<Object> all = new ArrayList<Object>();
        for (State.User u : st.users()) {
            if (matches(u.nickname, keyword)) {
                all.add(userItem(st, u, viewerUid));
            }
        }
        return page(req, all, 20, false);
    }

    /** [ImageItem]: the images of the posts whose text holds the keyword. */
    static Reply emoji(Req req) {
        State st = LocalServer.state();
        String keyword = keyword(req);
        log(req, st, "emoji", keyword);
        List<Object> all = new ArrayList<Object>();
        for (State.Post p : st.stream()) {
            if (matches(p.content, keyword)) {
                addImages(all, p);
            }
        }
        return page(req, all, 40, false);
    }

    /** {list: [ImageItem]}: the images of all posts, the most liked posts first. */
    static Reply hotEmoji(Req req) {
        State st = LocalServer.state();
        List<State.Post> posts = st.stream();
        posts.sort((a, b) -> Integer.compare(b.countLike, a.countLike));
        List<Object> all = new ArrayList<Object>();
        for (State.Post p : posts) {
            addImages(all, p);
        }
        return page(req, all, 9, true);
    }

    /** TagsData: {data: [keyword]}, no paging. */
    static Reply hotWords(Req req, String type) {
        List<String> words = LocalServer.state().hotWords(type);
        return Envelope.ok(req, new ArrayList<String>(words.subList(0, Math.min(MAX_HOT_WORDS, words.size()))));
    }

    /** UserRecommend; status is the viewer's relation (0 none, 1 following, 2 mutual). */
    static Map<String, Object> userItem(State st, State.User u, String viewerUid) {
        return Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "address", u.address,
                "birthday", u.birthday, "gender", u.gender, "introduce", u.introduce,
                "alias_name", st.alias(viewerUid, u.uid), "status", st.relation(viewerUid, u.uid),
                "verify_status", u.verifyStatus, "verify_icon", u.verifyIcon, "verify_name", u.verifyName);
    }

    private static void addImages(List<Object> out, State.Post p) {
        for (int i = 0; i < p.media.size(); i++) {
            State.Media m = p.media.get(i);
            if (!m.type.equals("mp4") && !m.type.equals("mov")) {
                out.add(FeedRoutes.imageItem(p.id + "-" + i, m));
            }
        }
    }

    /** One page from offset, at most limit; wrapped in {list} when listModel. */
    private static Reply page(Req req, List<Object> all, int defaultLimit, boolean listModel) {
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", defaultLimit)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            items.add(all.get(i));
        }
        return Envelope.page(req, listModel ? Reply.obj("list", items) : items,
                Envelope.pagination(offset + items.size(), items.size(), all.size(), limit, "up"),
                String.valueOf(System.currentTimeMillis()));
    }

    private static String keyword(Req req) {
        String keyword = req.str("keyword");
        if (keyword.isEmpty()) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Enter something to search");
        }
        return keyword;
    }

    private static void log(Req req, State st, String type, String keyword) {
        if (req.intParam("offset", 0) == 0) {
            st.logSearch(type, keyword);
        }
    }

    private static boolean matches(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static String viewerUid(Req req) {
        State.User viewer = AccountRoutes.viewer(req);
        return viewer == null ? null : viewer.uid;
    }
}
