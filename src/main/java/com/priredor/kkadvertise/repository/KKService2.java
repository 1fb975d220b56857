/*
 * Declares the global advert GET for Retrofit and sends the given map as query parameters; the
 * url_name header marks the request for UrlInterceptor to redirect to the feed-stream host.
 */
package com.priredor.kkadvertise.repository;

import com.priredor.kkadvertise.repository.def.AdvertConfigureAll;
import com.priredor.kkadvertise.repository.def.BaseData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import retrofit2.http.Headers;

public interface KKService2 {

    @GET("globalad")
    @Headers("url_name:feed_stream")
    Observable<BaseData<AdvertConfigureAll>> globalAdvert(@QueryMap Map<String, String> map);
}
