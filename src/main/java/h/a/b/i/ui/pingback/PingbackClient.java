/*
 * Sends tracking events as HTTP GETs through a lazily built Retrofit PingbackService, with one
 * method per event. Each event method starts from createCommonParams, which holds shared fields, a
 * millisecond timestamp under t and user id fields. It then adds its own fields and enqueues the
 * call with a PingbackCallback that ignores the outcome. Methods going through sendWithParams,
 * sendPingback or sendRawPingback also add the device id under i; those calling the service
 * directly do not add it themselves. Callers use the single instance from getInstance.
 */
package h.a.b.i.ui.pingback;

import android.text.TextUtils;

import h.a.app.AppEnv;
import app.common.AppInfo2;
import app.request.CommonParams;
import app.request.LoginParamFiller;
import app.request.ParamsBuilder;

import g.v.account.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PingbackClient {
    /**
     * Set together with pingbackService on the first getService call and kept for reuse.
     */
    public Retrofit retrofit;
    public PingbackService pingbackService;


    /**
     * Holder idiom: INSTANCE is created when Holder is first initialized, which the JVM does once
     * and thread-safely, on the first getInstance call.
     */
    public static final class Holder {
        public static final PingbackClient INSTANCE = new PingbackClient();

        public static PingbackClient getInstance() {
            return INSTANCE;
        }
    }

    public static PingbackClient getInstance() {
        return Holder.getInstance();
    }


    public PingbackClient() {
    }

    /**
     * add common parameters and user indentitiy
     */
    public final ParamsBuilder createCommonParams() {
        // Taken before building, so t is the request's creation time in epoch milliseconds, sent
        // as a decimal string.
        long timestamp = System.currentTimeMillis();
        ParamsBuilder builder = new ParamsBuilder();
        // Common fields come first, then t, then the user id fields from LoginParamFiller.
        builder.addParams(CommonParams.buildCommonParams());
        builder.addParam("t", timestamp + "");
        LoginParamFiller.addUidParams(builder);
        return builder;
    }

    public final PingbackService getService() {
        // Built on first use and cached; later calls return the same service.
        if (pingbackService == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // The base URL comes from the HostSetting system property: a missing or empty value
            // selects the fixed pingback host, and otherwise HostSetting.url supplies it.
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            // With the host setting, the one local server serves pingbacks under /pingback/.
            builder.baseUrl(System.getProperty(app.config.HostSetting.PROPERTY, "").isEmpty() ? "https://pingback.example/" : app.config.HostSetting.url("https://pingback.example/pingback/"));
            // Only debug builds get a custom OkHttp client with the logging interceptor; other
            // builds use Retrofit's default client.
            if (AppEnv.INSTANCE.isDebug()) {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(AppInfo2.getLoggingInterceptor())
                        .build();
                builder.client(okHttpClient);
            }
            retrofit = builder.build();
            // retrofit.create returns a proxy that turns each PingbackService call into an HTTP
            // request against the base URL.
            pingbackService = retrofit.create(PingbackService.class);
        }
        return pingbackService;
    }

    /**
     * url is a path relative to the base URL and is substituted into the service's {path}.
     */
    public void sendPingback(String url) {
        ParamsBuilder params = createCommonParams();
        // createCommonParams always returns a new builder, so this branch always runs and adds the
        // device id under i.
        if (params != null) {
            String imei = DeviceUtils.getImei();
            params.addParam("i", imei);
        }
        // enqueue sends in the background and returns at once; the outcome goes to
        // PingbackCallback.
        getService().pingback(url, params.build()).enqueue(new PingbackCallback());
    }

    public void sendViewDetail(String itemId, String refer, String keyword) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("itemid", itemId);
        // A null keyword is sent as an empty kw; the other values are passed to the builder
        // unchanged.
        builder.addParam("kw", keyword != null ? keyword : "");
        builder.addParam("refer", refer);
        Map<String, String> params = builder.build();
        getService().pingback("fl_item_viewdetail.gif", params).enqueue(new PingbackCallback());
    }

    public void sendDownload(String itemId, String refer, String itemType) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("itemid", itemId);
        builder.addParam("refer", refer);
        builder.addParam("itemtype", itemType);
        Map<String, String> params = builder.build();
        getService().pingback("fl_item_download.gif", params).enqueue(new PingbackCallback());
    }

    public void sendShare(String itemId, String refer, String target) {
        ParamsBuilder builder = createCommonParams();
        // Empty or null values are left out rather than sent as empty parameters.
        if (!TextUtils.isEmpty(itemId)) {
            builder.addParam("itemid", itemId);
        }
        if (!TextUtils.isEmpty(refer)) {
            builder.addParam("refer", refer);
        }
        if (!TextUtils.isEmpty(target)) {
            builder.addParam("target", target);
        }
        // builder.build already includes the common fields; sendWithParams puts i into that map
        // and then adds it onto a second, fresh common set.
        sendWithParams("fl_item_share.gif", builder.build());
    }

    public void sendViewInbox(String itemId, String refer, String itemType) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("itemid", itemId);
        builder.addParam("refer", refer);
        builder.addParam("itemtype", itemType);
        Map<String, String> params = builder.build();
        getService().pingback("fl_item_viewinbox.gif", params).enqueue(new PingbackCallback());
    }

    public void sendViewRepost(String itemId, String commentId) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("itemid", itemId);
        builder.addParam("commentid", commentId);
        Map<String, String> params = builder.build();
        getService().pingback("fl_comment_viewrepost.gif", params).enqueue(new PingbackCallback());
    }

    public void sendSearch(String keyword, String target) {
        // A plain map without common fields; sendWithParams adds them and the device id.
        Map<String, String> params = new HashMap<>();
        params.put("kw", keyword);
        params.put("target", target);
        sendWithParams("ma_search.gif", params);
    }

    public void sendMpgView(String hostUser, String guestUser, String refer) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("host", hostUser);
        builder.addParam("guest", guestUser);
        builder.addParam("refer", refer);
        Map<String, String> params = builder.build();
        getService().pingback("fl_mpg_view.gif", params).enqueue(new PingbackCallback());

    }

    public void sendAddFollow(String hostUser, String followUser) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("host", hostUser);
        builder.addParam("follower", followUser);
        Map<String, String> params = builder.build();
        getService().pingback("fl_add_follow.gif", params).enqueue(new PingbackCallback());
    }

    public void sendItemLike(String itemId, String refer) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("itemid", itemId);
        builder.addParam("refer", refer);
        Map<String, String> params = builder.build();
        getService().pingback("fl_item_like.gif", params).enqueue(new PingbackCallback());
    }

    public void sendCommentLike(String itemId, String commentId, String refer) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("itemid", itemId);
        builder.addParam("commentid", commentId);
        builder.addParam("refer", refer);
        Map<String, String> params = builder.build();
        getService().pingback("fl_comment_like.gif", params).enqueue(new PingbackCallback());
    }


    public void sendItemTimer(String totalTime, String itemId, String refer) {
        Map<String, String> params = new HashMap<>();
        params.put("time", totalTime);
        // A null itemId becomes an empty string, while a null time or refer goes into the map as
        // is.
        params.put("itemid", itemId == null ? "" : itemId);
        params.put("refer", refer);
        sendWithParams("fl_item_timer.gif", params);
    }

    /**
     * Mark and unmark send the same fields under different paths, with from sent as subitemid.
     */
    public void sendItemMark(String itemType, String itemId, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("itemtype", itemType);
        params.put("itemid", itemId == null ? "" : itemId);
        params.put("subitemid", from);
        sendWithParams("fl_item_mark.gif", params);
    }

    public void sendItemUnmark(String itemType, String itemId, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("itemtype", itemType);
        params.put("itemid", itemId == null ? "" : itemId);
        params.put("subitemid", from);
        sendWithParams("fl_item_unmark.gif", params);
    }

    public void sendBatchMove(String from, String to) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        sendWithParams("fl_batch_move.gif", params);
    }

    public void sendBatchUnmark(String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        sendWithParams("fl_batch_unmark.gif", params);
    }

    public void sendRefresh(String refer) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("refer", refer);
        Map<String, String> params = builder.build();
        getService().pingback("fl_refresh.gif", params).enqueue(new PingbackCallback());
    }

    public void sendFateTestClick(String refer) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam("refer", refer);
        Map<String, String> params = builder.build();
        sendWithParams("ma_fatetest_click.gif", params);
    }

    /**
     * status is the request path, not a parameter; refer is sent under jump, and empty values are
     * left out.
     */
    public void sendNetStatus(String status, String netStatus, String refer) {
        ParamsBuilder builder = createCommonParams();
        if (!TextUtils.isEmpty(netStatus)) {
            builder.addParam("netstatus", netStatus);
        }
        if (!TextUtils.isEmpty(refer)) {
            builder.addParam("jump", refer);
        }
        sendWithParams(status, builder.build());
    }

    /**
     * recommentid and itemid are sent only when non-empty, and this call goes straight to the
     * service without i.
     */
    public void sendCommentPost(String itemId, String recommentId) {
        ParamsBuilder builder = createCommonParams();
        if (!TextUtils.isEmpty(recommentId)) {
            builder.addParam("recommentid", recommentId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            builder.addParam("itemid", itemId);
        }
        Map<String, String> params = builder.build();
        getService().pingback("fl_comment_post.gif", params).enqueue(new PingbackCallback());
    }


    /**
     * event is the parameter key and status its value; for example, event show with status 1 adds
     * show=1, followed by the device id under i.
     */
    public void sendRawPingback(String url, String event, String status) {
        ParamsBuilder builder = createCommonParams();
        builder.addParam(event, status);
        if (builder != null) {
            String imei = DeviceUtils.getImei();
            builder.addParam("i", imei);
        }
        getService().pingback(url, builder.build()).enqueue(new PingbackCallback());
    }

    /**
     * 参数个数较多的 pingback，将参数列表整理成 Map 传递。
     *
     * @param url    地址
     * @param params 参数列表
     */
    public void sendWithParams(String url, Map<String, String> params) {
        // A non-null map is changed in place, so the caller's map gains i. Its entries are then
        // added after a fresh set of common fields, and the built map is what gets sent. A null
        // map skips the device id.
        if (params != null) {
            params.put("i", DeviceUtils.getImei());
        }
        ParamsBuilder builder = createCommonParams();
        builder.addParams(params);
        params = builder.build();
        getService().pingback(url, params).enqueue(new PingbackCallback());
    }

    public void sendEffectPlay(String effectId, String refer, String effectInArray) {
        ParamsBuilder builder = createCommonParams();
        if (!TextUtils.isEmpty(effectId)) {
            builder.addParam("itemid", effectId);
        }
        if (!TextUtils.isEmpty(refer)) {
            builder.addParam("refer", refer);
        }
        if (!TextUtils.isEmpty(effectInArray)) {
            builder.addParam("subitemid", effectInArray);
        }
        sendWithParams("fl_effect_play.gif", builder.build());
    }

    /**
     * effectId is sent as itemid and effectInArray as subitemid; only a null effectId is replaced
     * by an empty string.
     */
    public void sendEffectViewInbox(String itemType, String effectId, String effectInArray, String refer) {
        Map<String, String> params = new HashMap<>();
        params.put("itemtype", itemType);
        params.put("itemid", effectId == null ? "" : effectId);
        params.put("subitemid", effectInArray);
        params.put("refer", refer);
        sendWithParams("fl_item_effectviewinbox.gif", params);
    }

    /**
     * Both callbacks are empty, so failures and HTTP error statuses are dropped silently and
     * nothing is retried.
     */
    public static class PingbackCallback implements Callback<Void> {

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
        }
    }

}
