/*
 * Passes a LiveData result on to a Kotlin callback, handing over the blacklist data only when the
 * load succeeded.
 */
package app.common;

import androidx.lifecycle.Observer;

import app.network.api.Resource2;
import app.network.api.ResultState;

import g.v.account.blacklist.BlacklistResp;

import kotlin.jvm.functions.Function1;

public final class BlockCallbackObserver<T> implements Observer<Resource2<BlacklistResp>> {
    public final Function1 block;

    public BlockCallbackObserver(Function1 function1) {
        this.block = function1;
    }

    @Override
    public final void onChanged(Resource2<BlacklistResp> resource) {
        // Loading or error states and null data never reach the callback, and the callback's
        // return value is ignored.
        if ((resource != null ? resource.status : null) == ResultState.SUCCESS) {
            BlacklistResp data = resource.data;
            if (data != null) {
                Function1 function1 = this.block;
                function1.invoke(data);
            }
        }
    }
}
