/*
 * Runs the square feed screen: a pull-to-refresh list of posts with a hot-topics header, ads
 * inserted through FeedAdHelper, user-recommend items, and like, collect and follow actions.
 * onCreate fetches the view models, and onLazyLoad sets up the list, the adapter listeners and the
 * LiveData observers, then calls startRefresh, which makes FeedHandler call refreshList 400 ms
 * later. Load results come back through the observers, which put pages into InfoStreamAdapter and
 * switch the progress bar, the refresh spinner and the status layout. selectedItem and pendingData
 * keep the post an action targets, so onActivityResult can retry the action after login or update
 * the post after a detail screen closes.
 */
package app.feed.square;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.priredor.kkadvertise.platform.AdManagerHolder;

import androidx.fragment.app.FragmentManager;

import app.audio.player.PlayerManager;
import h.a.b.i.callbacks.Action;
import h.a.b.i.callbacks.ParamAction;
import h.a.b.i.ui.pingback.PingbackClient;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import app.crop.BaseFragment;
import app.collect.ImageCollectUpdater;
import app.comment.reply.OkDialog;
import app.comment.reply.FeedAdHelper;
import app.ui.widget.list.ListDividerDecoration;
import app.follow.recommend.UserRecommendAdapter;
import app.feed.viewmodel.TopicsViewModel;
import h.a.b.g.b0.video.AutoPlayScrollListener;
import h.a.b.g.b0.video.VideoAttachListener;
import app.common.AppUtils;
import app.common.Logger;
import app.result.CommonUtilKt;
import app.viewmodel.InfoStreamViewModel;
import app.viewmodel.PersonalPageViewModel;
import app.viewmodel.FollowViewModel2;
import app.viewmodel.TopicStreamViewModel;
import app.viewmodel.UserRecommendViewModel;
import app.dialog.common.ConfirmDialog;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.recyclerview.PullRefreshLayout;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity;
import im.priredor.topnews.activities.main.topic.activity.TopicDetailActivity;
import im.priredor.topnews.activities.main.topic.activity.TopicSquareListActivity;
import im.priredor.topnews.activities.main.topic.view.TopicHotSquareHeadView;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.PraiseType;
import im.priredor.topnews.repository.def.infostream.ReplyItem;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.repository.def.search.FollowResponseModel;
import im.priredor.topnews.repository.def.star.ImageCollectModel;
import im.priredor.topnews.repository.def.star.ResourceType;
import im.priredor.topnews.repository.def.star.StarResponseModel;
import im.priredor.topnews.repository.def.topic.TopicBean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class SquareFeedFragment extends BaseFragment {
    /**
     * Single holder that gives access to TAG and to the plain factory createInstance; the marker
     * constructor only exists so the field can be built with a null argument.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Used as the log tag in the list observer and as the fragment tag of the copy-confirm dialog.
     */
    public static final String TAG = SquareFeedFragment.class.getSimpleName();
    /**
     * Post whose collect button was last tapped, stored before the login check so that, when login
     * returns with request code 1398, onActivityResult can run the same star or unstar on it;
     * typed as Object and checked with instanceof before use.
     */
    public Object pendingData;
    /**
     * Post that the latest like, follow, detail, comment or video action targeted.
     * onActivityResult retries a like (1397) or follow (1401) on it after login and removes it
     * when a screen started with 1399 returns result code 1379, and updateRelationStatus writes a
     * new follow status into its author.
     */
    public InfoStreamListItem selectedItem;
    /**
     * Activity-scoped in onCreate, so like and star state is shared with other fragments of the
     * same activity. It stays null when onCreate found no activity, which is why every use below
     * checks it first.
     */
    public InfoStreamViewModel infoStreamViewModel;
    /**
     * Activity-scoped source of the post pages; it also keeps the pagination set by the list
     * observer and the cursor set by the scroll listener, and its keyword decides whether a
     * LOADING state scrolls to the top.
     */
    public TopicStreamViewModel listViewModel;
    /**
     * Fragment-scoped; keeps the recommend user a follow targets and the tag index that
     * itemObserver uses as the position for a loaded item.
     */
    public UserRecommendViewModel userRecommendViewModel;
    /**
     * Activity-scoped source of the topics shown in the header view; refreshList asks it to
     * refresh.
     */
    public TopicsViewModel topicSquareViewModel;
    /**
     * Activity-scoped; onOk of the blocked-user dialog sets a uid on it and asks for a follow, and
     * its unfollow LiveData feeds updateRelationStatus.
     */
    public PersonalPageViewModel followViewModel;
    /**
     * Fragment-scoped follow and unfollow requests. Its data type, "data" or "user_recommend", is
     * set by followItem or followRecommend and tells updateRelationStatus and the blocked-user
     * dialog which row the result belongs to.
     */
    public FollowViewModel2 relationViewModel;
    /**
     * Set to true when the toast animation starts and back to false when it ends, both by
     * ToastAnimatorListener; while it is true showToastAnimation returns at once, so only one
     * slide runs at a time.
     */
    public boolean toastAnimating;
    /**
     * Maps view ids to views found under getView(); created on the first lookup and emptied in
     * onDestroyView so views of a destroyed layout are not handed out again.
     */
    public HashMap viewCache;
    /**
     * Built together with the fragment; startRefresh posts message 1220 to it, the only message it
     * acts on.
     */
    public FeedHandler handler = new FeedHandler(this);

    /**
     * Built on the first getAdapter call and then reused, so the list, the listeners and every
     * observer work on one adapter. Its long-click callback opens a confirm dialog and copies the
     * pressed text only after the user confirms.
     */
    public final Lazy adapter$delegate = LazyKt.lazy(new Function0<InfoStreamAdapter>() {
        @Override
        public InfoStreamAdapter invoke() {
            InfoStreamAdapter adapter = new InfoStreamAdapter(SquareFeedFragment.this);
            adapter.setLongClickCallback(new ParamAction<String>() {
                @Override
                public void invoke(String text) {
                    // A new dialog is made for each long press, and the OK listener closes over
                    // the pressed text.
                    OkDialog dialog = new OkDialog();
                    dialog.setOkListener(new Action() {
                        @Override
                        public void invoke() {
                            // With no context, or when the service is not a ClipboardManager,
                            // nothing is copied, yet the "copied" toast still shows and the dialog
                            // still closes.
                            Context context = getContext();
                            Object systemService;
                            if (context != null) {
                                systemService = context.getSystemService("clipboard");
                            } else {
                                systemService = null;
                            }
                            ClipboardManager manager = systemService instanceof ClipboardManager
                                    ? (ClipboardManager) systemService : null;
                            if (manager != null) {
                                manager.setPrimaryClip(ClipData.newPlainText("content", text));
                            }
                            CommonUtilKt.showToastResource(R.string.content_already_copy);
                            dialog.dismiss();
                        }
                    });
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    // Shown through the child fragment manager, so the dialog is tied to this
                    // fragment rather than to the activity.
                    dialog.show(childFragmentManager, SquareFeedFragment.Companion.getTAG());
                }
            });
            return adapter;
        }
    });

    /**
     * Built once lazily so the same observer instance given to observe in onLazyLoad can be passed
     * to removeObserver in onDestroyView; a new instance there would not match.
     */
    public final Lazy praiseObserver$delegate = LazyKt.lazy(new Function0<Observer<Resource2<Boolean>>>() {
        @Override
        public Observer<Resource2<Boolean>> invoke() {
            return new Observer<Resource2<Boolean>>() {
                @Override
                public void onChanged(Resource2<Boolean> resource) {
                    if (resource != null) {
                        ResultState status = resource.status;
                        switch (status) {
                            case SUCCESS:
                                // Only a data value of exactly true marks a row liked; false or
                                // null leaves the list as it is. The row is the view model's
                                // praised item, cast only when it is an InfoStreamListItem,
                                // otherwise setLikeState receives null.
                                if (Intrinsics.areEqual(resource.data, Boolean.valueOf(true))) {
                                    InfoStreamViewModel viewModel = infoStreamViewModel;
                                    if ((viewModel != null ? viewModel.getPraisedItem() : null) != null) {
                                        InfoStreamViewModel viewModel1 = infoStreamViewModel;
                                        InfoStreamListItem item = viewModel1 != null && viewModel1.getPraisedItem() instanceof InfoStreamListItem ? (InfoStreamListItem) viewModel1.getPraisedItem() : null;
                                        getAdapter().setLikeState(item, true);
                                    }
                                }
                                break;
                            case ERROR: {
                                // A failed like shows the server message, or the generic
                                // unknown-error text when the message is null; LOADING and other
                                // states do nothing.
                                String message = resource.message;
                                if (message == null) {
                                    message = getString(R.string.unknown_error);
                                }
                                CommonUtilKt.showToast(message);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            };
        }
    });

    /**
     * Handles pages of posts from TopicStreamViewModel: a "down" page is put in front of the
     * current rows, other pages go to onPagerData, and the status views follow the adapter's empty
     * state.
     */
    public final Lazy listObserver$delegate = LazyKt.lazy(new Function0<Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>>() {
        @Override
        public Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> invoke() {
            return new Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>() {
                @Override
                public void onChanged(Resource2<BasePagerData<List<InfoStreamListItem>>> resource) {
                    Logger.log(SquareFeedFragment.Companion.getTAG(), "====onData===");
                    Pagination pagination = null;
                    ResultState status;
                    if (resource != null) {
                        status = resource.status;
                    } else {
                        status = null;
                    }
                    // A null resource or null status ends here with nothing changed.
                    if (status != null) {
                        switch (status) {
                            case SUCCESS: {
                                if (resource != null) {
                                    // The resource goes to FeedAdHelper before its data is read
                                    // below; with no activity the helper is not called at all.
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        FeedAdHelper.addInfoStreamSquareAds(activity, resource);
                                    }
                                }
                                BasePagerData<List<InfoStreamListItem>> pagerData = resource.data;
                                Pagination currentPagination;
                                String direct;
                                // direct is null when the page has no data or no pagination, and
                                // then the page takes the onPagerData path like any direction
                                // other than "down".
                                if (pagerData != null && (currentPagination = pagerData.getPagination()) != null) {
                                    direct = currentPagination.getDirect();
                                } else {
                                    direct = null;
                                }
                                // A "down" page holds newer posts: the toast reports how many
                                // arrived, and they are placed in front of what the adapter
                                // already shows.
                                if (Intrinsics.areEqual(direct, "down")) {
                                    List<InfoStreamListItem> data = resource.data.getData();
                                    // When the page's list is null the toast and the merge are
                                    // skipped, but setPagerData below still receives the resource
                                    // as it came.
                                    if (data != null) {
                                        if (!data.isEmpty()) {
                                            // Called before the text is set; if a slide is already
                                            // running the call returns early, yet the text below
                                            // is still replaced and the view kept visible.
                                            showToastAnimation();
                                            TextView toastView = (TextView) _$_findCachedViewById(R.id.tv_refresh_toast);
                                            toastView.setVisibility(View.VISIBLE);
                                            TextView toastText = (TextView) _$_findCachedViewById(R.id.tv_refresh_toast);
                                            String format = getString(R.string.toast_square_hint);
                                            // Only the rows that are not ads count as new posts.
                                            int posts = 0;
                                            for (InfoStreamListItem post : data) {
                                                if (!"ad".equals(post.getType())) {
                                                    posts++;
                                                }
                                            }
                                            // The format string receives the post count, for
                                            // example a page of 5 rows with one of type "ad" shows
                                            // 4.
                                            toastText.setText(String.format(format, Integer.valueOf(posts)));
                                        } else {
                                            // An empty newer page shows the no-data text instead
                                            // of a count and sends the "fl_nomore.gif" pingback.
                                            showToastAnimation();
                                            TextView toastView = (TextView) _$_findCachedViewById(R.id.tv_refresh_toast);
                                            toastView.setVisibility(View.VISIBLE);
                                            TextView toastText = (TextView) _$_findCachedViewById(R.id.tv_refresh_toast);
                                            toastText.setText(getString(R.string.toast_no_data));
                                            PingbackClient.getInstance().sendPingback("fl_nomore.gif");
                                        }
                                        // The merge runs only when the adapter already has rows;
                                        // for example 3 new posts and 10 shown posts give 13 rows
                                        // with the new ones first. With an empty adapter the page
                                        // keeps only its own posts.
                                        List<InfoStreamListItem> oldData = getAdapter().getData();
                                        if (oldData != null && !oldData.isEmpty()) {
                                            InfoStreamListItem first = (InfoStreamListItem) CollectionsKt.firstOrNull(oldData);
                                            if (first != null) {
                                                // remember where the user stopped reading before the new items
                                                CacheManager.getInstance().setValue(SettingKey.LAST_LOOK, first.getPostId());
                                                // Runs right after the first post shown before this
                                                // refresh is stored as the last-look marker, so the
                                                // adapter can place that marker anew.
                                                getAdapter().resetLastLook();
                                            }
                                            resource.data.setData(CollectionsKt.plus(data, oldData));
                                        }
                                    }
                                    // The down path hands the adapter the merged list through
                                    // setPagerData; all other directions hand over the page as
                                    // received through onPagerData.
                                    getAdapter().setPagerData(resource);
                                } else {
                                    getAdapter().onPagerData(resource);
                                }
                                // After any successful page the progress bar and the pull spinner
                                // are turned off, and the page's pagination, or null when it has
                                // no data, is stored for the next load.
                                ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress);
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                PullRefreshLayout refreshLayout = (PullRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                TopicStreamViewModel listVm = listViewModel;
                                if (listVm != null) {
                                    BasePagerData<List<InfoStreamListItem>> pagerData2 = resource.data;
                                    if (pagerData2 != null) {
                                        pagination = pagerData2.getPagination();
                                    }
                                    listVm.setPagination(pagination);
                                }
                                // Checked after the page is applied, so the no-data status shows
                                // only when the adapter still has nothing to display.
                                if (getAdapter().isEmpty()) {
                                    LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                    if (statusLayout != null) {
                                        statusLayout.setVisibility(View.VISIBLE);
                                    }
                                    TextView textMsg = (TextView) _$_findCachedViewById(R.id.textMsg);
                                    if (textMsg != null) {
                                        textMsg.setText(getText(R.string.no_data));
                                    }
                                    break;
                                }
                                LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                if (statusLayout != null) {
                                    statusLayout.setVisibility(View.GONE);
                                }
                                break;
                            }
                            // The spinner always stops on failure; the rest only runs when the
                            // adapter is empty, so a failed load over rows already shown leaves
                            // them without an error message.
                            case ERROR: {
                                PullRefreshLayout refreshLayout = (PullRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                if (getAdapter().isEmpty()) {
                                    getAdapter().setPagerData(resource);
                                    ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress);
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    BasePagerData<List<InfoStreamListItem>> pagerData = resource.data;
                                    // Traced: a page whose list is non-empty breaks out here; a
                                    // missing or empty list falls through to the network-error
                                    // status.
                                    if ((pagerData != null ? pagerData.getData() : null) != null) {
                                        List<InfoStreamListItem> data = resource.data.getData();
                                        if (data == null || data.size() != 0) {
                                            break;
                                        }
                                    }
                                    LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                    if (statusLayout != null) {
                                        statusLayout.setVisibility(View.VISIBLE);
                                    }
                                    TextView textMsg = (TextView) _$_findCachedViewById(R.id.textMsg);
                                    if (textMsg != null) {
                                        textMsg.setText(getText(R.string.infostream_net_error));
                                    }
                                }
                                break;
                            }
                            // On a first load with an empty adapter only the progress bar is
                            // shown; once rows exist, the spinner is used instead.
                            case LOADING: {
                                if (getAdapter().isEmpty()) {
                                    LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                    if (statusLayout != null) {
                                        statusLayout.setVisibility(View.GONE);
                                    }
                                    ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress);
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                TopicStreamViewModel listVm = listViewModel;
                                // Compares the list view model's keyword, not the page direction,
                                // with "down"; on a match the list scrolls back to its first row
                                // when it has children, and the spinner is shown.
                                if (Intrinsics.areEqual("down", listVm != null ? listVm.getKeyword() : null)) {
                                    RecyclerView list = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                                    if ((list != null ? list.getChildCount() : 0) > 0) {
                                        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                                        if (recyclerView != null) {
                                            recyclerView.scrollToPosition(0);
                                        }
                                    }
                                    PullRefreshLayout refreshLayout = (PullRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(true);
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
    });

    /**
     * Handles one item loaded by UserRecommendViewModel.loadItem and places it into the adapter at
     * the index saved by onTagClick, then updates the status views.
     */
    public final Lazy itemObserver$delegate = LazyKt.lazy(new Function0<Observer<Resource2<BasePagerData<InfoStreamListItem>>>>() {
        @Override
        public Observer<Resource2<BasePagerData<InfoStreamListItem>>> invoke() {
            return new Observer<Resource2<BasePagerData<InfoStreamListItem>>>() {
                @Override
                public void onChanged(Resource2<BasePagerData<InfoStreamListItem>> resource) {
                    Pagination pagination = null;
                    ResultState status;
                    if (resource != null) {
                        status = resource.status;
                    } else {
                        status = null;
                    }
                    if (status != null) {
                        switch (status) {
                            case SUCCESS: {
                                // The background is chosen from the adapter data as it was before
                                // this item is set: the divider colour when it was empty, white
                                // otherwise.
                                if (AppUtils.isEmpty(getAdapter().getData())) {
                                    RecyclerView list = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                                    if (list != null) {
                                        list.setBackgroundColor(ContextCompat.getColor(AppUtils.getContext(), R.color.list_divider_bg));
                                    }
                                } else {
                                    RecyclerView list = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                                    if (list != null) {
                                        list.setBackgroundColor(ContextCompat.getColor(AppUtils.getContext(), R.color.white));
                                    }
                                }
                                BasePagerData<InfoStreamListItem> pagerData = resource.data;
                                if (pagerData != null) {
                                    InfoStreamListItem data = pagerData.getData();
                                    if (data != null) {
                                        UserRecommendViewModel recommendVm = userRecommendViewModel;
                                        // The position comes from the index saved in onTagClick,
                                        // or 0 when there is no recommend view model.
                                        getAdapter().setItemAt(data, recommendVm != null ? recommendVm.getIndex() : 0);
                                    }
                                }
                                ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress);
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                PullRefreshLayout refreshLayout = (PullRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                // This pagination goes to the recommend view model, not to the
                                // list view model that the post pages use.
                                UserRecommendViewModel recommendVm = userRecommendViewModel;
                                if (recommendVm != null) {
                                    BasePagerData<InfoStreamListItem> pagerData2 = resource.data;
                                    if (pagerData2 != null) {
                                        pagination = pagerData2.getPagination();
                                    }
                                    recommendVm.setPagination(pagination);
                                }
                                if (getAdapter().isEmpty()) {
                                    LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                    if (statusLayout != null) {
                                        statusLayout.setVisibility(View.VISIBLE);
                                    }
                                    TextView textMsg = (TextView) _$_findCachedViewById(R.id.textMsg);
                                    if (textMsg != null) {
                                        textMsg.setText(getText(R.string.no_data));
                                    }
                                    break;
                                }
                                LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                if (statusLayout != null) {
                                    statusLayout.setVisibility(View.GONE);
                                }
                                break;
                            }
                            // Unlike the list observer, the error status here shows only when the
                            // result has no item at all and the adapter is empty.
                            case ERROR: {
                                PullRefreshLayout refreshLayout = (PullRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                if (getAdapter().isEmpty()) {
                                    ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress);
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    BasePagerData<InfoStreamListItem> pagerData = resource.data;
                                    if ((pagerData != null ? pagerData.getData() : null) == null) {
                                        LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                        if (statusLayout != null) {
                                            statusLayout.setVisibility(View.VISIBLE);
                                        }
                                        TextView textMsg = (TextView) _$_findCachedViewById(R.id.textMsg);
                                        if (textMsg != null) {
                                            textMsg.setText(getText(R.string.infostream_net_error));
                                        }
                                    }
                                }
                                break;
                            }
                            // A loading item only shows the progress bar over an empty adapter; it
                            // never scrolls or starts the spinner.
                            case LOADING:
                                if (getAdapter().isEmpty()) {
                                    LinearLayout statusLayout = (LinearLayout) _$_findCachedViewById(R.id.ll_status_layout);
                                    if (statusLayout != null) {
                                        statusLayout.setVisibility(View.GONE);
                                    }
                                    ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress);
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
        }
    });

    /**
     * Applies a new follow status to the row the last follow or unfollow came from. With data type
     * "user_recommend" it updates the recommend user and refreshes it through
     * followRecommend(recommend, false); any other type updates the author of selectedItem and
     * refreshes that post, and updateItem is called even when selectedItem is null.
     */
    public final void updateRelationStatus(int status) {
        FollowViewModel2 relationVm = relationViewModel;
        String dataType;
        if (relationVm != null) {
            dataType = relationVm.getDataType();
        } else {
            dataType = null;
        }
        if (!"user_recommend".equals(dataType)) {
            InfoStreamListItem item = selectedItem;
            if (item != null) {
                AuthorItem author = item.getAuthor();
                if (author != null) {
                    author.setStatus(status);
                }
            }
            getAdapter().updateItem(selectedItem);
        } else {
            UserRecommendViewModel recommendVm = userRecommendViewModel;
            if (recommendVm != null) {
                UserRecommend recommend = recommendVm.getRecommendUser();
                if (recommend != null) {
                    recommend.setStatus(status);
                    getAdapter().followRecommend(recommend, false);
                }
            }
        }
    }

    /**
     * Shared refresh entry for pull-to-refresh, the last-look row, the refresh button and
     * FeedHandler: it calls loadOlder on the list view model, reloads the header topics and jumps
     * the list back to its first row.
     */
    public final void refreshList() {
        TopicStreamViewModel listVm = listViewModel;
        if (listVm != null) {
            listVm.loadOlder();
        }
        TopicsViewModel topicsVm = topicSquareViewModel;
        if (topicsVm != null) {
            topicsVm.refresh();
        }
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }
        }
    }

    /**
     * Slides the refresh toast view down and back; the callers make it visible and set its text,
     * and ToastAnimatorListener hides it when the slide ends.
     */
    public final void showToastAnimation() {
        if (toastAnimating) {
            return;
        }
        TextView toastView = (TextView) _$_findCachedViewById(R.id.tv_refresh_toast);
        if (toastView != null) {
            AnimatorSet set = new AnimatorSet();
            // With one value, ofFloat animates from the view's current translationY. Traced from
            // 0: it moves to 150 in 500 ms, stays at 150 for 2000 ms because the second animator
            // goes from 150 to 150, and returns to 0 in 500 ms, 3000 ms in all.
            ObjectAnimator inAnimator = ObjectAnimator.ofFloat(toastView, "translationY", new float[]{150.0F});
            inAnimator.setDuration(500L);
            ObjectAnimator loadAnimator = ObjectAnimator.ofFloat(toastView, "translationY", new float[]{150.0F});
            loadAnimator.setDuration(2000L);
            ObjectAnimator outAnimator = ObjectAnimator.ofFloat(toastView, "translationY", new float[]{0.0F});
            outAnimator.setDuration(500L);
            // playSequentially keeps the three steps in order, so the hold cannot overlap the
            // slide in or out.
            set.playSequentially(inAnimator, loadAnimator, outAnimator);
            set.addListener(new ToastAnimatorListener(toastView, this));
            set.start();
        }
    }

    /**
     * Returns the lazily built item observer, so observe and removeObserver get the same instance.
     */
    public final Observer<Resource2<BasePagerData<InfoStreamListItem>>> getItemObserver() {
        return (Observer) itemObserver$delegate.getValue();
    }

    /**
     * Builds the hot-topics header and connects it to TopicsViewModel; the header is added to the
     * adapter only after the first successful topics result.
     */
    public final void setupHeadView() {
        final TopicHotSquareHeadView headView = new TopicHotSquareHeadView(getContext());
        TopicsViewModel topicsVm = topicSquareViewModel;
        if (topicsVm != null) {
            LiveData data = topicsVm.getTopicsData();
            if (data != null) {
                data.observe(getViewLifecycleOwner(), new Observer<Resource2<BasePagerData<List<TopicBean>>>>() {
                    @Override
                    public void onChanged(Resource2<BasePagerData<List<TopicBean>>> resource) {
                        if (resource != null) {
                            ResultState status = resource.status;
                            switch (status) {
                                case SUCCESS: {
                                    // The header count check keeps repeated successes from adding
                                    // a second header; later results only replace the header's
                                    // topics.
                                    if (getAdapter().getHeaderViewCount() == 0) {
                                        getAdapter().addHeaderView(headView);
                                        // The background change waits 250 ms on the header view's
                                        // own message queue.
                                        headView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshBackground();
                                            }
                                        }, 250L);
                                    }
                                    BasePagerData<List<TopicBean>> pagerData = resource.data;
                                    // A result without data passes null topics to the header.
                                    headView.setNewData(pagerData != null ? pagerData.getData() : null);
                                    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
                                    if (recyclerView != null) {
                                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                        if (layoutManager != null) {
                                            layoutManager.scrollToPosition(0);
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
        // A topic tap opens its detail screen by id; a null topic or a missing activity is
        // ignored.
        headView.setOnClickItem(new Function1<TopicBean, Unit>() {
            @Override
            public Unit invoke(TopicBean it) {
                onTopicClick(it);
                return Unit.INSTANCE;
            }

            public final void onTopicClick(TopicBean it) {
                if (it != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        TopicDetailActivity.Companion.start(activity, it.getId());
                    }
                }
            }
        });
        // The header's "more" action opens the full topic list when the fragment still has an
        // activity.
        headView.setOnClickMore(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onMoreClick();
                return Unit.INSTANCE;
            }

            public final void onMoreClick() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    TopicSquareListActivity.launcher.launch(activity);
                }
            }
        });
    }

    /**
     * Registers three follow-related observers on the view lifecycle owner, so they are removed
     * with the view, and routes every successful status change into updateRelationStatus.
     */
    public final void observeFollowState() {
        FollowViewModel2 relationVm = relationViewModel;
        if (relationVm != null) {
            LiveData data = relationVm.getFollowResultLiveData();
            if (data != null) {
                data.observe(getViewLifecycleOwner(), new Observer<Resource2<FollowResponseModel>>() {
                    @Override
                    public void onChanged(Resource2<FollowResponseModel> resource) {
                        ResultState status;
                        if (resource != null) {
                            status = resource.status;
                        } else {
                            status = null;
                        }
                        if (status != null) {
                            switch (status) {
                                case ERROR:
                                    // 50109: the target user is blocked, offer to unblock and follow
                                    if (resource != null && resource.code == 50109) {
                                        // Offered only for the blocked-user code; onCancel does
                                        // nothing, so cancelling leaves the follow undone.
                                        final ConfirmDialog dialog = new ConfirmDialog();
                                        dialog.setIcon(R.drawable.ic_follow_dailog);
                                        dialog.setTitle(resource.message);
                                        dialog.setLeftBtnText(getString(R.string.cancel));
                                        dialog.setRightBtnText(getString(R.string.yes));
                                        dialog.setActionListener(new ConfirmDialog.ActionListener() {
                                            @Override
                                            public void onOk() {
                                                // The uid to follow comes from the recommend user
                                                // when the data type is "user_recommend", otherwise
                                                // from the author of selectedItem.
                                                FollowViewModel2 relationVm = relationViewModel;
                                                String dataType;
                                                if (relationVm != null) {
                                                    dataType = relationVm.getDataType();
                                                } else {
                                                    dataType = null;
                                                }
                                                if (!"user_recommend".equals(dataType)) {
                                                    InfoStreamListItem item = selectedItem;
                                                    if (item != null) {
                                                        PersonalPageViewModel personalVm = followViewModel;
                                                        if (personalVm != null) {
                                                            AuthorItem author = item.getAuthor();
                                                            personalVm.setUid(author != null ? author.getUid() : null);
                                                        }
                                                    }
                                                } else {
                                                    UserRecommendViewModel recommendVm = userRecommendViewModel;
                                                    if (recommendVm != null) {
                                                        UserRecommend recommend = recommendVm.getRecommendUser();
                                                        if (recommend != null) {
                                                            PersonalPageViewModel personalVm = followViewModel;
                                                            if (personalVm != null) {
                                                                personalVm.setUid(recommend.getUid());
                                                            }
                                                        }
                                                    }
                                                }
                                                // The follow itself is requested through
                                                // PersonalPageViewModel, not through the relation
                                                // view model that failed.
                                                PersonalPageViewModel personalVm = followViewModel;
                                                if (personalVm != null) {
                                                    personalVm.updateFollow("follow");
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                        FragmentActivity activity = getActivity();
                                        if (activity != null) {
                                            FragmentManager fa = activity.getSupportFragmentManager();
                                            if (fa != null) {
                                                // Shown through the activity's fragment manager
                                                // under the tag "pullblack".
                                                dialog.show(fa, "pullblack");
                                            }
                                        }
                                        break;
                                    }
                                    // Code 50107 shows the server message or the unknown-error
                                    // text; any other error code is ignored without feedback.
                                    if (resource != null && resource.code == 50107) {
                                        String message = resource.message;
                                        if (message == null) {
                                            message = getString(R.string.unknown_error);
                                        }
                                        CommonUtilKt.showToast(message);
                                    }
                                    break;
                                case SUCCESS:
                                    if (resource != null) {
                                        FollowResponseModel model = resource.data;
                                        if (model != null) {
                                            // A success response can still report a failed follow,
                                            // which only shows the follow-failed toast and leaves
                                            // the row unchanged.
                                            if (model.isSuccess()) {
                                                updateRelationStatus(model.getRelationStatus());
                                                break;
                                            }
                                            String failed = getString(R.string.follow_failed);
                                            CommonUtilKt.showToast(failed);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
        FollowViewModel2 relationVm2 = relationViewModel;
        if (relationVm2 != null) {
            LiveData data = relationVm2.getUnfollowResultLiveData();
            if (data != null) {
                // This observer reads no status: any emission with data is treated as a finished
                // unfollow, success or not.
                data.observe(getViewLifecycleOwner(), new Observer<Resource2<FollowResponseModel>>() {
                    @Override
                    public void onChanged(Resource2<FollowResponseModel> resource) {
                        if (resource != null) {
                            FollowResponseModel model = resource.data;
                            if (model != null) {
                                if (model.isSuccess()) {
                                    updateRelationStatus(model.getRelationStatus());
                                } else {
                                    String failed = getString(R.string.unfollow_failed);
                                    CommonUtilKt.showToast(failed);
                                }
                            }
                        }
                    }
                });
            }
        }
        PersonalPageViewModel personalVm = followViewModel;
        if (personalVm != null) {
            LiveData data = personalVm.getUnfollowLiveData();
            if (data != null) {
                // Results here update the row only when the response reports success; failures
                // show the server message or the unknown-error text.
                data.observe(getViewLifecycleOwner(), new Observer<Resource2<FollowResponseModel>>() {
                    @Override
                    public void onChanged(Resource2<FollowResponseModel> resource) {
                        ResultState status;
                        if (resource != null) {
                            status = resource.status;
                        } else {
                            status = null;
                        }
                        if (status != null) {
                            switch (status) {
                                case ERROR: {
                                    String message = resource.message;
                                    if (message == null) {
                                        message = getString(R.string.unknown_error);
                                    }
                                    CommonUtilKt.showToast(message);
                                    break;
                                }
                                case SUCCESS: {
                                    FollowResponseModel model = resource.data;
                                    if (model != null && model.isSuccess()) {
                                        updateRelationStatus(model.getRelationStatus());
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the spinner at once and scrolls to the top, while the actual reload waits for the
     * delayed handler message.
     */
    public final void startRefresh() {
        PullRefreshLayout refreshLayout = (PullRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        RecyclerView list = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if ((list != null ? list.getChildCount() : 0) > 0) {
            RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
        // the handler calls refreshList() once the message arrives
        handler.sendEmptyMessageDelayed(1220, 400L);
    }

    public final Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> getListObserver() {
        return (Observer) listObserver$delegate.getValue();
    }

    /**
     * Toggles the follow state of a post's author. The post is stored and the data type set to
     * "data" before the login check, so that a login started with 1401 can retry through
     * onActivityResult.
     */
    public final void followItem(InfoStreamListItem item) {
        if (item != null) {
            selectedItem = item;
            FollowViewModel2 relationVm = relationViewModel;
            if (relationVm != null) {
                relationVm.setDataType("data");
            }
            if (UserPreference.INSTANCE.hasAccessToken()) {
                FollowViewModel2 targetVm = relationViewModel;
                if (targetVm != null) {
                    AuthorItem itemAuthor = item.getAuthor();
                    // The target user id is the author's uid, or null when the post has no author.
                    targetVm.setTargetUserId(itemAuthor != null ? itemAuthor.getUid() : null);
                }
                AuthorItem author = item.getAuthor();
                Integer status;
                if (author != null) {
                    status = author.getStatus();
                } else {
                    status = null;
                }
                // Author status 0 sends the follow pingback and follows; status 1 or 2 unfollows;
                // a null status or any other value does nothing. For example status 2 leads to
                // unfollow.
                if (status == null || status.intValue() != 0) {
                    if (status != null && status.intValue() == 1 || status != null && status.intValue() == 2) {
                        FollowViewModel2 unfollowVm = relationViewModel;
                        if (unfollowVm != null) {
                            unfollowVm.unfollow();
                        }
                    }
                } else {
                    PingbackClient pingback = PingbackClient.getInstance();
                    AuthorItem followAuthor = item.getAuthor();
                    String uid = followAuthor != null ? followAuthor.getUid() : null;
                    FollowViewModel2 sourceVm = relationViewModel;
                    pingback.sendAddFollow(uid, sourceVm != null ? sourceVm.getDataType() : null);
                    FollowViewModel2 followVm = relationViewModel;
                    if (followVm != null) {
                        followVm.follow();
                    }
                }
            } else {
                // Without an access token the login screen opens with request code 1401, and a
                // RESULT_OK return calls followItem again with selectedItem.
                LoginActivity.companion.startFromFragment(this, 1401);
            }
        }
    }

    /**
     * Same flow as followItem for a recommended user: the user is stored in the recommend view
     * model and the data type set to "user_recommend" before the login check, so request code 1400
     * can retry.
     */
    public final void followRecommend(UserRecommend userRecommend) {
        if (userRecommend != null) {
            UserRecommendViewModel recommendVm = userRecommendViewModel;
            if (recommendVm != null) {
                recommendVm.setRecommendUser(userRecommend);
            }
            FollowViewModel2 relationVm = relationViewModel;
            if (relationVm != null) {
                relationVm.setDataType("user_recommend");
            }
            if (UserPreference.INSTANCE.hasAccessToken()) {
                FollowViewModel2 targetVm = relationViewModel;
                if (targetVm != null) {
                    targetVm.setTargetUserId(userRecommend.getUid());
                }
                // The recommend status is a plain int, so there is no null case: 0 follows, 1 or 2
                // unfollows, any other value does nothing.
                int status = userRecommend.getStatus();
                if (status != 0) {
                    if (status == 1 || status == 2) {
                        FollowViewModel2 unfollowVm = relationViewModel;
                        if (unfollowVm != null) {
                            unfollowVm.unfollow();
                        }
                    }
                } else {
                    PingbackClient pingback = PingbackClient.getInstance();
                    String uid = userRecommend.getUid();
                    FollowViewModel2 sourceVm = relationViewModel;
                    pingback.sendAddFollow(uid, sourceVm != null ? sourceVm.getDataType() : null);
                    FollowViewModel2 followVm = relationViewModel;
                    if (followVm != null) {
                        followVm.follow();
                    }
                }
            } else {
                // A RESULT_OK return from login with 1400 reads the stored recommend user and
                // calls followRecommend again.
                LoginActivity.companion.startFromFragment(this, 1400);
            }
        }
    }

    /**
     * Returns the single lazily created adapter; the first call builds it and sets its long-click
     * callback.
     */
    public final InfoStreamAdapter getAdapter() {
        return (InfoStreamAdapter) adapter$delegate.getValue();
    }

    /**
     * Returns the lazily built praise observer, needed as the same instance for observe and
     * removeObserver.
     */
    public final Observer<Resource2<Boolean>> getPraiseObserver() {
        return (Observer) praiseObserver$delegate.getValue();
    }

    /**
     * Paints the root container with the divider colour, resolved with a new theme from the
     * fragment's resources; no-op when the view is gone.
     */
    public final void refreshBackground() {
        RelativeLayout rootContainer = (RelativeLayout) _$_findCachedViewById(R.id.rootContainer);
        if (rootContainer != null) {
            rootContainer.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.list_divider_bg, getResources().newTheme()));
        }
    }

    /**
     * Empties the view cache without discarding the map; called from onDestroyView.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Looks the id up in the cache first and only searches the fragment's view on a miss. Returns
     * null when the fragment has no view, and then nothing is cached.
     */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A null lookup result is stored too, but because get returns null for it, the next
            // call searches the view again.
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getContentViewId() {
        // Layout resource for this fragment's content.
        return R.layout.fragment_feed_list;
    }

    /**
     * Two groups of results: RESULT_OK retries an action that needed login, and the other result
     * codes carry changes made on detail or image screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Serializable serializable = null;
        // -1 is Activity.RESULT_OK; any other result code goes through the checks below, and
        // unknown combinations are ignored.
        if (resultCode != -1) {
            if (resultCode != 1379) {
                if (resultCode != 1500) {
                    // Result code 4011 counts only when the request code is 4010; the changed
                    // image arrives as the "imagechanged" extra.
                    if (resultCode == 4011 && requestCode == 4010) {
                        if (intent != null) {
                            serializable = intent.getSerializableExtra("imagechanged");
                        }
                        if (serializable instanceof ImageCollectModel) {
                            ImageCollectModel model = (ImageCollectModel) serializable;
                            String source = ImageCollectUpdater.INSTANCE.getImageUrl(model);
                            // The value returned by ImageCollectUpdater.getImageUrl picks the
                            // update: "flow_comment" updates comment lists inside the posts,
                            // "flow_post" updates the posts; any other value changes nothing.
                            if ("flow_comment".equals(source)) {
                                List<InfoStreamListItem> data = getAdapter().getData();
                                if (data != null) {
                                    ImageCollectUpdater.INSTANCE.updateCommentList(model, data);
                                }
                            } else if ("flow_post".equals(source)) {
                                List<InfoStreamListItem> data = getAdapter().getData();
                                if (data != null) {
                                    ImageCollectUpdater.INSTANCE.updateInfoStreamItems(model, data);
                                }
                            }
                        }
                    }
                } else if (intent != null) {
                    // Result code 1500 replaces the matching post with the "POST" extra when it is
                    // an InfoStreamListItem, whatever the request code.
                    Serializable post = intent.getSerializableExtra("POST");
                    if (post instanceof InfoStreamListItem) {
                        getAdapter().replaceItem((InfoStreamListItem) post);
                    }
                }
            } else if (requestCode == 1399) {
                // Result code 1379 removes selectedItem only for request code 1399, the code used
                // to start the detail and video screens.
                InfoStreamListItem item = selectedItem;
                if (item != null) {
                    getAdapter().removeItem(item);
                }
            }
        } else {
            switch (requestCode) {
                case 1397: {
                    // Login for a like returned: the stored post is unliked when isLike is
                    // non-zero and liked otherwise, and only a like sends the pingback.
                    InfoStreamListItem item = selectedItem;
                    if (item != null) {
                        if (item.isLike() != 0) {
                            InfoStreamViewModel viewModel = infoStreamViewModel;
                            if (viewModel != null) {
                                viewModel.unlikePost(item, PraiseType.INFO_STREAM);
                            }
                            break;
                        }
                        InfoStreamViewModel viewModel = infoStreamViewModel;
                        if (viewModel != null) {
                            viewModel.likePost(item, PraiseType.INFO_STREAM);
                        }
                        PingbackClient.getInstance().sendItemLike(item.getPostId(), "square");
                    }
                    break;
                }
                case 1398: {
                    Object pending = pendingData;
                    // Login for a collect returned: collect status 1 makes toggleStar remove the
                    // star, any other status stars the post with source "index_flow".
                    if (pending != null && pending instanceof InfoStreamListItem) {
                        InfoStreamListItem item = (InfoStreamListItem) pending;
                        if (item.getCollectStatus() == 1) {
                            InfoStreamViewModel viewModel = infoStreamViewModel;
                            if (viewModel != null) {
                                viewModel.toggleStar(pending, null);
                            }
                            break;
                        }
                        InfoStreamViewModel viewModel = infoStreamViewModel;
                        if (viewModel != null) {
                            viewModel.starPost(item, ResourceType.POST.getKey(), "index_flow");
                        }
                    }
                    break;
                }
                case 1400: {
                    // Retries the recommend follow with the user stored before login; nothing
                    // happens when it was cleared.
                    UserRecommendViewModel recommendVm = userRecommendViewModel;
                    if (recommendVm != null) {
                        UserRecommend recommend = recommendVm.getRecommendUser();
                        if (recommend != null) {
                            followRecommend(recommend);
                        }
                    }
                    break;
                }
                case 1401: {
                    // Retries followItem with the post stored before login.
                    InfoStreamListItem item = selectedItem;
                    if (item != null) {
                        followItem(item);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Gets the view models; with no activity every field stays null and the later null checks turn
     * the screen into a no-op.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            infoStreamViewModel = ViewModelProviders.of(activity).get(InfoStreamViewModel.class);
            // Relation and recommend view models are scoped to this fragment, the others to the
            // activity and so shared with other fragments in it.
            relationViewModel = ViewModelProviders.of(this).get(FollowViewModel2.class);
            userRecommendViewModel = ViewModelProviders.of(this).get(UserRecommendViewModel.class);
            listViewModel = ViewModelProviders.of(activity).get(TopicStreamViewModel.class);
            followViewModel = ViewModelProviders.of(activity).get(PersonalPageViewModel.class);
            topicSquareViewModel = ViewModelProviders.of(activity).get(TopicsViewModel.class);
        }
    }

    /**
     * Sets up the list, the adapter listeners and the observers, then starts the first load; every
     * observer is registered before startRefresh posts its delayed reload.
     */
    @Override
    public void onLazyLoad() {
        View root = getView();
        if (root != null) {
            PullRefreshLayout refreshLayout = (PullRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
            if (refreshLayout != null) {
                // A pull reloads through refreshList and sends the "dropdown" refresh pingback.
                refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshList();
                        PingbackClient.getInstance().sendRefresh("dropdown");
                    }
                });
            }
        }
        // Kept in a final local because the scroll listener below reads the last visible position
        // from this same manager.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView list1 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (list1 != null) {
            list1.setLayoutManager(layoutManager);
        }
        RecyclerView list2 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (list2 != null) {
            // Dividers use the list_divider_height dimension and the list_divider_bg colour.
            list2.addItemDecoration(new ListDividerDecoration(getResources().getDimensionPixelSize(R.dimen.list_divider_height),
                    ContextCompat.getColor(AppUtils.getContext(), R.color.list_divider_bg)));
        }
        RecyclerView list3 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (list3 != null) {
            list3.setAdapter(getAdapter());
        }
        // Follow buttons inside recommend rows go through followRecommend, like the retry after
        // login.
        getAdapter().setTagListener(new UserRecommendAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(UserRecommend userRecommend) {
                followRecommend(userRecommend);
            }
        });
        getAdapter().setListener(new InfoStreamAdapter.InfoStreamListener() {
            @Override
            public void onTagClick(int index) {
                UserRecommendViewModel recommendVm = userRecommendViewModel;
                if (recommendVm != null) {
                    // The index is saved first, since itemObserver places the loaded item at this
                    // index.
                    recommendVm.setIndex(index);
                }
                // Tag index 0 loads type 6 and every other index loads type 2.
                int type = index == 0 ? 6 : 2;
                UserRecommendViewModel loadVm = userRecommendViewModel;
                if (loadVm != null) {
                    loadVm.loadItem(type);
                }
            }

            @Override
            public void onLikeClick(InfoStreamListItem data, boolean entry) {
                // isLike non-zero counts as liked. The post is stored before the login check so
                // request code 1397 can retry after login.
                boolean liked = data.isLike() != 0;
                selectedItem = data;
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    String pleaseLogin = getString(R.string.please_login);
                    CommonUtilKt.showToast(pleaseLogin);
                    LoginActivity.companion.startFromFragment(SquareFeedFragment.this, 1397);
                } else if (liked) {
                    InfoStreamViewModel viewModel = infoStreamViewModel;
                    if (viewModel != null) {
                        viewModel.unlikePost(data, PraiseType.INFO_STREAM);
                    }
                } else {
                    InfoStreamViewModel viewModel = infoStreamViewModel;
                    if (viewModel != null) {
                        viewModel.likePost(data, PraiseType.INFO_STREAM);
                    }
                    PingbackClient.getInstance().sendItemLike(data.getPostId(), "square");
                }
            }

            @Override
            public void onCollectClick(InfoStreamListItem data) {
                // Only collect status 1 counts as collected; any other value stars the post. The
                // post goes into pendingData for the 1398 retry.
                boolean collected = data.getCollectStatus() == 1;
                pendingData = data;
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    String pleaseLogin = getString(R.string.please_login);
                    CommonUtilKt.showToast(pleaseLogin);
                    LoginActivity.companion.startFromFragment(SquareFeedFragment.this, 1398);
                } else if (collected) {
                    InfoStreamViewModel viewModel = infoStreamViewModel;
                    if (viewModel != null) {
                        viewModel.toggleStar(data, null);
                    }
                } else {
                    InfoStreamViewModel viewModel = infoStreamViewModel;
                    if (viewModel != null) {
                        viewModel.starPost(data, ResourceType.POST.getKey(), "index_flow");
                    }
                }
            }

            @Override
            public void onFollowClick(InfoStreamListItem item) {
                followItem(item);
            }

            @Override
            public void onItemPositionClick(InfoStreamListItem item, int position) {
                selectedItem = item;
                if (item != null) {
                    String postId = item.getPostId();
                    if (postId != null) {
                        // Opens the post detail with request code 1399, so a 1379 result removes
                        // the post and a 1500 result replaces it; the detail pingback follows.
                        InfoStreamDetailActivity.Companion.start(SquareFeedFragment.this, postId, 1399, 1, false, "square");
                        PingbackClient.getInstance().sendViewDetail(postId, "square", null);
                    }
                }
            }

            @Override
            public void onVideoToggle(InfoStreamListItem item, boolean isTrack) {
                selectedItem = item;
                if (item != null) {
                    String postId = item.getPostId();
                    if (postId != null) {
                        // A tracked toggle uses the four-argument start, otherwise the
                        // five-argument one with isTrack false; both use request code 1399 and
                        // send the video pingback.
                        if (isTrack) {
                            VideoPlayDetailActivity.Companion.start(SquareFeedFragment.this, postId, ReplyItem.Type.POST.toString(), 1399);
                        } else {
                            VideoPlayDetailActivity.Companion.start(SquareFeedFragment.this, postId, ReplyItem.Type.POST.toString(), 1399, isTrack);
                        }
                        PingbackClient.getInstance().sendViewInbox(postId, "square", "video");
                    }
                }
            }

            @Override
            public void onItemClick(InfoStreamListItem item) {
                boolean toComment = false;
                selectedItem = item;
                if (item != null) {
                    String postId = item.getPostId();
                    if (postId != null) {
                        // Same as the position click, but with the comment flag held in a local
                        // set to false.
                        InfoStreamDetailActivity.Companion.start(SquareFeedFragment.this, postId, 1399, 1, toComment, "square");
                        PingbackClient.getInstance().sendViewDetail(item.getPostId(), "square", null);
                    }
                }
            }

            @Override
            public void onLastLookClick() {
                // Tapping the last-look row reloads like a pull and sends the "lastread" pingback.
                refreshList();
                PingbackClient.getInstance().sendRefresh("lastread");
            }

            @Override
            public void onCommentClick(InfoStreamListItem data) {
                selectedItem = data;
                String postId = data.getPostId();
                if (postId != null) {
                    // Opens the detail like the other clicks but passes 2 where they pass 1.
                    InfoStreamDetailActivity.Companion.start(SquareFeedFragment.this, postId, 1399, 2, false, "square");
                    PingbackClient.getInstance().sendViewDetail(data.getPostId(), "square", null);
                }
            }

            @Override
            public void onVoiceLongClick(InfoStreamListItem data) {
            }
        });
        // The praise, list and item observers are removed in onDestroyView. The remaining
        // observers use the view lifecycle owner and are removed with the view.
        InfoStreamViewModel praiseVm = infoStreamViewModel;
        if (praiseVm != null) {
            LiveData data = praiseVm.getLikeState();
            if (data != null) {
                // Bound to the fragment itself rather than its view lifecycle, so it outlives a
                // view and must be removed by hand.
                data.observe(this, getPraiseObserver());
            }
        }
        InfoStreamViewModel cancelPraiseVm = infoStreamViewModel;
        if (cancelPraiseVm != null) {
            LiveData data = cancelPraiseVm.getUnlikeState();
            if (data != null) {
                // An unlike result marks the view model's praised item as not liked, under the
                // same rules as the praise observer.
                data.observe(getViewLifecycleOwner(), new Observer<Resource2<Boolean>>() {
                    @Override
                    public void onChanged(Resource2<Boolean> resource) {
                        if (resource != null) {
                            ResultState status = resource.status;
                            switch (status) {
                                case SUCCESS:
                                    if (Intrinsics.areEqual(resource.data, Boolean.valueOf(true))) {
                                        InfoStreamViewModel viewModel = infoStreamViewModel;
                                        if ((viewModel != null ? viewModel.getPraisedItem() : null) != null) {
                                            InfoStreamViewModel viewModel1 = infoStreamViewModel;
                                            InfoStreamListItem item = viewModel1 != null && viewModel1.getPraisedItem() instanceof InfoStreamListItem ? (InfoStreamListItem) viewModel1.getPraisedItem() : null;
                                            getAdapter().setLikeState(item, false);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
        InfoStreamViewModel collectVm = infoStreamViewModel;
        if (collectVm != null) {
            LiveData data = collectVm.getStarResult();
            if (data != null) {
                data.observe(getViewLifecycleOwner(), new Observer<Resource2<List<StarResponseModel>>>() {
                    @Override
                    public void onChanged(Resource2<List<StarResponseModel>> resource) {
                        if (resource != null) {
                            ResultState status = resource.status;
                            switch (status) {
                                case SUCCESS: {
                                    InfoStreamViewModel viewModel = infoStreamViewModel;
                                    String primaryKey = null;
                                    Object item;
                                    if (viewModel != null) {
                                        item = viewModel.getStarredItem();
                                    } else {
                                        item = null;
                                    }
                                    Collection result = resource.data;
                                    if (result != null && !result.isEmpty()) {
                                        // The primary key comes from the first star result only;
                                        // an empty or null list leaves it null.
                                        primaryKey = resource.data.get(0).getOtsInfo().getPrimaryKey();
                                    }
                                    if (item instanceof InfoStreamListItem) {
                                        // Only an InfoStreamListItem starred item changes the
                                        // adapter, marked collected together with the key.
                                        getAdapter().setCollectState((InfoStreamListItem) item, true, primaryKey);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
        InfoStreamViewModel cancelCollectVm = infoStreamViewModel;
        if (cancelCollectVm != null) {
            LiveData data = cancelCollectVm.getStarOperationState();
            if (data != null) {
                data.observe(getViewLifecycleOwner(), new Observer<Resource2<Object>>() {
                    @Override
                    public void onChanged(Resource2<Object> resource) {
                        if (resource != null) {
                            ResultState status = resource.status;
                            switch (status) {
                                case SUCCESS: {
                                    InfoStreamViewModel viewModel = infoStreamViewModel;
                                    Object item;
                                    if (viewModel != null) {
                                        item = viewModel.getFavoriteItem();
                                    } else {
                                        item = null;
                                    }
                                    if (item instanceof InfoStreamListItem) {
                                        // A finished unstar marks the view model's favorite item
                                        // as not collected, with no key.
                                        getAdapter().setCollectState((InfoStreamListItem) item, false, null);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
        // The header and follow observers need the view lifecycle owner, so they are set up here,
        // after the view exists.
        setupHeadView();
        observeFollowState();
        TopicStreamViewModel listVm = listViewModel;
        if (listVm != null) {
            LiveData data = listVm.getInfoStreamLiveData();
            if (data != null) {
                // List and item observers use the fragment as owner and the lazily built
                // instances, so onDestroyView can remove exactly these.
                data.observe(this, getListObserver());
            }
        }
        UserRecommendViewModel recommendVm = userRecommendViewModel;
        if (recommendVm != null) {
            LiveData data = recommendVm.getItemLiveData();
            if (data != null) {
                data.observe(this, getItemObserver());
            }
        }
        // Starts the first load: spinner now, reload 400 ms later through the handler.
        startRefresh();
        TextView refreshButton = (TextView) _$_findCachedViewById(R.id.btn_refresh);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    // The refresh button reloads without sending a pingback.
                    refreshList();
                }
            });
        }
        RecyclerView list4 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (list4 != null) {
            // Attaches video attach handling to the list's child attach and detach events.
            list4.addOnChildAttachStateChangeListener(new VideoAttachListener());
        }
        RecyclerView list5 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (list5 != null) {
            list5.addOnScrollListener(new AutoPlayScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // load more when close to the end of the list
                    if (layoutManager.findLastVisibleItemPosition() + 3 > getAdapter().getItemCount()) {
                        // Traced: with 20 items, last visible position 17 gives 20 > 20, false;
                        // position 18 gives 21 > 20, so more is loaded. The cursor is the last
                        // row's timestamp and is left unchanged when the list, its last row or the
                        // timestamp is null.
                        List<InfoStreamListItem> data = getAdapter().getData();
                        if (data != null) {
                            InfoStreamListItem last = CollectionsKt.lastOrNull(data);
                            if (last != null) {
                                String timestamp = last.getTimestamp();
                                if (timestamp != null) {
                                    TopicStreamViewModel cursorVm = listViewModel;
                                    if (cursorVm != null) {
                                        cursorVm.setCursor(timestamp);
                                    }
                                }
                            }
                        }
                        TopicStreamViewModel loadVm = listViewModel;
                        if (loadVm != null) {
                            // loadNewer runs after the cursor is set, so it continues from the
                            // last row; it runs on each scroll event past the threshold.
                            loadVm.loadNewer();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Sets the Jzvd image display type to 2 whenever the fragment becomes visible.
        Jzvd.setVideoImageDisplayType(2);
    }

    @Override
    public void onInvisible() {
        // Audio and all videos are stopped before the base class handles invisibility, so nothing
        // keeps playing off screen.
        PlayerManager.getInstance().stop();
        Jzvd.releaseAllVideos();
        super.onInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ad slot "ad_feed_square" is released when the fragment itself is destroyed, not with the
        // view.
        AdManagerHolder.Companion.getInstance().onDestroy("ad_feed_square");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the same "ad_feed_square" ad slot each time the fragment resumes.
        AdManagerHolder.Companion.getInstance().onResume("ad_feed_square");
    }

    @Override
    public void onDestroyView() {
        // Clears the scroll listeners, which hold the old layout manager, removes the three
        // observers bound to the fragment, and empties the view cache last so the lookups above
        // can still use it.
        super.onDestroyView();
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        InfoStreamViewModel praiseVm = infoStreamViewModel;
        if (praiseVm != null) {
            LiveData data = praiseVm.getLikeState();
            if (data != null) {
                data.removeObserver(getPraiseObserver());
            }
        }
        TopicStreamViewModel listVm = listViewModel;
        if (listVm != null) {
            LiveData data = listVm.getInfoStreamLiveData();
            if (data != null) {
                data.removeObserver(getListObserver());
            }
        }
        UserRecommendViewModel recommendVm = userRecommendViewModel;
        if (recommendVm != null) {
            LiveData data = recommendVm.getItemLiveData();
            if (data != null) {
                data.removeObserver(getItemObserver());
            }
        }
        _$_clearFindViewByIdCache();
    }

    /**
     * Holds the TAG accessor and the factory; Companion is created once as a static field.
     */
    public static final class Companion {
        public Companion() {
        }

        public final String getTAG() {
            return SquareFeedFragment.TAG;
        }

        /**
         * Returns a new fragment with no arguments.
         */
        public final SquareFeedFragment createInstance() {
            return new SquareFeedFragment();
        }

        /**
         * Only delegates to the no-argument constructor; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Runs the delayed reload posted by startRefresh without holding the fragment strongly.
     */
    public static final class FeedHandler extends Handler {
        public final WeakReference<SquareFeedFragment> fragmentRef;

        public FeedHandler(SquareFeedFragment fragment) {
            // Bound to the main looper, so refreshList runs on the UI thread even if the message
            // is sent elsewhere.
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WeakReference<SquareFeedFragment> ref = fragmentRef;
            if (ref != null) {
                SquareFeedFragment fragment = ref.get();
                // Acts only on message 1220 and only while the fragment is still reachable; other
                // messages and a collected fragment are just passed on to the base handler.
                if (fragment != null && msg.what == 1220) {
                    fragment.refreshList();
                }
            }
            super.handleMessage(msg);
        }
    }
}
