// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// The game centre's server (game SDK base, app/account + app/gamelist): the tourist login of a device
// (xyx_sdk/user/tourist_login), the game list (xyx_sdk/config/get_game_info), the classify tabs
// (xyx_sdk/config/get_classify_tabs), the game token bought with the account token (v1/thirdgame/getToken),
// and each game's page (games/{id}/index.html). The SDK's envelope is {resp_common{ret, msg}, ...}; the token
// route's is {ret, msg, data}. ret 0 is success.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GameRoutes {
    /** A game token lives a day (seconds), as the SDK stores expire_time. */
    static final long GAME_TOKEN_TTL_S = 24 * 3600L;

    private GameRoutes() {
    }

    /** Handles a path under /xyx_sdk/, /v1/thirdgame/ or /games/; null when it is none of them. */
    static Reply handle(Req req) {
        String p = req.path;
        if (p.equals("/xyx_sdk/user/tourist_login")) {
            return touristLogin(req);
        }
        if (p.equals("/xyx_sdk/config/get_game_info")) {
            return gameInfo(req);
        }
        if (p.equals("/xyx_sdk/config/get_classify_tabs")) {
            return sdk(Reply.obj("data", Reply.obj("tabs", new ArrayList<Object>())));
        }
        if (p.equals("/v1/thirdgame/getToken")) {
            return gameToken(req);
        }
        if (p.startsWith("/games/") && p.endsWith("/index.html")) {
            return page(p.substring("/games/".length(), p.length() - "/index.html".length()));
        }
        return null;
    }

    /**
     * Body {"common":k=v&k=v...} (the SDK's ParamsBuilder string): the device_id's account, with a fresh token.
     * LoginInfoBean {user_info{uid, token, restore_payload}}.
     */
    static Reply touristLogin(Req req) {
        Map<String, String> common = commonParams(req);
        String deviceId = common.get("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return sdkError(1, "device_id required");
        }
        State.GameAccount a = LocalServer.state().touristLogin(deviceId);
        return sdk(Reply.obj("user_info", Reply.obj("uid", a.uid, "token", a.token,
                "restore_payload", a.restorePayload)));
    }

    /** POST JSON {app_id, ver}: GameInfoResponse {data: CmGameSdkInfo{gameList: [GameInfo]}}. */
    static Reply gameInfo(Req req) {
        JsonObject body = jsonBody(req);
        if (body == null || !body.has("app_id") || body.get("app_id").getAsString().isEmpty()) {
            return sdkError(1, "app_id required");
        }
        List<Object> list = new ArrayList<Object>();
        for (State.Game g : LocalServer.state().games()) {
            list.add(Reply.obj("gameId", g.gameId, "name", g.name, "iconUrl", g.iconUrl,
                    "gameUrl", g.gameUrl.isEmpty() ? req.base() + "/games/" + g.gameId + "/index.html" : g.gameUrl,
                    "typeTagList", new ArrayList<String>(g.typeTagList), "type", g.type));
        }
        return sdk(Reply.obj("data", Reply.obj("gameList", list)));
    }

    /**
     * POST JSON {app_id, token, channel_id: ["cmcp"]}: a new game token for the account that holds token.
     * ResponseBean {ret, msg, data: {cmcp: {game_token, expire_time}}}; ret 1 for an unknown token.
     */
    static Reply gameToken(Req req) {
        JsonObject body = jsonBody(req);
        String token = body != null && body.has("token") && !body.get("token").isJsonNull()
                ? body.get("token").getAsString() : "";
        State st = LocalServer.state();
        State.GameAccount a = st.gameAccount(token);
        if (a == null) {
            return Reply.json(200, Reply.obj("ret", 1, "msg", "invalid token"));
        }
        st.issueGameToken(a, GAME_TOKEN_TTL_S);
        Map<String, Object> data = Reply.obj();
        if (body.has("channel_id") && body.get("channel_id").isJsonArray()) {
            for (JsonElement channel : body.getAsJsonArray("channel_id")) {
                data.put(channel.getAsString(), Reply.obj("game_token", a.gameToken, "expire_time", a.gameTokenExpire));
            }
        }
        return Reply.json(200, Reply.obj("ret", 0, "msg", "ok", "data", data));
    }

    /** The game's page: asks the app's bridge for the user and the game token. */
    static Reply page(String gameId) {
        State.Game game = null;
        for (State.Game g : LocalServer.state().games()) {
            if (g.gameId.equals(gameId)) {
                game = g;
            }
        }
        if (game == null) {
            return Reply.text(404, "no game " + gameId);
        }
        String html = "<!doctype html><html><head><title>" + game.name + "</title></head><body><p id=\"who\"></p>"
                + "<script>var js = window.GameJsInterface; if (js) { js.setState('loading_begin');"
                + " document.getElementById('who').textContent = js.getUserUid() + ' ' + js.getGameToken();"
                + " js.setState('loading_end'); }</script></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> commonParams(Req req) {
        String text = new String(req.body, StandardCharsets.UTF_8).trim();
        String prefix = "{\"common\":";
        if (text.startsWith(prefix) && text.endsWith("}")) {
            text = text.substring(prefix.length(), text.length() - 1);
        }
        return Req.parse(text);
    }

    private static JsonObject jsonBody(Req req) {
        try {
            JsonElement e = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Reply sdk(Map<String, Object> fields) {
        Map<String, Object> all = Reply.obj("resp_common", Reply.obj("ret", 0, "msg", "ok"));
        all.putAll(fields);
        return Reply.json(200, all);
    }

    private static Reply sdkError(int ret, String msg) {
        return Reply.json(200, Reply.obj("resp_common", Reply.obj("ret", ret, "msg", msg)));
    }
}
