/*
 * Turns a keyword-search response into TagsData for the tags LiveData. On success it posts the
 * response meta, string list and domain. On failure it lets the base callback handle the error
 * first, then posts an error with no data.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.search.SearchListModel;

public final class TagsSearchCallback extends LiveDataResultCallback<SearchListModel<String>> {
    public final MutableLiveData<Resource2<TagsData>> tagsLiveData;

    public TagsSearchCallback(MutableLiveData<Resource2<TagsData>> tagsLiveData) {
        super(null, 1, null);
        this.tagsLiveData = tagsLiveData;
    }

    @Override
    public void onFail(String message, int code) {
        super.onFail(message, code);
        this.tagsLiveData.postValue(Resource2.error(message, null));
    }

    @Override
    public void onSuccess(BaseData<SearchListModel<String>> baseData) {
        // Assumes getData() is non-null on success.
        this.tagsLiveData.postValue(Resource2.successBare(new TagsData(baseData.getMeta(), baseData.getData().getList(), baseData.getDomain())));
    }
}
