/*
 * Describes one HTTP call as a method, URL, body string and query map, and turns it into an OkHttp
 * Request. build switches on the method: GET appends each query parameter to the URL, while POST
 * wraps the body in a JSON object under the key common and adds signing headers. send builds the
 * request and hands it to HappyHttp.execute, so setUrl, and setBody for POST, come first.
 */
package game.http;

import android.net.Uri;
import android.text.TextUtils;

import com.gm.commonlib.gpvm;

import com.sdk.game.http.callback.HttpCallback;
import app.view.drag.AppContext;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpRequest {

    static {
        new HttpRequest.Companion((DefaultConstructorMarker) null);
        // Loads the native library behind gpvm.stringFromJNI; it must be loaded before any POST is
        // built. Where it is absent (not in the tree; gpvm's stand-in signs without it) requests go on.
        try {
            System.loadLibrary("native-gamesdk");
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.w("gamesdk_HappyRequest", "native-gamesdk not loaded: " + e.getMessage());
        }
    }

    public final HttpMethod method;

    public String url;

    public final String tag;

    public String body;

    /**
     * Insertion-ordered, so GET query parameters appear in the order they were put; only
     * buildGetRequest reads it.
     */
    public final Map<String, String> queryParams;

    public HttpRequest(HttpMethod method) {
        this.method = method;
        this.tag = "gamesdk_HappyRequest";
        this.body = "";
        this.queryParams = new LinkedHashMap<>();
    }


    public final HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public final HttpRequest setBody(String param) {
        this.body = param;
        return this;
    }

    public final Request buildPostRequest() {
        String body = this.body;
        // The body is inserted verbatim, so a body of {"a":1} yields {"common":{"a":1}}. It is
        // neither escaped nor validated.
        String bodyStr = "{\"common\":" + body + "}";
        Request.Builder builder = new Request.Builder();
        // bodyStr always includes the wrapper text, so the body and both headers are always
        // attached.
        if (!TextUtils.isEmpty(bodyStr)) {
            // The X-Md5-Secret value comes from the native call over the exact string that is
            // sent, passed along with its char length.
            String md5 = gpvm.stringFromJNI(bodyStr, bodyStr.length());
            StringBuilder accessKeyBuilder = new StringBuilder();
            // X-Access-Key is the app id, a colon, and the fixed key text.
            accessKeyBuilder.append(AppContext.getAppId()).append(":").append("YOUR_ACCESS_KEY");
            // The JSON text is sent labelled as application/octet-stream.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bodyStr);
            String accessKey = accessKeyBuilder.toString();
            builder.post(requestBody).addHeader("X-Md5-Secret", md5).addHeader("X-Access-Key", accessKey);
        }

        String requestUrl = this.url;
        Request request = builder.url(requestUrl).build();
        return request;
    }

    public final void send(HttpCallback callback) {
        HappyHttp okHttpClient = HappyHttp.INSTANCE;
        Request buildRequest = build();
        okHttpClient.execute(buildRequest, callback);
    }

    public final Request buildGetRequest() {
        Request.Builder builder = new Request.Builder();

        Request request;
        // Uri.parse keeps any query already in url, and appendQueryParameter encodes each key and
        // value before adding it.
        Uri.Builder uriBuilder = Uri.parse(this.url).buildUpon();
        Iterator<Map.Entry<String, String>> iterator = this.queryParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            uriBuilder.appendQueryParameter(key, value);
        }

        request = builder.url(uriBuilder.build().toString()).get().build();
        return request;
    }

    public final Request build() {
        HttpMethod requestMethod = this.method;
        Request build;
        switch (requestMethod) {
            case GET:
                build = this.buildGetRequest();
                break;
            case POST:
                build = this.buildPostRequest();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return build;
    }


    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
