// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// The outside services the app calls besides its API: STS credentials (GET /sts, read by
// OssUploader.StsCredentialProvider), object storage in the path style the Aliyun OSS SDK uses for
// a numeric-IP endpoint (PUT/GET/HEAD /mb-pic/{key}), and pingbacks (GET /pingback/{name} from
// PingbackClient, /adpb/{name} from kkadvertise Pb), which are recorded for tests.
package localserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

final class ServiceRoutes {
    static final String BUCKET = "mb-pic";

    private ServiceRoutes() {
    }

    /** {AccessKeyId, AccessKeySecret, SecurityToken, Expiration (ISO 8601 UTC, now + 1 h)}, no envelope. */
    static Reply sts(Req req) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiration = iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L));
        return Reply.json(200, Reply.obj("AccessKeyId", "STS.local" + State.randomHex(8),
                "AccessKeySecret", State.randomHex(16), "SecurityToken", State.randomHex(32),
                "Expiration", expiration));
    }

    /** key is the decoded path after /mb-pic/, e.g. kk/upload/20240101/ab12.png */
    static Reply object(Req req, String key) {
        State st = LocalServer.state();
        if (key.isEmpty()) {
            return Reply.text(400, "missing object key");
        }
        if (req.method.equals("PUT")) {
            String type = req.contentType.isEmpty() ? "application/octet-stream" : req.contentType;
            st.putObject(key, req.body, type);
            return Reply.empty(200).header("ETag", etag(req.body))
                    .header("x-oss-request-id", State.randomHex(12));
        }
        if (req.method.equals("GET") || req.method.equals("HEAD")) {
            State.StoredObject o = st.object(key);
            if (o == null) {
                return Reply.text(404, "NoSuchKey: " + key);
            }
            return new Reply(200, o.contentType, o.bytes).header("ETag", etag(o.bytes));
        }
        return Reply.text(405, "method not allowed: " + req.method);
    }

    /** Records a pingback; source is "pingback" or "adpb", name the rest of the path. Empty 200. */
    static Reply pingback(Req req, String source, String name) {
        Map<String, String> params = new LinkedHashMap<String, String>(req.query);
        for (Map.Entry<String, String> e : req.form.entrySet()) {
            if (!params.containsKey(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
        LocalServer.state().recordPingback(source, name, params);
        return Reply.empty(200);
    }

    /** OSS ETag: the MD5 of the bytes in upper-case hex, quoted. */
    private static String etag(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            return "\"" + String.format("%032X", new BigInteger(1, d)) + "\"";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
