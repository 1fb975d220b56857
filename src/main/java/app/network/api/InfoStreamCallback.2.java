/*
 * Handles the result of an info-stream page request. On success it stamps each item with the page
 * timestamp and domain, records the request direction in the page's pagination, publishes the page
 * through LiveDataCallback3 and queues a disk-cache write. On failure it reads the last cached
 * page on the FILE thread and posts an error that carries that page, so older content can still be
 * shown. Only the third constructor argument goes to the base class, while liveData serves the
 * failure path; InfoStreamRepository2 passes the same LiveData for both.
 */
package app.network.api;


import im.priredor.topnews.R;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import h.a.b.i.thread.ResultCallback;
import h.a.b.i.thread.ThreadManager;
import app.common.AppUtils;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class InfoStreamPageCallback extends LiveDataCallback3<List<InfoStreamListItem>> {
    public final String direct;
    public final MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> liveData;

    public InfoStreamPageCallback(String direct, MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> mutableLiveData, MutableLiveData mutableLiveData2) {
        super(mutableLiveData2);
        this.direct = direct;
        this.liveData = mutableLiveData;
    }

    @Override
    public void postData(BasePagerData<List<InfoStreamListItem>> basePagerData) {
        Intrinsics.checkParameterIsNotNull(basePagerData, "t");
        // Items are left untouched when the page has no domain; when it has one, each item gets
        // the page timestamp and the domain through addDomain.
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
        // Guarantees a pagination with direct set, creating one when the server sent none, so
        // consumers can tell which direction each page came from.
        if (basePagerData.getPagination() != null) {
            Pagination pagination = basePagerData.getPagination();
            Intrinsics.checkExpressionValueIsNotNull(pagination, "t.pagination");
            pagination.setDirect(this.direct);
        } else {
            Pagination pagination2 = new Pagination();
            pagination2.setDirect(this.direct);
            basePagerData.setPagination(pagination2);
        }
        // The page is published first and the file write is queued afterwards on the FILE thread,
        // so the write does not hold up delivery.
        super.postData(basePagerData);
        ThreadManager.postTask(ThreadManager.ThreadType.FILE, new CacheWriter(basePagerData));
    }

    @Override
    public void onFail(String message, int code) {
        // On failure, post the cached feed together with the error
        ThreadManager.postTaskAndReply(ThreadManager.ThreadType.FILE, CacheReader.INSTANCE, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Bridges the untyped result to the typed overload; cached is null when no
                // readable page exists.
                onResult((BasePagerData) result);
            }

            public final void onResult(BasePagerData<List<InfoStreamListItem>> cached) {
                // A null message falls back to the search_error_server string, and the server code
                // is kept.
                liveData.setValue(Resource2.errorWithCode(message == null ? AppUtils.getContext().getString(R.string.search_error_server) : message, cached, code));
            }
        });
    }
}
