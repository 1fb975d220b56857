/*
 * Turns Retrofit callbacks for paged responses into LiveData updates. onSuccess sends the page
 * through postData, and onFail publishes an error carrying the message and status. Both skip
 * publishing when liveData is null.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;

/**
 * 参数是LiveData的DataCallback回调
 */
public class LiveDataCallback3<T> implements DataCallback<BasePagerData<T>> {
    public final MutableLiveData<Resource2<BasePagerData<T>>> liveData;

    public LiveDataCallback3(MutableLiveData<Resource2<BasePagerData<T>>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onSuccess(BasePagerData<T> t) {
        postData(t);
    }

    /** Publishes a delivered page; subclasses prepare the page here before calling super. */
    public void postData(BasePagerData<T> t) {
        if (liveData != null) {
            // LiveData.setValue throws IllegalStateException when called off the main thread, so
            // this callback must be invoked on the main thread.
            liveData.setValue(Resource2.<BasePagerData<T>>successBare(t));
        }
    }

    @Override
    public void onFailure(retrofit2.Call<BasePagerData<T>> call, Throwable e) {
        DataCallback.CallbackHelper.handleError(this, call, e);
    }

    @Override
    public void onResponse(retrofit2.Call<BasePagerData<T>> call, retrofit2.Response<BasePagerData<T>> response) {
        DataCallback.CallbackHelper.handleResponse(this, call, response);
    }

    @Override
    public void onFail(String msg, int status) {
        if (liveData!= null) {
            // Publishes an error with null data, passing the status through unchanged as the code.
            liveData.setValue(Resource2.<BasePagerData<T>>errorWithCode(msg, null, status));
        }
    }
}
