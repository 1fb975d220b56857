/*
 * Loads visitor messages page by page, 20 at a time, by handing visitorResult to the message
 * repository with an offset taken from the current pagination. The repository posts each page into
 * visitorResult.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.message.VisitorMessage;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 访客数据请求
 */
public final class VisitorViewModel extends ViewModel {
    public Pagination pagination;
    public final MutableLiveData<Resource2<BasePagerData<List<VisitorMessage>>>> visitorResult = new MutableLiveData<Resource2<BasePagerData<List<VisitorMessage>>>>();

    public final MutableLiveData<Resource2<BasePagerData<List<VisitorMessage>>>> getVisitorResult() {
        return this.visitorResult;
    }

    /**
     * Stops once the offset has reached or passed the total: offset 20 with total 20 fetches
     * nothing, while offset 20 with total 33 fetches from 20. Without pagination it fetches from
     * 0, and with no in-flight check, repeated calls send repeated requests.
     */
    public final void loadMore() {
        if (pagination != null) {
            int offset = pagination != null ? pagination.getOffset() : 0;
            Pagination pagination = this.pagination;
            int totalcount = pagination != null ? pagination.getTotalCount() : 0;
            if (offset >= totalcount) {
                return;
            }
        }

        Pagination pagination = this.pagination;
        this.fetchVisitors(pagination != null ? pagination.getOffset() : 0);
    }

    /**
     * Restarts at 0 but leaves pagination as it is, so setPagination must receive the new page's
     * data or loadMore keeps the old offset.
     */
    public final void refresh() {
        this.fetchVisitors(0);
    }


    public final void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public final void fetchVisitors(int offset) {
        AppRepositories repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object) repository, "Repository.getInstance()");
        repository.getMessageRepository().loadVisitorMessages(visitorResult, 20, offset);
    }


}
