/*
 * Builds Retrofit instances whose OkHttp clients run, in order, the URL-rewriting interceptor, the
 * signing interceptor and a body-level logger, so the signature is added after the host is
 * rewritten. create gives the version-1 setup on the primary base URL. newBuilderByVersion
 * reconfigures an existing Retrofit builder with a base URL and client chosen by version. An extra
 * logger and a custom SSL socket factory are added only when their flag checks hold.
 */
package com.priredor.kkadvertise.repository;

import android.content.Context;

import com.priredor.kkadvertise.R;
import com.priredor.kkadvertise.constants.ADConstants;
import com.priredor.kkadvertise.utils.Common;
import com.priredor.kkadvertise.utils.GlobalProp;
import com.priredor.kkadvertise.utils.L;
import com.priredor.kkadvertise.utils.SSLUtil;
import com.priredor.kkadvertise.utils.Util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RetrofitFactory {
    public static final Companion Companion = new Companion(null);
    /**
     * Only 2 selects the second base URL and feed URL; any other value behaves as version 1.
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;

    /**
     * The version reaches only UrlInterceptor, which picks the feed-stream host from it.
     */
    private final OkHttpClient.Builder createOkHttpClientBuilder(int version) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public final void log(String message) {
                L.d("Http", message);
            }
        });


        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // OkHttp runs application interceptors in the order they are added, so UrlInterceptor
        // rewrites the URL before SignInterceptor signs it, and the logger sees the signed
        // request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new UrlInterceptor(version))
                .addInterceptor(new SignInterceptor())
                .addInterceptor(logging);

        // A second logging interceptor from Common is appended when debug mode, the string
        // comparison or the GlobalProp back-door flag holds.
        if (ADConstants.isDebug || "release".contentEquals((CharSequence) "preview") || GlobalProp.INSTANCE.getBackDoor()) {
            builder.addInterceptor(Common.getHttpLoggingInterceptor());
        }

        // When both checks hold, TLS uses SSLUtil's socket factory built from a certificate in a
        // bundled raw resource.
        if ("release".contentEquals((CharSequence) "preview") && GlobalProp.INSTANCE.getBackDoor()) {
            Context context = Util.appContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "Util.appContext()");
            builder.sslSocketFactory(SSLUtil.getSSLSocketFactory(context.getResources().openRawResource(R.raw.charles_ssl_proxying_certificate)));
        }

        Intrinsics.checkExpressionValueIsNotNull(builder, "builder");
        return builder;
    }

    public final Retrofit create() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public final void log(String message) {
                L.d("Http", message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // UrlInterceptor(0, 1, null) resolves to version 1, because bit 0 of the mask forces the
        // default.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new UrlInterceptor(0, 1, null)).addInterceptor(new SignInterceptor()).addInterceptor(logging);
        Retrofit.Builder builderRetrofit = new Retrofit.Builder();
        builderRetrofit.addConverterFactory(GsonConverterFactory.create());
        builderRetrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builderRetrofit.baseUrl(ADConstants.Url.BASEURL);

        if (ADConstants.isDebug || "release".contentEquals((CharSequence) "preview") || GlobalProp.INSTANCE.getBackDoor()) {
            builder.addInterceptor(Common.getHttpLoggingInterceptor());
        }

        if ("release".contentEquals((CharSequence) "preview") && GlobalProp.INSTANCE.getBackDoor()) {
            Context context = Util.appContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "Util.appContext()");
            builder.sslSocketFactory(SSLUtil.getSSLSocketFactory(context.getResources().openRawResource(R.raw.charles_ssl_proxying_certificate)));
        }

        builderRetrofit.client(builder.build());
        Retrofit retrofit = builderRetrofit.build();
        Intrinsics.checkExpressionValueIsNotNull(retrofit, "builder.build()");
        return retrofit;
    }

    public final Retrofit newBuilderByVersion(Retrofit.Builder builder, int version) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        // Version 2 targets BASEURL_2 and every other value keeps BASEURL; anything else the
        // builder already carries is kept.
        builder.baseUrl(version != 2 ? ADConstants.Url.BASEURL : ADConstants.Url.BASEURL_2);
        builder.client(createOkHttpClientBuilder(version).build());
        Retrofit retrofit = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(retrofit, "builder\n                \u2026\n                .build()");
        return retrofit;
    }

    /**
     * Empty companion whose marker-taking constructor delegates to the plain one.
     */
    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


}
