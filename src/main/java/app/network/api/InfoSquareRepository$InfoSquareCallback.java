/*
 * Retrofit callback for the follow-posts request that prepares each page before delivery and keeps
 * a disk copy to fall back on. On success it stamps items with the page timestamp and domain and
 * makes sure the pagination carries the request direction. It then hands the page to
 * LiveDataCallback3 and queues a cache write on the file thread. On failure it reads that cache on
 * the file thread and sets an error resource carrying the message, the cached page and the code.
 */
package app.network.api;


import im.priredor.topnews.R;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.common.AppUtils;
import h.a.b.i.thread.ResultCallback;
import h.a.b.i.thread.ThreadManager;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import java.util.List;

public final class InfoSquareRepository$InfoSquareCallback extends LiveDataCallback3<List<InfoStreamListItem>> {
    public final String direct;
    public final MutableLiveData liveData;

    /**
     * InfoSquareRepository passes the same LiveData as both liveData and callbackLiveData, so
     * success and error land in one place.
     */
    public InfoSquareRepository$InfoSquareCallback(String direct, MutableLiveData liveData, MutableLiveData callbackLiveData) {
        super(callbackLiveData);
        this.direct = direct;
        this.liveData = liveData;
    }

    @Override
    public void postData(BasePagerData<List<InfoStreamListItem>> basePagerData) {
        // When the page domain is null or empty, items keep their own timestamp and gain no
        // domain.
        if (!TextUtils.isEmpty(basePagerData.getDomain())) {
            for (InfoStreamListItem infoStreamListItem : basePagerData.getData()) {
                infoStreamListItem.setTimestamp(basePagerData.getTimestamp());
                String domain = basePagerData.getDomain();
                if (domain == null) {
                    domain = "";
                }
                infoStreamListItem.addDomain(domain);
            }
        }
        // Either way the page leaves with a non-null pagination whose direct equals the request
        // direction.
        if (basePagerData.getPagination() != null) {
            Pagination pagination = basePagerData.getPagination();
            pagination.setDirect(this.direct);
        } else {
            Pagination pagination2 = new Pagination();
            pagination2.setDirect(this.direct);
            basePagerData.setPagination(pagination2);
        }
        // Delivery comes first; the disk write is queued afterwards and does not delay observers.
        super.postData(basePagerData);
        // Cache the latest result on disk.
        ThreadManager.postTask(ThreadManager.ThreadType.FILE, new InfoSquareRepository$InfoSquareCallback$CacheWriteTask(basePagerData));
    }

    @Override
    public void onFail(final String message, final int code) {
        // On failure, report the error together with the cached data.
        ThreadManager.postTaskAndReply(ThreadManager.ThreadType.FILE, InfoSquareRepository$InfoSquareCallback$CacheReadTask.INSTANCE, new ResultCallback<BasePagerData<List<InfoStreamListItem>>>() {
            @Override
            public void onResult(BasePagerData<List<InfoStreamListItem>> data) {
                // data is null when no cache is available; setValue needs the main thread, so this
                // relies on the reply arriving there.
                MutableLiveData target = InfoSquareRepository$InfoSquareCallback.this.liveData;
                target.setValue(Resource2.errorWithCode(message == null ? AppUtils.getAppContext().getString(R.string.search_error_server) : message, data, code));
            }
        });
    }
}
