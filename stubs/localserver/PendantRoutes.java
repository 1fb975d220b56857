// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// Avatar pendants: avatarpendant/albumlist (offset, limit: the catalogue's groups, PendantListBean
// {id, name, pendant_list}), avatarpendant/useraplist (offset, limit: the pendants the viewer added),
// avatarpendant/batchadd (id: adds pendants to the viewer's own), avatarpendant/batchcancel (id =
// "7,9": removes them, and the worn one with them), avatarpendant/setuserap (id: wears an added
// pendant) and avatarpendant/canceluserap (wears none). Each PendantBean carries the viewer's is_add;
// cover and pendant_url are object keys the app prefixes with the domain. The changes answer true.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PendantRoutes {
    private PendantRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("avatarpendant/albumlist", PendantRoutes::albums);
        table.put("avatarpendant/useraplist", PendantRoutes::mine);
        table.put("avatarpendant/batchadd", PendantRoutes::add);
        table.put("avatarpendant/batchcancel", PendantRoutes::remove);
        table.put("avatarpendant/setuserap", PendantRoutes::wear);
        table.put("avatarpendant/canceluserap", PendantRoutes::takeOff);
    }

    /** The catalogue's groups from offset, at most limit (3) of them. */
    static Reply albums(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.viewer(req);
        Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
        for (State.Pendant p : st.pendants()) {
            if (!groups.containsKey(p.group)) {
                groups.put(p.group, new ArrayList<Object>());
            }
            groups.get(p.group).add(bean(st, p, viewer));
        }
        List<String> names = new ArrayList<String>(groups.keySet());
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(20, req.intParam("limit", 3)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < names.size() && items.size() < limit; i++) {
            items.add(Reply.obj("id", String.valueOf(i + 1), "name", names.get(i), "pendant_list", groups.get(names.get(i))));
        }
        return Envelope.page(req, items, Envelope.pagination(offset + items.size(), items.size(), names.size(), limit, ""),
                String.valueOf(System.currentTimeMillis()));
    }

    /** The pendants the viewer added, from offset, at most limit (20). */
    static Reply mine(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        List<State.Pendant> all = st.userPendants(viewer.uid);
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        List<Object> items = new ArrayList<Object>();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            items.add(bean(st, all.get(i), viewer));
        }
        return Envelope.page(req, items, Envelope.pagination(offset + items.size(), items.size(), all.size(), limit, ""),
                String.valueOf(System.currentTimeMillis()));
    }

    /** id (one or comma-joined): each a usable pendant of the catalogue. */
    static Reply add(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        List<State.Pendant> list = pendants(st, req.str("id"));
        for (State.Pendant p : list) {
            if (p.status != 1) {
                throw new Envelope.Fail(Envelope.BAD_PARAM, "This pendant can't be used any more");
            }
        }
        for (State.Pendant p : list) {
            st.setPendantAdded(viewer.uid, p.id, true);
        }
        return Envelope.ok(req, true);
    }

    /** id = "7,9": removes them from the viewer's pendants; a worn one comes off. */
    static Reply remove(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        for (State.Pendant p : pendants(st, req.str("id"))) {
            st.setPendantAdded(viewer.uid, p.id, false);
            if (p.id.equals(viewer.pendantId)) {
                viewer.pendantId = "";
                viewer.pendantUrl = "";
            }
        }
        return Envelope.ok(req, true);
    }

    /** id: a pendant the viewer added becomes the one on their avatar. */
    static Reply wear(Req req) {
        State st = LocalServer.state();
        State.User viewer = AccountRoutes.requireUser(req);
        State.Pendant p = st.pendant(req.str("id"));
        if (p == null) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "No such pendant");
        }
        if (!st.hasPendant(viewer.uid, p.id)) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Add the pendant first");
        }
        viewer.pendantId = p.id;
        viewer.pendantUrl = p.url;
        return Envelope.ok(req, true);
    }

    /** The viewer's avatar wears no pendant. */
    static Reply takeOff(Req req) {
        State.User viewer = AccountRoutes.requireUser(req);
        viewer.pendantId = "";
        viewer.pendantUrl = "";
        return Envelope.ok(req, true);
    }

    private static List<State.Pendant> pendants(State st, String ids) {
        List<State.Pendant> out = new ArrayList<State.Pendant>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            State.Pendant p = st.pendant(id.trim());
            if (p == null) {
                throw new Envelope.Fail(Envelope.BAD_PARAM, "No such pendant: " + id.trim());
            }
            out.add(p);
        }
        if (out.isEmpty()) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Choose a pendant");
        }
        return out;
    }

    /** PendantBean {id, name, cover, pendant_url, ad_status, is_add, status}. */
    static Map<String, Object> bean(State st, State.Pendant p, State.User viewer) {
        return Reply.obj("id", p.id, "name", p.name, "cover", p.cover, "pendant_url", p.url,
                "ad_status", p.adStatus, "is_add", viewer != null && st.hasPendant(viewer.uid, p.id) ? 1 : 0,
                "status", p.status);
    }
}
