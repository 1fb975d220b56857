// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// The app's reply envelope {meta{status,msg}, data, domain, pagination, timestamp}
// (BaseData, BasePagerData, Pagination in im.priredor.topnews.repository.def). Every API reply is HTTP 200.
package localserver;

import java.util.Map;

final class Envelope {
    /** Success: the app accepts 100..399; StarRepository and a few callbacks want exactly 200. */
    static final int OK = 200;
    /** Bad or expired token: one of AppConfig.ChannelIds.CHANNEL_IDS, makes the app log out. */
    static final int BAD_TOKEN = 70105;
    /** Missing or malformed parameter. */
    static final int BAD_PARAM = 40001;
    /** Wrong or expired verification code. */
    static final int BAD_CODE = 40002;

    /** A reply with an error status; thrown by handlers, answered by the router. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static Reply ok(Req req, Object data) {
        return Reply.json(200, body(req, OK, "ok", data));
    }

    /** A paged list: pagination and timestamp as BasePagerData reads them. */
    static Reply page(Req req, Object data, Map<String, Object> pagination, String timestamp) {
        Map<String, Object> body = body(req, OK, "ok", data);
        body.put("pagination", pagination);
        body.put("timestamp", timestamp);
        return Reply.json(200, body);
    }

    static Reply error(Req req, int status, String msg) {
        return Reply.json(200, body(req, status, msg, null));
    }

    /**
     * Pagination as the app reads it: offset is the next offset, count the items in this page,
     * the list ends when offset >= totalCount.
     */
    static Map<String, Object> pagination(int offset, int count, int totalCount, int limit, String direct) {
        int totalPage = limit <= 0 ? 1 : Math.max(1, (totalCount + limit - 1) / limit);
        return Reply.obj("offset", offset, "count", count, "totalCount", totalCount,
                "totalPage", totalPage, "direct", direct);
    }

    /** Prefix the app puts before relative media keys; avatar and background are sent absolute. */
    static String domain(Req req) {
        return req.base() + "/mb-pic/";
    }

    private static Map<String, Object> body(Req req, int status, String msg, Object data) {
        return Reply.obj("meta", Reply.obj("status", status, "msg", msg), "data", data, "domain", domain(req));
    }
}
