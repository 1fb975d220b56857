/*
 * Builds Retrofit clients for the app API. buildRetrofit picks the base URL from the version,
 * installs Gson conversion and RxJava 2 call adaptation, and attaches a fresh OkHttp client from
 * createHttpClientBuilder. That client chains a URL interceptor for the version, then request
 * signing, then body-level logging. OkHttp runs application interceptors in the order they are
 * added, so the log shows the signed URL. Debug-only interceptors are appended after these three.
 */
package app.network.api;


import im.priredor.topnews.R;
import android.content.Context;

import h.a.app.AppEnv;
import app.common.AppUtils;
import app.common.AppInfo2;
import app.common.SslUtils;
import app.config.AppConfig.ApiUrls;
import unnamed.NoopInterceptorProvider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiClientFactory {

    static {
        new Companion();
    }

    /**
     * Only version 2 selects the V2 base URL; 1, 0 or any other value falls back to V1. The passed
     * builder is changed in place, and each call builds a new OkHttpClient.
     */
    public final retrofit2.Retrofit buildRetrofit(retrofit2.Retrofit.Builder builder, int version) {
        String baseUrl;
        if (version != 2) {
            baseUrl = ApiUrls.V1_BASE_URL;
        } else {
            baseUrl = ApiUrls.V2_BASE_URL;
        }
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        builder.baseUrl(baseUrl);
        builder.client(createHttpClientBuilder(version).build());
        retrofit2.Retrofit retrofit = builder.build();
        return retrofit;
    }

    public final OkHttpClient.Builder createHttpClientBuilder(int version) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(ApiClientFactory$HttpLogger.INSTANCE);
        // BODY level logs the headers and full bodies of every request and response through
        // HttpLogger.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new FeedStreamUrlInterceptor(version)).addInterceptor(new SignatureInterceptor()).addInterceptor(httpLoggingInterceptor);
        // Build type check: only a preview build or debug mode adds the debug interceptors.
        if ("release".contentEquals("preview") || AppEnv.INSTANCE.isDebug()) {
            builder.addInterceptor(AppInfo2.getLoggingInterceptor());
            Interceptor networkInterceptor = NoopInterceptorProvider.INSTANCE.createInterceptor();
            // The provider may return null, in which case no network interceptor is added.
            if (networkInterceptor != null) {
                builder.addNetworkInterceptor(networkInterceptor);
            }
        }
        if ("release".contentEquals("preview") && AppEnv.INSTANCE.isDebug()) {
            Context appContext = AppUtils.getAppContext();
            builder.sslSocketFactory(SslUtils.createSslSocketFactory(appContext.getResources().openRawResource(R.raw.charles_ssl_proxying_certificate)));
        }
        return builder;
    }

    public static final class Companion {
        public Companion() {
        }
    }

}
