/*
 * Fetches the global advert configuration and publishes it into a LiveData as a Resource: first a
 * loading state, then success or error. Before delivery, the open-screen third-party advert's
 * image URL is picked from several image levels by the screen's height-to-width ratio. The request
 * runs on the IO scheduler, results are observed on the main thread, and BaseDataWebObserver turns
 * the response or failure into the final Resource.
 */
package com.priredor.kkadvertise.repository;

import androidx.lifecycle.MutableLiveData;

import android.text.TextUtils;

import com.priredor.kkadvertise.repository.def.AdImage;
import com.priredor.kkadvertise.repository.def.AdvertConfigureAll;
import com.priredor.kkadvertise.repository.def.BaseData;
import com.priredor.kkadvertise.repository.def.ThreeAdvert;
import com.priredor.kkadvertise.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.schedulers.Schedulers;

public final class AdvertRepository {

    public final WebService webService;

    public AdvertRepository(WebService webService) {
        Intrinsics.checkParameterIsNotNull(webService, "webService");
        this.webService = webService;
    }

    /**
     * Call this on the main thread, because setValue below is LiveData's main-thread setter; the
     * later success or error arrives through postValue in BaseDataWebObserver.
     */
    public final void globalAdvert(final MutableLiveData<Resource<AdvertConfigureAll>> liveData) {
        Resource< AdvertConfigureAll > value;
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        value = liveData.getValue();
        // While a request is in flight the LiveData is left untouched, so repeated calls in the
        // LOADING state do not start a second network call.
        if ((value == null ? null : value.status) == Status.LOADING) {
            return;
        }
        liveData.setValue(Resource.loading(null));
        webService.globalAdvert()
                .map(new Function<BaseData<AdvertConfigureAll>, BaseData<AdvertConfigureAll>>() {
                    @Override
                    public BaseData<AdvertConfigureAll> apply(BaseData<AdvertConfigureAll> data) {
                        Intrinsics.checkParameterIsNotNull(data, "data");
                        float screenHeight = (float)Util.getScreenHeight();
                        float screenWidth = (float) Util.getScreenWidth() ;
                        ThreeAdvert third = data.getData().getOpenscreen().getThird();
                        // Without a third-party advert, or without its image set, the
                        // configuration passes through unchanged.
                        if(third == null)
                            return data;


                        // Height over width: for example, 1920 by 1080 gives 1.78 and 2340 by 1080
                        // gives about 2.17.
                        float aspectRatio = screenHeight / screenWidth;
                        AdImage img = third.getImg();
                        if(img == null) return data;

                        // Buckets: below 1.73 picks level one; 1.73 to 1.83 and anything above
                        // 2.04 pick level two; 1.84 to 1.95 picks level three; 1.96 to 2.04 picks
                        // level four. So 1.78 and 2.17 both get level two and 2.0 gets level four.
                        // A ratio between buckets, such as 1.835, matches no branch and keeps
                        // whatever URL the advert already had.
                        if(aspectRatio<1.73F) third.setImgUrl(img.getLevelOne());
                        else if(aspectRatio >= 1.73F && aspectRatio <= 1.83F) third.setImgUrl(img.getLevelTwo());
                        else if(aspectRatio >= 1.84F && aspectRatio <= 1.95F) third.setImgUrl(img.getLevelThree());
                        else if(aspectRatio >= 1.96F && aspectRatio <= 2.04F) third.setImgUrl(img.getLevelFour());
                        else if(aspectRatio > 2.04F) third.setImgUrl(img.getLevelTwo());

                        if(TextUtils.isEmpty(third.getImgUrl())) third.setImgUrl(img.getLevelTwo()); //fall back to level two when no image was picked

                        return data;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseDataWebObserver< AdvertConfigureAll >(liveData));
    }

}
