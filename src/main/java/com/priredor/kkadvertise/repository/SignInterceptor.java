/*
 * Signs outgoing requests. A URL that already carries a sign query parameter passes through
 * unchanged. Any other request gets the basic parameters, a millisecond timestamp and a sign
 * computed over those plus the URL's existing query parameters, and all of them are appended to
 * the query. generateSign and generateNewUrl both work from the same map.
 */
package com.priredor.kkadvertise.repository;

import com.priredor.kkadvertise.utils.url.BasicParams;
import com.priredor.kkadvertise.utils.url.SignGenerator;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SignInterceptor implements Interceptor {

    private final HttpUrl generateNewUrl(Map<String, String> params, HttpUrl originUrl) {
        HttpUrl.Builder urlBuilder = originUrl.newBuilder();

        // addQueryParameter appends rather than replaces, so a key already in the URL ends up
        // there twice.
        for(Map.Entry< String, String > entry : params.entrySet()){
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        HttpUrl newUrl = urlBuilder.build();
        Intrinsics.checkExpressionValueIsNotNull(newUrl, "urlBuilder.build()");
        return newUrl;
    }

    /**
     * The open id and secret go in first, then the new parameters, then each existing query pair
     * by index; SignGenerator decides how they combine.
     */
    private final String generateSign(Map< String, String > params, HttpUrl originUrl) {
        SignGenerator signGenerator = new SignGenerator();
        signGenerator.addOpenId("YOUR_OPEN_ID");
        signGenerator.addSecret("YOUR_SECRET");
        signGenerator.addParams(params);
        Iterator indices = RangesKt.until(0, originUrl.querySize()).iterator();

        while(indices.hasNext()) {
            int i = ((IntIterator)indices).nextInt();
            signGenerator.addParam(originUrl.queryParameterName(i), originUrl.queryParameterValue(i));
        }

        String sign = signGenerator.generate();
        Intrinsics.checkExpressionValueIsNotNull(sign, "signGenerator.generate()");
        return sign;
    }

    /**
     * Presence check only; the value itself is not verified.
     */
    private final boolean signExits(HttpUrl originUrl) {
        String sign = originUrl.queryParameter("sign");
        boolean exists;
        if (sign != null) {
            exists = true;
        } else {
            exists = false;
        }

        return exists;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request originRequest = chain.request();
        HttpUrl requestUrl = originRequest.url();
        Intrinsics.checkExpressionValueIsNotNull(requestUrl, "originRequest.url()");
        HttpUrl originUrl = requestUrl;
        // An already signed URL is left alone, so its sign and timestamp are neither replaced nor
        // duplicated.
        if (this.signExits(originUrl)) {
            Response response = chain.proceed(originRequest);
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(originRequest)");
            return response;
        } else {
            HashMap params = new HashMap();
            params.putAll((Map)BasicParams.asMap());
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // The argument is evaluated before put, so the signature covers the basic parameters
            // and the timestamp but not the sign entry itself.
            params.put("sign", this.generateSign((Map)params, originUrl));
            HttpUrl newUrl = this.generateNewUrl((Map)params, originUrl);
            Request signatureRequest = originRequest.newBuilder().url(newUrl).build();
            Intrinsics.checkExpressionValueIsNotNull(signatureRequest, "originRequest.newBuilder().url(newUrl).build()");
            Response response = chain.proceed(signatureRequest);
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(signatureRequest)");
            return response;
        }
    }
}
