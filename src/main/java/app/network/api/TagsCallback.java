/*
 * Callback that reports tag responses into its own LiveData instead of the base holder. It packs
 * meta, tag list and domain into one TagsData. It writes with postValue, so it may run on any
 * thread.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.TagsData;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TagsCallback extends LiveDataResultCallback {
    public final MutableLiveData<Resource2<TagsData>> tagsLiveData;

    public TagsCallback(MutableLiveData tagsLiveData) {
        // default-argument constructor: the base live data stays unset
        super(null, 1, null);
        Intrinsics.checkParameterIsNotNull(tagsLiveData, "tagsLiveData");
        this.tagsLiveData = tagsLiveData;
    }

    /**
     * The base failure handling runs first. The tags holder then gets a plain error that does not
     * carry the code.
     */
    @Override
    public void onFail(String message, int code) {
        super.onFail(message, code);
        this.tagsLiveData.postValue(Resource2.error(message, null));
    }

    @Override
    public void onSuccess(Object o) {
        onSuccess((BaseData) o);
    }

    /**
     * super.onSuccess is not called, so on success only tagsLiveData is updated.
     */
    @Override
    public void onSuccess(BaseData baseData) {
        Intrinsics.checkParameterIsNotNull(baseData, "t");
        this.tagsLiveData.postValue(Resource2.successBare(new TagsData(baseData.getMeta(), (List) baseData.getData(), baseData.getDomain())));
    }
}
