package com.priredor.kkadvertise.repository;

import com.priredor.kkadvertise.repository.def.AdvertConfigureAll;
import com.priredor.kkadvertise.repository.def.BaseData;

import io.reactivex.Observable;

import java.util.Map;

import o.z.f_2;
import o.z.t;

import retrofit2.http.Headers;

public interface KKService2 {

    /**
     * The url_name header makes UrlInterceptor replace the host and first path segment. The header
     * is removed before the request leaves.
     */
    @f_2("globalad")
    @Headers("url_name:feed_stream")
    Observable<BaseData<AdvertConfigureAll>> globalAdvert(@t Map<String, String> map);
}
