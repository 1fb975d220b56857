// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// One parsed HTTP request: method, path, query and form parameters, headers and body.
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form;
    final byte[] body;
    final String contentType;
    final String host;

    Req(HttpExchange ex, int port) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        path = decode(ex.getRequestURI().getRawPath());
        query = parse(ex.getRequestURI().getRawQuery());
        body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        form = contentType.startsWith("application/x-www-form-urlencoded")
                ? parse(new String(body, "UTF-8")) : new LinkedHashMap<String, String>();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null || h.isEmpty() ? "127.0.0.1:" + port : h;
    }

    /** Query first, then form; null when absent. Repeated names keep their first value. */
    String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** The parameter, or "" when absent. */
    String str(String name) {
        String v = param(name);
        return v == null ? "" : v.trim();
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Base URL of this server as the client reached it, e.g. http://127.0.0.1:18080 */
    String base() {
        return "http://" + host;
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decodeForm(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decodeForm(pair.substring(eq + 1));
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        }
        return map;
    }

    /** Decodes a path: %XX escapes only, '+' stays a plus. */
    static String decode(String raw) {
        return decodeForm(raw.replace("+", "%2B"));
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
