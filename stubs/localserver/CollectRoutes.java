// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// The viewer's collection ("star"), POST forms of StarRepository; each answers status 200, which
// StarRepository wants exactly:
//   collect/batchadd     collect_type, collect_data = JSON [{collect_type, source_id, origin, other}]
//                        -> [StarResponseModel{ots_info{primary_key, ots_data{origin, other, source_id}}}];
//                        a post (type post) must exist; collecting an item again keeps its entry
//   collect/batchcancel  ids = JSON [{id}] (primary keys): removes them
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
