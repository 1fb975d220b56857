/*
 * Singleton that wires the network layer: it builds a version-1 Retrofit, derives a version-2 copy
 * and binds KKService2 to that copy. globalAdvert therefore goes to the second base URL through a
 * client whose UrlInterceptor uses version 2. Each call packs a fresh set of common query
 * parameters.
 */
package com.priredor.kkadvertise.repository;

import com.priredor.kkadvertise.repository.def.AdvertConfigureAll;
import com.priredor.kkadvertise.repository.def.BaseData;
import com.priredor.kkadvertise.utils.Common;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Retrofit;

public class WebService {

    public static final String TAG = "WebService";

    public final KKService2 mKKService2;
    public final Retrofit mRetrofit;
    public final Retrofit mRetrofit2;

    private WebService(){
        mRetrofit = new RetrofitFactory().create();
        // newBuilder keeps the first instance's converter and call adapter factories;
        // newBuilderByVersion then replaces the base URL and client.
        mRetrofit2 = new RetrofitFactory().newBuilderByVersion(mRetrofit.newBuilder(), 2);
        mKKService2 = mRetrofit2.create(KKService2.class);
    }


    public static final class LazyHolder{
        public static final WebService INSTANCE = new WebService();
    }

    public static WebService getInstance(){
        return LazyHolder.INSTANCE;
    }


    public Observable<BaseData<AdvertConfigureAll>> globalAdvert(){
        Map<String, String> commonParams = Common.getParamsPacker().pack();
        return mKKService2.globalAdvert(commonParams);
    }
}
