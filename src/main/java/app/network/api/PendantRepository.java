/*
 * Runs pendant requests as RxJava observables, each subscribed on the io scheduler and observed on
 * the main thread, with a callback that turns the result into a Resource2. The two list loaders
 * use the same guard as the message loaders: they skip the call while the LiveData holds LOADING,
 * and otherwise set loading first. The status, equip, unequip and delete calls set no loading
 * state and have no guard, so repeated calls each send a request. The equip, unequip and delete
 * callbacks post their outcome with postValue.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.pendant.PendantBean;
import im.priredor.topnews.repository.def.pendant.PendantListBean;
import im.priredor.topnews.repository.def.pendant.PendantSetBean;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PendantRepository {
    public final NetworkApi webService;

    public PendantRepository(NetworkApi webService) {
        Intrinsics.checkParameterIsNotNull(webService, "webService");
        this.webService = webService;
    }

    /**
     * Fetches a flat pendant page through getPendantBeans; the callback fills its URLs with the
     * page domain.
     */
    public final void loadPendants(int page, int limit, MutableLiveData<Resource2<BasePagerData<List<PendantBean>>>> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        Resource2<BasePagerData<List<PendantBean>>> value = mutableLiveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            mutableLiveData.setValue(Resource2.loading(null));
            this.webService.getPendantBeans(page, limit).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PendantListCallback(mutableLiveData, mutableLiveData));
        }
    }

    /**
     * Fetches pendants grouped into lists through getPendants, and PendantGroupCallback fills the
     * URLs in each group.
     */
    public final void loadPendantGroups(int page, int limit, MutableLiveData<Resource2<BasePagerData<List<PendantListBean>>>> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        Resource2<BasePagerData<List<PendantListBean>>> value = mutableLiveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            mutableLiveData.setValue(Resource2.loading(null));
            this.webService.getPendants(page, limit).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PendantGroupCallback(mutableLiveData, mutableLiveData));
        }
    }

    /**
     * Sends getUnreadStatus and delivers the Boolean into the same LiveData through
     * PendantStatusCallback.
     */
    public final void loadPendantStatus(MutableLiveData<Resource2<Boolean>> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        this.webService.getUnreadStatus().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PendantStatusCallback(mutableLiveData, mutableLiveData));
    }

    /**
     * Sends checkCollected with the pendant id; the callback pairs the result with this pendant.
     */
    public final void unequipPendant(PendantBean pendantBean, MutableLiveData<Resource2<PendantSetBean>> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(pendantBean, "pendantBean");
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        this.webService.checkCollected(pendantBean.getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PendantUnequipCallback(mutableLiveData, pendantBean));
    }

    /**
     * Sends checkCollectState with the pendant id; the callback pairs the result with this
     * pendant.
     */
    public final void equipPendant(PendantBean pendantBean, MutableLiveData<Resource2<PendantSetBean>> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(pendantBean, "pendantBean");
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        this.webService.checkCollectState(pendantBean.getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PendantEquipCallback(mutableLiveData, pendantBean));
    }

    /**
     * Passes ids to checkLikeState as one string; the result names no single pendant, so the
     * callback reports it with a null pendant.
     */
    public final void deletePendants(String ids, MutableLiveData<Resource2<PendantSetBean>> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(ids, "ids");
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        this.webService.checkLikeState(ids).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PendantBatchDeleteCallback(mutableLiveData));
    }
}
