/*
 * RxJava consumer that receives the history LiveData produced on a background scheduler and
 * attaches it to a MediatorLiveData. Each call adds the source from the main thread and reposts
 * every emitted list in reverse order.
 */
package app.network.api;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import im.priredor.topnews.repository.def.HistoryEntity;

import java.util.List;

public final class SearchRepository$HistoryForwarder<T> implements io.reactivex.functions.Consumer<LiveData<List<HistoryEntity>>> {
    public final MediatorLiveData liveData;

    @Override
    public final void accept(final LiveData<List<HistoryEntity>> source) {
        // Sources are added to the MediatorLiveData on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // addSource must run on the main thread, hence the Handler hop; each accept adds
                // another source to the same mediator.
                liveData.addSource(source, new Observer<List<HistoryEntity>>() {
                    // For example, [a, b, c] from the DAO is posted as [c, b, a]; postValue lets
                    // this run from any thread.
                    @Override
                    public final void onChanged(List<HistoryEntity> list) {
                        // A null list is posted as null; any other list goes through CollectionsKt.reversed
                        // first.
                        liveData.postValue(list != null ? kotlin.collections.CollectionsKt.reversed(list) : null);
                    }
                });
            }
        });
    }

    public SearchRepository$HistoryForwarder(MediatorLiveData mediatorLiveData) {
        this.liveData = mediatorLiveData;
    }
}
