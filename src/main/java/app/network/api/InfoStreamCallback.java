/*
 * Callback for pages of topic posts. Before the usual LiveDataCallback2 handling, it stamps every
 * list item with the page's timestamp and the response domain. When the domain is null or empty,
 * the items are passed on unchanged.
 */
package app.network.api;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InfoStreamCallback extends LiveDataCallback2 {
    public InfoStreamCallback(MutableLiveData capturedLiveData, MutableLiveData liveData) {
        super(liveData);
    }

    @Override
    public void onSuccess(BasePagerData basePagerData) {
        Intrinsics.checkParameterIsNotNull(basePagerData, "t");
        // TextUtils.isEmpty is true for both null and "", so the loop runs only when a non-empty
        // domain came back.
        if (!TextUtils.isEmpty(basePagerData.getDomain())) {
            for (InfoStreamListItem infoStreamListItem : (List<InfoStreamListItem>) basePagerData.getData()) {
                infoStreamListItem.setTimestamp(basePagerData.getTimestamp());
                String domain = basePagerData.getDomain();
                if (domain == null) {
                    domain = "";
                }
                infoStreamListItem.addDomain(domain);
            }
        }
        super.onSuccess(basePagerData);
    }

    /**
     * Erased entry point. An argument that is not a BasePagerData fails with ClassCastException.
     */
    @Override
    public void onSuccess(Object o) {
        onSuccess((BasePagerData) o);
    }
}
