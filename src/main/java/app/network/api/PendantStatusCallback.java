/*
 * Passes the Boolean status result to the second constructor argument through
 * LiveDataResultCallback and adds no behaviour of its own.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

public final class PendantStatusCallback extends LiveDataResultCallback<Boolean> {
    public PendantStatusCallback(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
        super(mutableLiveData2);
    }
}
