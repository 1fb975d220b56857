package app.common;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.priredor.kkadvertise.utils.Common;

import app.request.CommonParams;
import app.request.LoginParamFiller;
import app.request.ParamsBuilder;
import app.request.UrlBuilder2;

import okhttp3.Interceptor;

/**
 * Client identity and request helpers: the signed common parameters, signed URLs, the user-agent
 * suffix, uuid, channel and image options. Uuid, channel, UA, logging and image options come from
 * the shared Common; signing from app.request.
 */
public final class AppInfo2 {

    /**
     * The sign keys; SignatureGenerator replaces both ends with the hosts of HostPicker when it
     * signs.
     */
    public static final String SIGN_PREFIX = "SIGN_KEY_PLACEHOLDER";
    public static final String SIGN_SUFFIX = "SIGN_SECRET_PLACEHOLDER";

    private static final Gson GSON = new Gson();
    private static RequestOptions avatarOptions;

    private AppInfo2() {
    }

    /**
     * A signing ParamsBuilder that already holds the common parameters, the timestamp and, when
     * logged in, token and uid. The caller adds its own and calls build().
     */
    public static ParamsBuilder buildSignedParams() {
        ParamsBuilder builder = new ParamsBuilder();
        builder.setSignKeys(SIGN_PREFIX, SIGN_SUFFIX);
        builder.addParams(CommonParams.buildCommonParams());
        builder.addParam("timestamp", String.valueOf(System.currentTimeMillis()));
        LoginParamFiller.addTokenParams(builder);
        return builder;
    }

    /**
     * The URL with the common parameters, timestamp, token and sign added to its query.
     */
    public static String signUrl(String url) {
        return new UrlBuilder2(url)
                .addSignKeys(SIGN_PREFIX, SIGN_SUFFIX)
                .addCommonParams()
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .toUrl();
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * A copy of the shared options, so a caller that adds a placeholder or error image changes
     * only its own request.
     */
    public static RequestOptions getRequestOptions() {
        return Common.getRequestOptions().clone();
    }

    /**
     * Round avatars, cached like the other images.
     */
    public static RequestOptions avatarOptions() {
        if (avatarOptions == null) {
            avatarOptions = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        return avatarOptions;
    }

    /**
     * The text appended to the web view's user agent (it starts with a space).
     */
    public static String getUserAgent() {
        return Common.getExtraUa();
    }

    public static String getUuid() {
        return Common.getUUID();
    }

    public static String getChannelId() {
        return Common.getChannel();
    }

    public static Interceptor getLoggingInterceptor() {
        return Common.getHttpLoggingInterceptor();
    }
}
