package app.network.api;

/**
 * The tags holder AppRepositories hands out (getTagRepository). The tag lists themselves are
 * loaded through SearchRepository.loadTags into AppRepositories.tagsLiveData.
 */
public final class TagRepository {
}
