/*
 * Gives every visitor message in a page the page's domain through initDomain, then lets the base
 * class publish the page; a null data list is passed on unchanged. MessageRepository passes one
 * LiveData as both constructor arguments, and only the second reaches the base class.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.message.VisitorMessage;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class VisitorMessageListCallback extends LiveDataCallback3<List<VisitorMessage>> {
    public VisitorMessageListCallback(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
        super(mutableLiveData2);
    }

    @Override
    public void postData(BasePagerData<List<VisitorMessage>> basePagerData) {
        Intrinsics.checkParameterIsNotNull(basePagerData, "t");
        List<VisitorMessage> data = basePagerData.getData();
        if (data != null) {
            for (VisitorMessage message : data) {
                message.initDomain(basePagerData.getDomain());
            }
        }
        super.postData(basePagerData);
    }
}
