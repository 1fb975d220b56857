// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// Topics (TopicRepository, NetworkApi.getTopic*): topic/square, topic/recommendlist, topic/hot,
// topic/detail and a topic's posts topic/postlist.
//
// Topic lists are sorted by post count, most first. topic/detail of an id the server does not
// hold answers a TopicBean with an empty id: TopicFilterActivity reads that as "the topic is gone".
// topic/postlist type "hot" orders the topic's posts by likes (then newest), "new" by time.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TopicRoutes {
    private TopicRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("topic/square", TopicRoutes::square);
        table.put("topic/recommendlist", TopicRoutes::list);
        table.put("topic/hot", TopicRoutes::list);
        table.put("topic/detail", TopicRoutes::detail);
        table.put("topic/postlist", TopicRoutes::posts);
    }

    /** TopicListBean: {list: BasePagerData<[TopicBean]>, name, top_cover}. */
    static Reply square(Req req) {
        // The square's list is the topic page list(req) answers, envelope and all.
        JsonElement list = JsonParser.parseString(new String(list(req).body, StandardCharsets.UTF_8));
        return Envelope.ok(req, Reply.obj("list", list, "name", "Topic square", "top_cover", ""));
    }

    /** [TopicBean] from offset, at most limit. */
    static Reply list(Req req) {
        State st = LocalServer.state();
        List<State.Topic> all = st.topicsByPosts();
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            items.add(topicItem(st, all.get(i)));
        }
        return Envelope.page(req, items, Envelope.pagination(offset + items.size(), items.size(), all.size(), limit, "up"),
                String.valueOf(System.currentTimeMillis()));
    }

    static Reply detail(Req req) {
        State st = LocalServer.state();
        State.Topic t = st.topic(req.str("id"));
        if (t == null) {
            return Envelope.ok(req, Reply.obj("count_num", 0, "cover", "", "icon", "", "id", "", "intro", "",
                    "name", "", "type", 0));
        }
        return Envelope.ok(req, topicItem(st, t));
    }

    /** [InfoStreamListItem] of the topic, by type, from offset, at most limit. */
    static Reply posts(Req req) {
        State st = LocalServer.state();
        List<State.Post> all = st.topicPosts(req.str("topic_id"));
        if ("hot".equals(req.str("type"))) {
            all.sort((a, b) -> a.countLike != b.countLike
                    ? Integer.compare(b.countLike, a.countLike) : Long.compare(b.created, a.created));
        }
        return ProfileRoutes.page(req, st, all);
    }

    /** TopicBean; count_num is the topic's post count; cover and icon are keys under the domain. */
    static Map<String, Object> topicItem(State st, State.Topic t) {
        return Reply.obj("count_num", st.topicPosts(t.id).size(), "cover", t.cover, "icon", t.icon, "id", t.id,
                "intro", t.intro, "name", t.name, "type", t.type);
    }
}
