/*
 * Shows a paged list of "like" messages. onCreate sets a MessageListViewModel to type "like",
 * connects pull-to-refresh, scroll-near-end paging and a retry tap on the status text to it, and
 * observes its LiveData to feed a lazily created adapter and switch between progress, empty and
 * error states. Item clicks open either the liked post or its comment thread, and author clicks
 * open a profile page. Views are looked up through a per-activity id-to-view cache, and static
 * helpers give the anonymous listeners access to the adapter, layout manager and view model.
 */
package im.priredor.topnews.activities.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import app.comment.PraiseMessageAdapter;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import app.viewmodel.MessageListViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.message.Message;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class PraiseMessageActivity extends SuperActivity {
    /**
     * Created on first use in findCachedView and keyed by view resource id.
     */
    public HashMap _$_findViewCache;

    public final PraiseMessageAdapter getAdapter() {
        return (PraiseMessageAdapter) adapter$delegate.getValue();
    }

    public final LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) layoutManager$delegate.getValue();
    }

    /**
     * Built on the first getLayoutManager call, with this activity as its context.
     */
    public final Lazy layoutManager$delegate = LazyKt.lazy(new Function0<LinearLayoutManager>() {
        @Override
        public final LinearLayoutManager invoke() {
            return new LinearLayoutManager(PraiseMessageActivity.this);
        }
    });

    /**
     * One adapter per activity, created on first getAdapter and shared by the RecyclerView, the
     * observer and the click listeners.
     */
    public final Lazy adapter$delegate = LazyKt.lazy(AdapterFactory.INSTANCE);
    public static final Companion companion = new Companion(null);
    /**
     * Assigned in onCreate; until then viewModelOf throws.
     */
    public MessageListViewModel viewModel;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void launch(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Starts the screen with no extras, so the back-press redirect to MainActivity does
            // not apply.
            context.startActivity(new Intent(context, PraiseMessageActivity.class));
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_at_message;
    }

    @Override
    public int getTitleResId() {
        return R.string.press_praise;
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first; only a screen opened with key_from_jump equal to
        // "kk_keyBoard" then starts MainActivity, passing main_tab_bottom "message".
        PraiseMessageActivity.super.onBackPressed();
        String stringExtra = getIntent().getStringExtra("key_from_jump");
        if (stringExtra != null && Intrinsics.areEqual((Object) stringExtra, (Object) "kk_keyBoard")) {
            Intent intent = new Intent();
            intent.putExtra("main_tab_bottom", "message");
            MainActivity.start(this, intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        KeyboardJumpHandler keyboadJumpHandler = new KeyboardJumpHandler();
        Intent intent = getIntent();
        // A null intent passes null extras to the jump handler instead of failing.
        keyboadJumpHandler.handleKeyboardJump(this, intent != null ? intent.getExtras() : null);
        // The view model is scoped to this activity through ViewModelProviders, so it outlives
        // configuration changes such as rotation.
        ViewModel viewModel2 = ViewModelProviders.of(this).get(MessageListViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull((Object) viewModel2, "ViewModelProviders.of(th\u2026entViewModel::class.java)");
        MessageListViewModel viewModel3 = (MessageListViewModel) viewModel2;
        this.viewModel = viewModel3;
        if (viewModel3 != null) {
            // The type is set before any refresh, so the first request is already for likes.
            viewModel3.setMessageType("like");
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(R.id.swipeRefresh);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        PraiseMessageActivity.viewModelOf(PraiseMessageActivity.this).refresh();
                    }
                });
            }
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        super.onScrolled(view, dx, dy);
                        // load the next page when the list is close to its end
                        if (PraiseMessageActivity.layoutManagerOf(PraiseMessageActivity.this).findLastVisibleItemPosition() + 5
                                > PraiseMessageActivity.adapterOf(PraiseMessageActivity.this).getItemCount()) {
                            PraiseMessageActivity.viewModelOf(PraiseMessageActivity.this).loadMore();
                        }
                    }
                });
            }
            RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView2 != null) {
                // The layout manager is set before the adapter, and both come from the lazy
                // delegates, so the scroll listener and the list share one instance each.
                recyclerView2.setLayoutManager(getLayoutManager());
            }
            RecyclerView recyclerView3 = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView3 != null) {
                recyclerView3.setAdapter(getAdapter());
            }
            MessageListViewModel viewModel4 = this.viewModel;
            if (viewModel4 != null) {
                // The observer is tied to this activity's lifecycle, so updates arrive only while
                // it is started and stop after it is destroyed.
                viewModel4.getMessageListLiveData().observe(this, new Observer<Resource2<BasePagerData<List<Message>>>>() {
                    @Override
                    public void onChanged(Resource2<BasePagerData<List<Message>>> resource) {
                        // A null resource or status skips every branch and changes nothing on
                        // screen.
                        ResultState status = resource != null ? resource.status : null;
                        if (status != null) {
                            switch (status) {
                                case LOADING:
                                    TextView textView = (TextView) PraiseMessageActivity.this.findCachedView(R.id.textMsg);
                                    if (textView != null) {
                                        // 8 is View.GONE and 0 is View.VISIBLE; loading hides any
                                        // earlier empty or error text.
                                        textView.setVisibility(8);
                                        return;
                                    }
                                    return;
                                case SUCCESS:
                                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) PraiseMessageActivity.this.findCachedView(R.id.swipeRefresh);
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                    ProgressBar progressBar = (ProgressBar) PraiseMessageActivity.this.findCachedView(R.id.progress);
                                    if (progressBar != null) {
                                        progressBar.setVisibility(8);
                                    }
                                    BasePagerData<List<Message>> data = resource.data;
                                    // The page's pagination is saved on the view model before the
                                    // adapter receives the data; missing data stores null.
                                    PraiseMessageActivity.viewModelOf(PraiseMessageActivity.this).setPagination(data != null ? data.getPagination() : null);
                                    PraiseMessageActivity.adapterOf(PraiseMessageActivity.this).onDataLoaded(resource);
                                    // The empty state checks all data the adapter holds after this
                                    // update, not just the newest page.
                                    if (AppUtils.isEmpty(PraiseMessageActivity.adapterOf(PraiseMessageActivity.this).getData())) {
                                        TextView textView2 = (TextView) PraiseMessageActivity.this.findCachedView(R.id.textMsg);
                                        if (textView2 != null) {
                                            textView2.setVisibility(0);
                                        }
                                        TextView textView3 = (TextView) PraiseMessageActivity.this.findCachedView(R.id.textMsg);
                                        if (textView3 != null) {
                                            textView3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_praise_message, 0, 0);
                                        }
                                        TextView textView4 = (TextView) PraiseMessageActivity.this.findCachedView(R.id.textMsg);
                                        if (textView4 != null) {
                                            textView4.setText(PraiseMessageActivity.this.getText(R.string.no_praise));
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                case ERROR:
                                    SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) PraiseMessageActivity.this.findCachedView(R.id.swipeRefresh);
                                    if (swipeRefreshLayout2 != null) {
                                        swipeRefreshLayout2.setRefreshing(false);
                                    }
                                    // The adapter also receives the error resource, before the
                                    // progress bar is hidden.
                                    PraiseMessageActivity.this.getAdapter().onDataLoaded(resource);
                                    ProgressBar progressBar2 = (ProgressBar) PraiseMessageActivity.this.findCachedView(R.id.progress);
                                    if (progressBar2 != null) {
                                        progressBar2.setVisibility(8);
                                    }
                                    // The error state reuses the same text view as the empty
                                    // state, with an error icon and the net_error text; a tap on
                                    // it retries.
                                    TextView textView5 = (TextView) PraiseMessageActivity.this.findCachedView(R.id.textMsg);
                                    if (textView5 != null) {
                                        textView5.setVisibility(0);
                                    }
                                    TextView textView6 = (TextView) PraiseMessageActivity.this.findCachedView(R.id.textMsg);
                                    if (textView6 != null) {
                                        textView6.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_state_load_error, 0, 0);
                                    }
                                    TextView textView7 = (TextView) PraiseMessageActivity.this.findCachedView(R.id.textMsg);
                                    if (textView7 != null) {
                                        textView7.setText(PraiseMessageActivity.this.getText(R.string.net_error));
                                        return;
                                    }
                                    return;
                                default:
                                    break;
                            }
                        }
                    }
                });
                getAdapter().setMessageClickListener(new ParamAction<Message>() {
                    @Override
                    public void invoke(Message message) {
                        // A "post" message opens the post's detail page; every other type opens
                        // the post at a comment.
                        if (Intrinsics.areEqual((Object) message.getType(), (Object) "post")) {
                            InfoStreamDetailActivity.companion.launch(PraiseMessageActivity.this, message.getPost_id(), 1399, 2, "mpg");
                        } else {
                            CommentListItem commentDetail = message.getComment_detail();
                            String parentId = commentDetail != null ? commentDetail.getComment_parent_id() : null;
                            // a praised reply opens its parent comment
                            String commentId;
                            // Example: a like on a reply with parent "p1" and id "c9" opens
                            // comment "p1" and passes the reply item; a like on a top-level
                            // comment "c9" opens "c9" with a null item.
                            if (TextUtils.isEmpty(parentId)) {
                                CommentListItem detail = message.getComment_detail();
                                commentId = detail != null ? detail.getId() : null;
                            } else {
                                commentId = parentId;
                            }
                            CommentListItem commentItem = !TextUtils.isEmpty(parentId) ? message.getComment_detail() : null;
                            InfoStreamDetailActivity.companion.launchWithComment(PraiseMessageActivity.this, message.getPost_id(), 0,
                                    commentId, commentItem, false, "mpg");
                        }
                    }
                });
                getAdapter().setAuthorClickListener(new ParamAction<String>() {
                    @Override
                    public void invoke(String uid) {
                        PersonalPageActivity.companion.launch(PraiseMessageActivity.this, uid);
                    }
                });
                // The progress bar shows before the first refresh and is hidden by either the
                // success or the error branch.
                ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress);
                if (progressBar != null) {
                    progressBar.setVisibility(0);
                }
                MessageListViewModel viewModel5 = this.viewModel;
                if (viewModel5 != null) {
                    viewModel5.refresh();
                    TextView textView = (TextView) findCachedView(R.id.textMsg);
                    if (textView != null) {
                        // Taps on the status text are throttled and each one that passes runs
                        // refresh again, which serves as retry after an empty or failed load.
                        CommonUtilKt.setOnThrottledClickListener(textView, new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View it) {
                                PraiseMessageActivity.viewModelOf(PraiseMessageActivity.this).refresh();
                                return Unit.INSTANCE;
                            }
                        });
                        return;
                    }
                    return;
                }
                // These throws are reached only if viewModel is null, and the assignment from
                // ViewModelProviders leaves it non-null.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A view that findViewById cannot find is stored as null, and the map then gives null
        // again, so the next call searches again.
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Static accessors used by the anonymous listeners and the observer to reach this activity's
     * state.
     */
    public static final PraiseMessageAdapter adapterOf(PraiseMessageActivity praiseMessageActivity) {
        return praiseMessageActivity.getAdapter();
    }

    public static final LinearLayoutManager layoutManagerOf(PraiseMessageActivity praiseMessageActivity) {
        return praiseMessageActivity.getLayoutManager();
    }

    public static final MessageListViewModel viewModelOf(PraiseMessageActivity praiseMessageActivity) {
        // Throws UninitializedPropertyAccessException when called before onCreate has set
        // viewModel.
        MessageListViewModel messageViewModel = praiseMessageActivity.viewModel;
        if (messageViewModel != null) {
            return messageViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }
}
