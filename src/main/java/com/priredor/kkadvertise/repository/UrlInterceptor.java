/*
 * Redirects requests whose url_name header is feed_stream to the feed-stream server, using
 * FEED_STREAM_URL_2 for version 2 and FEED_STREAM_URL otherwise. The marker header is removed
 * before sending. Unmarked requests proceed unchanged.
 */
package com.priredor.kkadvertise.repository;

import com.priredor.kkadvertise.constants.ADConstants;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UrlInterceptor implements Interceptor {

    public final int version;

    public final int getVersion() {
        return this.version;
    }

    public UrlInterceptor(int version) {
        this.version = version;
    }

    // version defaults to 1 when bit 0 of mask is set
    public UrlInterceptor(int version, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 1 : version);
    }

    /**
     * Same as version 1.
     */
    public UrlInterceptor() {
        this(0, 1, null);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request request = chain.request();
        List<String> urlNames = request.headers("url_name");
        // Without the marker header there is nothing to rewrite.
        if(urlNames == null || urlNames.size() == 0){
            Response response = chain.proceed(request);
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(request)");
            return response;
        }
        Request.Builder builder = request.newBuilder();
        // Only the first url_name value is compared; any other value proceeds with the original
        // request, header included.
        if (!Intrinsics.areEqual("feed_stream", urlNames.get(0))) { //FEED_STREAM
            Response response = chain.proceed(request);
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(request)");
            return response;
        } else {
            builder.removeHeader("url_name");
            HttpUrl newFullUrl;
            if (this.version != 2) {
                newFullUrl = HttpUrl.parse(ADConstants.Url.FEED_STREAM_URL);
            } else {
                newFullUrl = HttpUrl.parse(ADConstants.Url.FEED_STREAM_URL_2);
            }

            HttpUrl.Builder uBuilder = request.url().newBuilder();
            // If HttpUrl.parse cannot read the feed URL constant, the request ends here with a
            // NullPointerException.
            if (newFullUrl == null) {
                Intrinsics.throwNpe();
            }

            // Scheme, host and port come from the feed URL, and path segment 0 is replaced by the
            // feed URL's first segment. Later segments and the query stay, and signature
            // parameters are added afterwards. For example, a request path a/b with a feed URL
            // path f/g becomes f/b.
            HttpUrl newUrl = uBuilder.scheme(newFullUrl.scheme()).host(newFullUrl.host()).port(newFullUrl.port()).setPathSegment(0, (String)newFullUrl.pathSegments().get(0)).build();
            Response response = chain.proceed(builder.url(newUrl).build());
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(builder.url(newFullUrl).build())");
            return response;
        }
    }
}
