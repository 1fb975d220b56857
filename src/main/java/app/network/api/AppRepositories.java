/*
 * Provides one process-wide registry that builds each repository on its first request and returns
 * the same object afterwards. Most repositories get the single NetworkApi from getWebService,
 * either directly or as a supplier lambda that is resolved later. The database manager and the
 * gallery repository instead receive the Context stored by attachContext, so that call has to come
 * before their first use. A few network calls live here directly: the upgrade check feeds a
 * LiveData or a caller's callback, and the app config fetch stores its result in UserPreference.
 * clearAllCaches and clearAllAndNotify go through the notice and search repositories.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.activity.ActivityManager2;
import app.cache.memory.MemoryCache;
import app.db.dao.DatabaseManager;
import app.storage.StoragePaths;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.AppConfigResp;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.star.StarRepository;
import im.priredor.topnews.upgrade.responses.UpgradeInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppRepositories {

    /**
     * Null until attachContext runs; getAppComponent and getGalleryRepository pass whatever this
     * holds at their first call and keep the object built with it.
     */
    public Context context;

    private AdRepository userRepository;
    private DatabaseManager appComponent;
    private FollowRepository taskRepository;
    private UserViewModel searchRepository;
    private FollowRepository2 webServiceProvider;
    private TagRepository tagRepository;
    private InfoStreamRepository feedRepository;
    private MessageRepository messageRepository;
    private PendantRepository pendantRepository;
    private InfoStreamRepository2 infoStreamRepository;
    private SearchRepository accountRepository;
    private InfoSquareRepository configRepository;
    private StarRepository starRepository;
    private TopicRepository uploadRepository;
    private CacheClearer noticeRepository;
    private GalleryRepository galleryRepository;

    /**
     * Filled lazily by getWebService; every repository built here shares it.
     */
    private NetworkApi webService;

    /**
     * Created once in the constructor, so every caller of getTagsLiveData observes the same
     * instance.
     */
    public MutableLiveData<Resource2<TagsData>> tagsLiveData;

    public AppRepositories() {
        new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
        tagsLiveData = new MutableLiveData<>();
        new MutableLiveData<>();
    }

    /**
     * Holder idiom: the JVM creates instance when this holder class is first initialized, and
     * class initialization runs only once, so there is one instance per process.
     */
    public static final class SingletonHolder {
        public static final AppRepositories instance = new AppRepositories();

        public static AppRepositories getInstance() {
            return instance;
        }
    }

    public static AppRepositories getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Stores the context for later lazy construction; a later call replaces it but does not
     * rebuild a DatabaseManager or GalleryRepository that already exists.
     */
    public void attachContext(Context context) {
        this.context = context;
        new MemoryCache<>(StoragePaths.getMiniAppCacheDir());
    }

    /**
     * Finishes the phone-binding activities first, then clears through the notice repository and
     * logs out through the search repository, creating either on demand if it is not yet built.
     */
    public final void clearAllCaches() {
        ActivityManager2.Companion.getInstance().finishPhoneBindingActivities();
        getNoticeRepository().clearAll();
        getSearchRepository().logout();
    }

    /**
     * Each getter below follows the same pattern: the null check builds the repository once, and
     * every later call returns that object.
     */
    public AdRepository getUserRepository() {
        if (userRepository == null) {
            userRepository = new AdRepository(getWebService());
        }
        return userRepository;
    }

    public FollowRepository getTaskRepository() {
        if (taskRepository == null) {
            taskRepository = new FollowRepository(getWebService());
        }
        return taskRepository;
    }

    public UserViewModel getSearchRepository() {
        if (searchRepository == null) {
            searchRepository = new UserViewModel(getWebService());
        }
        return searchRepository;
    }

    /**
     * Only a response with a non-null body reaches liveData; a failure or an empty body leaves it
     * unchanged, so observers receive no error state from this path.
     */
    public void checkUpgrade(Map<String, String> map, final MutableLiveData<Resource2<BaseData<UpgradeInfo>>> liveData) {
        getWebService().checkUpgrade(map, new Callback<BaseData<UpgradeInfo>>() {
            @Override
            public void onResponse(Call<BaseData<UpgradeInfo>> call, Response<BaseData<UpgradeInfo>> response) {
                BaseData<UpgradeInfo> body = response.body();
                if (body != null) {
                    liveData.setValue(Resource2.successBare(body));
                }
            }

            @Override
            public void onFailure(Call<BaseData<UpgradeInfo>> call, Throwable throwable) {
            }
        });
    }

    /**
     * Hands the caller's callback to the web service unchanged, so all success and failure
     * handling belongs to the caller.
     */
    public void checkUpgradeWithCallback(Map<String, String> map, Callback<BaseData<UpgradeInfo>> callback) {
        getWebService().checkUpgrade(map, callback);
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread. The config is saved
     * only when data is non-null, errors are dropped, and the Disposable is not kept, so the
     * request cannot be cancelled from here.
     */
    public void fetchAppConfig() {
        getWebService().getAppConfig().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData<AppConfigResp>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseData<AppConfigResp> appConfigRespBaseData) {
                if (appConfigRespBaseData.getData() != null)
                    UserPreference.INSTANCE.setAppConfig(appConfigRespBaseData.getData());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The manager is built with the context held at the first call; ServiceLocator reaches its
     * voice services through this getter.
     */
    public DatabaseManager getAppComponent() {
        if (appComponent == null) {
            appComponent = new DatabaseManager(context);
        }
        return appComponent;
    }

    /**
     * Clears synchronously, then returns a new LiveData already set to success with true; setValue
     * requires the main thread, so this must be called there.
     */
    public MutableLiveData<Resource2<Boolean>> clearAllAndNotify() {
        MutableLiveData<Resource2<Boolean>> mutableLiveData = new MutableLiveData<>();
        clearAllCaches();
        mutableLiveData.setValue(Resource2.successBare(true));
        return mutableLiveData;
    }

    public FollowRepository2 getWebServiceProvider() {
        if (webServiceProvider == null) {
            // The lambda defers the getWebService lookup until the repository invokes it.
            webServiceProvider = new FollowRepository2(() -> getWebService());
        }
        return webServiceProvider;
    }

    public TagRepository getTagRepository() {
        if (tagRepository == null) {
            tagRepository = new TagRepository();
        }
        return tagRepository;
    }

    public InfoStreamRepository getFeedRepository() {
        if (feedRepository == null) {
            // Both suppliers are evaluated when the repository calls them, so the database config
            // and the web service are read at that moment rather than at construction.
            feedRepository = new InfoStreamRepository(() -> getAppComponent().getConfig(), () -> getWebService());
        }
        return feedRepository;
    }

    public MessageRepository getMessageRepository() {
        if (messageRepository == null) {
            messageRepository = new MessageRepository(getWebService());
        }
        return messageRepository;
    }

    public PendantRepository getPendantRepository() {
        if (pendantRepository == null) {
            pendantRepository = new PendantRepository(getWebService());
        }
        return pendantRepository;
    }


    public InfoStreamRepository2 getInfoStreamRepository() {
        if (infoStreamRepository == null) infoStreamRepository = new InfoStreamRepository2(() -> getWebService());
        return infoStreamRepository;
    }

    public SearchRepository getAccountRepository() {
        if (accountRepository == null) {
            accountRepository = new SearchRepository(getWebService());
        }
        return accountRepository;
    }

    public InfoSquareRepository getConfigRepository() {
        if (configRepository == null) {
            configRepository = new InfoSquareRepository(() -> getWebService());
        }
        return configRepository;
    }

    public StarRepository getStarRepository() {
        if (starRepository == null) {
            starRepository = new StarRepository(getWebService());
        }
        return starRepository;
    }

    public TopicRepository getUploadRepository() {
        if (uploadRepository == null) {
            uploadRepository = new TopicRepository(getWebService());
        }
        return uploadRepository;
    }

    public GalleryRepository getGalleryRepository() {
        if (galleryRepository == null) {
            // Built with the context stored by attachContext as of this first call.
            galleryRepository = new GalleryRepository(context);
        }
        return galleryRepository;
    }

    /**
     * Also used by clearAllCaches, which may create it as a side effect.
     */
    public CacheClearer getNoticeRepository() {
        if (noticeRepository == null) {
            noticeRepository = new CacheClearer(getWebService());
        }
        return noticeRepository;
    }

    /**
     * Every repository built by these getters shares this one instance from
     * NetworkApi.getInstance().
     */
    public final NetworkApi getWebService() {
        if (webService == null) {
            webService = NetworkApi.getInstance();
        }
        return webService;
    }

    public MutableLiveData<Resource2<TagsData>> getTagsLiveData() {
        return tagsLiveData;
    }
}
