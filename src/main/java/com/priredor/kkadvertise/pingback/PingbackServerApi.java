/*
 * Retrofit description of the pingback endpoints, relative to the client's base URL. Responses are
 * typed Void, so any body is ignored. The POST variants send a string body and mark the path as
 * encoded, so a path containing "/" is kept as written.
 */
package com.priredor.kkadvertise.pingback;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface PingbackServerApi {

    /**
     * The path is not marked encoded, so Retrofit percent-encodes characters such as "/" in it.
     * Use simple event names like "fl_ad_show.gif".
     */
    @GET("{path}")
    Call<Void> pingback(@Path("path") String path, @QueryMap Map<String, String> params);

    //某些特殊Pingback接口,需要发起POST请求,故提供本接口
    @POST("{path}")
    Call<Void> pingbackPost(@Path(value = "path", encoded = true) String path, @Body String data, @QueryMap Map<String, String> params);

    /**
     * 呼上截屏PingBack文字集合
     */
    @POST("{path}")
    Call<Void> upScreenWordPost(@Path(value = "path", encoded = true) String path, @Body String data, @QueryMap Map<String, String> params);

}
