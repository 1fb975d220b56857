/*
 * Retrofit callback that turns a BaseData response into a Resource2 in the given LiveData. Raw
 * onResponse and onFailure calls go to the shared DataCallback.CallbackHelper, while onSuccess and
 * onFail write the holder.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Response;

public class LiveDataCallback<T> implements DataCallback<BaseData<T>> {
    /**
     * May be null, in which case both write paths do nothing.
     */
    public final MutableLiveData<Resource2<T>> liveData;

    public LiveDataCallback(MutableLiveData<Resource2<T>> liveData) {
        this.liveData = liveData;
    }

    public final MutableLiveData<Resource2<T>> getLiveData() {
        return this.liveData;
    }

    @Override
    public void onFail(String message, int code) {
        MutableLiveData<Resource2<T>> liveData = this.liveData;
        if (liveData != null) {
            // The error keeps the message and code but carries no data.
            liveData.setValue(Resource2.errorWithCode(message, null, code));
        }
    }

    @Override
    public void onSuccess(BaseData<T> baseData) {
        Intrinsics.checkParameterIsNotNull(baseData, "t");
        MutableLiveData<Resource2<T>> liveData = this.liveData;
        if (liveData != null) {
            // Only the payload is kept; the response's meta and domain are dropped. setValue needs
            // the main thread, so this call must arrive there.
            liveData.setValue(Resource2.successBare(baseData.getData()));
        }
    }

    @Override
    public void onFailure(Call<BaseData<T>> call, Throwable e) {
        DataCallback.CallbackHelper.handleError(this, call, e);
    }

    @Override
    public void onResponse(Call<BaseData<T>> call, Response<BaseData<T>> response) {
        DataCallback.CallbackHelper.handleResponse(this, call, response);
    }
}
