/*
 * Shows a three-column grid of images loaded page by page from ImageSearchViewModel. onCreate gets
 * the view model, then initView wires the refresh button and the grid with its load-more footer.
 * initData then observes the search result LiveData and asks for the first page. Each result is
 * routed by state: success replaces or appends rows depending on the view model's page, while
 * loading and error show the progress bar or status panel only when the grid holds no items. An
 * activity result carrying an ImageCollectModel replaces the whole list.
 */
package im.priredor.topnews.activities.main.search.emoji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.network.api.Resource2;
import app.network.api.ResultState;
import app.search.images.ImageListAdapter;
import app.search.images.UniformSpaceDecoration;
import app.result.CommonUtilKt;
import app.search.viewmodel.ImageSearchViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.BaseActivity;
import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView;
import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.star.ImageCollectModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class HotEmojiActivity extends BaseActivity {
    /**
     * Assigned in setupRecyclerView. The observer and onActivityResult throw
     * UninitializedPropertyAccessException if they read it while it is still null.
     */
    public ImageListAdapter adapter;
    /**
     * Activity-scoped through ViewModelProviders. It is assigned first in onCreate because
     * initView and initData both read it.
     */
    public ImageSearchViewModel viewModel;
    public HashMap viewCache;
    public static final Launcher LAUNCHER = new Launcher(null);

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * Uses plain startActivity, so no result goes back to the caller.
         */
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, HotEmojiActivity.class));
        }

        public /* synthetic */ Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewModel viewModel = ViewModelProviders.of(this).get(ImageSearchViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…ojiViewModel::class.java)");
        this.viewModel = (ImageSearchViewModel) viewModel;
        // initView runs before initData, so the adapter exists before the observer can read it.
        initView();
        initData();
    }

    /**
     * Looks each id up once and serves later calls from the map. An id that resolves to null is
     * searched again each time, because its null entry reads as a miss.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_hot_emoji;
    }

    @Override
    public int getTitleResId() {
        return R.string.hot_emoji;
    }

    /**
     * Registers the result observer with this activity as owner, so callbacks arrive only while it
     * is started. It then requests the first page.
     */
    public final void initData() {
        ImageSearchViewModel imageSearchViewModel = this.viewModel;
        if (imageSearchViewModel != null) {
            imageSearchViewModel.getImageSearchResult().observe(this, new Observer<Resource2<List<ImageItem>>>() {
                @Override
                public void onChanged(Resource2<List<ImageItem>> resource) {
                    ResultState status = resource != null ? resource.status : null;
                    if (status == null) {
                        return;
                    }
                    switch (status) {
                        case SUCCESS: {
                            // Success always shows the grid and the tip and hides the progress bar
                            // and status panel, even when the page holds no items.
                            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress);
                            Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress");
                            progressBar.setVisibility(View.GONE);
                            LinearLayout statusLayout = (LinearLayout) findCachedView(R.id.ll_status_layout);
                            Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                            statusLayout.setVisibility(View.GONE);
                            BaseRefreshRecyclerView recyclerView = (BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji);
                            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_emoji");
                            recyclerView.setVisibility(View.VISIBLE);
                            TextView tipView = (TextView) findCachedView(R.id.tv_tip);
                            Intrinsics.checkExpressionValueIsNotNull(tipView, "tv_tip");
                            tipView.setVisibility(View.VISIBLE);
                            // Null data becomes an empty list, so a page-0 result without data
                            // clears the grid through replaceItems.
                            List<ImageItem> items = resource.data;
                            if (items == null) {
                                items = CollectionsKt.emptyList();
                            }
                            Intrinsics.checkExpressionValueIsNotNull(items, "it.data ?: emptyList()");
                            ImageSearchViewModel searchViewModel = HotEmojiActivity.this.viewModel;
                            if (searchViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                            int currentPage = searchViewModel.getPage();
                            // The adapter is read only after this null check, so a result
                            // delivered before setupRecyclerView would throw here.
                            ImageListAdapter imageListAdapter = HotEmojiActivity.this.adapter;
                            if (imageListAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                throw null;
                            }
                            // The first page replaces the list, later pages are appended.
                            if (currentPage == 0) {
                                imageListAdapter.replaceItems(items);
                                break;
                            }
                            imageListAdapter.addData(items);
                            break;
                        }
                        case ERROR: {
                            ImageListAdapter imageListAdapter = HotEmojiActivity.this.adapter;
                            if (imageListAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                throw null;
                            }
                            // An error while items are shown changes nothing, and the loaded rows
                            // stay. Only an empty grid switches to the status panel with the
                            // message.
                            if (imageListAdapter.getData().isEmpty()) {
                                ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress);
                                Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress");
                                progressBar.setVisibility(View.GONE);
                                LinearLayout statusLayout = (LinearLayout) findCachedView(R.id.ll_status_layout);
                                Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                                statusLayout.setVisibility(View.VISIBLE);
                                BaseRefreshRecyclerView recyclerView = (BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji);
                                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_emoji");
                                recyclerView.setVisibility(View.GONE);
                                TextView tipView = (TextView) findCachedView(R.id.tv_tip);
                                Intrinsics.checkExpressionValueIsNotNull(tipView, "tv_tip");
                                tipView.setVisibility(View.GONE);
                                TextView messageView = (TextView) findCachedView(R.id.textMsg);
                                Intrinsics.checkExpressionValueIsNotNull(messageView, "textMsg");
                                String message = resource.message;
                                // resource.message is shown when present. net_error is the
                                // fallback only when it is null.
                                messageView.setText(message == null ? getString(R.string.net_error) : message);
                            }
                            break;
                        }
                        case LOADING: {
                            ImageListAdapter imageListAdapter = HotEmojiActivity.this.adapter;
                            if (imageListAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                throw null;
                            }
                            // The full-screen progress appears only for an empty grid. Loading of
                            // later pages leaves the visible rows and views untouched here.
                            if (imageListAdapter.getData().isEmpty()) {
                                ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress);
                                Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress");
                                progressBar.setVisibility(View.VISIBLE);
                                LinearLayout statusLayout = (LinearLayout) findCachedView(R.id.ll_status_layout);
                                Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                                statusLayout.setVisibility(View.GONE);
                                BaseRefreshRecyclerView recyclerView = (BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji);
                                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_emoji");
                                recyclerView.setVisibility(View.GONE);
                                TextView tipView = (TextView) findCachedView(R.id.tv_tip);
                                Intrinsics.checkExpressionValueIsNotNull(tipView, "tv_tip");
                                tipView.setVisibility(View.GONE);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            ImageSearchViewModel imageSearchViewModel2 = this.viewModel;
            if (imageSearchViewModel2 != null) {
                // The first page request is made once the observer is registered. It is the same
                // loadNextPage call used by the refresh button and by load-more.
                imageSearchViewModel2.loadNextPage();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    /**
     * The refresh button is wired first, then the grid. Both steps only set up views and
     * listeners, without touching the adapter's data.
     */
    public final void initView() {
        setupRefreshButton();
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        BaseRefreshRecyclerView baseRefreshRecyclerView = (BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji);
        // Three columns. The span lookup reads this same manager's item count and span count, and
        // reaches the grid through this activity's view cache.
        CatchErrorGridLayoutManager catchErrorGridLayoutManager = new CatchErrorGridLayoutManager(this, 3);
        catchErrorGridLayoutManager.setSpanSizeLookup(new EmojiSpanSizeLookup(catchErrorGridLayoutManager, this));
        baseRefreshRecyclerView.setLayoutManager(catchErrorGridLayoutManager);
        ((BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji)).addItemDecoration(new UniformSpaceDecoration());
        this.adapter = new ImageListAdapter(this);
        BaseRefreshRecyclerView baseRefreshRecyclerView2 = (BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji);
        ImageListAdapter imageListAdapter = this.adapter;
        if (imageListAdapter != null) {
            baseRefreshRecyclerView2.setAdapter(imageListAdapter);
            ((BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji)).setRefreshEnabled(false);
            BaseRefreshRecyclerView baseRefreshRecyclerView3 = (BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji);
            ImageSearchViewModel imageSearchViewModel = this.viewModel;
            if (imageSearchViewModel != null) {
                MutableLiveData<Resource2<List<ImageItem>>> imageSearchResult = imageSearchViewModel.getImageSearchResult();
                ImageSearchViewModel imageSearchViewModel2 = this.viewModel;
                if (imageSearchViewModel2 != null) {
                    // The grid gets the result LiveData, the view model's load-more LiveData, and
                    // a callback that requests the next page, with this activity as lifecycle
                    // owner.
                    baseRefreshRecyclerView3.bindLoadMoreState(this, imageSearchResult, imageSearchViewModel2.getLoadMoreLiveData(), new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ImageSearchViewModel searchViewModel = HotEmojiActivity.this.viewModel;
                            if (searchViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                            searchViewModel.loadNextPage();
                            return Unit.INSTANCE;
                        }
                    });
                    ((BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji)).setLoadMoreEnabled(true);
                    ((BaseRefreshRecyclerView) findCachedView(R.id.rv_emoji)).setLoadMoreListener(new BaseRefreshRecyclerView.LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            ImageSearchViewModel searchViewModel = HotEmojiActivity.this.viewModel;
                            if (searchViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                            searchViewModel.loadNextPage();
                        }
                    });
                    // Normal exit. The throws below run only when viewModel or adapter is null at
                    // this point.
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    /**
     * The status panel's reload is registered through setOnThrottledClickListener and calls
     * loadNextPage, the same request as the first load.
     */
    public final void setupRefreshButton() {
        TextView textView = (TextView) findCachedView(R.id.btn_refresh);
        Intrinsics.checkExpressionValueIsNotNull(textView, "btn_refresh");
        CommonUtilKt.setOnThrottledClickListener(textView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                ImageSearchViewModel searchViewModel = HotEmojiActivity.this.viewModel;
                if (searchViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                searchViewModel.loadNextPage();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Object obj;
        // Acts only when both the request code and the result code match these values. Any other
        // result is ignored.
        if (requestCode == 4010 && resultCode == 4011) {
            if (intent != null) {
                obj = intent.getSerializableExtra("imagechanged");
            } else {
                obj = null;
            }
            // A null intent, or an extra of another type, leaves the grid as it is. Otherwise the
            // returned image list replaces all rows, whatever the current page.
            if (obj instanceof ImageCollectModel) {
                List<ImageItem> imageList = ((ImageCollectModel) obj).getImageList();
                ImageListAdapter imageListAdapter = this.adapter;
                if (imageListAdapter != null) {
                    imageListAdapter.replaceItems(imageList);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Runs after the superclass teardown. It removes every observer registered on the search
        // result with this activity as owner.
        super.onDestroy();
        ImageSearchViewModel imageSearchViewModel = this.viewModel;
        if (imageSearchViewModel != null) {
            imageSearchViewModel.getImageSearchResult().removeObservers(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }
}
