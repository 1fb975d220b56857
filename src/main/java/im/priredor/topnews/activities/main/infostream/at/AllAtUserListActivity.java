/*
 * Lets the user pick one account to mention. It runs a follow search for the keyword passed in the
 * launching intent, lists the matches, and returns the tapped one to the caller. onCreate builds
 * the view model, registers one lazily built observer on its refresh data, starts the search, then
 * wires the adapter, the pick listener and a scroll listener that asks for more results near the
 * end. Every emission goes through that observer, which switches the list, progress bar and status
 * panel by result state. onDestroy unregisters the same observer instance.
 */
package im.priredor.topnews.activities.main.infostream.at;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.api.Resource2;
import app.network.api.ResultState;
import app.infostream.at.search.SearchFollowUserAdapter;
import app.viewmodel.FollowViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.Follow;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class AllAtUserListActivity extends SuperActivity {
    /**
     * Set in onCreate from the activity-scoped ViewModelProviders store, so it outlives
     * configuration changes. Every read below throws UninitializedPropertyAccessException while it
     * is still null.
     */
    public FollowViewModel viewModel;
    /**
     * Map from view id to the view found for it, created on the first findCachedView call.
     */
    public HashMap viewCache;
    public static final Launcher LAUNCHER = new Launcher(null);
    /**
     * Same object as LAUNCHER under a second name; the launcher holds no state.
     */
    public static final Launcher launcher = LAUNCHER;

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * The keyword is checked non-null here and is what getKeyWord later reads, so a launch
         * through this method always carries it. The caller gets RESULT_OK with the picked Follow
         * under AT_USER, matched by requestCode.
         */
        public final void start(Activity context, String keyword, int requestCode) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(keyword, "keyword");
            Intent intent = new Intent(context, AllAtUserListActivity.class);
            intent.putExtra("keyword", keyword);
            context.startActivityForResult(intent, requestCode);
        }

        public /* synthetic */ Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * The Lazy yields one observer per activity, so the object passed to observe in
     * observeViewModel is the same one removeObserver matches in onDestroy.
     */
    public final Observer<Resource2<BasePagerData<List<Follow>>>> getObserver() {
        return (Observer) observer.getValue();
    }

    /**
     * Returns null when the activity was started without the keyword extra. Callers check the
     * value and throw IllegalStateException in that case.
     */
    public final String getKeyWord() {
        return getIntent().getStringExtra("keyword");
    }

    /**
     * Built on the first getObserver call. Whatever the state, each emission first hides the hint
     * and the all-users section, and shows the follow-users section with its title text hidden.
     */
    public final Lazy observer = LazyKt.lazy(new Function0<Observer<Resource2<BasePagerData<List<Follow>>>>>() {
        @Override
        public Observer<Resource2<BasePagerData<List<Follow>>>> invoke() {
            return new Observer<Resource2<BasePagerData<List<Follow>>>>() {
                @Override
                public void onChanged(Resource2<BasePagerData<List<Follow>>> resource) {
                    TextView hintView = (TextView) findCachedView(R.id.tv_at_user_hint);
                    Intrinsics.checkExpressionValueIsNotNull(hintView, "tv_at_user_hint");
                    hintView.setVisibility(View.GONE);
                    LinearLayout allUserLayout = (LinearLayout) findCachedView(R.id.ll_all_user);
                    Intrinsics.checkExpressionValueIsNotNull(allUserLayout, "ll_all_user");
                    allUserLayout.setVisibility(View.GONE);
                    LinearLayout followUserLayout = (LinearLayout) findCachedView(R.id.ll_follow_user);
                    Intrinsics.checkExpressionValueIsNotNull(followUserLayout, "ll_follow_user");
                    followUserLayout.setVisibility(View.VISIBLE);
                    TextView followUserView = (TextView) findCachedView(R.id.tv_follow_user);
                    Intrinsics.checkExpressionValueIsNotNull(followUserView, "tv_follow_user");
                    followUserView.setVisibility(View.GONE);
                    // A null resource or status returns here, after the section visibility above
                    // has already been applied.
                    ResultState status = resource != null ? resource.status : null;
                    if (status == null) {
                        return;
                    }
                    switch (status) {
                        case SUCCESS: {
                            SearchFollowUserAdapter followUserAdapter = getAdapter();
                            Intrinsics.checkExpressionValueIsNotNull(resource, "it");
                            // The adapter receives the whole resource, not just the list. The
                            // pagination is then stored in the view model, or null when the
                            // resource carries no data.
                            followUserAdapter.onDataLoaded(resource);
                            FollowViewModel followViewModel = AllAtUserListActivity.this.viewModel;
                            if (followViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
                                throw null;
                            }
                            BasePagerData<List<Follow>> pagerData = resource.data;
                            followViewModel.setRefreshPagination(pagerData != null ? pagerData.getPagination() : null);
                            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress);
                            Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress");
                            progressBar.setVisibility(View.GONE);
                            // Emptiness is checked after onDataLoaded, so it reflects the adapter
                            // content including this page.
                            if (!getAdapter().isEmpty()) {
                                RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_at_users);
                                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_at_users");
                                recyclerView.setVisibility(View.VISIBLE);
                                LinearLayout statusLayout = (LinearLayout) findCachedView(R.id.ll_status_layout);
                                Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                                statusLayout.setVisibility(View.GONE);
                                break;
                            }
                            // No matching users: show the empty state.
                            LinearLayout statusLayout = (LinearLayout) findCachedView(R.id.ll_status_layout);
                            Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                            statusLayout.setVisibility(View.VISIBLE);
                            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_at_users);
                            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_at_users");
                            recyclerView.setVisibility(View.GONE);
                            ((ImageView) findCachedView(R.id.iv_status)).setBackgroundResource(R.drawable.icon_status_error);
                            TextView refreshButton = (TextView) findCachedView(R.id.btn_refresh);
                            if (refreshButton != null) {
                                refreshButton.setVisibility(View.GONE);
                            }
                            TextView messageView = (TextView) findCachedView(R.id.textMsg);
                            Intrinsics.checkExpressionValueIsNotNull(messageView, "textMsg");
                            messageView.setText(getString(R.string.no_search_anyone));
                            break;
                        }
                        // Loading only hides the status panel. The progress bar and the list keep
                        // whatever visibility they already had.
                        case LOADING: {
                            LinearLayout statusLayout = (LinearLayout) findCachedView(R.id.ll_status_layout);
                            Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                            statusLayout.setVisibility(View.GONE);
                            break;
                        }
                        // An error while results are already listed changes nothing, so the
                        // existing rows stay. Only an empty adapter gets the network error panel
                        // with a reload button.
                        case ERROR:
                            if (getAdapter().isEmpty()) {
                                RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_at_users);
                                if (recyclerView != null) {
                                    recyclerView.setVisibility(View.GONE);
                                }
                                LinearLayout statusLayout = (LinearLayout) findCachedView(R.id.ll_status_layout);
                                Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                                statusLayout.setVisibility(View.VISIBLE);
                                TextView messageView = (TextView) findCachedView(R.id.textMsg);
                                Intrinsics.checkExpressionValueIsNotNull(messageView, "textMsg");
                                messageView.setText(getString(R.string.net_error));
                                ((ImageView) findCachedView(R.id.iv_status)).setBackgroundResource(R.drawable.ic_state_load_error);
                                TextView refreshButton = (TextView) findCachedView(R.id.btn_refresh);
                                if (refreshButton != null) {
                                    refreshButton.setVisibility(View.VISIBLE);
                                }
                                if (refreshButton != null) {
                                    refreshButton.setText(getText(R.string.reload));
                                }
                                if (refreshButton != null) {
                                    // Retry the search with the same keyword.
                                    refreshButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            FollowViewModel followViewModel = AllAtUserListActivity.this.viewModel;
                                            if (followViewModel == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
                                                throw null;
                                            }
                                            String keyWord = getKeyWord();
                                            Intrinsics.checkExpressionValueIsNotNull(keyWord, "getKeyWord()");
                                            followViewModel.search(keyWord);
                                        }
                                    });
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    });

    /**
     * Uses this activity as the lifecycle owner, so callbacks arrive only while it is started. A
     * null LiveData skips the registration. The call throws if viewModel has not been assigned
     * yet.
     */
    public final void observeViewModel() {
        LiveData data;
        FollowViewModel followViewModel = this.viewModel;
        if (followViewModel != null) {
            data = followViewModel.getRefreshData();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
            throw null;
        }
        if (data != null) {
            data.observe(this, getObserver());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The action bar title shows the search keyword.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getKeyWord());
        }

        ViewModel viewModel = ViewModelProviders.of(this).get(FollowViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…ersViewModel::class.java)");
        this.viewModel = (FollowViewModel) viewModel;
        // The observer is attached before the first search is started. Both steps need the view
        // model assigned on the line above.
        observeViewModel();
        FollowViewModel followViewModel = this.viewModel;
        if (followViewModel != null) {
            String keyWord = getKeyWord();
            Intrinsics.checkExpressionValueIsNotNull(keyWord, "getKeyWord()");
            followViewModel.search(keyWord);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
            throw null;
        }

        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_at_users);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_at_users");
        // This is the first getAdapter call, because LiveData does not deliver to the observer
        // before onStart. The lazy adapter is created here.
        recyclerView.setAdapter(getAdapter());
        // Return the picked user to the caller.
        getAdapter().setListener(new SearchFollowUserAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(Follow data) {
                Intrinsics.checkParameterIsNotNull(data, "data");
                // The Follow goes back under AT_USER with RESULT_OK. finish then ends the picker
                // so the caller's onActivityResult receives it.
                Intent intent = new Intent();
                intent.putExtra("AT_USER", data);
                AllAtUserListActivity.this.setResult(RESULT_OK, intent);
                AllAtUserListActivity.this.finish();
            }
        });

        RecyclerView recyclerView1 = (RecyclerView) findCachedView(R.id.rv_at_users);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "rv_at_users");
        // The same lazy LinearLayoutManager lays out the list and answers the position check in
        // the scroll listener below.
        recyclerView1.setLayoutManager(getLayoutManager());
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.rv_at_users);
        if (recyclerView2 != null) {
            recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                    super.onScrolled(recyclerView, dx, dy);
                    // Load more when the list is scrolled close to its end.
                    if (getLayoutManager().findLastVisibleItemPosition() + 3 > getAdapter().getItemCount()) {
                        // With 20 items, last visible position 17 gives 20 > 20, so nothing is
                        // loaded; position 18 gives 21 > 20 and refresh is called. The check runs
                        // on every onScrolled callback, so refresh can be called many times while
                        // the end stays in view.
                        FollowViewModel followViewModel = AllAtUserListActivity.this.viewModel;
                        if (followViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
                            throw null;
                        }
                        followViewModel.refresh();
                    }
                }
            });
        }
    }

    /**
     * Looks each id up once and serves later calls from the map. An id that resolves to null is
     * stored as null, and because a null entry reads as a miss, it is searched again on each call.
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
        return R.layout.activity_at_user_list;
    }


    public final SearchFollowUserAdapter getAdapter() {
        return (SearchFollowUserAdapter) adapter.getValue();
    }

    /**
     * Built on the first getAdapter call, with this activity as its context.
     */
    public final Lazy adapter = LazyKt.lazy(new Function0<SearchFollowUserAdapter>() {
        @Override
        public SearchFollowUserAdapter invoke() {
            return new SearchFollowUserAdapter(AllAtUserListActivity.this);
        }
    });

    public final LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) layoutManager.getValue();
    }

    /**
     * Built on first use, so setLayoutManager and the scroll check share one instance.
     */
    public final Lazy layoutManager = LazyKt.lazy(new Function0<LinearLayoutManager>() {
        @Override
        public LinearLayoutManager invoke() {
            return new LinearLayoutManager(AllAtUserListActivity.this);
        }
    });

    /**
     * Removes the lazily cached observer that observeViewModel added, before the superclass
     * teardown. Like the other accesses, it throws if viewModel was never assigned.
     */
    @Override
    public void onDestroy() {
        LiveData data;
        FollowViewModel followViewModel = this.viewModel;
        if (followViewModel != null) {
            data = followViewModel.getRefreshData();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
            throw null;
        }
        if (data != null) {
            data.removeObserver(getObserver());
        }
        super.onDestroy();
    }

    public static final String TAG = AllAtUserListActivity.class.getSimpleName();
}
