/*
 * Shows the user tab of a search: a paged list of matching users, or, when a search finds nobody,
 * an empty state that shows recommended users. Keywords arrive through setKeyword and are passed
 * to a UserSearchViewModel created in onCreate. Four LiveData observers attached in
 * observeViewModel turn the model's results into updates of the list and into visibility changes
 * of the progress bar, status layout, list and empty area. Follow taps from the list adapter and
 * from the recommended-users view both go through followUser. When no access token exists,
 * followUser opens the login screen, and onActivityResult tries the follow again after login.
 */
package search.user.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.network.api.Resource2;
import app.network.api.ResultState;
import app.crop.BaseFragment;
import follow.recommend.UserRecommendAdapter;
import h.a.b.g.c0.q.search.SearchHost;
import app.result.CommonUtilKt;
import app.search.viewmodel.UserSearchViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView;
import im.priredor.topnews.activities.custom.recyclerview.CatchErrorLinearLayoutManager;
import im.priredor.topnews.activities.main.search.user.RecommendedUsersView;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.repository.def.search.FollowResponseModel;
import im.priredor.topnews.repository.def.search.SearchTabType;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.List;

public final class RecommendedUsersFragment extends BaseFragment implements SearchHost {
    public static final Companion Companion = new Companion();
    /**
     * Maps view ids to views found under getView(). _$_findCachedViewById fills it lazily, and
     * onDestroyView empties it so that lookups never return views from a destroyed layout.
     */
    public HashMap _$_findViewCache;
    public UserRecommendAdapter adapter;
    /**
     * The user whose follow was interrupted by the login screen. followUser sets it, and
     * onActivityResult reads it and clears it whatever the login result was.
     */
    public UserRecommend pendingUser;
    /**
     * A keyword that setKeyword received before the view model and the view were ready.
     * observeViewModel runs one search with it and then sets it back to null.
     */
    public String pendingKeywords;

    /**
     * Returns the cached view for id i, or finds it under the root view and caches it. Returns
     * null while the fragment has no view. A miss is stored as null, so the next call looks it up
     * again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getContentViewId()
    {
        return R.layout.fragment_search_recommended_users;
    }

    /**
     * Every observer and listener here uses this, and it holds the search page counter and the
     * keywords of pending follow actions. onCreate must set it before onViewCreated runs.
     */
    public UserSearchViewModel viewModel;

    @Override
    public void onCreate(Bundle bundle)
    {
        // The view model is created here, before any view exists, and outlives view recreation.
        // setKeyword treats a null viewModel or view as "too early to search".
        super.onCreate(bundle);
        viewModel = (UserSearchViewModel) ViewModelProviders.of(this).get(UserSearchViewModel.class);
    }

    /**
     * Follows at once when an access token exists. Otherwise it starts login with request code
     * 3000, which onActivityResult matches to resume this follow. Only one pending user is kept,
     * so a second tap before login returns replaces the first.
     */
    public final void followUser(UserRecommend user)
    {
        if (UserPreference.INSTANCE.hasAccessToken())
        {
            viewModel.onUserFollowClick(user);
        }
        else
        {
            // Remember the user and follow after login succeeds
            pendingUser = user;
            LoginActivity.companion.startFromFragment(this, 3000);
        }
    }

    /**
     * Attaches the observers to the view lifecycle owner, so it must run after the view exists;
     * onViewCreated calls it. Each observer does nothing when the resource or its status is null.
     */
    public final void observeViewModel()
    {
        viewModel.getUserSearchResult().observe(getViewLifecycleOwner(), new Observer<Resource2<BasePagerData<List<UserRecommend>>>>() {
            @Override
            public void onChanged(Resource2<BasePagerData<List<UserRecommend>>> it) {
                Pagination pagination;
                ResultState status = it != null ? it.status : null;
                if (status == null) {
                    return;
                }
                switch (status)
                {
                    case SUCCESS:
                        showResultList();
                        List<UserRecommend> items = it.data != null ? (List) it.data.getData() : null;
                        if (items == null)
                        {
                            items = CollectionsKt.emptyList();
                        }
                        // First page replaces the list, later pages append
                        if (viewModel.getPage() == 0)
                        {
                            adapter.submitData(items);
                        }
                        else
                        {
                            adapter.addData(items);
                        }
                        // The next page comes from the response's pagination offset, and without
                        // pagination the page stays as it was. The page is read before this
                        // update. For example, the first response arrives with page 0 and replaces
                        // the list, then page becomes, say, offset 20, so the next response
                        // appends.
                        viewModel.setPage((it.data != null &&
                                (pagination = it.data.getPagination()) != null) ? pagination.getOffset() : viewModel.getPage());
                        // A successful search with an empty list switches to the empty state and
                        // requests recommended users, which the second observer delivers. Load
                        // more is turned back on only when results exist; it was turned off when
                        // the search started.
                        if (adapter.getData().isEmpty())
                        {
                            showEmptyState();
                            viewModel.loadRecommendUsers();
                        }
                        else
                        {
                            ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).setLoadMoreEnabled(true);
                        }
                        break;
                    case LOADING:
                        // Loading and error change the screen only while nothing is listed, so a
                        // pending or failed later page leaves the existing results visible.
                        if (adapter.getData().isEmpty())
                        {
                            showLoadingState();
                        }
                        break;
                    case ERROR:
                        if (adapter.getData().isEmpty())
                        {
                            showErrorMessage(it.message != null ? it.message : getString(R.string.error_network));
                        }
                        break;
                }
            }

        });
        // Fills the recommended-users view, showing a null payload as an empty list. An error only
        // shows a toast and leaves the current screen as it is.
        viewModel.getRecommendUsers().observe(getViewLifecycleOwner(), new Observer<Resource2<List<UserRecommend>>>() {
            @Override
            public void onChanged(Resource2<List<UserRecommend>> it) {
                ResultState status = it != null ? it.status : null;
                if (status == null) {
                    return;
                }
                switch (status) {
                    case SUCCESS:
                        List<UserRecommend> recommendUsers = it.data != null ? it.data : CollectionsKt.emptyList();
                        ((RecommendedUsersView) _$_findCachedViewById(R.id.ruv_user)).setUserData(recommendUsers);
                        break;
                    case ERROR:
                        CommonUtilKt.showToast(it.message != null ? it.message : getString(R.string.error_network));
                        break;
                }
            }

        });
        // A successful follow change is applied by keyword to both the recommended-users view and
        // the list adapter, so the two stay in step. The stored keyword is then cleared so that
        // the same emission is not applied twice. A response with isSuccess false shows the
        // unfollow_failed text.
        viewModel.getFollowResult().observe(getViewLifecycleOwner(), new Observer<Resource2<FollowResponseModel>>() {
            @Override
            public void onChanged(Resource2<FollowResponseModel> it) {
                ResultState status = it != null ? it.status : null;
                if (status == null) {
                    return;
                }
                switch (status) {
                    case SUCCESS:
                        if (it.data != null && it.data.isSuccess()) {
                            String keyword = viewModel.getFollowKeyword();
                            if (keyword != null) {
                                RecommendedUsersView recommendedUsersView = (RecommendedUsersView) _$_findCachedViewById(R.id.ruv_user);
                                if (recommendedUsersView != null) {
                                    recommendedUsersView.setFollowState(keyword, it.data.getRelationStatus());
                                }
                                adapter.updateFollowStatus(keyword, it.data.getRelationStatus());

                                viewModel.setFollowKeyword(null);
                            }
                        } else {
                            String msg = RecommendedUsersFragment.this.getString(R.string.unfollow_failed);
                            CommonUtilKt.showToast(msg);
                        }
                        break;
                    case ERROR:
                        CommonUtilKt.showToast(it.message != null ? it.message : getString(R.string.error_network));
                        break;
                }
            }

        });
        // Handled the same way as the follow result, but with its own keyword slot in the view
        // model and the follow_failed text.
        viewModel.getFollowActionResult().observe(getViewLifecycleOwner(), new Observer<Resource2<FollowResponseModel>>() {
            @Override
            public void onChanged(Resource2<FollowResponseModel> it) {
                ResultState status = it != null ? it.status : null;
                if (status == null) {
                    return;
                }
                switch (status) {
                    case SUCCESS:
                        if (it.data != null && it.data.isSuccess()) {
                            String keyword = viewModel.getActionKeyword();
                            if (keyword != null) {
                                RecommendedUsersView uv = (RecommendedUsersView) _$_findCachedViewById(R.id.ruv_user);
                                if (uv != null) {
                                    uv.setFollowState(keyword, it.data.getRelationStatus());
                                }
                                adapter.updateFollowStatus(keyword, it.data.getRelationStatus());

                                viewModel.setActionKeyword(null);
                            }
                        } else {
                            String msg = RecommendedUsersFragment.this.getString(R.string.follow_failed);
                            CommonUtilKt.showToast(msg);
                        }
                        break;
                    case ERROR:
                        CommonUtilKt.showToast(it.message != null ? it.message : getString(R.string.error_network));
                        break;
                }
            }

        });
        // Run a search that was requested before the view model or the view existed
        String keywords = pendingKeywords;
        // Load more stays off until this search's first successful, non-empty result turns it back
        // on.
        if (keywords != null) {
            ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).setLoadMoreEnabled(false);
            viewModel.search(keywords);
            pendingKeywords = null;
        }
    }

    /**
     * Detaches observers from all five LiveData objects, including the load-more one bound in
     * setupRecyclerView.
     */
    public final void removeViewModelObservers()
    {
        viewModel.getLoadMoreLiveData().removeObservers(this);
        viewModel.getUserSearchResult().removeObservers(this);
        viewModel.getRecommendUsers().removeObservers(this);
        viewModel.getFollowResult().removeObservers(this);
        viewModel.getFollowActionResult().removeObservers(this);
    }

    /**
     * Views are set up before observing because the observers and the pending search use the
     * recycler view and the adapter created in setupViews.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        setupViews();
        observeViewModel();
    }

    public final void setupViews() {
        setupRecyclerView();
        setupRefreshButton();
        bindFollowClick();
    }

    public final void setupRecyclerView() {
        ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).setLayoutManager(new CatchErrorLinearLayoutManager(getContext()));
        ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).addItemDecoration(new SpacingItemDecoration());
        ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).setRefreshEnabled(false);
        ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).getInnerRecyclerView().setItemAnimator(null);
        // A new adapter is created each time the view is built. Its follow clicks take the same
        // path as those from the recommended-users view, through followUser.
        this.adapter = new UserRecommendAdapter();
        this.adapter.setFollowListener(new Function1<UserRecommend, Unit>() {
            @Override
            public Unit invoke(UserRecommend it) {
                followUser(it);
                return Unit.INSTANCE;
            }
        });
        ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).setAdapter(this.adapter);
        ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).setLoadMoreEnabled(true);
        ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).bindLoadMoreState(this,
                viewModel.getUserSearchResult(),
                viewModel.getLoadMoreLiveData(),
                new kotlin.jvm.functions.Function0<Unit>() {
                    // This callback is passed to bindLoadMoreState together with the search-result
                    // and load-more LiveData, and it calls reloadSearch.
                    @Override
                    public Unit invoke() {
                        viewModel.reloadSearch();
                        return Unit.INSTANCE;
                    }
                });
        ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).setLoadMoreListener(new BaseRefreshRecyclerView.LoadMoreListener() {
            // The recycler's load-more event asks the view model for more results. The view model
            // owns the page counter that the search observer updates.
            @Override
            public void onLoadMore() {
                viewModel.retrySearch();
            }
        });
    }

    public final void setupRefreshButton() {
        TextView textView = (TextView) _$_findCachedViewById(R.id.btn_refresh);
        // Uses the throttled click helper, so rapid taps do not each trigger reloadSearch.
        CommonUtilKt.setOnThrottledClickListener(textView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                viewModel.reloadSearch();
                return Unit.INSTANCE;
            }
        });
    }

    public final void bindFollowClick()
    {
        ((RecommendedUsersView) _$_findCachedViewById(R.id.ruv_user)).setOnClickFollow(new Function1<UserRecommend, Unit>() {
            @Override
            public Unit invoke(UserRecommend it)
            {
                followUser(it);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The four show methods each leave exactly one of these visible: progress bar, status layout,
     * result list or empty area. Any new state view must be hidden in all four.
     */
    public final void showLoadingState()
    {
        ProgressBar progress = (ProgressBar) _$_findCachedViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        LinearLayout ll_status_layout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
        ll_status_layout.setVisibility(View.GONE);
        BaseRefreshRecyclerView rv_user = (BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user);
        rv_user.setVisibility(View.GONE);
        NestedScrollView nsv_empty = (NestedScrollView) _$_findCachedViewById(R.id.nsv_empty);
        nsv_empty.setVisibility(View.GONE);
    }

    public final void showEmptyState()
    {
        ProgressBar progress = (ProgressBar) _$_findCachedViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        LinearLayout ll_status_layout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
        ll_status_layout.setVisibility(View.GONE);
        BaseRefreshRecyclerView rv_user = (BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user);
        rv_user.setVisibility(View.GONE);
        NestedScrollView nsv_empty = (NestedScrollView) _$_findCachedViewById(R.id.nsv_empty);
        nsv_empty.setVisibility(View.VISIBLE);
    }

    public final void showResultList()
    {
        ProgressBar progress = (ProgressBar) _$_findCachedViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        LinearLayout ll_status_layout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
        ll_status_layout.setVisibility(View.GONE);
        BaseRefreshRecyclerView rv_user = (BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user);
        rv_user.setVisibility(View.VISIBLE);
        NestedScrollView nsv_empty = (NestedScrollView) _$_findCachedViewById(R.id.nsv_empty);
        nsv_empty.setVisibility(View.GONE);
    }

    /**
     * Also writes the message into textMsg. The search observer passes either the response message
     * or the network error string.
     */
    public final void showErrorMessage(String message) {
        ProgressBar progress = (ProgressBar) _$_findCachedViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        LinearLayout ll_status_layout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
        ll_status_layout.setVisibility(View.VISIBLE);
        TextView textMsg = (TextView) _$_findCachedViewById(R.id.textMsg);
        textMsg.setText(message);
        BaseRefreshRecyclerView rv_user = (BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user);
        rv_user.setVisibility(View.GONE);
        NestedScrollView nsv_empty = (NestedScrollView) _$_findCachedViewById(R.id.nsv_empty);
        nsv_empty.setVisibility(View.GONE);
    }

    /**
     * Turns off load more, starts the search, and scrolls both the list and the empty area back to
     * the top, so results for a new keyword are not shown part-way down.
     */
    @Override
    public void setKeyword(final String keywords)
    {
        // Without a view model or a view, the keyword is kept and searched in
        // observeViewModel.
        if (viewModel != null && getView() != null)
        {
            ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).setLoadMoreEnabled(false);
            viewModel.search(keywords);
            ((BaseRefreshRecyclerView) _$_findCachedViewById(R.id.rv_user)).scrollToPosition(0);
            ((NestedScrollView) _$_findCachedViewById(R.id.nsv_empty)).scrollTo(0, 0);
        }
        else
        {
            // Applied once the observers are set up
            pendingKeywords = keywords;
        }
    }

    @Override
    public SearchTabType getSearchTabType()
    {
        return SearchTabType.USER;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 3000 is the request code that followUser uses. pendingUser is cleared before the result
        // check, so a cancelled login drops it. Only when resultCode is -1 (Activity.RESULT_OK)
        // does followUser run again, and it opens login again if there is still no token.
        if (requestCode == 3000)
        {
            UserRecommend user = pendingUser;
            pendingUser = null;
            if (resultCode == -1)
            {
                if (user != null)
                {
                    followUser(user);
                }
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // Observers are removed and the id cache is emptied once the view is gone, so a recreated
        // view gets fresh lookups and fresh observers from onViewCreated.
        super.onDestroyView();
        removeViewModelObservers();
        _$_clearFindViewByIdCache();
    }

    public static final class Companion
    {
        /**
         * Takes no arguments; the keyword comes later through setKeyword.
         */
        public final RecommendedUsersFragment newInstance()
        {
            return new RecommendedUsersFragment();
        }
    }
}
