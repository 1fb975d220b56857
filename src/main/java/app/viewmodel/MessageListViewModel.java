/*
 * Pages messages of one type into messageListLiveData, 20 per request. messageType must be set
 * before any load, and the caller stores the pagination from each page received so loadMore knows
 * where to continue. refresh always restarts at offset 0.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.message.Message;

import java.util.List;

public final class MessageListViewModel extends ViewModel {

    public final MutableLiveData<Resource2<BasePagerData<List<Message>>>> messageListLiveData;
    public String messageType;
    public Pagination pagination;

    public MessageListViewModel() {
        this.messageListLiveData = new MutableLiveData<>();

    }


    public final MutableLiveData<Resource2<BasePagerData<List<Message>>>> getMessageListLiveData() {
        return this.messageListLiveData;
    }

    public final void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }



    public final void loadMore() {
        Pagination pagination = this.pagination;
        // Stops once the offset reaches or passes the total, for example 60 of 60; with no
        // pagination yet it falls through and loads from 0.
        if (pagination != null && pagination.getOffset() >= pagination.getTotalCount()) {
            return;
        }

        loadMessages(pagination != null ? pagination.getOffset() : 0);
    }

    public final void refresh() {
        loadMessages(0);
    }

    public final void loadMessages(int offset) {
        String messageType = this.messageType;

        // Without a message type nothing is requested and the LiveData keeps its last value.
        if (messageType != null) {
            AppRepositories ins = AppRepositories.getInstance();
            ins.getMessageRepository().loadMessages(
                    this.messageListLiveData,
                    20,
                    offset,
                    messageType);
        }

    }

    public final void setMessageType(String messageType) {
        this.messageType = messageType;
    }


}
