/*
 * Wraps a network API, supplied through a Function0, with loaders that publish
 * Resource2.loading(null) into a caller-owned MutableLiveData and then hand that LiveData to a
 * callback or Rx observer that writes the outcome. Before delivery, most responses pass through an
 * observer or mapper that prefixes the response's domain onto relative media paths (images,
 * thumbnails, voice, verify icons) and sets praise types, mutating the response in place. Downward
 * pages of the recommended stream are kept in a lazily built MemoryCache file.
 * loadStreamPageCached2 may answer from it, StreamPageObserver refreshes it after a successful
 * downward load, and it falls back to it when such a load fails. A separate file under the upload
 * directory holds one serialized UploadFileRequestItem, which is written, read and deleted through
 * FILE-thread tasks.
 */
package app.network.api;


import im.priredor.topnews.R;
import app.core.base.network.NetworkApi;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import h.a.b.i.thread.ResultCallback;
import h.a.b.i.thread.ThreadManager;
import h.a.b.i.ui.pingback.PingbackClient;
import app.common.AppUtils;
import app.common.FileUtils;
import app.result.CommonUtilKt;
import app.cache.memory.MemoryCache;
import app.db.dao.DatabaseConfig;
import app.storage.StoragePaths;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.PostSetTopData;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.CreateCommentResponseItem;
import im.priredor.topnews.repository.def.infostream.Follow;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.PersonalPage;
import im.priredor.topnews.repository.def.infostream.PersonalPageImToken;
import im.priredor.topnews.repository.def.infostream.PostRequestItem;
import im.priredor.topnews.repository.def.infostream.PraiseType;
import im.priredor.topnews.repository.def.infostream.ReplyItem;
import im.priredor.topnews.repository.def.infostream.UploadFileRequestItem;
import im.priredor.topnews.repository.def.infostream.VideoItem;
import im.priredor.topnews.repository.def.infostream.VoiceItem;
import im.priredor.topnews.repository.def.search.FollowResponseModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Fronts NetworkApi for the info stream and reports progress through MutableLiveData wrapped in
 * Resource2. Every loader sets LOADING before the result arrives. Some loaders drop a call while
 * the current value is LOADING; others always start a new request.
 */
public final class InfoStreamRepository
{
    /**
     * Companion whose getUploadName reads uploadFileName. Both SaveUploadTask and
     * LoadUploadCallable resolve the upload file name through it, so they always agree on the same
     * path.
     */
    public static final Companion INSTANCE_COMPANION;
    public static final String INFO_STREAM_DATA_KEY = "info_stream_data";
    /**
     * Mutable static file name for the saved upload, read at run time by the save and load tasks.
     * Changing it between a save and a load makes the load look for a different file.
     */
    public static String uploadFileName;
    /**
     * Invoked anew by every request method, so each call uses whatever NetworkApi the supplier
     * returns at that moment rather than an instance captured at construction.
     */
    public final Function0<NetworkApi> webServiceProvider;
    /**
     * Kotlin Lazy around the first-page MemoryCache. The cache and its file handle are built only
     * on the first getFirstPageCache call. LazyKt.lazy's default mode synchronizes that first
     * build across threads.
     */
    public final Lazy firstPageCache;

    static {
        INSTANCE_COMPANION = new Companion(null);
        uploadFileName = "upload_file";
    }

    @SuppressWarnings("unchecked")
    public InfoStreamRepository(Function0<? extends DatabaseConfig> getInfoStreamDb, Function0<? extends NetworkApi> getWebService) {
        Intrinsics.checkParameterIsNotNull(getInfoStreamDb, "getInfoStreamDb");
        Intrinsics.checkParameterIsNotNull(getWebService, "getWebService");
        // The unchecked cast narrows Function0<? extends NetworkApi> to Function0<NetworkApi>. It
        // is sound because the supplier is only read from, never given a value.
        this.webServiceProvider = (Function0<NetworkApi>) getWebService;
        this.firstPageCache = LazyKt.lazy(FirstPageCacheProvider.INSTANCE);
    }

    /**
     * Fetches a page of hot posts with no LOADING guard, so a second call while one is pending
     * starts another request and both results land in the same LiveData. PagerDomainObserver
     * prefixes the domain on each item before the page is delivered.
     */
    public final void loadInfoStreamPage(String uid, int page, int size, MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().getHotPosts(uid, page, size, new PagerDomainObserver(liveData, liveData));
    }

    /**
     * Loads one page of recommended posts. A cache miss and every non-cached request go through
     * fetchStreamPage with the shared first-page cache, so a successful downward load also
     * refreshes the cache. The LOADING guard drops calls while one is pending: a refresh triggered
     * twice in quick succession starts only one lookup or request.
     */
    public final void loadStreamPageCached2(final String direct, final int page, final String timestamp, final MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> liveData, final boolean preferCached) {
        Intrinsics.checkParameterIsNotNull(direct, "direct");
        Intrinsics.checkParameterIsNotNull(timestamp, "timestamp");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<InfoStreamListItem>>> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        // Returning here leaves the pending value untouched. The second request is lost, not
        // queued, so the caller must retry after the first result arrives.
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        // The cache only ever receives downward pages, so an "up" request, or preferCached set to
        // false, always goes to the network.
        if (preferCached && Intrinsics.areEqual(direct, "down")) {
            // Use the cached first page if it is younger than one hour, otherwise fetch it
            ThreadManager.postTaskAndReply(ThreadManager.ThreadType.FILE, new Callable<BasePagerData<List<InfoStreamListItem>>>() {
                @Override
                public final BasePagerData<List<InfoStreamListItem>> call() {
                    return InfoStreamRepository.this.getFirstPageCache().get(3600000L);
                }
            }, new ResultCallback<BasePagerData<List<InfoStreamListItem>>>() {
                @Override
                public void onResult(BasePagerData<List<InfoStreamListItem>> basePagerData) {
                    if (basePagerData == null) {
                        // fetchStreamPage does not publish loading again. The LOADING value set
                        // above stays in place until StreamPageObserver posts a result, which
                        // keeps later calls blocked by the guard meanwhile.
                        InfoStreamRepository.this.fetchStreamPage(direct, page, timestamp, liveData, InfoStreamRepository.this.getFirstPageCache());
                    }
                    else {
                        // postValue is used because it may be called from any thread. The hit is
                        // delivered with no domain rewriting because StreamPageObserver puts a
                        // page into the cache only after it has already added the domain and
                        // timestamp to each item.
                        liveData.postValue(Resource2.success(basePagerData));
                    }
                }
            });
        }
        else {
            this.fetchStreamPage(direct, page, timestamp, liveData, this.getFirstPageCache());
        }
    }

    /**
     * Loads an author's posts without a LOADING guard. StreamPageDomainObserver rewrites verify
     * icons, voice and image paths in place before the LiveData sees the page.
     */
    public final void loadUserStream(String authorId, int page, int size, MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        NetworkApi api = webServiceProvider.invoke();
        api.getAuthorPosts(authorId, page, size, new StreamPageDomainObserver(liveData, liveData));
    }

    /**
     * The URL prefixing runs synchronously before super.postData, so observers only see items
     * whose URLs are already rewritten.
     */
    public static final class StreamPageDomainObserver
            extends LiveDataCallback3
    {
        public StreamPageDomainObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }

        @Override
        public void postData(BasePagerData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            new StreamDomainFillRunnable(t).run();
            super.postData(t);
        }

        private static final class StreamDomainFillRunnable
                implements Runnable
        {
            private final BasePagerData pagerData;

            @Override
            @SuppressWarnings("unchecked")
            public final void run() {
                // TextUtils.isEmpty is true for both null and "", so a page without a domain is
                // left entirely untouched and its paths stay relative.
                if (!TextUtils.isEmpty(this.pagerData.getDomain())) {
                    List<InfoStreamListItem> items = (List<InfoStreamListItem>) this.pagerData.getData();
                    if (items != null) {
                        for (InfoStreamListItem item : items) {
                            AuthorItem author = item.getAuthor();
                            if (author != null) {
                                String domain = this.pagerData.getDomain();
                                // Only a relative verify icon gets the domain; an author with no icon
                                // keeps none.
                                if (author.needDeal(author.getVerifyIcon())) {
                                    author.setVerifyIcon(domain + author.getVerifyIcon());
                                }
                            }

                            String voice = item.getVoice();
                            // Only a non-empty voice is prefixed. A null or empty voice stays as
                            // it is, so an item without audio does not gain a bare domain string.
                            if (voice != null && !TextUtils.isEmpty(voice)) {
                                item.setVoice(Intrinsics.stringPlus(this.pagerData.getDomain(), voice));
                            }

                            List<ImageItem> imgs = item.getImgs();
                            if (imgs != null) {
                                for (ImageItem image : imgs) {
                                    // Every image of the item has img, thumb and thumbnail
                                    // prefixed unconditionally. With domain "d/" and img "a.jpg"
                                    // the result is "d/a.jpg". thumbnailUrl is not touched in this
                                    // copy of the task.
                                    image.setImg(Intrinsics.stringPlus(this.pagerData.getDomain(), image.getImg()));
                                    image.setThumb(Intrinsics.stringPlus(this.pagerData.getDomain(), image.getThumb()));
                                    image.setThumbnail(Intrinsics.stringPlus(this.pagerData.getDomain(), image.getThumbnail()));
                                }
                            }
                        }
                    }
                }
            }

            public StreamDomainFillRunnable(BasePagerData pagerData)
            {
                this.pagerData = pagerData;
            }
        }
    }

    /**
     * Sends the caller's action string for authorUid through an Rx call subscribed on the io
     * scheduler and observed on the main thread, so LiveDataResultCallback writes the outcome from
     * the main thread. There is no LOADING guard.
     */
    public final void followUser(String authorUid, String action, MutableLiveData<Resource2<FollowResponseModel>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().setFollow(authorUid, action).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataResultCallback(liveData));
    }

    /**
     * Guarded against overlapping calls. The loading value is set on the caller's thread, and the
     * network call itself is started from a ThreadManager IO task whose LiveDataCallback writes
     * the result.
     */
    public final void unlikePost(final String id, final String type, final MutableLiveData<Resource2<Boolean>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<Boolean> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        // setValue is synchronous, so publishing loading before the IO task is posted closes the
        // window in which a second call could pass the guard above.
        liveData.setValue(Resource2.loading(null));
        ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
            @Override
            public final void run() {
                webServiceProvider.invoke().unlikePost(id, type, new LiveDataCallback(liveData));
            }
        });
    }

    /**
     * Publishes loading, then replaces it with a "no login" error right away when userId is null
     * or empty. In that case observers see loading followed by the error, and no request is made.
     */
    public final void loadPersonalPage(MutableLiveData<Resource2<BaseData<PersonalPage>>> liveData, String userId) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        if (TextUtils.isEmpty(userId)) {
            liveData.setValue(Resource2.error("no login", null));
            return;
        }
        // The base class is given null as its LiveData. PersonalPageCallback writes results
        // through its own field, which holds liveData, in its overridden onFail and onSuccess.
        webServiceProvider.invoke().getPersonalPage(userId, new PersonalPageCallback(liveData, null));
    }

    // Applies the Kotlin default argument (current user id) selected by mask
    public static void loadPersonalPage$default(InfoStreamRepository repository, MutableLiveData liveData, String userId, int mask, Object marker) {
        // Bit 2 of mask selects the default. With mask 2 the passed userId is ignored and
        // UserPreference's current user id is used; with mask 0 the given userId passes through
        // unchanged.
        repository.loadPersonalPage(liveData, (mask & 2) != 0 ? UserPreference.INSTANCE.getUserId() : userId);
    }

    private static final class PersonalPageCallback
            extends LiveDataCallback<PersonalPage>
    {
        private final MutableLiveData liveData;

        @Override
        public void onFail(String message, int code) {
            // A null message falls back to the app's network-error string resource. The error code
            // is kept in the Resource2 so that observers can tell failures apart.
            this.liveData.setValue(Resource2.errorWithCode(message == null ? AppUtils.getAppContext().getString(R.string.search_error_network) : message, null, code));
        }

        @Override
        public void onSuccess(BaseData<PersonalPage> t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            PersonalPage data = t.getData();
            String domain = t.getDomain();
            // A missing domain is passed as an empty string, so addDomain is called on every
            // success. t.getData() must be non-null here, or this line throws.
            data.addDomain(domain == null ? "" : domain);
            this.liveData.setValue(Resource2.successBare(t));
        }

        PersonalPageCallback(MutableLiveData liveData, MutableLiveData resultLiveData) {
            super(resultLiveData);
            this.liveData = liveData;
        }
    }

    /**
     * Sends removeItem for id, with the same LOADING guard and IO-thread dispatch as unlikePost.
     */
    public final void toggleFollow(final String id, final MutableLiveData<Resource2<Boolean>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<Boolean> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
            @Override
            public final void run() {
                webServiceProvider.invoke().removeItem(id, new LiveDataCallback(liveData));
            }
        });
    }

    /**
     * Fetches one post's detail. InfoStreamItemMapper sits before observeOn in the Rx chain, so
     * the main-thread observer only receives an item whose paths are already complete. There is no
     * LOADING guard.
     */
    public final void loadInfoStreamItem(String id, String type, MutableLiveData<Resource2<InfoStreamListItem>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        webServiceProvider.invoke().getPostDetail(id, type).map(InfoStreamItemMapper.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataResultCallback(liveData));
    }

    /**
     * Requests the fans page for authorUid without a guard. FollowersObserver only null-checks the
     * page before the base delivery.
     */
    public final void loadFollowList(String authorUid, int page, int size, MutableLiveData<Resource2<BasePagerData<List<Follow>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        NetworkApi api = webServiceProvider.invoke();
        api.getFansPage(authorUid, page, size, new FollowersObserver(liveData, liveData));
    }

    /**
     * The only follow-list loader with a LOADING guard. It uses the Rx call getAuthorFollows and
     * FollowListLiveDataObserver, which subclasses LiveDataCallback2 without overriding anything.
     */
    public final void loadFollows(String authorUid, int page, int size, MutableLiveData<Resource2<BasePagerData<List<Follow>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<Follow>>> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().getAuthorFollows(authorUid, page, size).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FollowListLiveDataObserver(liveData, liveData));
    }

    /**
     * Requests getFollowing for authorUid without a guard. FollowingObserver passes the page on
     * without rewriting it.
     */
    public final void loadFollowers(String authorUid, int page, int size, MutableLiveData<Resource2<BasePagerData<List<Follow>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        NetworkApi api = webServiceProvider.invoke();
        api.getFollowing(authorUid, page, size, new FollowingObserver(liveData, liveData));
    }

    private static final class FollowingObserver extends LiveDataCallback3 {
        FollowingObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }

        @Override
        public void postData(BasePagerData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            super.postData(t);
        }
    }

    /**
     * Guarded video load. VideoObserver prefixes the domain and sets the praise type before the
     * base onSuccess delivers the result.
     */
    public final void loadVideo(String id, MutableLiveData<Resource2<VideoItem>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<VideoItem> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().getVideo(id, new VideoObserver(liveData, liveData));
    }

    /**
     * Rx request for the follow state with authorUid, observed on the main thread. Because there
     * is no guard, repeated calls each issue a request.
     */
    public final void loadFollowState(String authorUid, MutableLiveData<Resource2<FollowResponseModel>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        webServiceProvider.invoke().getFollowState(authorUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataResultCallback(liveData));
    }

    /**
     * Issues the recommended-posts request without touching liveData first, so callers must
     * already have published loading. StreamPageObserver receives direct and the cache so it can
     * tag the pagination, refresh the cache on "down" and fall back to it on failure.
     */
    public final void fetchStreamPage(String direct, int page, String timestamp, MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> liveData, MemoryCache<BasePagerData<List<InfoStreamListItem>>> cache) {
        this.webServiceProvider.invoke().getRecommendPosts(direct, page, timestamp, new StreamPageObserver(direct, cache, liveData, liveData));
    }

    /**
     * Guarded single-comment load. CommentDetailMapper rewrites the comment, its images and each
     * reply in place and sets their praise types before the main-thread observer sees the result.
     */
    public final void loadComment(String id, MutableLiveData<Resource2<CommentListItem>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<CommentListItem> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().getCommentDetail(id).map(CommentDetailMapper.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataResultCallback(liveData));
    }

    /**
     * Loads a page of comments through getComments. CommentPageChildrenMapper prefixes each
     * comment's media and the filePath of images in its children.
     */
    public final void loadComments(String id, String type, String order, int page, int size, MutableLiveData<Resource2<BasePagerData<List<CommentListItem>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(order, "order");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<CommentListItem>>> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().getComments(id, type, order, page, size).map(CommentPageChildrenMapper.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataCallback2(liveData));
    }

    private static final class FollowListLiveDataObserver
            extends LiveDataCallback2<List<Follow>> {

        public FollowListLiveDataObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }
    }

    /**
     * Loads replies through getReplies and maps them with CommentPageMapper. This method and
     * loadComments check the same LOADING status, so if both are given one LiveData, a pending
     * load of either makes the other return without requesting.
     */
    public final void fetchComments(String id, String type, String order, int page, int size, MutableLiveData<Resource2<BasePagerData<List<CommentListItem>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(order, "order");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<CommentListItem>>> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().getReplies(id, type, order, page, size).map(CommentPageMapper.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataCallback2(liveData));
    }

    /**
     * Guarded and dispatched like unlikePost, with authorId also forwarded to the like request.
     */
    public final void likePost(final String id, final String type, final String authorId, final MutableLiveData<Resource2<Boolean>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(authorId, "authorId");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<Boolean> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
            @Override
            public final void run() {
                webServiceProvider.invoke().likePost(id, type, authorId, new LiveDataCallback(liveData));
            }
        });
    }

    /**
     * Not guarded. The Rx result reaches BooleanLiveDataObserver on the main thread.
     */
    public final void specialFollow(String uid, String name, String type, MutableLiveData<Resource2<Boolean>> liveData) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().specialFollow(uid, name, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BooleanLiveDataObserver(liveData, liveData));
    }

    @SuppressWarnings("unchecked")
    public final MemoryCache<BasePagerData<List<InfoStreamListItem>>> getFirstPageCache() {
        // The first call builds the MemoryCache through FirstPageCacheProvider, and later calls
        // return that same instance. This way loadStreamPageCached2 and every StreamPageObserver
        // created by fetchStreamPage share one cache.
        return (MemoryCache<BasePagerData<List<InfoStreamListItem>>>) this.firstPageCache.getValue();
    }

    private static final class PagerDomainObserver
            extends LiveDataCallback3
    {
        @Override
        @SuppressWarnings("unchecked")
        public void postData(BasePagerData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            // Items are touched only when the page carries a domain. An empty domain skips the
            // loop even when data is null.
            if (!TextUtils.isEmpty(t.getDomain())) {
                Object data = t.getData();
                // When a domain is present, null data makes checkExpressionValueIsNotNull throw
                // IllegalStateException, and nothing is delivered.
                Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
                for (InfoStreamListItem item : (Iterable<InfoStreamListItem>) data) {
                    String domain = t.getDomain();
                    if (domain == null) {
                        domain = "";
                    }
                    item.addDomain(domain);
                }
            }

            super.postData(t);
        }

        public PagerDomainObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }
    }

    /**
     * Same pattern as StreamPageDomainObserver: prefixing finishes before delivery, and the
     * task also prefixes thumbnailUrl.
     */
    private static final class StreamPageCacheObserver
            extends LiveDataCallback3
    {
        private static final class StreamDomainFillRunnable
                implements Runnable
        {
            private final BasePagerData pagerData;

            @Override
            @SuppressWarnings("unchecked")
            public final void run() {
                // Same guard and loop as StreamPageDomainObserver's task: with an empty domain,
                // nothing on the page changes.
                if (!TextUtils.isEmpty(this.pagerData.getDomain())) {
                    List<InfoStreamListItem> items = (List<InfoStreamListItem>) this.pagerData.getData();
                    if (items != null) {
                        for (InfoStreamListItem item : items) {
                            AuthorItem author = item.getAuthor();
                            if (author != null) {
                                String domain = this.pagerData.getDomain();
                                if (author.needDeal(author.getVerifyIcon())) {
                                    author.setVerifyIcon(domain + author.getVerifyIcon());
                                }
                            }

                            String voice = item.getVoice();
                            if (voice != null && !TextUtils.isEmpty(voice)) {
                                item.setVoice(Intrinsics.stringPlus(this.pagerData.getDomain(), voice));
                            }

                            List<ImageItem> imgs = item.getImgs();
                            if (imgs != null) {
                                for (ImageItem image : imgs) {
                                    image.setImg(Intrinsics.stringPlus(this.pagerData.getDomain(), image.getImg()));
                                    image.setThumb(Intrinsics.stringPlus(this.pagerData.getDomain(), image.getThumb()));
                                    image.setThumbnailUrl(Intrinsics.stringPlus(this.pagerData.getDomain(), image.getThumbnailUrl()));
                                    image.setThumbnail(Intrinsics.stringPlus(this.pagerData.getDomain(), image.getThumbnail()));
                                }
                            }
                        }
                    }
                }
            }

            public StreamDomainFillRunnable(BasePagerData pagerData) {
                this.pagerData = pagerData;
            }
        }

        @Override
        public void postData(BasePagerData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            new StreamDomainFillRunnable(t).run();
            super.postData(t);
        }

        public StreamPageCacheObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }
    }

    private static final class CommentDetailMapper<T, R> implements Function<T, R> {
        public static final CommentDetailMapper INSTANCE = new CommentDetailMapper();

        /**
         * Rewrites the detail in place and returns the same object. It handles the comment's voice
         * and images, sets praise type COMMENT on the comment, then for each reply updates the
         * verify icon, voice and images and sets praise type REPLY. When the domain is empty
         * nothing changes, praise types included.
         */
        public final BaseData<CommentListItem> fillCommentDetailDomains(BaseData<CommentListItem> t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            if (!TextUtils.isEmpty(t.getDomain())) {
                CommentListItem data = t.getData();
                String voice = data.getVoice();
                if (voice != null && !TextUtils.isEmpty(voice)) {
                    data.setVoice(Intrinsics.stringPlus(t.getDomain(), voice));
                }
                if (data != null) {
                    List<ImageItem> imgs = data.getImgs();
                    if (imgs != null) {
                        for (ImageItem image : imgs) {
                            // The image fields img, thumb and thumbnailUrl are prefixed
                            // unconditionally; thumbnail is not touched in this mapper.
                            image.setImg(Intrinsics.stringPlus(t.getDomain(), image.getImg()));
                            image.setThumb(Intrinsics.stringPlus(t.getDomain(), image.getThumb()));
                            image.setThumbnailUrl(Intrinsics.stringPlus(t.getDomain(), image.getThumbnailUrl()));
                        }
                    }
                }
                if (data != null) {
                    data.setPraise_type(PraiseType.COMMENT);
                }
                if (data != null) {
                    List<CommentListItem> reply = data.getReply();
                    if (reply != null) {
                        for (CommentListItem replyItem : reply) {
                            AuthorItem author = replyItem.getAuthor();
                            if (author != null) {
                                String domain = t.getDomain();
                                if (author.needDeal(author.getVerifyIcon())) {
                                    author.setVerifyIcon(domain + author.getVerifyIcon());
                                }
                            }

                            String replyVoice = replyItem.getVoice();
                            if (replyVoice != null && !TextUtils.isEmpty(replyVoice)) {
                                replyItem.setVoice(Intrinsics.stringPlus(t.getDomain(), replyVoice));
                            }

                            List<ImageItem> replyImgs = replyItem.getImgs();
                            if (replyImgs != null) {
                                for (ImageItem image : replyImgs) {
                                    image.setImg(Intrinsics.stringPlus(t.getDomain(), image.getImg()));
                                    image.setThumb(Intrinsics.stringPlus(t.getDomain(), image.getThumb()));
                                    image.setThumbnailUrl(Intrinsics.stringPlus(t.getDomain(), image.getThumbnailUrl()));
                                }
                            }

                            // Each reply gets REPLY, while the parent comment above gets COMMENT.
                            replyItem.setPraise_type(PraiseType.REPLY);
                        }
                    }
                }
            }

            return t;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object apply(Object o) {
            // The cast assumes getCommentDetail emits a BaseData. Any exception thrown inside an
            // Rx map is turned into onError for the subscriber.
            BaseData data = (BaseData) o;
            this.fillCommentDetailDomains(data);
            return data;
        }
    }

    private static final class CommentPageChildrenMapper<T, R> implements Function<T, R> {
        public static final CommentPageChildrenMapper INSTANCE = new CommentPageChildrenMapper();

        /**
         * For each comment this updates the verify icon, voice and images (img, thumb,
         * thumbnailUrl), then only the filePath of each child's images, then sets praise type
         * COMMENT. Children get no voice rewriting and no praise type here.
         */
        public final BasePagerData<List<CommentListItem>> fillCommentChildrenDomains(BasePagerData<List<CommentListItem>> t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            if (!TextUtils.isEmpty(t.getDomain())) {
                List<CommentListItem> data = t.getData();
                if (data != null) {
                    for (CommentListItem item : data) {
                        AuthorItem author = item.getAuthor();
                        if (author != null) {
                            String domain = t.getDomain();
                            if (author.needDeal(author.getVerifyIcon())) {
                                author.setVerifyIcon(domain + author.getVerifyIcon());
                            }
                        }

                        String voice = item.getVoice();
                        if (voice != null && !TextUtils.isEmpty(voice)) {
                            item.setVoice(Intrinsics.stringPlus(t.getDomain(), voice));
                        }

                        List<ImageItem> imgs = item.getImgs();
                        if (imgs != null) {
                            for (ImageItem image : imgs) {
                                image.setImg(Intrinsics.stringPlus(t.getDomain(), image.getImg()));
                                image.setThumb(Intrinsics.stringPlus(t.getDomain(), image.getThumb()));
                                image.setThumbnailUrl(Intrinsics.stringPlus(t.getDomain(), image.getThumbnailUrl()));
                            }
                        }

                        List<CommentListItem> children = item.getChildren();
                        if (children != null) {
                            for (CommentListItem child : children) {
                                List<ImageItem> childImgs = child.getImgs();
                                if (childImgs != null) {
                                    for (ImageItem image : childImgs) {
                                        // With domain "d/" and a child image whose filePath is
                                        // "c.jpg", filePath becomes "d/c.jpg" while that image's
                                        // img stays as it was.
                                        image.setFilePath(Intrinsics.stringPlus(t.getDomain(), image.getFilePath()));
                                    }
                                }
                            }
                        }

                        item.setPraise_type(PraiseType.COMMENT);
                    }
                }
            }

            return t;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object apply(Object o) {
            BasePagerData data = (BasePagerData) o;
            this.fillCommentChildrenDomains(data);
            return data;
        }
    }

    private static final class CommentPageMapper<T, R> implements Function<T, R> {
        public static final CommentPageMapper INSTANCE = new CommentPageMapper();

        /**
         * Performs the same steps as CommentPageChildrenMapper, but only fetchComments uses this
         * mapper and only loadComments uses the other. A change to the rewriting in one reaches
         * only that method's results.
         */
        public final BasePagerData<List<CommentListItem>> fillCommentPageDomains(BasePagerData<List<CommentListItem>> t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            if (!TextUtils.isEmpty(t.getDomain())) {
                List<CommentListItem> data = t.getData();
                if (data != null) {
                    for (CommentListItem item : data) {
                        AuthorItem author = item.getAuthor();
                        if (author != null) {
                            String domain = t.getDomain();
                            if (author.needDeal(author.getVerifyIcon())) {
                                author.setVerifyIcon(domain + author.getVerifyIcon());
                            }
                        }

                        String voice = item.getVoice();
                        if (voice != null && !TextUtils.isEmpty(voice)) {
                            item.setVoice(Intrinsics.stringPlus(t.getDomain(), voice));
                        }

                        List<ImageItem> imgs = item.getImgs();
                        if (imgs != null) {
                            for (ImageItem image : imgs) {
                                image.setImg(Intrinsics.stringPlus(t.getDomain(), image.getImg()));
                                image.setThumb(Intrinsics.stringPlus(t.getDomain(), image.getThumb()));
                                image.setThumbnailUrl(Intrinsics.stringPlus(t.getDomain(), image.getThumbnailUrl()));
                            }
                        }

                        List<CommentListItem> children = item.getChildren();
                        if (children != null) {
                            for (CommentListItem child : children) {
                                List<ImageItem> childImgs = child.getImgs();
                                if (childImgs != null) {
                                    for (ImageItem image : childImgs) {
                                        image.setFilePath(Intrinsics.stringPlus(t.getDomain(), image.getFilePath()));
                                    }
                                }
                            }
                        }

                        item.setPraise_type(PraiseType.COMMENT);
                    }
                }
            }

            return t;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object apply(Object o) {
            BasePagerData data = (BasePagerData) o;
            this.fillCommentPageDomains(data);
            return data;
        }
    }

    private static final class BooleanLiveDataObserver
            extends LiveDataResultCallback<Boolean>
    {
        public BooleanLiveDataObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }
    }

    /**
     * Has no LOADING guard. StreamPageCacheObserver prefixes the URLs before delivery.
     */
    public final void loadFollowStream(String uid, int page, int size, MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().getTopPosts(uid, page, size, new StreamPageCacheObserver(liveData, liveData));
    }

    /**
     * Same shape as loadPersonalPage: loading is published, then an empty userId gives an
     * immediate "no login" error, and otherwise ImTokenCallback writes into liveData. Unlike
     * PersonalPageCallback, a success here applies no domain.
     */
    public final void loadImToken(MutableLiveData<Resource2<BaseData<PersonalPageImToken>>> liveData, String userId) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        if (TextUtils.isEmpty(userId)) {
            liveData.setValue(Resource2.error("no login", null));
            return;
        }
        webServiceProvider.invoke().getImToken(userId, new ImTokenCallback(liveData, null));
    }

    private static final class ImTokenCallback
            extends LiveDataCallback<PersonalPageImToken>
    {
        private final MutableLiveData liveData;

        @Override
        public void onFail(String message, int code) {
            this.liveData.setValue(Resource2.errorWithCode(message == null ? AppUtils.getAppContext().getString(R.string.search_error_network) : message, null, code));
        }

        @Override
        public void onSuccess(BaseData<PersonalPageImToken> t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            // The response is delivered exactly as received; only onFail substitutes a fallback
            // message.
            this.liveData.setValue(Resource2.successBare(t));
        }

        public ImTokenCallback(MutableLiveData liveData, MutableLiveData resultLiveData) {
            super(resultLiveData);
            this.liveData = liveData;
        }
    }

    /**
     * Handles recommended-stream pages for fetchStreamPage. Both success and downward failure do
     * their work in FILE-thread tasks and publish through postValue. Only the "down" direction
     * reads or writes the cache.
     */
    private static final class StreamPageObserver
            extends LiveDataCallback3
    {
        private final String direct;
        private final MemoryCache cache;
        private final MutableLiveData liveData;

        @Override
        public void onFail(final String message, int code) {
            // A failed downward load shows the cached page as a success, reading it with no age
            // argument, unlike the one-hour read in loadStreamPageCached2. Only when nothing is
            // cached does the original message surface as an error. For any other direction the
            // base onFail runs, and the code is passed only in that case.
            if (Intrinsics.areEqual(this.direct, "down")) {
                // A failed refresh falls back to the cached first page
                ThreadManager.postTask(ThreadManager.ThreadType.FILE, new Runnable() {
                    @Override
                    public final void run() {
                        BasePagerData basePagerData = (BasePagerData) StreamPageObserver.this.cache.get();
                        if (basePagerData != null) {
                            StreamPageObserver.this.liveData.postValue(Resource2.success(basePagerData));
                        }
                        else {
                            StreamPageObserver.this.liveData.postValue(Resource2.error(message, null));
                        }
                    }
                });
                return;
            }
            super.onFail(message, code);
        }

        @Override
        public void postData(final BasePagerData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            ThreadManager.postTask(ThreadManager.ThreadType.FILE, new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public final void run() {
                    CharSequence domain = t.getDomain();
                    // Domain and timestamp are stamped together and only when the page has a
                    // domain. A page without one keeps its items' timestamps unchanged.
                    if (domain != null && domain.length() != 0) {
                        List<InfoStreamListItem> items = (List<InfoStreamListItem>) t.getData();
                        if (items != null) {
                            for (InfoStreamListItem infoStreamListItem : items) {
                                infoStreamListItem.addDomain(t.getDomain());
                                infoStreamListItem.setTimestamp(t.getTimestamp());
                            }
                        }
                    }
                    // The pagination ends up carrying the request direction in both branches, and
                    // one is created if the response had none, so observers can read the direction
                    // from the page itself.
                    if (t.getPagination() != null) {
                        Pagination pagination = t.getPagination();
                        Intrinsics.checkExpressionValueIsNotNull(pagination, "t.pagination");
                        pagination.setDirect(StreamPageObserver.this.direct);
                    }
                    else {
                        Pagination pagination = new Pagination();
                        pagination.setDirect(StreamPageObserver.this.direct);
                        t.setPagination(pagination);
                    }
                    // The page is published before it is cached, so observers do not wait on the
                    // cache write. The cached copy is the page already rewritten above.
                    StreamPageObserver.this.liveData.postValue(Resource2.successBare(t));
                    if (Intrinsics.areEqual(StreamPageObserver.this.direct, "down")) {
                        StreamPageObserver.this.cache.put(t);
                    }
                }
            });
        }

        public StreamPageObserver(String direct, MemoryCache cache, MutableLiveData liveData, MutableLiveData resultLiveData) {
            super(resultLiveData);
            this.direct = direct;
            this.cache = cache;
            this.liveData = liveData;
        }
    }

    /**
     * Writes the loaded upload, which may be null, straight into a plain LiveData without a
     * Resource2 wrapper.
     */
    private static final class UploadCallback
            implements ResultCallback<UploadFileRequestItem>
    {
        private final MutableLiveData<UploadFileRequestItem> liveData;

        @Override
        public void onResult(UploadFileRequestItem model) {
            this.setCachedItem(model);
        }

        private void setCachedItem(UploadFileRequestItem model) {
            // LiveData.setValue must be called on the main thread, so this relies on ThreadManager
            // delivering the reply there.
            liveData.setValue(model);
        }

        public UploadCallback(MutableLiveData<UploadFileRequestItem> liveData) {
            this.liveData = liveData;
        }
    }

    /**
     * Reads the saved upload in a FILE-thread task and delivers it through UploadCallback. No
     * loading state is published first.
     */
    public final void loadCachedUpload(MutableLiveData<UploadFileRequestItem> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        ThreadManager.postTaskAndReply(ThreadManager.ThreadType.FILE, LoadUploadCallable.INSTANCE, new UploadCallback(liveData));
    }

    private static final class SaveUploadTask
            implements Runnable
    {
        private final UploadFileRequestItem item;

        @Override
        public final void run() {
            // Each save targets the same path, the upload directory plus getUploadName(), which is
            // the path LoadUploadCallable reads.
            AppUtils.saveObject(new File(StoragePaths.getUploadFileDirPath(), INSTANCE_COMPANION.getUploadName()), item);
        }

        public SaveUploadTask(UploadFileRequestItem item) {
            this.item = item;
        }
    }

    public final void cacheUpload(UploadFileRequestItem uploadFileRequestItem) {
        Intrinsics.checkParameterIsNotNull(uploadFileRequestItem, "uploadFileRequestItem");
        // The item is written from a FILE-thread task, so it is saved some time after this method
        // returns, not when it returns.
        ThreadManager.postTask(ThreadManager.ThreadType.FILE, new SaveUploadTask(uploadFileRequestItem));
    }

    /**
     * Deletes the whole upload directory recursively in a FILE-thread task, removing the saved
     * upload together with anything else stored there.
     */
    public final void clearCache() {
        ThreadManager.postTask(ThreadManager.ThreadType.FILE, ClearCacheTask.INSTANCE);
    }

    private static final class ClearCacheTask
            implements Runnable
    {
        public static final ClearCacheTask INSTANCE = new ClearCacheTask();

        @Override
        public final void run() {
            FileUtils.deleteRecursively(new File(StoragePaths.getUploadFileDirPath()));
        }
    }

    /**
     * Unguarded. The checkBlack LiveData is simply the target for the set-top result, and
     * switchType is forwarded as is.
     */
    public final void setPostTop(String authorId, String postId, boolean switchType, MutableLiveData<Resource2<PostSetTopData>> checkBlack) {
        Intrinsics.checkParameterIsNotNull(authorId, "authorId");
        Intrinsics.checkParameterIsNotNull(postId, "postId");
        Intrinsics.checkParameterIsNotNull(checkBlack, "checkBlack");
        checkBlack.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().setPostTop(authorId, postId, switchType, new LiveDataCallback(checkBlack));
    }

    public final void submitPost(final MutableLiveData<Resource2<String>> liveData, final PostRequestItem item) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Intrinsics.checkParameterIsNotNull(item, "item");
        Resource2<String> value = liveData.getValue();
        // Compact form of the same LOADING guard the other guarded loaders spell out with if and
        // else.
        ResultState status = value != null ? value.status : null;
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
            @Override
            public final void run() {
                // The publish request starts inside the IO task, and LiveDataCallback writes its
                // result into liveData.
                InfoStreamRepository.this.webServiceProvider.invoke().publishPost(item, new LiveDataCallback(liveData));
            }
        });
    }

    private static final class FollowListObserver extends LiveDataCallback3 {
        FollowListObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }

        @Override
        public void postData(BasePagerData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            super.postData(t);
        }
    }

    /**
     * Unpaged follow list for authorUid with no guard. FollowListObserver passes the page on
     * unchanged.
     */
    public final void loadAllFollows(String authorUid, MutableLiveData<Resource2<BasePagerData<List<Follow>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        liveData.setValue(Resource2.loading(null));
        webServiceProvider.invoke().getFollowsByUid(authorUid, new FollowListObserver(liveData, liveData));
    }

    /**
     * Guarded. Inside the IO task, a non-empty name selects setPostLike with name and userType,
     * while a null or empty name selects updateLike, which receives no userType.
     */
    public final void reportComment(final String id, final String type, final MutableLiveData<Resource2<Boolean>> liveData, final String name, final String userType) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Intrinsics.checkParameterIsNotNull(userType, "userType");
        Resource2<Boolean> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
            @Override
            public final void run() {
                if (!TextUtils.isEmpty(name)) {
                    webServiceProvider.invoke().setPostLike(id, type, name, userType, new LiveDataCallback(liveData));
                }
                else {
                    webServiceProvider.invoke().updateLike(id, type, new LiveDataCallback(liveData));
                }
            }
        });
    }

    // Applies the Kotlin default arguments (name and user type) selected by mask
    public static void reportComment$default(InfoStreamRepository repository, String id, String type, MutableLiveData liveData, String name, String userType, int mask, Object marker) {
        // Mask bit 8 replaces name with "", and bit 0x10 replaces userType with "post_author". For
        // example, mask 0x18 applies both, so the call ends in updateLike because name is empty.
        repository.reportComment(id, type, liveData, (mask & 8) != 0 ? "" : name, (mask & 0x10) != 0 ? "post_author" : userType);
    }

    private static final class VideoObserver
            extends LiveDataCallback<VideoItem> {
        @Override
        public void onSuccess(BaseData<VideoItem> t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            // Without a domain, the video is delivered as is, and its praise type keeps whatever
            // value the response carried.
            if (!TextUtils.isEmpty(t.getDomain())) {
                VideoItem data = t.getData();
                if (data != null) {
                    String domain = t.getDomain();
                    if (domain == null) {
                        domain = "";
                    }

                    data.addDomain(domain);
                    data.setPraiseType(PraiseType.COMMENT);
                }
            }

            super.onSuccess(t);
        }

        VideoObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }
    }

    private static final class FollowersObserver extends LiveDataCallback3 {
        FollowersObserver(MutableLiveData obj, MutableLiveData liveData) {
            super(liveData);
        }

        @Override
        public void postData(BasePagerData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            super.postData(t);
        }
    }

    private static final class InfoStreamItemMapper<T, R> implements Function<T, R> {
        public static final InfoStreamItemMapper INSTANCE = new InfoStreamItemMapper();

        /**
         * Mutates and returns the same response. A non-empty domain requires non-null data,
         * because addDomain is called on it.
         */
        public final BaseData<InfoStreamListItem> addDomainToItem(BaseData<InfoStreamListItem> response) {
            Intrinsics.checkParameterIsNotNull(response, "t");
            if (!TextUtils.isEmpty(response.getDomain())) {
                InfoStreamListItem data = response.getData();
                String domain = response.getDomain();
                if (domain == null) {
                    domain = "";
                }
                data.addDomain(domain);
            }
            return response;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object apply(Object o) {
            BaseData data = (BaseData) o;
            this.addDomainToItem(data);
            return data;
        }
    }

    /**
     * Holds itemId and the request item for the failure pingback, and fills in domains on the
     * created comment before the base onSuccess delivers it.
     */
    private static final class CreateCommentObserver extends LiveDataResultCallback<CreateCommentResponseItem> {
        private final String itemId;
        private final PostRequestItem item;

        public final void fillVoiceDomain(VoiceItem voice, String domain) {
            Intrinsics.checkParameterIsNotNull(voice, "voice");
            voice.setVoice(this.fillUrlWithDomain(voice.getVoice(), domain));
        }

        @Override
        public void onFail(String message, int code) {
            // Code 50204 additionally sends a pingback with the item id, the reply target id and
            // the content, while the base onFail still runs for every code. String.valueOf turns a
            // null itemId or content into "null".
            if (code == 50204) {
                PingbackClient.getInstance().sendWithParams("fl_comment_badpost.gif", MapsKt.mapOf(new Pair<>("itemid", String.valueOf(this.itemId)), new Pair<>("recommentid", this.item.getReplyItem().getId()), new Pair<>("content", String.valueOf(this.item.getContent()))));
            }

            super.onFail(message, code);
        }

        public final void fillImageDomains(List<? extends ImageItem> imgs, String domain) {
            Intrinsics.checkParameterIsNotNull(imgs, "imgs");
            for (ImageItem image : imgs) {
                // img is built from the image's filePath, not from its current img, while thumb is
                // built from thumb.
                image.setImg(this.fillUrlWithDomain(image.getFilePath(), domain));
                image.setThumb(this.fillUrlWithDomain(image.getThumb(), domain));
            }
        }

        @Override
        public void onSuccess(BaseData<CreateCommentResponseItem> t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            // t.getData().getComment() is read several times in this method, so the data and the
            // comment must both be non-null for a success.
            List<ImageItem> imgs = t.getData().getComment().getImgs();
            if (imgs != null) {
                this.fillImageDomains(imgs, t.getDomain());
            }

            t.getData().getComment().setVoice(this.fillUrlWithDomain(t.getData().getComment().getVoice(), t.getDomain()));
            VoiceItem voices = t.getData().getComment().getVoices();
            if (voices != null) {
                this.fillVoiceDomain(voices, t.getDomain());
            }

            super.onSuccess(t);
        }

        CreateCommentObserver(String itemId, PostRequestItem item, MutableLiveData liveData, MutableLiveData resultLiveData) {
            super(resultLiveData);
            this.itemId = itemId;
            this.item = item;
        }
    }

    /**
     * Guarded. After subscribing, a comment-post pingback is sent immediately, before the result
     * is known. item.getReplyItem() must be non-null, since it is read for both the pingback and
     * the failure report.
     */
    public final void postComment(MutableLiveData<Resource2<CreateCommentResponseItem>> liveData, PostRequestItem item, String itemId) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Intrinsics.checkParameterIsNotNull(item, "item");
        Resource2<CreateCommentResponseItem> value = liveData.getValue();
        ResultState status = value != null ? value.status : null;
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        this.webServiceProvider.invoke().createComment(item).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CreateCommentObserver(itemId, item, liveData, liveData));
        PingbackClient instance = PingbackClient.getInstance();
        ReplyItem replyItem = item.getReplyItem();
        // Only a COMMENT_REPLY target contributes its id; for any other type the pingback gets
        // null as the reply id.
        String replyId = replyItem.getEType() == ReplyItem.Type.COMMENT_REPLY ? replyItem.getId() : null;
        instance.sendCommentPost(itemId, replyId);
    }

    /**
     * Guarded. reportType is passed unchanged to reportTarget from an IO task.
     */
    public final void reportItem(final String id, final String type, final int reportType, final MutableLiveData<Resource2<Boolean>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<Boolean> value = liveData.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        }
        else {
            status = null;
        }
        if (status == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
            @Override
            public final void run() {
                webServiceProvider.invoke().reportTarget(id, type, reportType, new LiveDataCallback(liveData));
            }
        });
    }

    private static final class LoadUploadCallable implements Callable<UploadFileRequestItem> {
        public static final LoadUploadCallable INSTANCE = new LoadUploadCallable();

        @Override
        public final UploadFileRequestItem call() {
            Object cached = AppUtils.readObject(new File(StoragePaths.getUploadFileDirPath(), InfoStreamRepository.INSTANCE_COMPANION.getUploadName()));
            // instanceof is false for null, so both a null read and an object of another type
            // yield null to UploadCallback.
            return cached instanceof UploadFileRequestItem ? (UploadFileRequestItem) cached : null;
        }
    }

    private static final class FirstPageCacheProvider extends Lambda implements Function0 {
        public static final FirstPageCacheProvider INSTANCE = new FirstPageCacheProvider();

        @Override
        public final Object invoke() {
            // The cache file sits in the avatar directory under a name computed by md5 from a
            // fixed key, so every repository instance maps to the same file even though each has
            // its own Lazy.
            return new MemoryCache<BasePagerData<List<InfoStreamListItem>>>(new File(StoragePaths.getAvatarDir(), CommonUtilKt.md5("infostreamFirstPage")));
        }

        FirstPageCacheProvider() {
            super(0);
        }
    }

    /**
     * Static holder for the upload name. getUploadName reads the static field on every call rather
     * than caching it.
     */
    public static final class Companion {

        public Companion() {
        }

        public final String getUploadName() {
            return InfoStreamRepository.uploadFileName;
        }

        /**
         * Overload used by the static initializer with a null marker; it simply delegates to the
         * no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
