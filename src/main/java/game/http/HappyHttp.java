/*
 * Sends OkHttp requests through one shared client and reports each request's progress to an
 * HttpCallback that may be null. execute calls onStart, then either reports a no-network error at
 * once or enqueues the call; each path ends with onFinish after onSuccess or onError. On success,
 * handleResponse reads the body as text and gives the callback two Function0 objects: one saves
 * the body by URL when its flag is set, and one reads the cache for the request's URL.
 */
package game.http;

import android.accounts.NetworkErrorException;
import android.util.Log;

import com.sdk.game.http.callback.HttpCallback;
import app.view.drag.AppContext;
import app.view.drag.NetworkUtil;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HappyHttp {

    public static final HappyHttp INSTANCE = new HappyHttp();

    /**
     * Built once when the class loads and reused by every execute call.
     */
    public static OkHttpClient client = createClient();

    public static final OkHttpClient createClient() {
        OkHttpClient client = (new OkHttpClient.Builder()).build();
        return client;
    }

    public static final int[] statusCodes = new int[]{5101001, 5001001, 5101005};

    public final int[] getStatusCodes() {
        return statusCodes;
    }

    /**
     * When withCommonParams is true, the body is the string form of ParamsBuilder's parameter map;
     * otherwise it keeps HttpRequest's empty default. No URL is set here, so callers set it with
     * setUrl before sending.
     */
    public final HttpRequest newPostRequest(boolean withCommonParams) {
        HttpRequest request = withCommonParams
                ? (new HttpRequest(HttpMethod.POST)).setBody((new ParamsBuilder()).buildParams())
                : new HttpRequest(HttpMethod.POST);

        return request;
    }

    public final void execute(final Request request, final HttpCallback callback) {
        HttpCallback target = callback;
        if (target != null) {
            target.onStart();
        }

        // Offline requests never reach the client: on the calling thread the callback gets code
        // -101 and then onFinish.
        if (!NetworkUtil.isNetworkConnected(AppContext.getContext())) {
            target = callback;
            if (target != null) {
                target.onError(-101, new NetworkErrorException("No network."));
            }

            target = callback;
            if (target != null) {
                target.onFinish();
            }

        } else {
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx response is closed here because handleResponse, which consumes the
                    // body, is skipped; the callback then gets error -100.
                    if (response != null && response.isSuccessful()) {
                        INSTANCE.handleResponse(request, response, callback, false);
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        INSTANCE.notifyFailure(callback);
                    }

                    // This runs on OkHttp's dispatcher thread, so on this path every callback
                    // method after onStart is called off the caller's thread.
                    HttpCallback listener = callback;
                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    HttpCallback listener = callback;
                    if (listener != null) {
                        if (e == null) {
                            listener.onError(-100, new RuntimeException("Response was failure and IOException was null."));
                        } else {
                            listener.onError(-100, e);
                        }
                    }

                    listener = callback;
                    if (listener != null) {
                        listener.onFinish();
                    }

                }
            });
        }
    }

    /**
     * body.string() reads the whole body and closes it, so it can run only once per response. A
     * missing body becomes empty text and is reported as error -104 instead of onSuccess. The
     * fatal flag is passed to onSuccess and also decides whether the CacheWriter saves anything.
     */
    public final void handleResponse(Request request, Response response, HttpCallback callback, boolean fatal) throws IOException {

        ResponseBody body = response.body();
        String responseBody = body != null ? body.string() : null;
        if (responseBody == null) {
            responseBody = "";
        }

        if (responseBody.length() == 0) {
            if (callback != null) {
                callback.onError(-104, new RuntimeException("Response\'s body was empty."));
            }
        } else {
            CacheWriter writer = new CacheWriter(fatal, request, responseBody);
            UrlSupplier urlGetter = new UrlSupplier(request);

            if (callback != null) {
                // The second argument is always false here, and the cache writer and reader do
                // nothing unless the callback invokes them.
                callback.onSuccess(responseBody, false, writer, urlGetter, fatal);
            }
        }

    }

    public final void notifyFailure(HttpCallback callback) {
        if (callback != null) {
            callback.onError(-100, new RuntimeException("Response was failure."));
        }

    }

    /**
     * Only logs. Nothing is written, and readCache below likewise only logs and returns empty
     * text.
     */
    public final void saveCache(String url, String responseBody) {
        Log.d("gamesdk_HappyHttp", "saveCache url: " + url + " + responseBody: " + responseBody);
    }

    public final String readCache(String url) {
        String data = "";
        Log.d("gamesdk_HappyHttp", "readCache url: " + url);
        return data;
    }

    /**
     * The Function0 passed to onSuccess; invoking it calls saveCache with the request URL only
     * when cache is true.
     */
    private static final class CacheWriter extends Lambda<Unit> implements Function0<Unit> {

        final boolean cache;

        final Request request;

        final String responseBody;

        public final void write() {
            if (this.cache) {
                HappyHttp http = INSTANCE;
                String url = this.request.url().toString();
                String responseBody = this.responseBody;
                http.saveCache(url, responseBody);
            }

        }

        @Override
        public Unit invoke() {
            this.write();
            return Unit.INSTANCE;
        }

        CacheWriter(boolean cache, Request request, String responseBody) {
            super(0);
            this.cache = cache;
            this.request = request;
            this.responseBody = responseBody;
        }
    }

    /**
     * Invoking it returns readCache's result for the request URL, not the URL itself.
     */
    private static final class UrlSupplier extends Lambda<String> implements Function0<String> {

        final Request request;

        public final String getUrl() {
            HappyHttp http = INSTANCE;
            String url = this.request.url().toString();
            return http.readCache(url);
        }

        @Override
        public String invoke() {
            return this.getUrl();
        }

        UrlSupplier(Request request) {
            super(0);
            this.request = request;
        }
    }
}
