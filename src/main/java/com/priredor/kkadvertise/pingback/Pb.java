/*
 * Sends fire-and-forget analytics GET requests ("pingbacks") to the base address in
 * ADConstants.Url.PINGBACK_URL, with the event name as the relative path and the data as query
 * parameters. Each call starts from getParamsPacker, which gives BasicParams plus a fresh
 * timestamp, adds the event's own values and hands the map to the Retrofit service. The service is
 * built on first use and cached in the singleton's fields, so every later call reuses it. Calls
 * are enqueued asynchronously with NullPingbackCallback, so callers never see the outcome.
 */
package com.priredor.kkadvertise.pingback;

import android.text.TextUtils;

import com.priredor.kkadvertise.constants.ADConstants;
import com.priredor.kkadvertise.utils.Common;
import com.priredor.kkadvertise.utils.GlobalProp;
import com.priredor.kkadvertise.utils.url.BasicParams;
import com.priredor.kkadvertise.utils.url.ParamsPacker;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

/**
 * Pingback单例;方便集中管理Pingback
 *
 */
public class Pb {

    /**
     * Stays null until the first getServerApi call and is then reused for every pingback.
     */
    public PingbackServerApi mServerApi;
    public Retrofit mRetrofit;

    private Pb() {
    }

    /**
     * Nested holder class, so INSTANCE is created only when getInstance first loads it; JVM class
     * initialization creates it once.
     */
    public static final class LazyHolder {
        public static final Pb INSTANCE = new Pb();
    }

    public static Pb getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Builds a new packer on each call, so every request carries its own "t", the current epoch
     * milliseconds as a decimal string.
     */
    private ParamsPacker getParamsPacker() {
        long time = System.currentTimeMillis();
        return new ParamsPacker()
                .addParams(BasicParams.asMap()).addParams("t", time + "");
    }

    private PingbackServerApi getServerApi() {
        if (mServerApi == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.baseUrl(ADConstants.Url.PINGBACK_URL);
            // The logging OkHttp client is attached only in debug or backdoor mode. Otherwise no
            // client is set and Retrofit uses its default one.
            if (ADConstants.isDebug || GlobalProp.INSTANCE.getBackDoor()) {
                builder.client(new OkHttpClient.Builder().addInterceptor(Common.getHttpLoggingInterceptor()).build());
            }
            mRetrofit = builder.build();
            mServerApi = mRetrofit.create(PingbackServerApi.class);
        }
        return mServerApi;
    }

    /**
     * Discards both the response and any failure, so network errors in pingbacks are silently
     * dropped.
     */
    public static class NullPingbackCallback implements Callback<Void> {
        private NullPingbackCallback() {
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
        }
    }


    /**
     * 统计广告点击次数
     */
    public void pbFlAdClick(String platform, String type) {
        ParamsPacker packer = getParamsPacker();
        // Null or empty values are left out of the query instead of being sent blank. The same
        // check is used in the methods below.
        if (!TextUtils.isEmpty(platform)) {
            packer.addParams("platform", platform);
        }
        if (!TextUtils.isEmpty(type)) {
            packer.addParams("type", type);
        }
        Map<String, String> params = packer.pack();
        // Goes through pingback(path, map), which packs these already-packed params onto a second
        // fresh packer with the base params and "t" again.
        pingback("fl_ad_click.gif", params);
    }

    /**
     * 统计广告出现次数
     */
    public void pbFlAdShow(String platform, String type) {
        ParamsPacker packer = getParamsPacker();
        if (!TextUtils.isEmpty(platform)) {
            packer.addParams("platform", platform);
        }
        if (!TextUtils.isEmpty(type)) {
            packer.addParams("type", type);
        }
        Map<String, String> params = packer.pack();
        pingback("fl_ad_show.gif", params);
    }

    /**
     * 游戏时长
     */
    public void pbFlGMItemTime(String gameid, String time) {
        ParamsPacker packer = getParamsPacker();
        if (!TextUtils.isEmpty(gameid)) {
            packer.addParams("gameid", gameid);
        }
        if (!TextUtils.isEmpty(time)) {
            packer.addParams("time", time);
        }
        Map<String, String> params = packer.pack();
        pingback("fl_gmitem_time.gif", params);
    }

    /**
     * 游戏点击
     */
    public void pbFlGMItemView(String gameid, String gamename) {
        ParamsPacker packer = getParamsPacker();
        if (!TextUtils.isEmpty(gameid)) {
            packer.addParams("gameid", gameid);
        }
        if (!TextUtils.isEmpty(gamename)) {
            packer.addParams("gamename", gamename);
        }
        Map<String, String> params = packer.pack();
        pingback("fl_gmitem_view.gif", params);
    }

    /**
     * 激励视频广告点击次数
     */
    public void pbFlJlAdClick(String platform, String poscode) {
        ParamsPacker packer = getParamsPacker();
        if (!TextUtils.isEmpty(platform)) {
            packer.addParams("platform", platform);
        }
        if (!TextUtils.isEmpty(poscode)) {
            packer.addParams("poscode", poscode);
        }
        Map<String, String> params = packer.pack();
        pingback("fl_jlad_click.gif", params);
    }

    /**
     * 激励视频加载失败次数
     */
    public void pbFlJlAdError(String platform, String msg,String poscode) {
        // Like the other checked methods, but with three optional fields; any of msg, platform or
        // poscode that is null or empty is omitted.
        ParamsPacker packer = getParamsPacker();
        if (!TextUtils.isEmpty(platform)) {
            packer.addParams("platform", platform);
        }
        if (!TextUtils.isEmpty(msg)) {
            packer.addParams("msg", msg);
        }
        if (!TextUtils.isEmpty(poscode)) {
            packer.addParams("poscode", poscode);
        }
        Map<String, String> params = packer.pack();
        pingback("fl_jlad_error.gif", params);
    }

    /**
     * 激励视频广告出现次数
     */
    public void pbFlJlAdShow(String platform, String poscode) {
        ParamsPacker packer = getParamsPacker();
        if (!TextUtils.isEmpty(platform)) {
            packer.addParams("platform", platform);
        }
        if (!TextUtils.isEmpty(poscode)) {
            packer.addParams("poscode", poscode);
        }
        Map<String, String> params = packer.pack();
        pingback("fl_jlad_show.gif", params);
    }

    /**
     * 获取广告失败次数
     */
    public void pbFladError(String platform, String msg, String poscode) {
        // Unlike the methods above, the values are added with no emptiness check and sent straight
        // to the service, so the base params are packed only once.
        Map<String, String> params = getParamsPacker()
                .addParams("platform", platform)
                .addParams("msg", msg)
                .addParams("poscode", poscode)
                .pack();
        getServerApi().pingback("fl_ad_error.gif", params).enqueue(new NullPingbackCallback());
    }


    /**
     * kpad广告点击次数
     */
    public void pbFlkpadClick(String platform) {
        // Only the platform is sent, again unchecked and straight to the service.
        Map<String, String> params = getParamsPacker()
                .addParams("platform", platform)
                .pack();
        getServerApi().pingback("fl_kpad_click.gif", params).enqueue(new NullPingbackCallback());
    }


    /**
     * kpad广告出现次数
     */
    public void pbFlkpadShow(String platform) {
        Map<String, String> params = getParamsPacker()
                .addParams("platform", platform)
                .pack();
        getServerApi().pingback("fl_kpad_show.gif", params).enqueue(new NullPingbackCallback());
    }


    /**
     * Sends only the base params and timestamp to the given relative path.
     */
    public void pingback(String path) {
        Map<String, String> params = getParamsPacker().pack();
        getServerApi().pingback(path, params).enqueue(new NullPingbackCallback());
    }

    /**
     * Adds one caller-supplied key/value pair on top of the base params.
     */
    public void pingback(String path, String paramKey, String paramVal) {
        Map<String, String> params = getParamsPacker().addParams(paramKey, paramVal).pack();
        getServerApi().pingback(path, params).enqueue(new NullPingbackCallback());
    }

    /**
     * The caller's map is added after the base params and "t". Every checked event method above
     * funnels through here.
     */
    public void pingback(String path, Map<String, String> params) {
        Map<String, String> packedParams = getParamsPacker().addParams(params).pack();
        getServerApi().pingback(path, packedParams).enqueue(new NullPingbackCallback());
    }

}
