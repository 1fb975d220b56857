/*
 * Shows the system messages in a swipe-to-refresh RecyclerView backed by a MessageListViewModel
 * set to the "system" message type. onCreate wires up the view model, scroll-based paging and a
 * LiveData observer, then starts the first refresh. The observer turns each loading, success or
 * error result into progress-bar, refresh-spinner and empty/error text changes. The adapter and
 * layout manager are built lazily, once per activity, and shared by the scroll listener and the
 * observer. The viewModel field must be set in onCreate before any listener reads it, and taps on
 * items or comments open either a web page or a post detail screen.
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
import app.comment.SysMessageAdapter;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import app.viewmodel.MessageListViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.common.WebViewActivity;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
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

public final class SysMessageActivity extends SuperActivity {
    /**
     * Shared entry point for opening this screen, created once in the static initializer.
     */
    public static final SysMessageLauncher launcher;

    /**
     * Yields the single SysMessageAdapter made by SysMessageAdapterFactory on the first getAdapter
     * call; every later call returns that same instance.
     */
    public final Lazy adapter$delegate;
    /**
     * View cache keyed by resource id, created on first lookup; a view that findViewById cannot
     * find is stored as null, so it is looked up again on every later call.
     */
    public HashMap _$_findViewCache;
    /**
     * Built on first use with this activity as context; the same instance is attached to the
     * RecyclerView and read by the scroll paging check.
     */
    public final Lazy layoutManager$delegate$Impl;
    /**
     * Assigned in onCreate; each read path throws UninitializedPropertyAccessException if it is
     * still null.
     */
    public MessageListViewModel viewModel;

    public SysMessageActivity() {
        super();
        this.layoutManager$delegate$Impl = LazyKt.lazy(new Function0<LinearLayoutManager>() {
            @Override
            public final LinearLayoutManager invoke() {

                return new LinearLayoutManager(SysMessageActivity.this);
            }
        }
        );
        this.adapter$delegate = LazyKt.lazy(SysMessageAdapterFactory.instance);
    }

    public final SysMessageAdapter getAdapter() {
        return (SysMessageAdapter) this.adapter$delegate.getValue();
    }

    public final LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) this.layoutManager$delegate$Impl.getValue();
    }

    /**
     * Runs the normal back handling first. Only when the launching intent carried key_from_jump
     * equal to "kk_keyBoard" does it then start MainActivity with main_tab_bottom set to
     * "message"; any other or absent value just closes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String fromJump = getIntent().getStringExtra("key_from_jump");
        if (fromJump != null && Intrinsics.areEqual(fromJump, "kk_keyBoard")) {
            Intent jumpHintent = new Intent();
            jumpHintent.putExtra(
                    "main_tab_bottom", "message");
            MainActivity.start(this, jumpHintent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardJumpHandler jumpHandler = new KeyboardJumpHandler();
        Intent intent = getIntent();
        // Passes the launch extras, or null when there is no intent, to KeyboardJumpHandler before
        // any other setup.
        jumpHandler.handleKeyboardJump(this, intent != null ? intent.getExtras() : null);
        // ViewModelProviders scopes the view model to this activity, so the same instance is
        // returned after a configuration change.
        ViewModel viewModelx = ViewModelProviders.of(this).get(MessageListViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModelx, "ViewModelProviders.of(th\u2026entViewModel::class.java)");
        MessageListViewModel typedViewModel = (MessageListViewModel) viewModelx;
        this.viewModel = typedViewModel;
        if (typedViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw ((RuntimeException) null);
        }
        // Selects the system message type on the view model before any refresh is started from
        // this screen.
        typedViewModel.setMessageType("system");
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) this._$_findCachedViewById(
                R.id.swipeRefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Pull-to-refresh asks the view model to reload; the observer clears the
                    // spinner once a SUCCESS or ERROR result arrives.
                    SysMessageActivity.viewModelOf(SysMessageActivity.this).refresh();
                }
            });
        }
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                    super.onScrolled(recyclerView, dx, dy);
                    // Load the next page when the list is scrolled near its end
                    if (SysMessageActivity.layoutManagerOf(SysMessageActivity.this).findLastVisibleItemPosition() + 5
                            > SysMessageActivity.adapterOf(SysMessageActivity.this).getItemCount()) {
                        // With 20 items loaded, loadMore runs once the last visible position
                        // reaches 16 (16 + 5 > 20, while 15 + 5 is not). It is called again on
                        // each further scroll event while that holds, including upward scrolls.
                        SysMessageActivity.viewModelOf(SysMessageActivity.this).loadMore();
                    }

                }

            }
            );
        }

        // Attaches the lazily built layout manager, so the paging check above reads positions from
        // the layout the RecyclerView actually uses.
        RecyclerView rvcyclerView = (RecyclerView) this._$_findCachedViewById(R.id.recyclerView);
        if (rvcyclerView != null) {
            rvcyclerView.setLayoutManager(this.getLayoutManager());
        }

        RecyclerView recyclerViewx = (RecyclerView) this._$_findCachedViewById(R.id.recyclerView);
        if (recyclerViewx != null) {
            recyclerViewx.setAdapter(this.getAdapter());
        }

        MessageListViewModel msgViewModel = this.viewModel;
        if (msgViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw ((RuntimeException) null);
        } else {
            // Bound to this activity's lifecycle and run for every list result; a null resource or
            // null status changes nothing.
            msgViewModel.getMessageListLiveData().observe(this, new Observer<Resource2<BasePagerData<List<Message>>>>() {
                @Override
                public final void onChanged(Resource2<BasePagerData<List<Message>>> resource) {
                    ResultState status = resource != null ? resource.status : null;
                    if (status != null) {
                        switch (status) {
                            case SUCCESS: {
                                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) SysMessageActivity.this
                                        ._$_findCachedViewById(R.id.swipeRefresh);
                                if (swipeRefresh != null) {
                                    swipeRefresh.setRefreshing(false);
                                }

                                ProgressBar progress = (ProgressBar) SysMessageActivity.this
                                        ._$_findCachedViewById(R.id.progress);
                                if (progress != null) {
                                    // 8 is View.GONE and 0 is View.VISIBLE, as in the other
                                    // visibility calls here.
                                    progress.setVisibility(8);
                                }

                                MessageListViewModel model = SysMessageActivity.viewModelOf(SysMessageActivity.this);
                                BasePagerData<List<Message>> pagerData = resource.data;
                                Pagination pagination = null;
                                if (pagerData != null) {
                                    pagination = pagerData.getPagination();
                                }
                                // Hands the response's pagination, or null when data is absent, to
                                // the view model before the adapter consumes the result.
                                model.setPagination(pagination);
                                // The adapter receives the whole resource; emptiness is then
                                // judged from the adapter's resulting data, not from this response
                                // alone.
                                SysMessageActivity.adapterOf(SysMessageActivity.this).onDataLoaded(resource);
                                // Shows the text with the empty-system-message icon and the
                                // no_sys_msg string only when the adapter holds no messages after
                                // this result. Otherwise textMsg stays hidden, as the LOADING case
                                // left it.
                                if (AppUtils.isListEmpty(SysMessageActivity.adapterOf(SysMessageActivity.this).getData())) {
                                    TextView textMsg = (TextView) SysMessageActivity.this
                                            ._$_findCachedViewById(R.id.textMsg);
                                    if (textMsg != null) {
                                        textMsg.setVisibility(0);
                                    }

                                    textMsg = (TextView) SysMessageActivity.this
                                            ._$_findCachedViewById(R.id.textMsg);
                                    if (textMsg != null) {
                                        textMsg.setCompoundDrawablesWithIntrinsicBounds(
                                                0, R.drawable.ic_empty_sys_message, 0, 0);
                                    }

                                    textMsg = (TextView) SysMessageActivity.this
                                            ._$_findCachedViewById(R.id.textMsg);
                                    if (textMsg != null) {
                                        textMsg.setText(SysMessageActivity.this.getText(R.string.no_sys_msg));
                                    }
                                }
                                break;
                            }
                            case ERROR: {
                                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) SysMessageActivity.this
                                        ._$_findCachedViewById(R.id.swipeRefresh);
                                if (swipeRefresh != null) {
                                    swipeRefresh.setRefreshing(false);
                                }

                                // Failed results also go to the adapter. The text then shows the
                                // load-error icon and net_error string, and tapping it reloads
                                // through the listener set at the end of onCreate.
                                SysMessageActivity.adapterOf(SysMessageActivity.this).onDataLoaded(resource);
                                ProgressBar progressx = (ProgressBar) SysMessageActivity.this
                                        ._$_findCachedViewById(R.id.progress);
                                if (progressx != null) {
                                    progressx.setVisibility(8);
                                }

                                TextView textMsgx = (TextView) SysMessageActivity.this
                                        ._$_findCachedViewById(R.id.textMsg);
                                if (textMsgx != null) {
                                    textMsgx.setCompoundDrawablesWithIntrinsicBounds(
                                            0, R.drawable.ic_state_load_error, 0, 0);
                                }

                                textMsgx = (TextView) SysMessageActivity.this
                                        ._$_findCachedViewById(R.id.textMsg);
                                if (textMsgx != null) {
                                    textMsgx.setVisibility(0);
                                }

                                textMsgx = (TextView) SysMessageActivity.this
                                        ._$_findCachedViewById(R.id.textMsg);
                                if (textMsgx != null) {
                                    textMsgx.setText(SysMessageActivity.this.getText(R.string.net_error));
                                }
                                break;
                            }
                            case LOADING: {
                                // Hides any earlier empty or error text while a request is in
                                // flight; the progress bar and refresh spinner are left unchanged.
                                TextView textMsg = (TextView) SysMessageActivity.this
                                        ._$_findCachedViewById(R.id.textMsg);
                                if (textMsg != null) {
                                    textMsg.setVisibility(8);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }

                }
            }
            );
            // Messages with an empty post id open their url in WebViewActivity; the others open
            // the post detail screen with the fixed arguments 1399, 2 and "mpg".
            this.getAdapter().setItemClickListener(new ParamAction<Message>() {
                @Override
                public final void invoke(Message it) {
                    // Skin notices are not opened
                    if (!(it != null) || !Intrinsics.areEqual(it.getType(), "skin_notice")) {
                        if (TextUtils.isEmpty(it.getPost_id())) {
                            WebViewActivity.invoke(SysMessageActivity.this, it.getUrl());
                        } else {
                            InfoStreamDetailActivity.LAUNCHER
                                    .start(SysMessageActivity.this, it.getPost_id(), 1399, 2, "mpg");
                        }

                    }
                }
            });
            // Comment taps open the post detail by post id with the same fixed arguments, whatever
            // the message type.
            this.getAdapter().setCommentClickListener(new ParamAction<Message>() {
                @Override
                public final void invoke(Message it) {
                    InfoStreamDetailActivity.LAUNCHER
                            .start(SysMessageActivity.this, it.getPost_id(), 1399, 2, "mpg");
                }
            });
            // Shown for the initial load; the observer hides it on SUCCESS or ERROR.
            ProgressBar progressbar = (ProgressBar) this._$_findCachedViewById(R.id.progress);
            if (progressbar != null) {
                progressbar.setVisibility(0);
            }

            msgViewModel = this.viewModel;
            if (msgViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw ((RuntimeException) null);
            }

            // Starts the first load only after the observer is registered, so its results reach
            // the UI.
            msgViewModel.refresh();
            TextView textMag = (TextView) this._$_findCachedViewById(R.id.textMsg);
            if (textMag != null) {
                // Tapping the empty or error text reloads the list, registered through
                // setOnThrottledClickListener.
                CommonUtilKt.setOnThrottledClickListener(textMag, new Function1() {
                    @Override
                    public Object invoke(Object view) {
                        this.invoke((View) view);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(View it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        SysMessageActivity.viewModelOf(SysMessageActivity.this).refresh();
                    }
                }
                );
            }

        }
    }

    /**
     * Returns the cached view for this id and calls findViewById only when the cache holds nothing
     * for it.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public static final SysMessageAdapter adapterOf(SysMessageActivity $this) {
        return $this.getAdapter();
    }

    /**
     * Static accessor used by the anonymous listeners; it throws rather than return null if
     * onCreate has not yet assigned the view model.
     */
    public static final MessageListViewModel viewModelOf(SysMessageActivity $this) {
        MessageListViewModel model = $this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw (RuntimeException) null;
        } else {
            return model;
        }
    }

    public static final LinearLayoutManager layoutManagerOf(SysMessageActivity $this) {
        return $this.getLayoutManager();
    }

    /**
     * Layout resource id reported to SuperActivity for this screen.
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_at_message;
    }

    @Override
    public int getTitleResId() {
        return R.string.sys_msg;
    }

    static {
        launcher = new SysMessageLauncher(null);
    }

    public static final class SysMessageLauncher {
        public SysMessageLauncher() {
        }

        /**
         * Opens this screen with a bare intent, so key_from_jump is absent and back press does not
         * redirect to MainActivity.
         */
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, SysMessageActivity.class);
            context.startActivity(intent);
        }

        /**
         * Takes an unused marker and delegates to the no-argument constructor; the static
         * initializer calls it with null.
         */
        public SysMessageLauncher(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
