/*
 * Shows a paged list of topics in a RecyclerView, filled from the LiveData of a
 * TopicListViewModel. onCreate runs initData first: it obtains the view model, requests the first
 * page, and attaches the layout manager and adapter. It then runs observeViewModel, which
 * subscribes to load results and wires the click, pull-to-refresh, retry-button and scroll
 * handlers. This order matters because observeViewModel reads the viewModel field and throws if
 * initData has not set it. Each result state switches the progress bar, the status layout and the
 * swipe-refresh control, and each success stores its pagination back into the view model.
 */
package im.priredor.topnews.activities.main.topic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.api.Resource2;
import app.network.api.ResultState;
import app.topic.adapter.TopicSquareListAdapter;
import app.feed.viewmodel.TopicListViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.topic.TopicBean;
import im.priredor.topnews.repository.def.topic.TopicListBean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.List;

public final class TopicSquareListActivity extends SuperActivity {
    /**
     * Set only in initData; reloadData, observeViewModel and getViewModelOf throw
     * UninitializedPropertyAccessException if they run before that.
     */
    public TopicListViewModel viewModel;
    /**
     * Created lazily by _$_findCachedViewById; maps a view id to the view found for it and keeps
     * that view for later lookups.
     */
    public HashMap viewCache;
    /**
     * The adapter is built on the first getAdapter call, with this activity passed to its
     * constructor, and the same instance is then returned for the rest of the activity's life.
     */
    public final Lazy adapter$delegate = LazyKt.lazy(new Function0<TopicSquareListAdapter>() {
        @Override
        public TopicSquareListAdapter invoke() {
            return new TopicSquareListAdapter(TopicSquareListActivity.this);
        }
    });
    /**
     * Built on first use and reused, so the scroll listener measures against the same manager the
     * RecyclerView was given in initData.
     */
    public final Lazy layoutManager$delegate = LazyKt.lazy(new Function0<LinearLayoutManager>() {
        @Override
        public LinearLayoutManager invoke() {
            return new LinearLayoutManager(TopicSquareListActivity.this);
        }
    });
    /**
     * Shared entry point that other screens use to open this activity; see Launcher.launch.
     */
    public static final Launcher launcher = new Launcher(null);

    /**
     * Static accessors that let the anonymous listener classes below reach the lazy properties and
     * the view model.
     */
    public static final TopicSquareListAdapter getAdapterOf(TopicSquareListActivity topicSquareListActivity) {
        return topicSquareListActivity.getAdapter();
    }

    public static final LinearLayoutManager getLayoutManagerOf(TopicSquareListActivity topicSquareListActivity) {
        return topicSquareListActivity.getLayoutManager();
    }

    /**
     * Throws instead of returning null when initData has not yet assigned the view model.
     */
    public static final TopicListViewModel getViewModelOf(TopicSquareListActivity topicSquareListActivity) {
        TopicListViewModel topicListViewModel = topicSquareListActivity.viewModel;
        if (topicListViewModel != null) {
            return topicListViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("topicSquareListViewModel");
        throw null;
    }

    public static final void refreshOf(TopicSquareListActivity topicSquareListActivity) {
        topicSquareListActivity.reloadData();
    }

    public final TopicSquareListAdapter getAdapter() {
        return (TopicSquareListAdapter) this.adapter$delegate.getValue();
    }

    public final LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) this.layoutManager$delegate.getValue();
    }

    /**
     * ViewModelProviders scopes the view model to this activity, so a configuration change gets
     * back the same instance and its loaded state.
     */
    public final void initData() {
        ViewModel viewModel = ViewModelProviders.of(this).get(TopicListViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…istViewModel::class.java)");
        this.viewModel = (TopicListViewModel) viewModel;
        // Must come after the assignment above, because reloadData throws while the field is still
        // null.
        reloadData();
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(getLayoutManager());
        }
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(getAdapter());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
        observeViewModel();
    }

    /**
     * Removes the scroll listener that observeViewModel added, so it no longer triggers page
     * requests once the activity is being destroyed.
     */
    @Override
    public void onDestroy() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        super.onDestroy();
    }

    /**
     * Shared by the first load, the swipe-refresh gesture and the retry button; all of them go
     * through loadNextPage.
     */
    public final void reloadData() {
        TopicListViewModel topicListViewModel = this.viewModel;
        if (topicListViewModel != null) {
            topicListViewModel.loadNextPage();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("topicSquareListViewModel");
            throw null;
        }
    }

    public final void observeViewModel() {
        TopicListViewModel topicListViewModel = this.viewModel;
        if (topicListViewModel != null) {
            topicListViewModel.getTopicListData().observe(this, new Observer<Resource2<TopicListBean>>() {
                @Override
                public final void onChanged(Resource2<TopicListBean> resource2) {
                    ResultState resultState;
                    Pagination pagination = null;
                    Pagination pagination2;
                    // A null resource leaves the state null, so the whole switch is skipped and no
                    // view changes.
                    if (resource2 != null) {
                        resultState = resource2.status;
                    } else {
                        resultState = null;
                    }
                    if (resultState != null) {
                        switch (resultState) {
                            case SUCCESS:
                                TopicListBean topicListBean = resource2.data;
                                if (topicListBean != null) {
                                    BasePagerData<List<TopicBean>> list = topicListBean.getList();
                                    if (list != null) {
                                        pagination2 = list.getPagination();
                                        // A "down" page replaces the list, any other page is appended
                                        if (Intrinsics.areEqual((Object) "down", pagination2 != null ? (Object) pagination2.getDirect() : (Object) null)) {
                                            // The header cover is replaced only when the new value
                                            // is non-empty, so an empty string keeps the cover
                                            // already shown.
                                            if (resource2.data.getTop_cover().length() > 0) {
                                                TopicSquareListActivity.getAdapterOf(TopicSquareListActivity.this).setTopCover(resource2.data.getTop_cover());
                                            }
                                            TopicSquareListActivity.getAdapterOf(TopicSquareListActivity.this).replaceItems(list.getData());
                                        } else {
                                            TopicSquareListActivity.getAdapterOf(TopicSquareListActivity.this).addData(list.getData());
                                        }
                                    }
                                }
                                // The pagination is stored even when the data or list is missing,
                                // in which case null is passed and the view model's previous value
                                // is overwritten.
                                TopicListViewModel topicListViewModel2 = TopicSquareListActivity.getViewModelOf(TopicSquareListActivity.this);
                                TopicListBean topicListBean2 = resource2.data;
                                if (topicListBean2 != null) {
                                    BasePagerData<List<TopicBean>> list2 = topicListBean2.getList();
                                    if (list2 != null) {
                                        pagination = list2.getPagination();
                                    }
                                }
                                topicListViewModel2.setPagination(pagination);
                                ProgressBar progressBar = (ProgressBar) TopicSquareListActivity.this._$_findCachedViewById(R.id.progress);
                                if (progressBar != null) {
                                    // 8 is View.GONE, so the spinner is hidden once any page has
                                    // arrived.
                                    progressBar.setVisibility(8);
                                }
                                // An empty adapter after a successful load shows the status layout
                                // with the empty-list text instead of a blank screen.
                                if (TopicSquareListActivity.getAdapterOf(TopicSquareListActivity.this).isEmpty()) {
                                    LinearLayout linearLayout = (LinearLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.ll_status_layout);
                                    if (linearLayout != null) {
                                        linearLayout.setVisibility(0);
                                    }
                                    TextView textView = (TextView) TopicSquareListActivity.this._$_findCachedViewById(R.id.textMsg);
                                    if (textView != null) {
                                        textView.setText(TopicSquareListActivity.this.getText(R.string.empty));
                                    }
                                } else {
                                    LinearLayout linearLayout2 = (LinearLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.ll_status_layout);
                                    if (linearLayout2 != null) {
                                        linearLayout2.setVisibility(8);
                                    }
                                }
                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.swipeRefresh);
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // Unlike the null-checked lookups above, this check throws if the
                                // swipeRefresh view is missing from the layout.
                                SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.swipeRefresh);
                                Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout2, "swipeRefresh");
                                swipeRefreshLayout2.setEnabled(true);
                                break;
                            // The status layout is hidden while loading, but the full-screen
                            // spinner appears only when the list is still empty, so loading
                            // further pages leaves the current items visible.
                            case LOADING:
                                LinearLayout linearLayout3 = (LinearLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.ll_status_layout);
                                if (linearLayout3 != null) {
                                    linearLayout3.setVisibility(8);
                                }
                                if (TopicSquareListActivity.getAdapterOf(TopicSquareListActivity.this).isEmpty()) {
                                    ProgressBar progressBar2 = (ProgressBar) TopicSquareListActivity.this._$_findCachedViewById(R.id.progress);
                                    if (progressBar2 != null) {
                                        progressBar2.setVisibility(0);
                                    }
                                }
                                SwipeRefreshLayout swipeRefreshLayout3 = (SwipeRefreshLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.swipeRefresh);
                                Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout3, "swipeRefresh");
                                // Pull-to-refresh is turned off while a request is in flight and
                                // turned back on by the SUCCESS and ERROR branches, which stops a
                                // second refresh from overlapping the first.
                                swipeRefreshLayout3.setEnabled(false);
                                break;
                            // The failure text appears only when nothing is listed yet. If items
                            // are already shown, they stay in place and no message appears.
                            case ERROR:
                                ProgressBar progressBar3 = (ProgressBar) TopicSquareListActivity.this._$_findCachedViewById(R.id.progress);
                                if (progressBar3 != null) {
                                    progressBar3.setVisibility(8);
                                }
                                if (TopicSquareListActivity.getAdapterOf(TopicSquareListActivity.this).isEmpty()) {
                                    LinearLayout linearLayout4 = (LinearLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.ll_status_layout);
                                    if (linearLayout4 != null) {
                                        linearLayout4.setVisibility(0);
                                    }
                                    TextView textView2 = (TextView) TopicSquareListActivity.this._$_findCachedViewById(R.id.textMsg);
                                    if (textView2 != null) {
                                        textView2.setText(TopicSquareListActivity.this.getText(R.string.max_error_fail));
                                    }
                                }
                                SwipeRefreshLayout swipeRefreshLayout4 = (SwipeRefreshLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.swipeRefresh);
                                if (swipeRefreshLayout4 != null) {
                                    swipeRefreshLayout4.setRefreshing(false);
                                }
                                SwipeRefreshLayout swipeRefreshLayout5 = (SwipeRefreshLayout) TopicSquareListActivity.this._$_findCachedViewById(R.id.swipeRefresh);
                                Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout5, "swipeRefresh");
                                swipeRefreshLayout5.setEnabled(true);
                                break;
                            // Any other state is ignored and leaves the views as they are.
                            default:
                                break;
                        }
                    }
                }
            });
            // Tapping a topic opens its detail screen, identified only by the topic's id.
            getAdapter().setClickListener(new TopicSquareListAdapter.OnTopicClickListener() {
                @Override
                public void onItemClick(TopicBean topicBean) {
                    Intrinsics.checkParameterIsNotNull(topicBean, "data");
                    TopicDetailActivity.Companion.launch(TopicSquareListActivity.this, topicBean.getId());
                }
            });
            // The swipe gesture and the status layout's retry button both reload through
            // refreshOf, so they behave the same way.
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefresh);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public final void onRefresh() {
                        TopicSquareListActivity.refreshOf(TopicSquareListActivity.this);
                    }
                });
            }
            TextView textView = (TextView) _$_findCachedViewById(R.id.btn_refresh);
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        TopicSquareListActivity.refreshOf(TopicSquareListActivity.this);
                    }
                });
            }
            RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView2, int i, int i2) {
                        Intrinsics.checkParameterIsNotNull(recyclerView2, "recyclerView");
                        super.onScrolled(recyclerView2, i, i2);
                        // Request the next page once the scroll gets within three items of the end
                        if (TopicSquareListActivity.getLayoutManagerOf(TopicSquareListActivity.this).findLastVisibleItemPosition() + 3 > TopicSquareListActivity.getAdapterOf(TopicSquareListActivity.this).getItemCount() && !TopicSquareListActivity.getAdapterOf(TopicSquareListActivity.this).isEmpty()) {
                            TopicSquareListActivity.getViewModelOf(TopicSquareListActivity.this).loadPreviousPage();
                        }
                    }
                });
                // Both returns end setup normally. A missing RecyclerView only means no paging
                // listener is attached.
                return;
            }
            return;
        }
        // Reached only when observeViewModel runs before initData has assigned the view model.
        Intrinsics.throwUninitializedPropertyAccessException("topicSquareListViewModel");
        throw null;
    }

    /**
     * Stateless helper exposed through the static launcher field. It holds no data, so one shared
     * instance is enough.
     */
    public static final class Launcher {
        public Launcher() {
        }

        /**
         * The marker argument is ignored, and this constructor just delegates to the no-argument
         * one.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Starts this activity from the given one with an empty extras array, so the screen takes
         * no arguments and always starts from the first page.
         */
        public final void launch(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            AnkoInternals.internalStartActivity(activity, TopicSquareListActivity.class, new Pair[0]);
        }
    }

    /**
     * Looks each id up with findViewById only until a non-null view has been cached. A null result
     * is stored too, but reading it back gives null, so that id is searched again on the next
     * call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Supplies the layout resource for this screen to the base class.
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_topic_square_list;
    }

    /**
     * Supplies the title string resource for this screen to the base class.
     */
    @Override
    public int getTitleResId() {
        return R.string.topic_square_list_title;
    }
}
