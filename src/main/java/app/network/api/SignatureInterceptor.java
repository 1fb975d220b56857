/*
 * Signs every outgoing request that carries no sign query parameter. It gathers the common request
 * parameters plus a millisecond timestamp and computes a signature over them and over all query
 * parameters already in the URL. It then appends the common parameters, timestamp and sign to the
 * URL. Requests that already carry sign are forwarded untouched.
 */
package app.network.api;

import app.request.CommonParams;
import app.request.SignatureGenerator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SignatureInterceptor implements Interceptor {
    public final boolean hasSignParam(HttpUrl httpUrl) {
        // Only presence is checked; the value itself is not validated.
        return httpUrl.queryParameter("sign") != null;
    }

    public final String generateSign(Map<String, String> map, HttpUrl httpUrl) {
        // A new generator for each call keeps one request's parameters out of another's signature.
        SignatureGenerator signatureGenerator = new SignatureGenerator();
        signatureGenerator.setPrefix("YOUR_SIGN_SALT");
        signatureGenerator.setSuffix("ODgxMGE5YWU1ZTA0NTIxODY5MmM1NjM3MzA4MTQ4YTg=");
        signatureGenerator.addParams(map);
        // Walks indices 0 to querySize minus one, so a name repeated in the URL is fed to the
        // generator once per occurrence.
        Iterator iterator = kotlin.ranges.RangesKt.until(0, httpUrl.querySize()).iterator();
        while (iterator.hasNext()) {
            int index = ((kotlin.collections.IntIterator) iterator).nextInt();
            signatureGenerator.addParam(httpUrl.queryParameterName(index), httpUrl.queryParameterValue(index));
        }
        String sign = signatureGenerator.sign();
        return sign;
    }

    public final HttpUrl appendParams(Map<String, String> map, HttpUrl httpUrl) {
        HttpUrl.Builder newBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // addQueryParameter appends, so existing parameters stay; HashMap iteration leaves the
            // order of the added ones unspecified.
            newBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl build = newBuilder.build();
        return build;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // Requests that are already signed pass through unchanged.
        if (hasSignParam(url)) {
            Response proceed = chain.proceed(request);
            return proceed;
        }
        Map hashMap = new HashMap();
        hashMap.putAll(CommonParams.buildCommonParams());
        // Added before signing so the signature covers it; it replaces any timestamp from the
        // common parameters.
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // generateSign runs before put, so the map it sees has no sign entry yet.
        hashMap.put("sign", generateSign(hashMap, url));
        Request build = request.newBuilder().url(appendParams(hashMap, url)).build();
        Response proceed2 = chain.proceed(build);
        return proceed2;
    }
}
