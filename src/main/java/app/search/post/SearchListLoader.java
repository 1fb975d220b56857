/*
 * Receives one page of search results and publishes it through two LiveData objects that the
 * caller supplies and observes. On success it first rewrites the media and icon URLs of each post
 * with the page's domain, then posts the page as a success resource, then posts whether more pages
 * remain. On failure it posts an error resource.
 */
package app.search.post;

import androidx.lifecycle.MutableLiveData;

import app.network.api.LiveDataCallback2;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.VoiceItem;
import im.priredor.topnews.repository.def.search.SearchListModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchListLoader extends LiveDataCallback2<SearchListModel<InfoStreamListItem>> {
    public final MutableLiveData<Resource2<BasePagerData<SearchListModel<InfoStreamListItem>>>> resultLiveData;
    public final MutableLiveData<Boolean> loadMoreLiveData;

    public SearchListLoader(MutableLiveData<Resource2<BasePagerData<SearchListModel<InfoStreamListItem>>>> resultLiveData,
                            MutableLiveData<Boolean> loadMoreLiveData) {
        super(null);
        Intrinsics.checkParameterIsNotNull(resultLiveData, "resultLiveData");
        Intrinsics.checkParameterIsNotNull(loadMoreLiveData, "loadMoreLiveData");
        this.resultLiveData = resultLiveData;
        this.loadMoreLiveData = loadMoreLiveData;
    }

    @Override
    public void onSuccess(BasePagerData<SearchListModel<InfoStreamListItem>> t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        List<InfoStreamListItem> data = t.getData().getList();

        // URLs are rewritten only when the list has items and the response carries a domain;
        // otherwise the items are posted unchanged.
        if (!(data == null || data.isEmpty())) {
            String domain = t.getDomain();
            if (domain != null) {
                for (InfoStreamListItem element : data) {
                    fillItemUrls(element, domain);
                }
            }
        }

        // Posted after the rewriting so observers see the filled URLs; postValue lets this run off
        // the main thread.
        resultLiveData.postValue(Resource2.successBare(t));

        Pagination pagination = t.getPagination();
        if (pagination != null) {
            // More pages remain while offset is below total count: offset 20 of 45 gives true,
            // offset 45 of 45 gives false. With no pagination nothing is posted and the previous
            // value stands.
            boolean canLoadMore = pagination.getOffset() < pagination.getTotalCount();
            loadMoreLiveData.postValue(canLoadMore);
        }
    }

    @Override
    public void onFail(String msg, int code) {
        super.onFail(msg, code);
        // The error resource carries no data.
        resultLiveData.postValue(Resource2.error(msg, null));
    }

    /**
     * Changes the item in place. The image and thumbnail URLs, the author's verify icon, the voice
     * field and the nested voices entry each pass through fillUrlWithDomain, and null containers
     * are skipped.
     */
    public final void fillItemUrls(InfoStreamListItem item, String domain) {
        List<ImageItem> imgs = item.getImgs();
        if (imgs != null) {
            fillImageUrls(imgs, domain);
        }

        AuthorItem author = item.getAuthor();
        if (author != null) {
            author.setVerifyIcon(fillUrlWithDomain(author.getVerifyIcon(), domain));
        }

        item.setVoice(fillUrlWithDomain(item.getVoice(), domain));
        VoiceItem voices = item.getVoices();
        if (voices != null) {
            voices.setVoice(fillUrlWithDomain(voices.getVoice(), domain));
        }

    }

    public final void fillImageUrls(List<? extends ImageItem> imgs, String domain) {
        for (ImageItem imageItem : imgs) {
            imageItem.setImg(fillUrlWithDomain(imageItem.getImg(), domain));
            imageItem.setThumb(fillUrlWithDomain(imageItem.getThumb(), domain));
        }
    }
}
