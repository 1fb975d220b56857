// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// The viewer's collection ("star"), POST forms of StarRepository; each answers status 200, which
// StarRepository wants exactly:
//   collect/batchadd     collect_type, collect_data = JSON [{collect_type, source_id, origin, other}]
//                        -> [StarResponseModel{ots_info{primary_key, ots_data{origin, other, source_id}}}];
//                        a post (type post) must exist; collecting an item again keeps its entry
//   collect/batchcancel  ids = JSON [{id}] (primary keys): removes them
//   collect/resourcecate the categories [{name, type}]: post, video, wallpaper, avatar, emoji, GIF, other
//   collect/collectlist  type, startPk, limit: CollectData {list, totalCount, domain}, keyset paged
//                        after startPk in list order (set on top first, then newest); a post as
//                        post_info, an image or video of a post (source_id "postId-index") or an
//                        imported image as img_info / video_info
//   collect/collectcount collect_type: how many the viewer holds
//   collect/updatetype   query collect_type; ids = JSON [{pk, type}]: moves them to type
//   collect/updatetop    ids = JSON [{id}]: sets them on top
//   collect/batchupload  collect_type, origin, collect_data = JSON [{file_md5, file_size, img,
//                        width, height}] of images put to object storage: collects them [CollectModel]
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CollectRoutes {
    private CollectRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("collect/batchadd", CollectRoutes::batchAdd);
        table.put("collect/batchcancel", CollectRoutes::batchCancel);
        table.put("collect/resourcecate", CollectRoutes::categories);
        table.put("collect/collectlist", CollectRoutes::list);
        table.put("collect/collectcount", CollectRoutes::count);
        table.put("collect/updatetype", CollectRoutes::move);
        table.put("collect/updatetop", CollectRoutes::top);
        table.put("collect/batchupload", CollectRoutes::upload);
    }

    static Reply batchAdd(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        List<Object> out = new ArrayList<Object>();
        for (JsonElement e : array(req, "collect_data")) {
            JsonObject o = e.getAsJsonObject();
            String type = text(o, "collect_type");
            if (type.isEmpty()) {
                type = req.str("collect_type");
            }
            String sourceId = text(o, "source_id");
            if (type.isEmpty() || sourceId.isEmpty() || (type.equals("post") && st.post(sourceId) == null)) {
                throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to collect");
            }
            JsonElement other = o.get("other");
            String otherJson = other == null || other.isJsonNull() ? "" : other.toString();
            out.add(otsInfo(st.addCollect(viewer.uid, type, sourceId, text(o, "origin"), otherJson)));
        }
        if (out.isEmpty()) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to collect");
        }
        return Envelope.ok(req, out);
    }

    static Reply batchCancel(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        int removed = 0;
        for (JsonElement e : array(req, "ids")) {
            if (st.removeCollect(viewer.uid, text(e.getAsJsonObject(), "id"))) {
                removed++;
            }
        }
        if (removed == 0) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to cancel");
        }
        return Envelope.ok(req, removed);
    }

    /** The categories, as ResourceType keys: "wapper" is the wallpaper. */
    static final String[][] CATEGORIES = {{"Post", "post"}, {"Video", "video"}, {"Wallpaper", "wapper"},
            {"Avatar", "avatar"}, {"Emoji", "emoji"}, {"GIF", "gif"}, {"Other", "other"}};

    static Reply categories(Req req) {
        AccountRoutes.requireUser(req);
        List<Object> out = new ArrayList<Object>();
        for (String[] c : CATEGORIES) {
            out.add(Reply.obj("name", c[0], "type", c[1]));
        }
        return Envelope.ok(req, out);
    }

    static Reply list(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        List<State.Collect> all = st.collects(viewer.uid, req.str("type"));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        int from = 0;
        String startPk = req.str("startPk");
        for (int i = 0; i < all.size() && !startPk.isEmpty(); i++) {
            if (all.get(i).id.equals(startPk)) {
                from = i + 1;
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (int i = from; i < all.size() && items.size() < limit; i++) {
            items.add(collectModel(st, all.get(i), viewer.uid));
        }
        return Envelope.ok(req, Reply.obj("list", items, "totalCount", all.size(), "domain", Envelope.domain(req)));
    }

    static Reply count(Req req) {
        State.User viewer = AccountRoutes.requireUser(req);
        return Envelope.ok(req, LocalServer.state().collects(viewer.uid, req.str("collect_type")).size());
    }

    static Reply move(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        int moved = 0;
        for (JsonElement e : array(req, "ids")) {
            JsonObject o = e.getAsJsonObject();
            String type = text(o, "type").isEmpty() ? req.str("collect_type") : text(o, "type");
            if (st.moveCollect(viewer.uid, text(o, "pk"), type)) {
                moved++;
            }
        }
        if (moved == 0) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to move");
        }
        return Envelope.ok(req, moved);
    }

    static Reply top(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        int done = 0;
        for (JsonElement e : array(req, "ids")) {
            if (st.setCollectTop(viewer.uid, text(e.getAsJsonObject(), "id"))) {
                done++;
            }
        }
        if (done == 0) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to set on top");
        }
        return Envelope.ok(req, done);
    }

    /** Each image must already be in the object store under its key (img). */
    static Reply upload(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        String type = req.str("collect_type");
        List<Object> out = new ArrayList<Object>();
        for (JsonElement e : array(req, "collect_data")) {
            JsonObject o = e.getAsJsonObject();
            String key = text(o, "img");
            State.StoredObject stored = st.object(key);
            if (type.isEmpty() || stored == null) {
                throw new Envelope.Fail(Envelope.BAD_PARAM, "No uploaded image " + key);
            }
            State.Media media = new State.Media(key, o.has("width") ? o.get("width").getAsInt() : 0,
                    o.has("height") ? o.get("height").getAsInt() : 0, stored.bytes.length);
            State.Collect c = st.addUploadedCollect(viewer.uid, type, req.str("origin"), media, text(o, "file_md5"));
            out.add(collectModel(st, c, viewer.uid));
        }
        if (out.isEmpty()) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Nothing to upload");
        }
        return Envelope.ok(req, out);
    }

    /**
     * CollectModel: ots_info, collect_type and what the collect points at. The app shows an item
     * only with status 1, so a deleted post or the post of a deleted image gives status 0.
     */
    static Map<String, Object> collectModel(State st, State.Collect c, String viewerUid) {
        Map<String, Object> m = otsInfo(c);
        m.put("collect_type", c.type);
        if (c.media != null) {
            m.put("img_info", imgInfo(c.id, c.media, null, 1));
            return m;
        }
        if (c.type.equals("post")) {
            State.Post p = st.post(c.sourceId);
            if (p != null) {
                m.put("post_info", FeedRoutes.postItem(st, p, viewerUid));
            }
            return m;
        }
        int dash = c.sourceId.lastIndexOf('-');
        State.Post p = dash < 0 ? null : st.post(c.sourceId.substring(0, dash));
        int index = -1;
        try {
            index = dash < 0 ? -1 : Integer.parseInt(c.sourceId.substring(dash + 1));
        } catch (NumberFormatException ignored) {
            index = -1;
        }
        if (p != null && index >= 0 && index < p.media.size()) {
            State.Media media = p.media.get(index);
            boolean video = media.type.equals("mp4") || media.type.equals("mov");
            m.put(video ? "video_info" : "img_info", imgInfo(c.sourceId, media, p.id, p.deleted ? 0 : 1));
        }
        return m;
    }

    /** ImageInfo: an ImageItem with the post it belongs to and its status. */
    static Map<String, Object> imgInfo(String id, State.Media media, String postId, int status) {
        Map<String, Object> item = FeedRoutes.imageItem(id, media);
        item.put("postId", postId);
        item.put("status", status);
        return item;
    }

    /** StarResponseModel: {ots_info{primary_key, ots_data{origin, other, source_id}}}. */
    static Map<String, Object> otsInfo(State.Collect c) {
        Object other = c.other.isEmpty() ? null : JsonParser.parseString(c.other);
        return Reply.obj("ots_info", Reply.obj("primary_key", c.id,
                "ots_data", Reply.obj("origin", c.origin, "other", other, "source_id", c.sourceId)));
    }

    /** The form field name as a JSON array; a missing or malformed one fails with BAD_PARAM. */
    static JsonArray array(Req req, String name) {
        try {
            return JsonParser.parseString(req.str(name)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Bad " + name);
        }
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }
}
