/*
 * Loads ad data into LiveData holders: the fortune through a Retrofit-style callback, and the "me"
 * extra items through an RxJava stream that first filters items on older Android versions. Each
 * load is skipped while its holder already reports LOADING, so repeated calls do not stack
 * requests. The constructor reads the keyboard toolbar ad setting from CacheManager into a public
 * field.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;

import im.priredor.topnews.repository.def.ad.Fortune;
import im.priredor.topnews.repository.def.ad.MeExtraItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class AdRepository {
    /**
     * Read from the cache once, at construction.
     */
    public String keyboardToolbarAd;
    public final NetworkApi webService;

    public AdRepository(NetworkApi webService) {
        Intrinsics.checkParameterIsNotNull(webService, "webService");
        this.webService = webService;
        // neither the cache nor the clicked flag is kept
        LazyKt.lazy(KeyboardAdCache.INSTANCE);
        this.keyboardToolbarAd = CacheManager.getInstance().get(SettingKey.KEYBOARD_TOOLBAR_AD);
        Boolean.parseBoolean(CacheManager.getInstance().get(SettingKey.KEYBOARD_TOOLBAR_AD_IS_CLICKED));
    }

    public final void loadFortune(MutableLiveData<Resource2<Fortune>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<Fortune> value = liveData.getValue();
        // A holder that has never had a value gives null here, and null is not LOADING, so the
        // first call always proceeds.
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            // setValue works only on the main thread, so this method must be called there. The
            // loading state is published before the request starts.
            liveData.setValue(Resource2.loading(null));
            this.webService.getFortune(new LiveDataCallback(liveData));
        }
    }

    public final void loadMeExtraItems(MutableLiveData<Resource2<MeExtraItem>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<MeExtraItem> value = liveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            liveData.setValue(Resource2.loading(null));
            // The filter runs on the io scheduler along with the request. The result is delivered
            // on the main thread, where LiveDataResultCallback receives it.
            this.webService.getMeExtra().map(HorItemFilter.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataResultCallback(liveData));
        }
    }
}
