/*
 * Runs keyword tag searches into tagsLiveData and saves search history, both through the
 * repository taken from AppRepositories once at construction.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.SearchRepository;

import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.search.SearchTabType;

public final class SearchTagsViewModel extends ViewModel {
    public MutableLiveData<Resource2<TagsData>> tagsLiveData;
    public final SearchRepository searchRepository;

    public SearchTagsViewModel() {
        AppRepositories ourRepository = AppRepositories.getInstance();
        // The account repository getter returns a SearchRepository here, and this one instance is
        // kept for every call.
        SearchRepository searchRepository2 = ourRepository.getAccountRepository();

        this.searchRepository = searchRepository2;
        this.tagsLiveData = new MutableLiveData<>();

    }


    public final MutableLiveData<Resource2<TagsData>> getTagsLiveData() {
        return this.tagsLiveData;
    }

    public final void searchTags(String keyword, SearchTabType type) {

        // The user tab gets no tag suggestions: the method returns without a request and
        // tagsLiveData keeps its previous value.
        if (type == SearchTabType.USER) {
            return;
        }

        this.searchRepository.searchTags(keyword, type, this.tagsLiveData);

    }

    /**
     * Saves history for every tab type, including USER.
     */
    public final void saveKeywords(String keywords, SearchTabType type) {

        this.searchRepository.saveHistory(keywords, type);

    }


}
