/*
 * Receives a paged emoji search response and rewrites each item's image and thumbnail URL with
 * fillUrlWithDomain and the response's domain. It then passes the page on to the base callback,
 * which was built with the result LiveData given to the constructor. Finally, when the response
 * carries pagination, it posts to a separate boolean LiveData whether more results remain.
 */
package app.search.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.network.api.LiveDataCallback2;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.ImageItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class EmojiSearchObserver extends LiveDataCallback2 {
    /**
     * Receives only the has-more flag; the search results themselves go through the base callback.
     */
    public final MutableLiveData<Boolean> loadMore;

    public EmojiSearchObserver(MutableLiveData<Resource2<BasePagerData<List<ImageItem>>>> emojiSearchResult, MutableLiveData<Boolean> loadMoreLiveData) {
        super(emojiSearchResult);
        Intrinsics.checkParameterIsNotNull(emojiSearchResult, "emojiSearchResult");
        Intrinsics.checkParameterIsNotNull(loadMoreLiveData, "loadMoreLiveData");
        this.loadMore = loadMoreLiveData;
    }

    @Override
    public void onSuccess(BasePagerData t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        Collection data = (Collection)((List)t.getData());
        boolean empty;
        // A null list and an empty list are treated alike: no URLs are rewritten, but the page is
        // still passed on below.
        if (data != null && !data.isEmpty()) {
            empty = false;
        } else {
            empty = true;
        }

        if (!empty) {
            Iterator iterator = ((List)t.getData()).iterator();

            // prefix relative image urls with the response domain
            while(iterator.hasNext()) {
                ImageItem item = (ImageItem)iterator.next();
                item.setImg(this.fillUrlWithDomain(item.getImg(), t.getDomain()));
                item.setThumb(this.fillUrlWithDomain(item.getThumb(), t.getDomain()));
            }
        }

        // Runs after the rewrite loop, so the items handed to the base callback already carry the
        // domain-filled URLs.
        super.onSuccess(t);
        Pagination pagination = t.getPagination();
        if (pagination != null) {
            // Example: offset 40 with totalCount 100 posts true; offset 100 with totalCount 100
            // posts false. Without pagination nothing is posted, and the previous flag stays as it
            // was.
            boolean hasMore = pagination.getOffset() < pagination.getTotalCount();
            this.loadMore.postValue(hasMore);
        }

    }
}
