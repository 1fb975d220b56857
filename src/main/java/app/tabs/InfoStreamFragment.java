/*
 * Hosts a feed screen with a swipeable ViewPager of pages under a MagicIndicator tab strip, using
 * view models shared with the host activity. onCreate fetches those view models and keeps the
 * uploading flag in step with upload LiveData. onLazyLoad then sets up the status bar, the
 * observers, the pager and the tabs. The pageIndex LiveData of InfoStreamViewModel is the shared
 * selection state: tab clicks and pager swipes write it, and its observer moves the pager. One
 * observer shows a follow badge with an author avatar on the tab strip, and a successful feed load
 * hides it again.
 */
package app.tabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.barlibrary.ImmersionBar;

import app.common.AppInfo2;
import app.common.Logger;
import app.result.CommonUtilKt;
import app.network.api.ResultState;
import app.network.api.Resource2;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import h.a.b.i.ui.pingback.PingbackClient;
import app.crop.BaseFragment;
import app.viewmodel.InfoStreamViewModel;
import app.viewmodel.InfoStreamViewModel2;
import app.viewmodel.TopicStreamViewModel;
import app.viewmodel.UploadViewModel;
import app.viewmodel.UserRecommendViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.BaseActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.RoundFrameLayout;
import im.priredor.topnews.activities.main.RoundLinePagerIndicator;
import im.priredor.topnews.activities.main.infostream.CreatePostActivity;
import im.priredor.topnews.activities.main.search.MainSearchActivity;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.follow.UpdatePostUser;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public final class InfoStreamFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);
    public static final String TAG = InfoStreamFragment.class.getSimpleName();
    /**
     * Activity-scoped view models, assigned in onCreate only when getActivity() is non-null; every
     * use below null-checks them, so a missing activity just skips that work.
     */
    public InfoStreamViewModel tabViewModel;
    public TopicStreamViewModel postViewModel;
    public InfoStreamViewModel2 refreshViewModel;
    public UserRecommendViewModel infoStreamViewModel;
    public UploadViewModel uploadViewModel;
    /**
     * True while a post upload is loading or has succeeded for the current task; written by both
     * upload observers in onCreate and read by the create-post click to refuse a second post.
     */
    public boolean uploading;
    /**
     * Per-view cache keyed by resource id, filled lazily by _$_findCachedViewById and emptied in
     * onDestroyView.
     */
    public HashMap _$_findViewCache;

    /**
     * Built on first access with the child fragment manager, so the page fragments belong to this
     * fragment rather than to the activity.
     */
    public final Lazy pagerAdapterLazy = LazyKt.lazy(new Function0<TabPagerAdapter>() {
        @Override
        public final TabPagerAdapter invoke() {
            return new TabPagerAdapter(InfoStreamFragment.this.getChildFragmentManager());
        }
    });

    public final Lazy tabAdapterLazy = LazyKt.lazy(TabAdapterFactory.INSTANCE);
    /**
     * Read once through the lazy holder: the value stored when this is first called is reused for
     * the rest of the fragment's life, even if the stored setting changes later.
     */
    public final Integer getUploadTimes() {
        return (Integer) uploadTimesLazy.getValue();
    }

    public final Lazy uploadTimesLazy = LazyKt.lazy(UploadTimesProvider.INSTANCE);
    /**
     * Kept in a lazy holder so that onLazyLoad and onDestroyView pass the very same observer
     * instance to observe and removeObserver.
     */
    public final Lazy infoStreamObserverLazy = LazyKt.lazy(new Function0<Observer<Resource2<BaseData<UpdatePostUser>>>>() {
        @Override
        public final Observer<Resource2<BaseData<UpdatePostUser>>> invoke() {
            return new Observer<Resource2<BaseData<UpdatePostUser>>>() {
                @Override
                public final void onChanged(Resource2<BaseData<UpdatePostUser>> it) {
                    ResultState resultState = it != null ? it.status : null;
                    if (resultState == null) {
                        return;
                    }
                    int i = 0;
                    switch (resultState) {
                        case SUCCESS:
                            // The badge appears only when the new post id is non-empty and either
                            // nothing is stored or the stored id differs; e.g. stored "A" with new
                            // "B" shows it, while new "A" again leaves it hidden.
                            String string = CacheManager.getInstance().get(SettingKey.FOLLOW_FIRSPOST_ID);
                            BaseData data = it.data;
                            if (data != null) {
                                UpdatePostUser userRecommend = (UpdatePostUser) data.getData();
                                if (userRecommend != null) {
                                    // The ^ true negates the equality check, so this reads "ids
                                    // are not equal".
                                    if (!TextUtils.isEmpty(userRecommend.getPost_id()) && (TextUtils.isEmpty(string) || (Intrinsics.areEqual((Object) string, (Object) userRecommend.getPost_id()) ^ true))) {
                                        // Both views are searched for inside the tab strip's view
                                        // tree, so they can only be found after setupTabs has
                                        // built the title views; findViewById yields null when
                                        // they are absent.
                                        View view = ((MagicIndicator) InfoStreamFragment.this._$_findCachedViewById(R.id.tab_layout)).findViewById(R.id.vFlagFollow);
                                        RoundFrameLayout roundFrameLayout = (RoundFrameLayout) view;

                                        View view2 = ((MagicIndicator) InfoStreamFragment.this._$_findCachedViewById(R.id.tab_layout)).findViewById(R.id.ivTabAvatar);
                                        ImageView imageView = (ImageView) view2;

                                        UserRecommend user = userRecommend.getAuthor();
                                        if (user != null) {
                                            if (roundFrameLayout != null) {
                                                // i is still 0 here, which is View.VISIBLE.
                                                roundFrameLayout.setVisibility(i);
                                            }
                                            String avatar = user.getAvatar();
                                            if (!TextUtils.isEmpty(avatar)) {
                                                // Glide needs a live context, so the avatar load is
                                                // skipped while the fragment is detached; the badge
                                                // still becomes visible without an image.
                                                if (InfoStreamFragment.this.getContext() != null && roundFrameLayout != null) {
                                                    Context context = InfoStreamFragment.this.getContext();
                                                    if (context != null) {
                                                        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                                                        requestBuilder.load(avatar);
                                                        requestBuilder.apply(AppInfo2.avatarOptions()).into(imageView);
                                                    }
                                                }
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            };
        }
    });

    /**
     * Returns the observer that reveals the follow badge for update-user data; it is registered
     * and removed by onLazyLoad and onDestroyView.
     */
    public final Observer<Resource2<BaseData<UpdatePostUser>>> getUploadObserver() {
        return (Observer) infoStreamObserverLazy.getValue();
    }

    /**
     * Returns the observer that hides the follow badge once the feed LiveData reports SUCCESS;
     * other statuses leave the badge as it is.
     */
    public final Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> getInfoStreamObserver() {
        return (Observer) uploadObserverLazy.getValue();
    }

    public final Lazy uploadObserverLazy = LazyKt.lazy(new Function0<Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>>() {
        @Override
        public final Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> invoke() {
            return new Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>() {
                @Override
                public final void onChanged(Resource2<BasePagerData<List<InfoStreamListItem>>> it) {
                    ResultState resultState = it != null ? it.status : null;
                    if (resultState == null) {
                        return;
                    }
                    switch (resultState) {
                        case SUCCESS:
                            View view = ((MagicIndicator) InfoStreamFragment.this._$_findCachedViewById(R.id.tab_layout)).findViewById(R.id.vFlagFollow);
                            RoundFrameLayout roundFrameLayout = (RoundFrameLayout) view;
                            if (roundFrameLayout != null) {
                                // 4 is View.INVISIBLE, so the badge keeps its layout space and the
                                // tab title does not shift.
                                roundFrameLayout.setVisibility(4);
                            }
                            return;
                        default:
                            return;
                    }
                }
            };
        }
    });

    public final TabPagerAdapter getPagerAdapter() {
        return (TabPagerAdapter) pagerAdapterLazy.getValue();
    }

    public final TabAdapter getTabAdapter() {
        return (TabAdapter) tabAdapterLazy.getValue();
    }

    /**
     * Makes ImmersionBar size the placeholder status-bar view and use dark status icons. It then
     * hides the host activity's app bar and action line, but only when the host is a BaseActivity.
     * onVisible calls this again each time the fragment is shown.
     */
    public final void setupStatusBar() {

        ImmersionBar.with(this)
                .reset()
                .statusBarView(_$_findCachedViewById(R.id.infostream_status_bar))

                .statusBarDarkFont(true, 0.2f)
                .navigationBarEnable(false)
                .init();

        // The instanceof test turns any other host into null, so the cast below cannot throw and
        // the lookups are simply skipped.
        Object activity = getActivity();
        BaseActivity baseActivity = null;
        if (!(activity instanceof BaseActivity)) {
            activity = null;
        }
        BaseActivity baseActivity2 = (BaseActivity) activity;
        if (baseActivity2 != null) {


            AppBarLayout appBar = baseActivity2.findViewById(R.id.appbar);
            if (appBar != null) {
                appBar.setVisibility(View.GONE);
            }
        }

        Object activity2 = getActivity();
        if (!(activity2 instanceof BaseActivity)) {
            // baseActivity is always null, so a non-BaseActivity host again yields null here.
            activity2 = baseActivity;
        }
        BaseActivity baseActivity3 = (BaseActivity) activity2;
        if (baseActivity3 != null) {


            View actionLine = baseActivity3.findViewById(R.id.action_line);
            if (actionLine != null) {
                actionLine.setVisibility(View.GONE);
            }
        }
    }

    public final void setupTabs() {

        // The search and create-post buttons are optional in the layout; listeners are attached
        // only when the views exist.
        final FrameLayout postSearch = (FrameLayout) _$_findCachedViewById(R.id.post_search);
        if (postSearch != null) {

            postSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                final public void onClick(View view) {

                    FragmentActivity activity = InfoStreamFragment.this.getActivity();
                    if (activity != null) { MainSearchActivity.Companion.start(activity, 0); }
                }
            });
        }


        final FrameLayout createPost = (FrameLayout) _$_findCachedViewById(R.id.createPost);
        if (createPost != null) {

            createPost.setOnClickListener(new View.OnClickListener() {
                @Override
                final public void onClick(View view) {
                    // The pingback is sent on every tap, before the login and upload checks.
                    PingbackClient.getInstance().sendRawPingback("fl_postbtn_click.gif", "refer", "home");
                    // When logged out, login opens with request code 1345, and onActivityResult
                    // continues to post creation after RESULT_OK. When logged in, an upload in
                    // progress shows a hint; otherwise post creation opens with request code 1367.
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        if (uploading) {
                            CommonUtilKt.showToastResource(R.string.uploading_hint);
                        } else {
                            CreatePostActivity.Companion.openFromFragment(InfoStreamFragment.this, 1367, "home");
                        }
                    } else {
                        LoginActivity.companion.startFromFragment(InfoStreamFragment.this, 1345);
                    }
                }
            });
        }
        final CommonNavigator navigator = new CommonNavigator(this.getActivity());

        TabAdapter tabAdapter = getTabAdapter();
        // A tap on a different tab only writes pageIndex, and the pageIndex observer in onLazyLoad
        // then moves the pager. A tap on the tab already selected calls runTabAction instead; e.g.
        // with pageIndex 1, tapping 1 calls loadOlder(false), while tapping 2 sets pageIndex to 2.
        tabAdapter.setTabListener(new TabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                Integer value;
                LiveData<Integer> pageIndex;
                InfoStreamViewModel tabVm = tabViewModel;
                // When tabViewModel or its pageIndex is null, a tap does nothing at all.
                if (tabVm != null) {
                    pageIndex = tabVm.getPageIndex();
                    if (pageIndex != null) {
                        value = pageIndex.getValue();
                        if (value == null || position != value) {
                            InfoStreamViewModel tabVm2 = tabViewModel;
                            if (tabVm2 != null) {
                                MutableLiveData<Integer> pageIndex2 = tabVm2.getPageIndex();
                                if (pageIndex2 != null) {
                                    pageIndex2.setValue(position);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        runTabAction(position);
                        return;
                    }
                }
            }
        });

        TabAdapter tabAdapter1 = getTabAdapter();
        // The title ids come from the pager adapter, so the number of tabs (TabAdapter.getCount)
        // matches that array's length.
        tabAdapter1.setTitles(getPagerAdapter().tabTitleIds);

        // getTitleView reads tabTitles while it builds the title views, so the titles are set
        // before the adapter is handed to the navigator.
        navigator.setAdapter(getTabAdapter());
        MagicIndicator tabLayout = (MagicIndicator) _$_findCachedViewById(R.id.tab_layout);
        tabLayout.setNavigator(navigator);
        MagicIndicator magicIndicator = (MagicIndicator) _$_findCachedViewById(R.id.tab_layout);
        InfoStreamViewModel tabVm = tabViewModel;
        LiveData pageIndex = tabVm != null ? tabVm.getPageIndex() : null;
        Integer num = pageIndex != null ? (Integer) pageIndex.getValue() : null;
        // Highlights the initial tab only; it falls back to 1 when pageIndex holds no value. The
        // pager itself is moved by the pageIndex observer registered later in onLazyLoad.
        magicIndicator.onPageSelected(num != null ? num : 1);
    }

    /**
     * The pager must have its adapter before the pageIndex observer in onLazyLoad calls
     * setCurrentItem. An offscreen limit of 3 keeps up to three pages on each side of the current
     * one alive instead of recreating them.
     */
    public final void setupPager() {

        ViewPager vpInfoStream = (ViewPager) _$_findCachedViewById(R.id.vp_info_stream);
        vpInfoStream.setAdapter(getPagerAdapter());
        ViewPager vpInfoStream1 = (ViewPager) _$_findCachedViewById(R.id.vp_info_stream);
        vpInfoStream1.setOffscreenPageLimit(3);
        ((ViewPager) _$_findCachedViewById(R.id.vp_info_stream)).addOnPageChangeListener(pageChangeListener);
    }

    // Re-clicking the selected tab reloads that tab's content
    public final void runTabAction(int index) {
        // Any index outside 0 to 3 does nothing; each branch also does nothing while its view
        // model is null.
        if (index == 0) {
            UserRecommendViewModel infoStreamVm = infoStreamViewModel;
            if (infoStreamVm != null) {
                infoStreamVm.refresh();
            }
        } else if (index == 1) {
            InfoStreamViewModel tabVm = tabViewModel;
            if (tabVm != null) {
                tabVm.loadOlder(false);
            }
        } else if (index == 2) {
            TopicStreamViewModel postVm = postViewModel;
            if (postVm != null) {
                postVm.loadOlder();
            }
        } else if (index == 3) {
            InfoStreamViewModel2 infoStreamViewModel2 = refreshViewModel;
            if (infoStreamViewModel2 != null) {
                infoStreamViewModel2.loadOlder();
            }
        }
    }

    @Override
    public void onLazyLoad() {

        // Order matters here: setupPager runs before the pageIndex observer is attached, because
        // LiveData delivers a held value on attach and that triggers setCurrentItem. setupTabs
        // runs before the feed observer, whose handler dereferences the tab strip's views.
        setupStatusBar();

        UserRecommendViewModel userRecommendViewModel = infoStreamViewModel;
        if (userRecommendViewModel != null) {
            LiveData it = userRecommendViewModel.getUpdateUserLiveData();
            // Observed with the fragment as owner; onDestroyView removes this observer explicitly
            // through the same cached instance.
            if (it != null) { it.observe(this, this.getUploadObserver()); }
        }
        UserRecommendViewModel userRecommendViewModel2 = infoStreamViewModel;
        if (userRecommendViewModel2 != null) {
            // Starts the view model's update-post-user work only after the observer above is in
            // place.
            userRecommendViewModel2.observeUpdatePostUser();
        }
        setupPager();
        setupTabs();

        UserRecommendViewModel userRecommendViewModel3 = infoStreamViewModel;
        if (userRecommendViewModel3 != null) {
            LiveData it2 = userRecommendViewModel3.getFeedLiveData();
            if (it2 != null) { it2.observe(this, this.getInfoStreamObserver()); }
        }

        InfoStreamViewModel tabVm = tabViewModel;
        if (tabVm != null) {
            LiveData pageIndex = tabVm.getPageIndex();
            if (pageIndex != null) {
                // Tied to the view lifecycle, so the observer stops when the view is destroyed and
                // a new one is added on the next onLazyLoad.
                pageIndex.observe(getViewLifecycleOwner(), (Observer) new Observer<Integer>() {
                    @Override
                    final public void onChanged(Integer num) {

                        ViewPager vpInfoStream = (ViewPager) InfoStreamFragment.this._$_findCachedViewById(R.id.vp_info_stream);

                        // Indices from 0 up to the adapter's last page are accepted, and anything
                        // else is ignored. A null value is treated as page 0.
                        int max = InfoStreamFragment.this.getPagerAdapter().getCount() - 1;
                        int i = num != null ? num : 0;
                        if (i <= max && i >= 0) {

                            ViewPager vpInfoStream2 = (ViewPager) InfoStreamFragment.this._$_findCachedViewById(R.id.vp_info_stream);
                            // The pager is moved first, then the view model records the page. When
                            // a swipe caused the change, onPageSelected writes the same index
                            // back; ViewPager reports no selection for the item already shown, so
                            // the cycle ends there.
                            vpInfoStream2.setCurrentItem(num != null ? num : 0);
                            InfoStreamViewModel tabVm2 = tabViewModel;
                            if (tabVm2 != null) {
                                tabVm2.setCurrentPage(num != null ? num : 0);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // ViewModelProvider keyed on the activity returns the same instances to every fragment
            // of that activity that asks for these classes.
            uploadViewModel = new ViewModelProvider(activity).get(UploadViewModel.class);
            infoStreamViewModel = new ViewModelProvider(activity).get(UserRecommendViewModel.class);
            tabViewModel = new ViewModelProvider(activity).get(InfoStreamViewModel.class);
            postViewModel = new ViewModelProvider(activity).get(TopicStreamViewModel.class);
            refreshViewModel = new ViewModelProvider(activity).get(InfoStreamViewModel2.class);
        }
        UploadViewModel uploadVm = uploadViewModel;
        if (uploadVm != null) {
            LiveData uploadCount = uploadVm.getUploadCount();
            if (uploadCount != null) {
                uploadCount.observe(this, new Observer<Resource2<Integer>>() {
                    @Override
                    public void onChanged(Resource2<Integer> it) {

                        UploadViewModel uploadVm = uploadViewModel;
                        // A task id of -3 clears uploading, whatever this emission contains.
                        if (uploadVm != null && uploadVm.getTaskId() == -3) {
                            uploading = false;
                        } else if (it != null) {
                            Integer resId = it.data;
                            UploadViewModel uploadVm2 = uploadViewModel;
                            // Emissions whose data differs from the current task id are ignored;
                            // e.g. with task id 7, data 7 with LOADING sets uploading, while data
                            // 5 changes nothing.
                            if (!Intrinsics.areEqual((Object) resId, (Object) (uploadVm2 != null ? Integer.valueOf(uploadVm2.getTaskId()) : null))) {
                                return;
                            }

                            // SUCCESS keeps uploading true as well as LOADING, so after a
                            // successful upload only ERROR or the post-result observer below
                            // clears it.
                            switch (it.status) {
                                case SUCCESS:
                                case LOADING:
                                    uploading = true;
                                    return;
                                case ERROR:
                                    uploading = false;
                                    return;
                                default:
                                    // Any status other than the three handled ones ends in this
                                    // exception.
                                    throw new NoWhenBranchMatchedException();
                            }
                        }
                    }
                });
            }
        }

        UploadViewModel uploadVm2 = uploadViewModel;
        if (uploadVm2 != null) {
            LiveData postResult = uploadVm2.getPostResult();
            if (postResult != null) {
                postResult.observe(this, new Observer<Resource2<String>>() {
                    @Override
                    public void onChanged(Resource2<String> it) {

                        // Only LOADING sets uploading; any other status, or a null emission,
                        // clears it. This observer and the one above write the same flag, so the
                        // later emission wins.
                        ResultState status = it != null ? it.status : null;

                        boolean z;
                        if (status != null) {
                            switch (status) {
                                case LOADING:
                                    z = true;
                                    break;
                                default:
                                    z = false;
                                    break;
                            }
                        } else {
                            z = false;
                        }
                        uploading = z;
                        Logger.logWarn("upload", "it.status" + (it != null ? it.status : null));
                    }
                });
            }
        }

    }

    /**
     * A miss looks the id up in the current view and stores the result, even null, under that id.
     * A stored null reads as a miss, so the next call searches again. When there is no view yet,
     * nothing is cached and null is returned.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Emptied in onDestroyView, so a recreated view is never served views from the old one.
     */
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_info_stream;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);

        // -1 is Activity.RESULT_OK, and 1345 is the login request sent from the create-post
        // button. Post creation then opens only when the cached upload count is exactly 0; a null
        // or non-zero count shows the uploading hint.
        if (i2 == -1 && i == 1345) {
            Integer uploadTimes = getUploadTimes();
            if (uploadTimes == null || uploadTimes != 0) {
                CommonUtilKt.showToastResource(R.string.uploading_hint);
            } else {
                CreatePostActivity.Companion.openFromFragment(this, 1367, "home");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // removeObserver only works with the exact instance that was registered; the lazy holder
        // guarantees that here.
        UserRecommendViewModel userRecommendViewModel = infoStreamViewModel;
        if (userRecommendViewModel != null) {
            LiveData it = userRecommendViewModel.getUpdateUserLiveData();
            if (it != null) { it.removeObserver(getUploadObserver()); }
        }
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onVisible() {

        // The status bar setup and the hiding of the host's app bar run again on every visibility
        // change, before the base class handles it.
        setupStatusBar();
        super.onVisible();
    }

    /**
     * Forwards the pager's scroll events to the tab strip so the indicator follows swipes. A
     * selection also writes pageIndex, which keeps tab taps and swipes on the same state.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {

            ((MagicIndicator) _$_findCachedViewById(R.id.tab_layout)).onPageScrollStateChanged(i);
        }

        @Override
        public void onPageScrolled(int i, float v, int i3) {

            ((MagicIndicator) _$_findCachedViewById(R.id.tab_layout)).onPageScrolled(i, v, i3);
        }

        @Override
        public void onPageSelected(int i) {

            ((MagicIndicator) _$_findCachedViewById(R.id.tab_layout)).onPageSelected(i);

            InfoStreamViewModel tabVm = tabViewModel;
            if (tabVm != null) {
                MutableLiveData<Integer> pageIndex = tabVm.getPageIndex();
                if (pageIndex != null) {
                    // Triggers the pageIndex observer, which calls setCurrentItem on the item
                    // already shown and updates the view model's current page.
                    pageIndex.setValue(i);
                }
            }
        }
    };

    /**
     * Builds the tab strip's indicator line and title views from an array of string resource ids.
     * Title taps go to an OnTabClickListener that is looked up at tap time.
     */
    public static final class TabAdapter extends CommonNavigatorAdapter {
        public int[] tabTitles;
        public OnTabClickListener tabListener;

        public final OnTabClickListener getTabListener() {
            return tabListener;
        }

        public final void setTabListener(OnTabClickListener onTabClickListener) {
            tabListener = onTabClickListener;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {


            RoundLinePagerIndicator indicatorTab = new RoundLinePagerIndicator(context);
            indicatorTab.setMode(2);
            indicatorTab.setLineHeight(UIUtil.dip2px(context, (double) 4.0f));
            indicatorTab.setLineWidth(UIUtil.dip2px(context, (double) 10.0f));
            indicatorTab.setRoundRadius(UIUtil.dip2px(context, (double) 4.0f));
            indicatorTab.setStartInterpolator(new AccelerateInterpolator());
            indicatorTab.setEndInterpolator(new DecelerateInterpolator(2.0f));

            Context context1 = context;
            // The indicator colour is set only when a context is available; otherwise the
            // indicator keeps its default colours.
            if (context1 != null) {
                indicatorTab.setColors(ContextCompat.getColor(context1, R.color.black_ff979797));
            }
            return indicatorTab;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int i) {

            final CommonPagerTitleView titleView = new CommonPagerTitleView(context);
            titleView.setContentView(R.layout.infostream_title_holder);

            TextView titleText = (TextView) titleView.findViewById(R.id.tvTabTitle);

            CharSequence charSequence;
            if (context != null) {
                int[] iArr = tabTitles;
                // The position i indexes tabTitles directly; getCount returns that array's length,
                // so the navigator only asks for positions inside it.
                charSequence = context.getText(iArr != null ? iArr[i] : 0);
            } else {
                charSequence = null;
            }
            titleText.setText(charSequence);
            // A new listener per title restyles that TextView when the strip reports changes for
            // its tab.
            titleView.setOnPagerTitleChangeListener(new TabTitleListener(titleText, context));


            // The position is copied to a final local so the throttled click handler reports the
            // tab that was built here.
            final int position = i;
            CommonUtilKt.setOnThrottledClickListener(titleView, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {

                    // The listener is read on each tap rather than captured, so one set after the
                    // views were built is still used.
                    OnTabClickListener tabListener = getTabListener();
                    if (tabListener != null) {
                        tabListener.onTabClick(position);
                    }
                    return Unit.INSTANCE;
                }
            });


            return titleView;
        }

        @Override
        public int getCount() {
            int[] iArr = tabTitles;
            // With no titles set, the strip shows zero tabs.
            return iArr != null ? iArr.length : 0;
        }

        public final void setTitles(int[] titles) {
            tabTitles = titles;
        }

        public interface OnTabClickListener {
            void onTabClick(int i);
        }
    }

    public static final class Companion {
        public Companion() {}
        /**
         * Creates a new fragment with no arguments.
         */
        public final InfoStreamFragment createFragment() { return new InfoStreamFragment(); }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
