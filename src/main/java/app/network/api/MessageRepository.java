/*
 * Loads message lists, visitor messages and the message count into LiveData supplied by the
 * caller. Each loader uses the same guard: when the current value is LOADING it does nothing;
 * otherwise it sets loading and starts the request with a callback that replaces that state.
 * Because setValue is used, calls must come from the main thread.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.message.Message;
import im.priredor.topnews.repository.def.message.MessageNum;
import im.priredor.topnews.repository.def.message.VisitorMessage;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MessageRepository {
    public final NetworkApi webService;

    public MessageRepository(NetworkApi webService) {
        Intrinsics.checkParameterIsNotNull(webService, "webService");
        this.webService = webService;
    }

    /**
     * A LiveData that was never set has a null value, which counts as not loading. Example: a
     * first call on a fresh LiveData sends the request, and a second call before the response sees
     * LOADING and returns.
     */
    public final void loadMessages(MutableLiveData<Resource2<BasePagerData<List<Message>>>> mutableLiveData, int page, int limit, String type) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Resource2<BasePagerData<List<Message>>> value = mutableLiveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            mutableLiveData.setValue(Resource2.loading(null));
            this.webService.getMessages(page, limit, type, new MessageListCallback(mutableLiveData, mutableLiveData));
        }
    }

    public final void loadVisitorMessages(MutableLiveData<Resource2<BasePagerData<List<VisitorMessage>>>> mutableLiveData, int page, int limit) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        Resource2<BasePagerData<List<VisitorMessage>>> value = mutableLiveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            mutableLiveData.setValue(Resource2.loading(null));
            this.webService.getVisitorMessages(page, limit, new VisitorMessageListCallback(mutableLiveData, mutableLiveData));
        }
    }

    public final void loadMessageNum(MutableLiveData<Resource2<MessageNum>> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
        Resource2<MessageNum> value = mutableLiveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            mutableLiveData.setValue(Resource2.loading(null));
            // The count uses the generic LiveDataCallback, without the domain step that the list
            // callbacks add.
            this.webService.getMessageCount(new LiveDataCallback(mutableLiveData));
        }
    }
}
