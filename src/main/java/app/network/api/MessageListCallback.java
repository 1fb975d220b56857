/*
 * Gives every message in a page the page's domain through initDomain before the base class
 * publishes it; a null data list is passed on unchanged. Only the second constructor argument
 * reaches the base class.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.message.Message;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MessageListCallback extends LiveDataCallback3<List<Message>> {
    public MessageListCallback(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
        super(mutableLiveData2);
    }

    @Override
    public void postData(BasePagerData<List<Message>> basePagerData) {
        Intrinsics.checkParameterIsNotNull(basePagerData, "t");
        List<Message> data = basePagerData.getData();
        if (data != null) {
            for (Message message : data) {
                message.initDomain(basePagerData.getDomain());
            }
        }
        super.postData(basePagerData);
    }
}
