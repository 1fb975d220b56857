/*
 * Holds emoji search state for one screen: the last keywords, the current page and several
 * LiveData outputs. search records the keywords, resets the page to 0 and calls searchEmoji.
 * searchEmoji runs the repository request on an IO thread, observes it on the main thread and
 * routes it through EmojiSearchObserver into emojiSearchResult and loadMoreLiveData. retrySearch
 * and reloadSearch repeat the stored keywords at the current page. Recommended emojis and tags are
 * loaded on their own into recommendEmojis and tagsResult.
 */
package app.search.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.LiveDataCallback2;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.network.api.SearchRepository;

import h.a.b.i.ui.pingback.PingbackClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.search.SearchListModel;
import im.priredor.topnews.repository.def.search.SearchTabType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class EmojiSearchViewModel extends ViewModel {
    public final MutableLiveData<Resource2<BasePagerData<List<ImageItem>>>> emojiSearchResult;
    public final SearchRepository searchRepository;
    /**
     * Sent with every searchEmoji request; only search resets it to 0, and any other change comes
     * from outside through setPage.
     */
    public int page;
    /**
     * Stays null until search runs, so retrySearch and reloadSearch do nothing before the first
     * search.
     */
    public String keywords;
    public final MutableLiveData<Boolean> loadMoreLiveData;
    public final MutableLiveData<Resource2<TagsData>> tagsResult;
    public final MutableLiveData<Resource2<List<ImageItem>>> recommendEmojis;

    static {
        new EmojiSearchViewModel.Companion((DefaultConstructorMarker)null);
    }

    public EmojiSearchViewModel() {
        // getAccountRepository supplies the SearchRepository that every request in this class goes
        // through.
        AppRepositories repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(repository, "Repository.getInstance()");
        SearchRepository searchRepo = repository.getAccountRepository();
        Intrinsics.checkExpressionValueIsNotNull(searchRepo, "Repository.getInstance().searchRepository");
        this.searchRepository = searchRepo;
        this.emojiSearchResult = new MutableLiveData();
        this.loadMoreLiveData = new MutableLiveData();
        this.tagsResult = new MutableLiveData();
        this.recommendEmojis = new MutableLiveData();
    }

    public final MutableLiveData<Resource2<BasePagerData<List<ImageItem>>>> getEmojiSearchResult() {
        return this.emojiSearchResult;
    }

    public final MutableLiveData<Resource2<List<ImageItem>>> getRecommendEmojis() {
        return this.recommendEmojis;
    }

    public final void loadTags() {
        // No loading or cache check here, so each call issues a new tags request for the EMOJI
        // tab.
        this.searchRepository.loadTags(SearchTabType.EMOJI, this.tagsResult);
    }

    public final MutableLiveData<Resource2<TagsData>> getTagsResult() {
        return this.tagsResult;
    }

    public final MutableLiveData<Boolean> getLoadMoreLiveData() {
        return this.loadMoreLiveData;
    }

    public final int getPage() {
        return this.page;
    }

    public final void retrySearch() {
        // Repeats the last keywords with whatever page is currently set, so the page is not reset
        // to 0 here.
        String keywords = this.keywords;
        if (keywords != null) {
            this.searchEmoji(keywords);
        }

    }

    public final void reloadSearch() {
        // Behaves exactly like retrySearch: the last keywords at the current page.
        String keywords = this.keywords;
        if (keywords != null) {
            this.searchEmoji(keywords);
        }

    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final void search(String keywords) {
        Intrinsics.checkParameterIsNotNull(keywords, "keywords");
        this.keywords = keywords;
        // The reset must come before searchEmoji, because searchEmoji reads page when it builds
        // the request; a new query therefore always starts at page 0.
        this.page = 0;
        this.searchEmoji(keywords);
        // Sent after searchEmoji returns, tagged "emoji". It is sent even when searchEmoji skipped
        // the request because one was already loading.
        PingbackClient.getInstance().sendSearch(keywords, "emoji");
    }

    public final void searchEmoji(String searchText) {
        Resource2 value = (Resource2)this.emojiSearchResult.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        } else {
            status = null;
        }

        // On the first call the LiveData holds no value, so status is null and the request goes
        // ahead. Only a LOADING value blocks a new request; success or error values let it
        // through.
        if (status != ResultState.LOADING) {
            // setValue updates the LiveData at once, which has to happen on the main thread. A
            // second call made before the response arrives then sees LOADING and returns early.
            this.emojiSearchResult.setValue(Resource2.loading(null));
            this.searchRepository.searchEmoji(searchText, this.page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmojiSearchObserver(this.emojiSearchResult, this.loadMoreLiveData));
        }

    }

    public final void loadRecommendEmojis() {
        Resource2 value = (Resource2)this.recommendEmojis.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        } else {
            status = null;
        }

        if (status != ResultState.LOADING) {
            this.recommendEmojis.setValue(Resource2.loading(null));
            // Requests the hot emoji list with 0 and 9 as the page and size arguments. The base
            // callback is given a null LiveData, so this callback posts the result itself.
            this.searchRepository.loadHotEmoji(0, 9).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataCallback2<SearchListModel<ImageItem>>((MutableLiveData)null, 1, (DefaultConstructorMarker)null) {
                @Override
                public void onSuccess(BasePagerData t) {
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    // Each item's image and thumbnail URL is rewritten with the response domain
                    // before the list is published.
                    Iterator iterator = ((SearchListModel)t.getData()).getList().iterator();

                    while(iterator.hasNext()) {
                        ImageItem item = (ImageItem)iterator.next();
                        item.setImg(this.fillUrlWithDomain(item.getImg(), t.getDomain()));
                        item.setThumb(this.fillUrlWithDomain(item.getThumb(), t.getDomain()));
                    }

                    // Posts only the plain list; the page wrapper, domain and pagination are
                    // dropped.
                    EmojiSearchViewModel.this.getRecommendEmojis().postValue(Resource2.successBare(((SearchListModel)t.getData()).getList()));
                }

                @Override
                public void onFail(String message, int code) {
                    super.onFail(message, code);
                    // Posting an error with null data replaces the LOADING value, so a later
                    // loadRecommendEmojis call is allowed to start again.
                    EmojiSearchViewModel.this.getRecommendEmojis().postValue(Resource2.error(message, (List)null));
                }
            });
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
