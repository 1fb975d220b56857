/*
 * OkHttp interceptor that redirects requests carrying a url_name header of feed_stream to a
 * configured base URL. It picks the v2 base when urlType is 2 and the v1 base otherwise. Untagged
 * requests, and ones tagged with another value, pass through unchanged with their header intact.
 * For a redirected request the marker header is stripped, and scheme, host, port and the first
 * path segment come from the base, while the rest of the path and the query stay.
 */
package app.network.api;

import app.config.AppConfig.ApiUrls;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class FeedStreamUrlInterceptor implements Interceptor {
    /**
     * 2 selects the v2 base URL; every other value selects v1.
     */
    public final int urlType;

    public FeedStreamUrlInterceptor(int urlType) {
        this.urlType = urlType;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request request = chain.request();
        List<String> headers = request.headers("url_name");
        if (headers == null || headers.size() == 0) {
            Response response = chain.proceed(request);
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(request)");
            return response;
        }
        Request.Builder newBuilder = request.newBuilder();
        // Only the first url_name value is checked, so a request tagged twice is judged by its
        // first value.
        if (!Intrinsics.areEqual((Object) "feed_stream", (Object) headers.get(0))) {
            Response response = chain.proceed(request);
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(request)");
            return response;
        }
        newBuilder.removeHeader("url_name");
        HttpUrl baseUrl = this.urlType != 2 ? HttpUrl.parse(ApiUrls.V1_BASE_URL_REVERSED) : HttpUrl.parse(ApiUrls.V2_BASE_URL_REVERSED);
        // For example, a request path /old/list with a base whose path starts with /api becomes
        // /api/list. Only segment 0 is replaced, so any deeper segments of the base are ignored.
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // HttpUrl.parse returns null for a string that is not a valid http or https URL, which
        // ends here in a NullPointerException.
        if (baseUrl == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // keep the request path but swap scheme, host, port and first path segment
        Response response = chain.proceed(newBuilder.url(urlBuilder.scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).setPathSegment(0, baseUrl.pathSegments().get(0)).build()).build());
        Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(builder.url(newFullUrl).build())");
        return response;
    }
}
