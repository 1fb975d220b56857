/*
 * Makes blocking OkHttp calls through one shared client. getString builds a GET URL from query
 * parameters, post sends a JSON body, and getObject serializes a map with Gson, posts it and
 * parses the reply into a class. All of them funnel through call, which returns the body text only
 * for a 2xx response and null for any other status, an I/O failure or a missing body, logging each
 * case.
 */
package app.view.drag;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP calls of the game SDK. Call them off the main thread; each returns null on any
 * failure.
 */
public final class HttpClient {

    private static final String TAG = "gamesdk_HttpClient";

    /**
     * Sent as the content type of every POST body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all calls so its connection pool is reused; each call may wait up to 15 s to
     * connect and 15 s between reads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private HttpClient() {
    }

    /**
     * GET with the params appended as query parameters and the headers added.
     */
    public static String getString(String url, Map<String, ?> params, Map<String, String> headers, String tag) {
        if (url == null) {
            return null;
        }
        // HttpUrl.parse returns null for malformed or non-http(s) URLs, which end the call with
        // null and no log line.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // addQueryParameter percent-encodes key and value; String.valueOf turns a null
                // value into the text "null", so {"page": 2} appends page=2.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        addHeaders(builder, headers);
        // The tag is only attached to the request; call never reads it.
        if (tag != null) {
            builder.tag(tag);
        }
        return call(builder.build());
    }

    /**
     * POSTs the JSON body and returns the response text.
     */
    public static String post(String url, Map<String, String> headers, String json) {
        if (url == null) {
            return null;
        }
        // A null json sends an empty body rather than failing.
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, json == null ? "" : json));
        addHeaders(builder, headers);
        return call(builder.build());
    }

    /**
     * POSTs the params as a JSON object and parses the response into the given class.
     */
    public static <T> T getObject(String url, Map<String, Object> params, Class<T> clazz) {
        // A null map serializes to the JSON text "null"; a new Gson is built for every call.
        String body = post(url, null, new Gson().toJson(params));
        // A failed request and an empty 2xx body both give null here.
        if (body == null || body.length() == 0) {
            return null;
        }
        try {
            // Malformed or mismatched JSON is logged and yields null, like a network failure.
            return new Gson().fromJson(body, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parse " + url, e);
            return null;
        }
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null key or value are skipped; addHeader keeps earlier values, so
                // a name can be sent twice.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private static String call(Request request) {
        Response response = null;
        try {
            // Blocks the calling thread; on Android's main thread this throws
            // NetworkOnMainThreadException, which the catch below turns into null.
            response = CLIENT.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.w(TAG, "request " + request.url() + " failed: " + response.code());
                return null;
            }
            ResponseBody body = response.body();
            // string reads the whole body into memory.
            return body == null ? null : body.string();
        } catch (Exception e) {
            Log.e(TAG, "request " + request.url(), e);
            return null;
        } finally {
            if (response != null) {
                // Closing releases the connection back to the pool for both failed and successful
                // responses.
                response.close();
            }
        }
    }
}
