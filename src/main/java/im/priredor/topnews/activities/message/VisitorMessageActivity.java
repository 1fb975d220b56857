/*
 * Shows a paged list of visitor messages backed by VisitorViewModel, which holds the shared
 * loading state. onCreate connects several parts: a swipe-to-refresh, a scroll listener that asks
 * for more pages, a lazily built layout manager and adapter, and an observer of the view model's
 * result stream. The observer switches on LOADING, SUCCESS and ERROR to toggle the spinner, the
 * refresh indicator and one shared message TextView. A reload is triggered by the first load, a
 * swipe, a tap on the message text, or a return with request code 10. Tapping an item opens that
 * visitor's personal page.
 */
package im.priredor.topnews.activities.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import h.a.b.i.callbacks.ParamAction;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.crop.KeyboardJumpHandler;
import app.comment.VisitorMessageAdapter;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import app.viewmodel.VisitorViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.message.VisitorMessage;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.List;

public final class VisitorMessageActivity extends SuperActivity {

    /**
     * Static entry point whose start opens this screen with no extras, so the keyboard-jump back
     * behaviour does not apply to launches through it.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * Assigned in onCreate; the refresh, load-more and retry listeners all dereference it, so none
     * of them may run before onCreate has set it.
     */
    public VisitorViewModel viewModel;
    /**
     * Built on the first getLayoutManager call, which happens in onCreate when the layout manager
     * is attached to the list.
     */
    public final Lazy layoutManager = LazyKt.lazy(new LayoutManagerFactory(this));
    public final Lazy adapter = LazyKt.lazy(VisitorAdapterFactory.instance);
    /**
     * Maps a view id to the view found for it; created on the first findCachedView call.
     */
    public HashMap viewCache;

    @Override
    public int getContentViewId() {
        return R.layout.activity_at_message;
    }

    @Override
    public int getTitleResId() {
        return R.string.visitor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result for request code 10 reloads the list, whatever the result code or returned
        // intent holds.
        if (requestCode == 10) {
            this.viewModel.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a launch carrying key_from_jump equal to kk_keyBoard reopens the main screen on its
        // message tab, after the default back handling has run; a missing extra or any other value
        // just leaves.
        String stringExtra = getIntent().getStringExtra("key_from_jump");
        if (stringExtra != null && Intrinsics.areEqual((Object) stringExtra, (Object) "kk_keyBoard")) {
            Intent intent = new Intent();
            intent.putExtra("main_tab_bottom", "message");
            MainActivity.start(this, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardJumpHandler keyboardJumpHandler = new KeyboardJumpHandler();
        Intent intent = getIntent();
        // The extras are null when there is no intent, and that null is passed on to the handler
        // unchanged.
        keyboardJumpHandler.handleKeyboardJump(this, intent != null ? intent.getExtras() : null);
        // ViewModelProviders scopes the instance to this activity, so the same view model and its
        // loaded pages survive configuration changes.
        ViewModel viewModel2 = ViewModelProviders.of(this).get(VisitorViewModel.class);
        this.viewModel = (VisitorViewModel) viewModel2;
        // Each lookup is null-guarded, so a layout lacking one of these ids skips that wiring
        // instead of failing.
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findCachedView(R.id.swipeRefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        }
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new LoadMoreListener(this));
        }
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(getLayoutManager());
        }
        RecyclerView recyclerView3 = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(getAdapter());
        }
        // The observer is tied to this activity's lifecycle; a null result or a null status is
        // ignored and changes nothing on screen.
        this.viewModel.getVisitorResult().observe(this, new Observer<Resource2<BasePagerData<List<VisitorMessage>>>>() {
            @Override
            public void onChanged(Resource2<BasePagerData<List<VisitorMessage>>> result) {
                ResultState status = result != null ? result.status : null;
                if (status != null) {
                    switch (status) {
                        case SUCCESS: {
                            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(R.id.swipeRefresh);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress);
                            if (progressBar != null) {
                                progressBar.setVisibility(8);
                            }
                            BasePagerData<List<VisitorMessage>> data = result.data;
                            // Stores the page info from this response on the view model, or null
                            // when the response carries no data.
                            viewModel.setPagination(data != null ? data.getPagination() : null);
                            // The adapter receives the whole resource, not just the list, both
                            // here and in the ERROR branch.
                            getAdapter().onDataLoaded(result);
                            // Show the empty hint when no visitors are listed
                            if (AppUtils.isEmpty(getAdapter().getData())) {
                                // The same textMsg view serves as the empty hint here, the error
                                // message in ERROR, and the retry button wired at the end of
                                // onCreate.
                                TextView emptyText = (TextView) findCachedView(R.id.textMsg);
                                if (emptyText != null) {
                                    emptyText.setVisibility(0);
                                }
                                TextView emptyText2 = (TextView) findCachedView(R.id.textMsg);
                                if (emptyText2 != null) {
                                    emptyText2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_visitor_message, 0, 0);
                                }
                                TextView emptyText3 = (TextView) findCachedView(R.id.textMsg);
                                if (emptyText3 != null) {
                                    emptyText3.setText(getText(R.string.no_visitor));
                                }
                            }
                            break;
                        }
                        case LOADING: {
                            // Loading hides any earlier empty or error message; the spinner and
                            // refresh indicator are left as they are.
                            TextView loadingText = (TextView) findCachedView(R.id.textMsg);
                            if (loadingText != null) {
                                loadingText.setVisibility(8);
                            }
                            break;
                        }
                        case ERROR: {
                            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(R.id.swipeRefresh);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            // The failed result is still handed to the adapter before the error
                            // icon and net_error text are shown; a tap on that text then retries
                            // through RetryClickAction.
                            getAdapter().onDataLoaded(result);
                            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress);
                            if (progressBar != null) {
                                progressBar.setVisibility(8);
                            }
                            TextView errorText = (TextView) findCachedView(R.id.textMsg);
                            if (errorText != null) {
                                errorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_state_load_error, 0, 0);
                            }
                            TextView errorText2 = (TextView) findCachedView(R.id.textMsg);
                            if (errorText2 != null) {
                                errorText2.setVisibility(0);
                            }
                            TextView errorText3 = (TextView) findCachedView(R.id.textMsg);
                            if (errorText3 != null) {
                                errorText3.setText(getText(R.string.net_error));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
        getAdapter().setClickListener(new ParamAction<VisitorMessage>() {
            @Override
            public void invoke(VisitorMessage message) {
                // Opens the personal page of the visitor whose row was tapped, identified by its
                // uid.
                PersonalPageActivity.launcher.start(VisitorMessageActivity.this, message.getUid());
            }
        });
        ProgressBar progress = (ProgressBar) findCachedView(R.id.progress);
        if (progress != null) {
            // The spinner is shown before the first load and is hidden only by a SUCCESS or ERROR
            // result.
            progress.setVisibility(0);
        }
        this.viewModel.refresh();
        TextView textMsg = (TextView) findCachedView(R.id.textMsg);
        if (textMsg != null) {
            // Tapping the message text reloads from the start, which is how the error and empty
            // states offer a retry.
            CommonUtilKt.setOnThrottledClickListener(textMsg, new RetryClickAction(this));
        }
    }

    /**
     * Looks each id up once and then answers from the cache. The get autoboxes id to the same
     * Integer key the put stores. A null result is stored too, but it reads back as null, so a
     * missing view is searched for again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    public final VisitorMessageAdapter getAdapter() {
        // The first call runs VisitorAdapterFactory; later calls return that same adapter.
        return (VisitorMessageAdapter) this.adapter.getValue();
    }

    public final LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) this.layoutManager.getValue();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, VisitorMessageActivity.class));
        }
    }

    /**
     * Swipe-to-refresh reloads through the view model; the spinning indicator is cleared by the
     * observer once SUCCESS or ERROR arrives.
     */
    static final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final VisitorMessageActivity activity;

        RefreshListener(VisitorMessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onRefresh() {
            this.activity.viewModel.refresh();
        }
    }

    static final class LoadMoreListener extends RecyclerView.OnScrollListener {

        final VisitorMessageActivity activity;

        LoadMoreListener(VisitorMessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Request the next page once the scroll position gets within five items of the end
            if (this.activity.getLayoutManager().findLastVisibleItemPosition() + 5 > this.activity.getAdapter().getItemCount()) {
                this.activity.viewModel.loadMore();
            }
        }
    }

    /**
     * Builds the list's LinearLayoutManager on demand; the one-argument constructor gives a
     * vertical list.
     */
    static final class LayoutManagerFactory extends Lambda<LinearLayoutManager> implements Function0<LinearLayoutManager> {
        final VisitorMessageActivity activity;

        LayoutManagerFactory(VisitorMessageActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public final LinearLayoutManager invoke() {
            return new LinearLayoutManager(this.activity);
        }
    }

    /**
     * Retry handler for the message text; it returns Unit because it is invoked as a Kotlin
     * one-argument function.
     */
    static final class RetryClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        final VisitorMessageActivity activity;

        RetryClickAction(VisitorMessageActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public Unit invoke(View view) {
            this.activity.viewModel.refresh();
            return Unit.INSTANCE;
        }
    }
}
