/*
 * Shows a paged list of users loaded by PersonalPageViewModel.loadFollowList. When an item's
 * action is confirmed in a dialog, it sets the view model's uid and calls updateFollow(""), and a
 * successful unfollow response reloads the list. onCreate gets the view model, observes the
 * follow-list and unfollow LiveData, starts the first load, and then wires up the RecyclerView,
 * item listener, divider and swipe refresh. The follow-list observer feeds the adapter, stores
 * pagination in the view model and switches between the list and a status layout for empty or
 * failed loads. Without an access token the action opens login with request code 2394, and an OK
 * result from it reloads the list.
 */
package im.priredor.topnews.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.api.Resource2;
import app.network.api.ResultState;
import app.crop.PagingAdapter;
import app.settings.blacklist.BlackListAdapter;
import app.ui.widget.list.ListDividerDecoration;
import app.viewmodel.PersonalPageViewModel;
import app.dialog.common.ConfirmDialog;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.Follow;
import im.priredor.topnews.repository.def.search.FollowResponseModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class BlackListActivity extends SuperActivity{

    /**
     * Shared instance holding the start helper; the static start method below forwards to it.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Each Lazy value is built by its factory on the first getValue() call, and the same instance
     * is returned afterwards. This is why the observer removed in onDestroy is the one registered
     * in onCreate.
     */
    public final Lazy layoutManager = LazyKt.lazy(new LayoutManagerFactory());
    public final Lazy adapter = LazyKt.lazy(new AdapterFactory());
    public final Lazy observer = LazyKt.lazy(new ObserverFactory());
    public static final String TAG = BlackListActivity.class.getSimpleName();
    /**
     * Assigned in onCreate. Every read goes through a null check that throws
     * UninitializedPropertyAccessException, so using it before onCreate fails instead of yielding
     * null.
     */
    public PersonalPageViewModel viewModel;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Delegates to the no-arg constructor and ignores the marker argument.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Opens this screen from the given activity with an explicit intent; a null activity is
         * rejected by the parameter check before any intent is built.
         */
        public final void start(Activity activity){
            Intrinsics.checkParameterIsNotNull(activity, "context");
            Intent intent = new Intent(activity, BlackListActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Factory behind the layoutManager Lazy; it uses this activity as the context, and runs only
     * when getLayoutManager() is first called.
     */
    public final class LayoutManagerFactory extends Lambda<LinearLayoutManager> implements Function0<LinearLayoutManager> {
        public LayoutManagerFactory() {
            super(0);
        }

        @Override
        public final LinearLayoutManager invoke() {
            return new LinearLayoutManager(BlackListActivity.this);
        }
    }

    /**
     * Builds the adapter with this activity on first use; getAdapter() returns that cached
     * instance afterwards.
     */
    public final class AdapterFactory extends Lambda<BlackListAdapter> implements Function0<BlackListAdapter> {
        public AdapterFactory() {
            super(0);
        }

        @Override
        public final BlackListAdapter invoke() {
            return new BlackListAdapter(BlackListActivity.this);
        }
    }

    /**
     * Builds the one observer for follow-list results, whose switch on ResultState decides which
     * views are visible.
     */
    public final class ObserverFactory extends Lambda<Observer<Resource2<BasePagerData<List<Follow>>>>> implements Function0<Observer<Resource2<BasePagerData<List<Follow>>>>> {
        public ObserverFactory() {
            super(0);
        }

        @Override
        public final Observer<Resource2<BasePagerData<List<Follow>>>> invoke() {
            return new Observer<Resource2<BasePagerData<List<Follow>>>>() {
                @Override
                public final void onChanged(Resource2<BasePagerData<List<Follow>>> resource) {
                    ResultState status;
                    if (resource != null) {
                        status = resource.status;
                    } else {
                        status = null;
                    }
                    if (status != null) {
                        switch (status) {
                            case SUCCESS: {
                                // The adapter receives the whole resource first, so the isEmpty()
                                // checks below reflect the data just loaded.
                                PagingAdapter pagingAdapter = getAdapter();
                                Intrinsics.checkExpressionValueIsNotNull(resource, "it");
                                pagingAdapter.onDataLoaded(resource);
                                PersonalPageViewModel personalPageViewModel = viewModelOf(BlackListActivity.this);
                                BasePagerData<List<Follow>> data = resource.data;
                                // Copies the page info into the view model; a response without
                                // data sets it to null.
                                personalPageViewModel.setPagination(data != null ? data.getPagination() : null);
                                ProgressBar progress = (ProgressBar) _$_findCachedViewById(R.id.progress);
                                Intrinsics.checkExpressionValueIsNotNull(progress, "progress");
                                // Both load indicators stop on success. The swipe layout lookup is
                                // null-checked, so a layout without that view is tolerated.
                                progress.setVisibility(View.GONE);
                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // A non-empty adapter means the list is shown, the status layout
                                // is hidden, and the branch ends.
                                if (!getAdapter().isEmpty()) {
                                    LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                    Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                                    statusLayout.setVisibility(View.GONE);
                                    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                                    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
                                    recyclerView.setVisibility(View.VISIBLE);
                                    break;
                                }
                                // Empty list: show the status layout with the empty message only
                                LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                                statusLayout.setVisibility(View.VISIBLE);
                                RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
                                recyclerView.setVisibility(View.GONE);
                                // An earlier ERROR may have made the icon and refresh button
                                // visible, so both are hidden to leave only the no_black message.
                                ImageView statusIcon = (ImageView) _$_findCachedViewById(R.id.iv_status);
                                Intrinsics.checkExpressionValueIsNotNull(statusIcon, "iv_status");
                                statusIcon.setVisibility(View.GONE);
                                TextView refreshButton = (TextView) _$_findCachedViewById(R.id.btn_refresh);
                                Intrinsics.checkExpressionValueIsNotNull(refreshButton, "btn_refresh");
                                refreshButton.setVisibility(View.GONE);
                                TextView textMsg = (TextView) _$_findCachedViewById(R.id.textMsg);
                                Intrinsics.checkExpressionValueIsNotNull(textMsg, "textMsg");
                                textMsg.setText(getString(R.string.no_black));
                                break;
                            }
                            // While loading, only the status layout is hidden; the list's
                            // visibility and content stay as they were.
                            case LOADING: {
                                LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                                statusLayout.setVisibility(View.GONE);
                                break;
                            }
                            case ERROR: {
                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // Errors change the screen only when nothing is loaded. For
                                // example, a failed pull-to-refresh over 10 items keeps those 10
                                // on screen and only stops the spinner.
                                if (getAdapter().isEmpty()) {
                                    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                                    if (recyclerView != null) {
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                    LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                    Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                                    statusLayout.setVisibility(View.VISIBLE);
                                    TextView textMsg = (TextView) _$_findCachedViewById(R.id.textMsg);
                                    Intrinsics.checkExpressionValueIsNotNull(textMsg, "textMsg");
                                    // With an empty adapter, the error text, error icon and a
                                    // reload button replace the list.
                                    textMsg.setText(getString(R.string.net_error));
                                    ((ImageView) _$_findCachedViewById(R.id.iv_status))
                                            .setBackgroundResource(R.drawable.ic_state_load_error);
                                    ((ImageView) _$_findCachedViewById(R.id.iv_status))
                                            .setVisibility(View.VISIBLE);
                                    TextView refreshButton = (TextView) _$_findCachedViewById(R.id.btn_refresh);
                                    if (refreshButton != null) {
                                        refreshButton.setVisibility(View.VISIBLE);
                                    }
                                    TextView refreshButton2 = (TextView) _$_findCachedViewById(R.id.btn_refresh);
                                    if (refreshButton2 != null) {
                                        refreshButton2.setText(getText(R.string.reload));
                                    }
                                    TextView refreshButton3 = (TextView) _$_findCachedViewById(R.id.btn_refresh);
                                    if (refreshButton3 != null) {
                                        // Reload restarts the load, and the same observer then
                                        // handles the next state it reports.
                                        refreshButton3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View view) {
                                                viewModelOf(BlackListActivity.this).loadFollowList();
                                            }
                                        });
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Static accessor used by the inner callbacks; it throws UninitializedPropertyAccessException
     * naming personalPageViewModel if onCreate has not assigned the field yet.
     */
    public static final PersonalPageViewModel viewModelOf(BlackListActivity activity) {
        PersonalPageViewModel viewModel2 = activity.viewModel;
        if (viewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("personalPageViewModel");
            throw null;
        }
        return viewModel2;
    }

    /**
     * Convenience entry point that forwards to the companion's start.
     */
    public static final void start(Activity activity) {
        companion.start(activity);
    }

    /**
     * Sets the toolbar title to R.string.black_list when the layout has a toolbar, and does
     * nothing otherwise.
     */
    public final void setupTitle() {
        Toolbar toolbar = (Toolbar) _$_findCachedViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle((CharSequence) getString(R.string.black_list));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload once the user has logged in
        if (resultCode == Activity.RESULT_OK && requestCode == 2394) {
            // Reached only for an OK result with request code 2394, the code used by the login
            // started from an item action; the list is then reloaded.
            PersonalPageViewModel viewModel2 = this.viewModel;
            if (viewModel2 != null) {
                viewModel2.loadFollowList();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("personalPageViewModel");
                throw null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly instead of running the default back handling.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ViewModelProviders scopes the view model to this activity, so the same instance is
        // returned for later requests while the activity's scope lives.
        ViewModel viewModel2 = ViewModelProviders.of(this).get(PersonalPageViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull((Object) viewModel2, "ViewModelProviders.of(th…ageViewModel::class.java)");
        this.viewModel = (PersonalPageViewModel) viewModel2;
        setupTitle();
        PersonalPageViewModel viewModel3 = this.viewModel;
        if (viewModel3 != null) {
            // This activity is the lifecycle owner, so results are delivered only while it is at
            // least started.
            viewModel3.getFollowListLiveData().observe(this, getObserver());
            PersonalPageViewModel viewModel4 = this.viewModel;
            if (viewModel4 != null) {
                // Any successful unfollow response triggers a full reload; a null resource, or
                // data that is missing or not successful, is ignored.
                viewModel4.getUnfollowLiveData().observe(this, new Observer<Resource2<FollowResponseModel>>() {
                    @Override
                    public final void onChanged(Resource2<FollowResponseModel> resource) {
                        if (resource != null) {
                            FollowResponseModel data = resource.data;
                            if (data != null && data.isSuccess()) {
                                viewModelOf(BlackListActivity.this).loadFollowList();
                            }
                        }
                    }
                });
                PersonalPageViewModel viewModel5 = this.viewModel;
                if (viewModel5 != null) {
                    // The first load starts before the adapter is attached. Results reach the
                    // observer only after the activity starts, which is after the rest of onCreate
                    // has run.
                    viewModel5.loadFollowList();
                    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        recyclerView.setLayoutManager(getLayoutManager());
                    }
                    getAdapter().setListener(new BlackListAdapter.FollowActionListener() {
                        @Override
                        public void onActionClick(Follow data, int position) {
                            Intrinsics.checkParameterIsNotNull(data, "data");
                            // Without an access token the action opens login for result with code
                            // 2394 instead of the dialog.
                            if (UserPreference.INSTANCE.hasAccessToken()) {
                                ConfirmDialog dialog = new ConfirmDialog();
                                dialog.setIcon(R.drawable.ic_follow_dailog);
                                String string = BlackListActivity.this.getString(R.string.relieve_pull_black_over2);
                                Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.relieve_pull_black_over2)");
                                // The string resource is used as a format with the item's nickname
                                // as its only argument; Arrays.copyOf just copies the one-element
                                // argument array.
                                String title = String.format(string, Arrays.copyOf(new Object[]{data.nickname()}, 1));
                                Intrinsics.checkExpressionValueIsNotNull((Object) title, "java.lang.String.format(format, *args)");
                                dialog.setTitle(title);
                                dialog.setLeftBtnText(BlackListActivity.this.getString(R.string.cancel));
                                dialog.setRightBtnText(BlackListActivity.this.getString(R.string.ok1));
                                dialog.setActionListener(new ConfirmDialog.ActionListener() {
                                    @Override
                                    public void onOk() {
                                        // The uid has to be set before updateFollow, which is
                                        // called with an empty string; its result comes back
                                        // through the unfollow observer registered above.
                                        viewModelOf(BlackListActivity.this).setUid(data.getUid());
                                        viewModelOf(BlackListActivity.this).updateFollow("");
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                FragmentManager supportFragmentManager = BlackListActivity.this.getSupportFragmentManager();
                                Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
                                // Shows the dialog through the support fragment manager under the
                                // tag "pullblack".
                                dialog.show(supportFragmentManager, "pullblack");
                            } else {
                                LoginActivity.companion.startForResult(BlackListActivity.this, 2394);
                            }
                        }
                    });
                    RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                    if (recyclerView2 != null) {
                        // Adds a divider whose size, color and right margin come from resources,
                        // once per onCreate.
                        recyclerView2.addItemDecoration(new ListDividerDecoration(getResources().getDimensionPixelSize(R.dimen.blacklist_divider_height), getResources().getColor(R.color.blacklist_divider), 0, getResources().getDimensionPixelSize(R.dimen.blacklist_divider_margin_right)));
                    }
                    RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                    if (recyclerView3 != null) {
                        recyclerView3.setAdapter(getAdapter());
                    }
                    RecyclerView recyclerView4 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                    if (recyclerView4 != null) {
                        // This scroll listener is removed again by clearOnScrollListeners in
                        // onDestroy.
                        recyclerView4.addOnScrollListener(new BlackListScrollListener());
                    }
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // Pull-to-refresh reloads the whole list; the observer stops the
                                // spinner on success or error.
                                viewModelOf(BlackListActivity.this).loadFollowList();
                            }
                        });
                        return;
                    }
                    return;
                }
                // These throw paths run only if the view model field is null here, so onCreate
                // cannot return normally without it.
                Intrinsics.throwUninitializedPropertyAccessException("personalPageViewModel");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("personalPageViewModel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("personalPageViewModel");
        throw null;
    }

    @Override
    public void onDestroy() {
        PersonalPageViewModel viewModel2 = this.viewModel;
        if (viewModel2 != null) {
            // Removes the same lazily built observer that onCreate registered, then drops all
            // scroll listeners before the superclass teardown.
            viewModel2.getFollowListLiveData().removeObserver(getObserver());
            RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.clearOnScrollListeners();
            }
            super.onDestroy();
            return;
        }
        // If the view model was never assigned, destruction throws here before super.onDestroy
        // runs.
        Intrinsics.throwUninitializedPropertyAccessException("personalPageViewModel");
        throw null;
    }

    /**
     * Each of these getters forces its Lazy field, building the object on the first call.
     */
    public final LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) this.layoutManager.getValue();
    }

    public final BlackListAdapter getAdapter() {
        return (BlackListAdapter) this.adapter.getValue();
    }

    public final Observer<Resource2<BasePagerData<List<Follow>>>> getObserver() {
        return (Observer) this.observer.getValue();
    }

    /**
     * Caches findViewById results by id in a HashMap created on first use. A null result is stored
     * but still reads as a miss, so it is looked up again next time; found views come from the
     * cache, so the repeated btn_refresh lookups search the hierarchy only once.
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
     * Created lazily by the first view lookup and only ever added to.
     */
    public HashMap viewCache;

    @Override
    public int getContentViewId() {
        // Layout resource id handed to SuperActivity through this override.
        return R.layout.activity_black_list;
    }
}
