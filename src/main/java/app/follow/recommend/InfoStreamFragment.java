/*
 * Shows a paged feed of posts with embedded user-recommendation cards and keeps it in step with
 * several view models. onCreate fetches the feed, follow, recommendation and profile view models.
 * onLazyLoad then wires the RecyclerView, the adapter's action callbacks and the LiveData
 * observers, so it must run after onCreate and while a view exists. Feed pages and single inserted
 * items arrive through the recommendation view model's LiveData and are pushed into the lazily
 * built adapter, while like, collect and follow results update adapter items in place. Actions
 * that need a login first store their target, start the login screen with a request code, and are
 * replayed in onActivityResult when the result is OK.
 */
package app.follow.recommend;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import androidx.fragment.app.FragmentManager;

import app.audio.player.PlayerManager;
import h.a.b.i.callbacks.Action;
import h.a.b.i.callbacks.ParamAction;
import h.a.b.i.ui.pingback.PingbackClient;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.crop.BaseFragment;
import app.crop.ShareDialog;
import app.collect.ImageCollectUpdater;
import app.ui.widget.list.ListDividerDecoration;
import app.comment.reply.OkDialog;
import h.a.b.g.b0.video.AutoPlayScrollListener;
import h.a.b.g.b0.video.VideoAttachListener;
import app.viewmodel.FollowViewModel2;
import app.viewmodel.InfoStreamViewModel;
import app.viewmodel.PersonalPageViewModel;
import app.viewmodel.UserRecommendViewModel;
import app.dialog.common.ConfirmDialog;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.recyclerview.PullRefreshLayout;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.PraiseType;
import im.priredor.topnews.repository.def.infostream.ReplyItem;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.repository.def.search.FollowResponseModel;
import im.priredor.topnews.repository.def.star.ImageCollectModel;
import im.priredor.topnews.repository.def.star.ResourceType;
import im.priredor.topnews.repository.def.star.StarResponseModel;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Owns no data of its own beyond a few pending targets and a view cache. Every view model field
 * can stay null when onCreate runs without an activity, which is why each use goes through a null
 * check.
 */
public final class InfoStreamFragment extends BaseFragment {
    /**
     * Activity-scoped through ViewModelProviders.of(activity), so other fragments of the same
     * activity see the same instance. Drives like, unlike and collect calls and remembers which
     * item each call concerned (praised, starred and favorite items).
     */
    public InfoStreamViewModel feedViewModel;
    /**
     * Activity-scoped source of the feed and single-item LiveData. It also holds the pagination,
     * the insertion index set by onUserRecommendMore, the sort order, the has-more flag and the
     * recommended user last passed to handleFollowClick.
     */
    public UserRecommendViewModel repo;
    /**
     * Fragment-scoped, unlike the other view models, so its follow and unfollow results belong to
     * this fragment alone. It receives the target uid in handleFollowClick before follow() or
     * unfollow() is called.
     */
    public FollowViewModel2 followViewModel;
    /**
     * Activity-scoped profile view model used here for the confirm-dialog follow path and for the
     * unfollow result after a pull-black.
     */
    public PersonalPageViewModel pullBlackVM;

    /**
     * Pending collect target, set by onCollectClick before the login check. onActivityResult reads
     * it for request 1398 to repeat the star or unstar once login succeeds. It is typed Object, so
     * the replay first checks that it is an InfoStreamListItem.
     */
    public Object star;
    /**
     * Last item the user acted on through like, comment, item click or mute toggle.
     * onActivityResult uses it for two things: replaying a like after login (request 1397) and
     * removing the item for request 1399 with result 1379.
     */
    public InfoStreamListItem like;

    /**
     * Built on first getLayoutManager call with the context at that moment, then reused for the
     * fragment's lifetime. onDestroyView detaches it so the same instance can be attached to the
     * next view's RecyclerView.
     */
    public final Lazy layoutManager = LazyKt.lazy(new Function0<LinearLayoutManager>() {
        @Override
        public LinearLayoutManager invoke() {
            return new LinearLayoutManager(InfoStreamFragment.this.getContext());
        }
    });

    /**
     * Built once on first getAdapter call and kept across view recreation, so list contents
     * survive onDestroyView. The only extra wiring here is a long-press handler on post content
     * that asks for confirmation and then copies the text.
     */
    public final Lazy adapter = LazyKt.lazy(new Function0<InfoStreamAdapter>() {
        @Override
        public InfoStreamAdapter invoke() {
            InfoStreamAdapter adapter = new InfoStreamAdapter(InfoStreamFragment.this);
            adapter.setContentLongClickListener(new ParamAction<String>() {
                @Override
                public void invoke(final String content) {
                    // A new confirm dialog is built per long press. The OK action captures both
                    // the pressed content and this dialog so it can dismiss itself.
                    final OkDialog okDialog = new OkDialog();
                    okDialog.setOkListener(new Action() {
                        @Override
                        public void invoke() {
                            Object systemService;
                            // The fragment may be detached by the time OK is pressed, so a null
                            // context yields no clipboard instead of a crash.
                            Context context = InfoStreamFragment.this.getContext();
                            if (context != null) {
                                systemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
                            } else {
                                systemService = null;
                            }
                            // The instanceof check turns an unexpected service type into null
                            // rather than a ClassCastException.
                            ClipboardManager clipboard = (ClipboardManager) ((systemService instanceof ClipboardManager) ? systemService : null);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
                            }
                            // The copied toast is shown even when no clipboard was available. The
                            // dialog is dismissed last, after the copy attempt.
                            CommonUtilKt.showToastResource(R.string.content_already_copy);
                            okDialog.dismiss();
                        }
                    });
                    FragmentManager manager = InfoStreamFragment.this.getChildFragmentManager();
                    // Shown on the child fragment manager, tagged with the simple class name held
                    // in TAG.
                    okDialog.show(manager, InfoStreamFragment.Companion.getTag());
                }
            });
            return adapter;
        }
    });

    /**
     * Static bridges let the anonymous observers and callbacks reach private-style state through a
     * fragment reference. They do nothing beyond reading or forwarding.
     */
    public static final void forwardRecommend(InfoStreamFragment forwardRecommend, UserRecommend repo) {
        forwardRecommend.handleFollowClick(repo);
    }

    public static final UserRecommendViewModel getRepo(InfoStreamFragment getRecommendViewModel) {
        return getRecommendViewModel.repo;
    }

    public static final InfoStreamViewModel getFeedViewModel(InfoStreamFragment getFeedViewModel) {
        return getFeedViewModel.feedViewModel;
    }

    public static final InfoStreamAdapter adapterOf(InfoStreamFragment adapterOf) {
        return adapterOf.getAdapter();
    }

    /**
     * Manual refresh: the pull indicator is turned on first so the user sees activity, then
     * repo.refresh() starts the reload. The new page is delivered later through feedListObserver,
     * which turns the indicator off.
     */
    public void refreshFeed() {
        PullRefreshLayout pullRefreshLayout = (PullRefreshLayout) this._$_findCachedViewById(R.id.swipeRefreshLayout);
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(true);
        }
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(R.id.recyclerView);
        // Scrolling is skipped when the list has no laid-out children. A missing RecyclerView
        // counts as zero children.
        if ((recyclerView != null ? recyclerView.getChildCount() : 0) > 0) {
            RecyclerView recyclerView2 = (RecyclerView) this._$_findCachedViewById(R.id.recyclerView);
            if (recyclerView2 != null) {
                recyclerView2.scrollToPosition(0);
            }
        }
        UserRecommendViewModel repo = this.repo;
        if (repo != null) {
            repo.refresh();
        }
    }

    /**
     * 这个方法里面处理关注 取消关注成功后的返回数据
     */
    public final void observeFollowState() {
        // 关注用户
        FollowViewModel2 followViewModel = this.followViewModel;
        // Registers the follow-result observer against the view lifecycle owner, so it stops
        // receiving updates when the view is destroyed. A null status (null resource) is ignored.
        // LOADING does nothing.
        if (followViewModel != null) {
            LiveData followResultLiveData = followViewModel.getFollowResultLiveData();
            if (followResultLiveData != null) {
                followResultLiveData.observe(getViewLifecycleOwner(), new Observer<Resource2<FollowResponseModel>>() {
                    @Override
                    public final void onChanged(Resource2<FollowResponseModel> resource) {
                        ResultState status;
                        if (resource != null) {
                            status = resource.status;
                        } else {
                            status = null;
                        }
                        if (status != null) {
                            switch (status) {
                                case SUCCESS:
                                    if (resource != null) {
                                        FollowResponseModel data = resource.data;
                                        if (data != null) {
                                            // A SUCCESS transport status can still carry a refused
                                            // follow, so the body's isSuccess decides between the
                                            // failure toast and the update path.
                                            if (!data.isSuccess()) {
                                                String string = getString(R.string.follow_failed);
                                                CommonUtilKt.showToast(string);
                                            } else {
                                                // The user updated here is the one stored by
                                                // handleFollowClick through setRecommendUser, not
                                                // one taken from the response. Its status is
                                                // overwritten with the server's relation status and
                                                // the adapter redraws that card with true as the
                                                // follow flag.
                                                UserRecommendViewModel getRecommendViewModel = getRepo(InfoStreamFragment.this);
                                                if (getRecommendViewModel != null) {
                                                    UserRecommend value = getRecommendViewModel.getRecommendUser();
                                                    if (value != null) {
                                                        value.setStatus(data.getRelationStatus());
                                                        InfoStreamAdapter adapter = InfoStreamFragment.adapterOf(InfoStreamFragment.this);
                                                        if (adapter != null) {
                                                            adapter.updateUserRecommend(value, true);
                                                        }
                                                        String string2 = getString(R.string.let_follow);
                                                        // The resource string is a format pattern with one
                                                        // argument. Arrays.copyOf just builds the
                                                        // one-element varargs array holding the nickname.
                                                        String format = String.format(string2, Arrays.copyOf(new Object[]{value.nickname()}, 1));
                                                        CommonUtilKt.showToast(format);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case LOADING:
                                    break;
                                case ERROR:
                                    // Error code 50109 opens a confirm dialog whose title is the
                                    // server message. Confirming sets the stored recommended
                                    // user's uid on the profile view model and calls
                                    // updateFollow("follow"). Cancelling does nothing.
                                    if (resource != null && resource.code == 50109) {
                                        ConfirmDialog cDialog = new ConfirmDialog();
                                        cDialog.setIcon(R.drawable.ic_follow_dailog);
                                        cDialog.setTitle(resource.message);
                                        cDialog.setLeftBtnText(getString(R.string.cancel));
                                        cDialog.setRightBtnText(getString(R.string.yes));
                                        cDialog.setActionListener(new ConfirmDialog.ActionListener() {
                                            @Override
                                            public void onOk() {
                                                UserRecommendViewModel getRecommendViewModel = getRepo(InfoStreamFragment.this);
                                                if (getRecommendViewModel != null) {
                                                    UserRecommend value = getRecommendViewModel.getRecommendUser();
                                                    if (value != null) {
                                                        PersonalPageViewModel pullBlackViewModel = getPullBlackViewModel(InfoStreamFragment.this);
                                                        if (pullBlackViewModel != null) {
                                                            pullBlackViewModel.setUid(value.getUid());
                                                        }
                                                        PersonalPageViewModel pullBlackViewModel2 = getPullBlackViewModel(InfoStreamFragment.this);
                                                        if (pullBlackViewModel2 != null) {
                                                            pullBlackViewModel2.updateFollow("follow");
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                        // The dialog goes on the activity's fragment manager under
                                        // the tag "pullblack". If the fragment has no activity at
                                        // this point, nothing is shown.
                                        FragmentActivity activity = getActivity();
                                        if (activity != null) {
                                            FragmentManager fa = activity.getSupportFragmentManager();
                                            if (fa != null) {
                                                cDialog.show(fa, "pullblack");
                                            }
                                        }
                                    } else if (resource != null && resource.code == 50107) {
                                        String str = resource.message;
                                        if (str == null) {
                                            str = getString(R.string.unknown_error);
                                        }
                                        CommonUtilKt.showToast(str);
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
        // 取消关注 取关成功的数据接收
        FollowViewModel2 followViewModel2 = this.followViewModel;
        // The unfollow observer has no status switch: it reacts to any emission that carries data,
        // and emissions without data (for example while loading) are ignored. A body with
        // isSuccess false shows the unfollow-failed toast.
        if (followViewModel2 != null) {
            LiveData unfollowResultLiveData = followViewModel2.getUnfollowResultLiveData();
            if (unfollowResultLiveData != null) {
                unfollowResultLiveData.observe(getViewLifecycleOwner(), new Observer<Resource2<FollowResponseModel>>() {
                    @Override
                    public final void onChanged(Resource2<FollowResponseModel> resource2) {
                        if (resource2 != null) {
                            FollowResponseModel data = resource2.data;
                            if (data != null) {
                                if (data.isSuccess()) {
                                    UserRecommendViewModel getRecommendViewModel = getRepo(InfoStreamFragment.this);
                                    if (getRecommendViewModel != null) {
                                        UserRecommend value = getRecommendViewModel.getRecommendUser();
                                        if (value != null) {
                                            // Same update path as a follow, but the adapter is
                                            // told false, and the toast uses the un_follow pattern
                                            // with the nickname.
                                            value.setStatus(data.getRelationStatus());
                                            InfoStreamAdapter adapter = InfoStreamFragment.adapterOf(InfoStreamFragment.this);
                                            if (adapter != null) {
                                                adapter.updateUserRecommend(value, false);
                                            }
                                            String string = getString(R.string.un_follow);
                                            String format = String.format(string, Arrays.copyOf(new Object[]{value.nickname()}, 1));
                                            CommonUtilKt.showToast(format);
                                        }
                                    }
                                } else {
                                    String string2 = getString(R.string.unfollow_failed);
                                    CommonUtilKt.showToast(string2);
                                }
                            }
                        }
                    }
                });
            }
        }
        // 拉黑后 放弃对改用户的关注
        PersonalPageViewModel personalPageViewModel = pullBlackVM;
        // Listens to the profile view model's unfollow result. When it succeeds, the stored
        // recommended user's card is refreshed with the server's relation status and the false
        // flag. No success toast is shown on this path.
        if (personalPageViewModel != null) {
            LiveData unfollowLiveData = personalPageViewModel.getUnfollowLiveData();
            if (unfollowLiveData != null) {
                unfollowLiveData.observe(getViewLifecycleOwner(), new Observer<Resource2<FollowResponseModel>>() {
                    @Override
                    public final void onChanged(Resource2<FollowResponseModel> resource2) {
                        ResultState resultState;
                        if (resource2 != null) {
                            resultState = resource2.status;
                        } else {
                            resultState = null;
                        }
                        if (resultState != null) {
                            switch (resultState) {
                                case SUCCESS:
                                    // resource2 is non-null here because a non-null status could
                                    // only come from it.
                                    FollowResponseModel data = resource2.data;
                                    if (data != null && data.isSuccess()) {
                                        UserRecommendViewModel getRecommendViewModel = getRepo(InfoStreamFragment.this);
                                        if (getRecommendViewModel != null) {
                                            UserRecommend value = getRecommendViewModel.getRecommendUser();
                                            if (value != null) {
                                                value.setStatus(data.getRelationStatus());
                                                InfoStreamAdapter adapter = InfoStreamFragment.adapterOf(InfoStreamFragment.this);
                                                if (adapter != null) {
                                                    adapter.updateUserRecommend(value, false);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case LOADING:
                                    break;
                                case ERROR:
                                    // Errors show the server message or the unknown-error
                                    // fallback. LOADING and other states are ignored.
                                    String message = resource2.message;
                                    if (message == null) {
                                        message = getString(R.string.unknown_error);
                                    }
                                    CommonUtilKt.showToast(message);
                                    break;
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
     * Despite its name, this observer is attached to the feed view model's like state in
     * onLazyLoad. Being lazy, it is one instance for the fragment's life, so the same object can
     * be passed to removeObserver in onDestroyView. Re-observing the same instance with the same
     * owner is ignored by LiveData rather than duplicated.
     */
    public final Lazy loginStatusObserver = LazyKt.lazy(new Function0<Observer<Resource2<Boolean>>>() {
        @Override
        public Observer<Resource2<Boolean>> invoke() {
            return new Observer<Resource2<Boolean>>() {
                @Override
                public final void onChanged(Resource2<Boolean> loginResult) {
                    if (loginResult != null) {
                        switch (loginResult.status) {
                            case SUCCESS:
                                // Only a SUCCESS whose payload is exactly Boolean.TRUE counts. A
                                // false or null payload leaves the item unchanged.
                                if (Boolean.TRUE.equals(loginResult.data)) {
                                    InfoStreamViewModel feedViewModel = getFeedViewModel(InfoStreamFragment.this);
                                    // The item to mark is whatever the view model recorded as
                                    // praised. When none is recorded, the adapter is not touched.
                                    if ((feedViewModel != null ? feedViewModel.getPraisedItem() : null) != null) {
                                        InfoStreamAdapter adapter = InfoStreamFragment.adapterOf(InfoStreamFragment.this);
                                        InfoStreamViewModel feedViewModel2 = getFeedViewModel(InfoStreamFragment.this);
                                        Object praisedItem = feedViewModel2 != null ? feedViewModel2.getPraisedItem() : null;
                                        adapter.setLikeState(praisedItem, true);
                                    }
                                }
                                break;
                            case ERROR:
                                String message = loginResult.message;
                                if (message == null) {
                                    message = getString(R.string.unknown_error);
                                }
                                CommonUtilKt.showToast(message);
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
     * Receives whole feed pages. Each emission first resets the list background to white, because
     * singleItemObserver may have switched it to the divider colour.
     */
    public final Lazy feedListObserver = LazyKt.lazy(new Function0<Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>>() {
        @Override
        public Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> invoke() {
            return new Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>() {
                @Override
                public final void onChanged(Resource2<BasePagerData<List<InfoStreamListItem>>> resource2) {
                    RecyclerView recyclerView = (RecyclerView) InfoStreamFragment.this._$_findCachedViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        recyclerView.setBackgroundColor(ContextCompat.getColor(AppUtils.getAppContext(), R.color.white));
                    }
                    ResultState status = resource2 != null ? resource2.status : null;
                    if (status != null) {
                        switch (status) {
                            case SUCCESS: {
                                // The header slot marks that the adapter has taken a real page. On
                                // the first non-empty page, the slot is set and existing items are
                                // cleared, so that page replaces whatever the adapter held before
                                // rather than being appended to it. Later pages skip this and go
                                // straight to onPagerData.
                                if (!InfoStreamFragment.adapterOf(InfoStreamFragment.this).isHeaderSlot() && !AppUtils.isListEmpty(resource2.data != null ? resource2.data.getData() : null)) {
                                    InfoStreamFragment.adapterOf(InfoStreamFragment.this).setHeaderSlot(true);
                                    InfoStreamFragment.adapterOf(InfoStreamFragment.this).clearItems();
                                }
                                InfoStreamFragment.adapterOf(InfoStreamFragment.this).onPagerData(resource2);
                                ProgressBar progressBar = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                                if (progressBar != null) {
                                    progressBar.setVisibility(8);
                                }
                                PullRefreshLayout pullRefreshLayout = (PullRefreshLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (pullRefreshLayout != null) {
                                    pullRefreshLayout.setRefreshing(false);
                                }
                                UserRecommendViewModel repo = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                                if (repo != null) {
                                    BasePagerData<List<InfoStreamListItem>> data = resource2.data;
                                    // The view model keeps the page's pagination for its later
                                    // loadMore calls. A page without data stores null.
                                    repo.setPagination(data != null ? data.getPagination() : null);
                                }
                                // If the adapter is still empty after taking the page, the header
                                // slot is cleared and an item is requested with loadItem(6). The
                                // status layout is left as it was, so an empty feed does not show
                                // an error here.
                                if (InfoStreamFragment.adapterOf(InfoStreamFragment.this).isEmpty()) {
                                    InfoStreamFragment.adapterOf(InfoStreamFragment.this).setHeaderSlot(false);
                                    UserRecommendViewModel repo2 = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                                    if (repo2 != null) {
                                        repo2.loadItem(6);
                                    }
                                    break;
                                }
                                LinearLayout linearLayout2 = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                if (linearLayout2 != null) {
                                    linearLayout2.setVisibility(8);
                                }
                                break;
                            }
                            case LOADING: {
                                // While loading into an empty list, any status message is hidden
                                // and the centre progress bar shown. With items present, the list
                                // stays as it is.
                                if (InfoStreamFragment.adapterOf(InfoStreamFragment.this).isEmpty()) {
                                    LinearLayout linearLayout3 = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                    if (linearLayout3 != null) {
                                        linearLayout3.setVisibility(8);
                                    }
                                    ProgressBar progressBar2 = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                                    if (progressBar2 != null) {
                                        progressBar2.setVisibility(0);
                                    }
                                    break;
                                }
                                UserRecommendViewModel repo3 = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                                // Only when the view model's sort order is "down" does a load with
                                // items present jump to the top and show the pull indicator. Any
                                // other or null order leaves the list and indicator alone.
                                if ("down".equals(repo3 != null ? repo3.getSortOrder() : null)) {
                                    RecyclerView recyclerView2 = (RecyclerView) InfoStreamFragment.this._$_findCachedViewById(R.id.recyclerView);
                                    if ((recyclerView2 != null ? recyclerView2.getChildCount() : 0) > 0) {
                                        RecyclerView recyclerView3 = (RecyclerView) InfoStreamFragment.this._$_findCachedViewById(R.id.recyclerView);
                                        if (recyclerView3 != null) {
                                            recyclerView3.scrollToPosition(0);
                                        }
                                    }
                                    PullRefreshLayout pullRefreshLayout2 = (PullRefreshLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                                    if (pullRefreshLayout2 != null) {
                                        pullRefreshLayout2.setRefreshing(true);
                                    }
                                }
                                break;
                            }
                            case ERROR: {
                                // An error sets the header slot, so a later non-empty page is
                                // appended by onPagerData without the clear step above.
                                InfoStreamFragment.adapterOf(InfoStreamFragment.this).setHeaderSlot(true);
                                PullRefreshLayout pullRefreshLayout3 = (PullRefreshLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (pullRefreshLayout3 != null) {
                                    pullRefreshLayout3.setRefreshing(false);
                                }
                                if (InfoStreamFragment.adapterOf(InfoStreamFragment.this).isEmpty()) {
                                    // With nothing shown yet, the failed resource is still handed
                                    // to the adapter. The net-error layout is then shown only
                                    // under the rule in the comment below.
                                    InfoStreamFragment.adapterOf(InfoStreamFragment.this).setPagerData(resource2);
                                    ProgressBar progressBar3 = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                                    if (progressBar3 != null) {
                                        progressBar3.setVisibility(8);
                                    }
                                    // Show the error state only when no list, or an empty list, came back
                                    if ((resource2.data != null ? resource2.data.getData() : null) != null) {
                                        List<InfoStreamListItem> items = resource2.data.getData();
                                        if (items == null || items.size() != 0) {
                                            break;
                                        }
                                    }
                                    LinearLayout linearLayout4 = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                    if (linearLayout4 != null) {
                                        linearLayout4.setVisibility(0);
                                    }
                                    TextView textView2 = (TextView) InfoStreamFragment.this._$_findCachedViewById(R.id.textMsg);
                                    if (textView2 != null) {
                                        textView2.setText(InfoStreamFragment.this.getText(R.string.infostream_net_error));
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
     * Receives one item at a time to be inserted at the view model's index, as opposed to whole
     * pages. It shares the progress, refresh and status views with feedListObserver.
     */
    public final Lazy singleItemObserver = LazyKt.lazy(new Function0<Observer<Resource2<BasePagerData<InfoStreamListItem>>>>() {
        @Override
        public Observer<Resource2<BasePagerData<InfoStreamListItem>>> invoke() {
            return new Observer<Resource2<BasePagerData<InfoStreamListItem>>>() {
                @Override
                public final void onChanged(Resource2<BasePagerData<InfoStreamListItem>> resource2) {
                    ResultState status;
                    if (resource2 != null) {
                        status = resource2.status;
                    } else {
                        status = null;
                    }
                    if (status != null) {
                        switch (status) {
                            case SUCCESS: {
                                // Background colour is decided from the adapter's data before the
                                // new item is inserted. An empty list gets the divider colour, a
                                // non-empty one white.
                                if (AppUtils.isListEmpty(InfoStreamFragment.adapterOf(InfoStreamFragment.this).getData())) {
                                    RecyclerView recyclerView = (RecyclerView) InfoStreamFragment.this._$_findCachedViewById(R.id.recyclerView);
                                    if (recyclerView != null) {
                                        recyclerView.setBackgroundColor(ContextCompat.getColor(AppUtils.getAppContext(), R.color.list_divider_bg));
                                    }
                                } else {
                                    RecyclerView recyclerView2 = (RecyclerView) InfoStreamFragment.this._$_findCachedViewById(R.id.recyclerView);
                                    if (recyclerView2 != null) {
                                        recyclerView2.setBackgroundColor(ContextCompat.getColor(AppUtils.getAppContext(), R.color.white));
                                    }
                                }
                                BasePagerData<InfoStreamListItem> data = resource2.data;
                                if (data != null) {
                                    InfoStreamListItem it = data.getData();
                                    if (it != null) {
                                        InfoStreamAdapter adapter = InfoStreamFragment.adapterOf(InfoStreamFragment.this);
                                        UserRecommendViewModel repo = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                                        // The item is placed at the index last stored by
                                        // onUserRecommendMore. Without a view model it goes to
                                        // position 0.
                                        adapter.setItem(it, repo != null ? repo.getIndex() : 0);
                                    }
                                }
                                ProgressBar progressBar = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                                if (progressBar != null) {
                                    progressBar.setVisibility(8);
                                }
                                PullRefreshLayout pullRefreshLayout = (PullRefreshLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (pullRefreshLayout != null) {
                                    pullRefreshLayout.setRefreshing(false);
                                }
                                UserRecommendViewModel repo2 = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                                if (repo2 != null) {
                                    BasePagerData<InfoStreamListItem> data2 = resource2.data;
                                    repo2.setPagination(data2 != null ? data2.getPagination() : null);
                                }
                                // If the adapter is still empty after the insert, the status
                                // layout shows the no-data text. Otherwise the status layout is
                                // hidden.
                                if (InfoStreamFragment.adapterOf(InfoStreamFragment.this).isEmpty()) {
                                    LinearLayout linearLayout2 = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                    if (linearLayout2 != null) {
                                        linearLayout2.setVisibility(0);
                                    }
                                    TextView textView2 = (TextView) InfoStreamFragment.this._$_findCachedViewById(R.id.textMsg);
                                    if (textView2 != null) {
                                        textView2.setText(InfoStreamFragment.this.getText(R.string.no_data));
                                    }
                                    break;
                                }
                                LinearLayout linearLayout3 = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                if (linearLayout3 != null) {
                                    linearLayout3.setVisibility(8);
                                }
                                break;
                            }
                            case LOADING:
                                // Same loading treatment as the page observer: the spinner is
                                // shown only when the list is empty.
                                if (InfoStreamFragment.adapterOf(InfoStreamFragment.this).isEmpty()) {
                                    LinearLayout linearLayout4 = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                    if (linearLayout4 != null) {
                                        linearLayout4.setVisibility(8);
                                    }
                                    ProgressBar progressBar2 = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                                    if (progressBar2 != null) {
                                        progressBar2.setVisibility(0);
                                    }
                                }
                                break;
                            case ERROR: {
                                PullRefreshLayout pullRefreshLayout2 = (PullRefreshLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                                if (pullRefreshLayout2 != null) {
                                    pullRefreshLayout2.setRefreshing(false);
                                }
                                if (InfoStreamFragment.adapterOf(InfoStreamFragment.this).isEmpty()) {
                                    ProgressBar progressBar3 = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                                    if (progressBar3 != null) {
                                        progressBar3.setVisibility(8);
                                    }
                                    // Unlike the page observer, the net-error layout here depends
                                    // only on whether the failed resource carried an item. Any
                                    // item, even a failed one, suppresses the message.
                                    if ((resource2.data != null ? resource2.data.getData() : null) == null) {
                                        LinearLayout linearLayout5 = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                        if (linearLayout5 != null) {
                                            linearLayout5.setVisibility(0);
                                        }
                                        TextView textView3 = (TextView) InfoStreamFragment.this._$_findCachedViewById(R.id.textMsg);
                                        if (textView3 != null) {
                                            textView3.setText(InfoStreamFragment.this.getText(R.string.infostream_net_error));
                                        }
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getContentViewId() {
        // Layout inflated by the base fragment. It must contain every id looked up through
        // _$_findCachedViewById.
        return R.layout.fragment_feed_list;
    }

    /**
     * Called each time the fragment becomes visible. A refresh starts only when the view model
     * reports more to load and the adapter is empty. The has-more flag is then set to true
     * regardless, so the next visibility check depends on what the view model sets in between.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        UserRecommendViewModel userRecommendViewModel = repo;
        if (userRecommendViewModel != null && userRecommendViewModel.isHasMore() && getAdapter().isEmpty()) {
            refreshFeed();
        }
        UserRecommendViewModel userRecommendViewModel2 = repo;
        if (userRecommendViewModel2 != null) {
            userRecommendViewModel2.setHasMore(true);
        }
        // Reapplied on each visibility change, since onInvisible releases all Jzvd players.
        Jzvd.setVideoImageDisplayType(2);
    }

    @Override
    public void onLazyLoad() {
        // Wires the view once the base fragment's lazy-load point is reached; every step tolerates
        // a missing view. The refresh layout is found directly on the root view rather than
        // through the view cache.
        View rootView = getView();
        PullRefreshLayout refreshlayout = null;
        if (rootView != null) {
            refreshlayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        }
        if (refreshlayout != null) {
            refreshlayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    UserRecommendViewModel getRepo = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                    if (getRepo != null) {
                        getRepo.refresh();
                    }
                    // Pull-to-refresh reloads through the view model and logs a refresh pingback
                    // tagged "dropdown".
                    PingbackClient.getInstance().sendRefresh("dropdown");
                }
            });
        }
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            // Attaches the shared lazy layout manager. onDestroyView detaches it again, because a
            // LayoutManager can belong to only one RecyclerView at a time.
            recyclerView.setLayoutManager(getLayoutManager());
        }
        Context context = getContext();
        if (context != null) {
            RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
            if (recyclerView2 != null) {
                // Colour and divider setup need a context and are skipped without one. The divider
                // uses the list_divider_height dimension and list_divider_bg colour.
                recyclerView2.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
            if (recyclerView3 != null) {
                recyclerView3.addItemDecoration(new ListDividerDecoration(getResources().getDimensionPixelSize(R.dimen.list_divider_height), ContextCompat.getColor(context, R.color.list_divider_bg)));
            }
        }
        RecyclerView recyclerView4 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView4 != null) {
            // The adapter instance outlives the view, so the new RecyclerView shows whatever items
            // it already holds.
            recyclerView4.setAdapter(getAdapter());
        }
        // Follow buttons on recommendation cards go through handleFollowClick, which stores the
        // user, checks login and chooses follow or unfollow from the card's status.
        getAdapter().setUserRecommendCallback(new UserRecommendAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(UserRecommend userRecommend) {
                InfoStreamFragment.forwardRecommend(InfoStreamFragment.this, userRecommend);
            }
        });
        getAdapter().setListener(new InfoStreamAdapter.PostActionListener() {
            @Override
            public void onUserRecommendMore(int index0) {
                int type;
                UserRecommendViewModel getRepo = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                if (getRepo != null) {
                    getRepo.setIndex(index0);
                }
                if (index0 == 0) {
                    type = 6;
                } else {
                    type = 2;
                }
                UserRecommendViewModel getRepo2 = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                if (getRepo2 != null) {
                    getRepo2.loadItem(type);
                }
            }

            @Override
            public void onLikeClick(InfoStreamListItem infoStreamListItem) {
                // Any non-zero isLike counts as already liked, so the tap unlikes.
                boolean data = infoStreamListItem.isLike() != 0;
                // The item is stored before the login check so that, if login is needed,
                // onActivityResult can replay this same like for request 1397.
                InfoStreamFragment.setLike(InfoStreamFragment.this, infoStreamListItem);
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    String string = getString(R.string.please_login);
                    CommonUtilKt.showToast(string);
                    // Without an access token, the user is prompted and sent to login with request
                    // 1397. No like call is made now.
                    LoginActivity.companion.startFromFragment(InfoStreamFragment.this, 1397);
                } else if (data) {
                    InfoStreamViewModel infoStreamViewModel = InfoStreamFragment.getFeedViewModel(InfoStreamFragment.this);
                    if (infoStreamViewModel != null) {
                        infoStreamViewModel.unlikePost(infoStreamListItem, PraiseType.INFO_STREAM);
                    }
                } else {
                    InfoStreamViewModel infoStreamViewModel2 = InfoStreamFragment.getFeedViewModel(InfoStreamFragment.this);
                    if (infoStreamViewModel2 != null) {
                        infoStreamViewModel2.likePost(infoStreamListItem, PraiseType.INFO_STREAM);
                    }
                    // Only a like, not an unlike, sends the like pingback, tagged "focus".
                    PingbackClient.getInstance().sendItemLike(infoStreamListItem.getPostId(), "focus");
                }
            }

            @Override
            public void onCollectClick(InfoStreamListItem data) {
                // 是否收藏
                boolean isStar = data.getCollectStatus() == 1;
                // Stored before the login check for the request-1398 replay in onActivityResult.
                InfoStreamFragment.setStar(InfoStreamFragment.this, data);
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    String string = getString(R.string.please_login);
                    CommonUtilKt.showToast(string);
                    LoginActivity.companion.startFromFragment(InfoStreamFragment.this, 1398);
                } else if (isStar) {
                    InfoStreamViewModel infoStreamViewModel = InfoStreamFragment.getFeedViewModel(InfoStreamFragment.this);
                    if (infoStreamViewModel != null) {
                        // An already collected post is toggled off with a null second argument. An
                        // uncollected one is starred as a POST resource with the "index_flow"
                        // source.
                        infoStreamViewModel.toggleStar(data, null);
                    }
                } else {
                    InfoStreamViewModel infoStreamViewModel2 = InfoStreamFragment.getFeedViewModel(InfoStreamFragment.this);
                    if (infoStreamViewModel2 != null) {
                        infoStreamViewModel2.starPost(data, ResourceType.POST.getKey(), "index_flow");
                    }
                }
            }

            @Override
            public void onShareClick(final InfoStreamListItem item) {
                // Builds a share dialog whose callback bumps the item's share count in the adapter
                // once sharing happens. The ShareWebItem argument is assembled from the item's
                // first image, author and content.
                ShareDialog dialog = new ShareDialog();
                dialog.setCallback(new ShareDialog.ShareCallback() {
                    @Override
                    public void onShare() {
                        InfoStreamFragment.adapterOf(InfoStreamFragment.this).incrementShareCount(item);
                    }
                });
                Bundle arg = new Bundle();
                List<ImageItem> imgs;
                int size;
                // Image count is computed null-safely; a null item or image list counts as zero,
                // which skips the media check.
                if (item != null && (imgs = item.getImgs()) != null) {
                    size = imgs.size();
                } else {
                    size = 0;
                }
                String thumb;
                boolean isMedia = false;
                if (size > 0) {
                    List<ImageItem> imgs2;
                    ImageItem show;
                    String type;
                    if (item != null && (imgs2 = item.getImgs()) != null && (show = kotlin.collections.CollectionsKt.firstOrNull(imgs2)) != null) {
                        type = show.getType();
                    } else {
                        type = null;
                    }
                    // The first image counts as media only for the listed types, in all-upper or
                    // all-lower case. Example: "PNG" or "mp4" makes it media; "Png" or "webp" does
                    // not, so the author's avatar is used instead.
                    if (type != null) {
                        switch (type) {
                            case "GIF":
                            case "JPG":
                            case "MP4":
                            case "PNG":
                            case "gif":
                            case "jpg":
                            case "mp4":
                            case "png":
                            case "JPEG":
                            case "jpeg":
                                isMedia = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (isMedia) {
                    // Media posts use the first image's thumbnail
                    List<ImageItem> imgs3 = item != null ? item.getImgs() : null;
                    ImageItem first = imgs3 != null ? kotlin.collections.CollectionsKt.firstOrNull(imgs3) : null;
                    thumb = first != null ? first.getThumb() : null;
                } else {
                    // Non-media posts, and posts without images, use the author's avatar as the
                    // thumbnail, or null if there is no author.
                    AuthorItem authorItem = item != null ? item.getAuthor() : null;
                    thumb = authorItem != null ? authorItem.getAvatar() : null;
                }
                String title;
                // Empty content gives a title built from the share_post_title pattern with the
                // author's nickname. Otherwise the title is the item's own formatted content.
                if (TextUtils.isEmpty(item != null ? item.getContent() : null)) {
                    String string = InfoStreamFragment.this.getString(R.string.share_post_title);
                    Object[] objArr = new Object[1];
                    AuthorItem authorItem2;
                    if (item != null && (authorItem2 = item.getAuthor()) != null) {
                        objArr[0] = authorItem2.nickname();
                    } else {
                        objArr[0] = null;
                    }
                    title = String.format(string, Arrays.copyOf(objArr, 1));
                } else if (item != null) {
                    title = item.contentFormat();
                } else {
                    title = null;
                }
                String str = "https://share.example/share/post?id=" + (item != null ? item.getPostId() : null);
                String string2 = InfoStreamFragment.this.getString(R.string.share_post_content);
                String postId = item != null ? item.getPostId() : null;
                // ShareWebItem takes an empty string rather than null for a missing post id.
                if (postId == null) {
                    postId = "";
                }
                // The dialog reads its payload from the "extra" and "type" keys, both using
                // "focus" as the source tag.
                arg.putSerializable("extra", new ShareWebItem(str, thumb, string2, title, postId, "focus"));
                arg.putString("type", "focus");
                dialog.setArguments(arg);
                FragmentActivity activity = InfoStreamFragment.this.getActivity();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        // Shown on the activity's fragment manager under the tag "share". The
                        // dialog is dropped silently if the fragment is detached.
                        dialog.show(manager, "share");
                    }
                }
            }

            @Override
            public void onCommentClick(InfoStreamListItem data) {
                // The item is stored so a detail screen returning result 1379 for request 1399
                // lets onActivityResult remove it from the list.
                InfoStreamFragment.setLike(InfoStreamFragment.this, data);
                String postId = data.getPostId();
                if (postId != null) {
                    // Opens detail with request 1399 and a mode argument of 1, while onItemClick
                    // passes 2. The pingback is sent only when a post id exists.
                    InfoStreamDetailActivity.LAUNCHER.start(InfoStreamFragment.this, postId, 1399, 1, false, "focus");
                    PingbackClient.getInstance().sendViewDetail(data.getPostId(), "focus", null);
                }
            }

            @Override
            public void onMuteToggle(InfoStreamListItem item, boolean mute) {
                // Stored for the same request-1399 removal path as comment and item clicks.
                InfoStreamFragment.setLike(InfoStreamFragment.this, item);
                if (item != null) {
                    String postId = item.getPostId();
                    if (postId != null) {
                        if (mute) {
                            // When mute is true, the plain start is used. When false,
                            // startWithMute is called with that false value. Both use request 1399
                            // and send a video pingback tagged "focus".
                            VideoPlayDetailActivity.LAUNCHER.start(InfoStreamFragment.this, postId, ReplyItem.Type.POST.toString(), 1399);
                        } else {
                            VideoPlayDetailActivity.LAUNCHER.startWithMute(InfoStreamFragment.this, postId, ReplyItem.Type.POST.toString(), 1399, mute);
                        }
                        PingbackClient.getInstance().sendViewInbox(postId, "focus", "video");
                    }
                }
            }

            @Override
            public void onRefresh() {
                UserRecommendViewModel getRepo = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                if (getRepo != null) {
                    getRepo.refresh();
                }
                InfoStreamFragment.this.getLayoutManager().scrollToPosition(0);
                PingbackClient.getInstance().sendRefresh("lastread");
            }

            @Override
            public void onItemClick(InfoStreamListItem data) {
                InfoStreamFragment.setLike(InfoStreamFragment.this, data);
                String postId = data.getPostId();
                if (postId != null) {
                    InfoStreamDetailActivity.LAUNCHER.start(InfoStreamFragment.this, postId, 1399, 2, false, "focus");
                    PingbackClient.getInstance().sendViewDetail(data.getPostId(), "focus", null);
                }
            }

            @Override
            public void onVoiceLongClick(InfoStreamListItem data) {
            }
        });
        // The like-state observer is tied to the fragment's lifecycle, not the view's, so
        // onDestroyView removes it explicitly.
        InfoStreamViewModel infoStreamViewModel = feedViewModel;
        if (infoStreamViewModel != null) {
            LiveData likeState = infoStreamViewModel.getLikeState();
            if (likeState != null) {
                likeState.observe(this, getLoginStatusObserver());
            }
        }
        InfoStreamViewModel infoStreamViewModel2 = feedViewModel;
        if (infoStreamViewModel2 != null) {
            LiveData unlikeState = infoStreamViewModel2.getUnlikeState();
            if (unlikeState != null) {
                // Mirror of the like-state observer with false: marks the recorded praised item
                // unliked on a TRUE success. It uses the view lifecycle owner, so no manual
                // removal is needed.
                unlikeState.observe(
                        getViewLifecycleOwner(),
                        new Observer<Resource2<Boolean>>() {
                            @Override
                            public final void onChanged(Resource2<Boolean> it) {
                                if (it != null) {
                                    switch (it.status) {
                                        case SUCCESS:
                                            if (Boolean.TRUE.equals(it.data)) {
                                                InfoStreamViewModel feedViewModel = getFeedViewModel(InfoStreamFragment.this);
                                                if ((feedViewModel != null ? feedViewModel.getPraisedItem() : null) != null) {
                                                    InfoStreamAdapter adapter = InfoStreamFragment.adapterOf(InfoStreamFragment.this);
                                                    InfoStreamViewModel feedViewModel2 = getFeedViewModel(InfoStreamFragment.this);
                                                    Object praisedItem = feedViewModel2 != null ? feedViewModel2.getPraisedItem() : null;
                                                    adapter.setLikeState(praisedItem, false);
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
        InfoStreamViewModel infoStreamViewModel3 = feedViewModel;
        if (infoStreamViewModel3 != null) {
            LiveData starResult = infoStreamViewModel3.getStarResult();
            if (starResult != null) {
                // On a successful star, the primary key is taken from the first response model's
                // OTS info, or null for a null or empty list. The starred item is marked collected
                // only if it is an InfoStreamListItem.
                starResult.observe(
                        getViewLifecycleOwner(),
                        new Observer<Resource2<List<StarResponseModel>>>() {
                            @Override
                            public final void onChanged(Resource2<List<StarResponseModel>> it) {
                                if (it != null) {
                                    switch (it.status) {
                                        case SUCCESS: {
                                            InfoStreamViewModel feedViewModel = getFeedViewModel(InfoStreamFragment.this);
                                            String primaryKey = null;
                                            Object starredItem = feedViewModel != null ? feedViewModel.getStarredItem() : null;
                                            List<StarResponseModel> models = it.data;
                                            if (models != null && !models.isEmpty()) {
                                                primaryKey = it.data.get(0).getOtsInfo().getPrimaryKey();
                                            }
                                            if (starredItem instanceof InfoStreamListItem) {
                                                InfoStreamFragment.adapterOf(InfoStreamFragment.this).setCollected((InfoStreamListItem) starredItem, true, primaryKey);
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
        InfoStreamViewModel infoStreamViewModel4 = feedViewModel;
        if (infoStreamViewModel4 != null) {
            LiveData starOperationState = infoStreamViewModel4.getStarOperationState();
            if (starOperationState != null) {
                // A successful star operation marks the recorded favorite item uncollected with no
                // key. This is the result path for toggleStar calls on collected posts.
                starOperationState.observe(
                        getViewLifecycleOwner(),
                        new Observer<Resource2<Object>>() {
                            @Override
                            public final void onChanged(Resource2<Object> it) {
                                if (it != null) {
                                    switch (it.status) {
                                        case SUCCESS: {
                                            InfoStreamViewModel feedViewModel = getFeedViewModel(InfoStreamFragment.this);
                                            Object favoriteItem = feedViewModel != null ? feedViewModel.getFavoriteItem() : null;
                                            if (favoriteItem instanceof InfoStreamListItem) {
                                                InfoStreamFragment.adapterOf(InfoStreamFragment.this).setCollected((InfoStreamListItem) favoriteItem, false, null);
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
        // Follow observers use the view lifecycle owner. They are registered every time this
        // method runs and are removed when the view is destroyed.
        observeFollowState();
        // Page and single-item observers are tied to the fragment lifecycle and removed in
        // onDestroyView. Their lazy single instances make that removal match the registration.
        UserRecommendViewModel userRecommendViewModel = repo;
        if (userRecommendViewModel != null) {
            LiveData feedLiveData = userRecommendViewModel.getFeedLiveData();
            if (feedLiveData != null) {
                feedLiveData.observe(this, getListObserver());
            }
        }
        UserRecommendViewModel userRecommendViewModel2 = repo;
        if (userRecommendViewModel2 != null) {
            LiveData singleItem = userRecommendViewModel2.getItemLiveData();
            if (singleItem != null) {
                singleItem.observe(this, getSingleItemObserver());
            }
        }
        // The retry button on the status layout reloads through the view model, without the scroll
        // or indicator steps of refreshFeed.
        TextView textView = (TextView) _$_findCachedViewById(R.id.btn_refresh);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    UserRecommendViewModel getRepo = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                    if (getRepo != null) {
                        getRepo.refresh();
                    }
                }
            });
        }
        RecyclerView recyclerView5 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView5 != null) {
            // Lets the listener react as list children, such as video players, attach and detach.
            recyclerView5.addOnChildAttachStateChangeListener(new VideoAttachListener());
        }
        RecyclerView recyclerView6 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView6 != null) {
            recyclerView6.addOnScrollListener(new AutoPlayScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Load more when the last visible item is within three of the end
                    if (InfoStreamFragment.this.getLayoutManager().findLastVisibleItemPosition() + 3 > InfoStreamFragment.adapterOf(InfoStreamFragment.this).getItemCount()) {
                        // Example: with 20 items, last visible 17 gives 20 > 20, false; last
                        // visible 18 gives 21 > 20, so loadMore runs. The check repeats on every
                        // scroll event while near the end.
                        UserRecommendViewModel getRepo = InfoStreamFragment.getRepo(InfoStreamFragment.this);
                        if (getRepo != null) {
                            getRepo.loadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onInvisible() {
        // Audio and all video playback stop before the base class handles the visibility change.
        PlayerManager.getInstance().stop();
        Jzvd.releaseAllVideos();
        super.onInvisible();
    }

    /**
     * Static setters used from the callbacks to record the pending like and collect targets.
     */
    public static final void setLike(InfoStreamFragment setPendingLikeItem, InfoStreamListItem like) {
        setPendingLikeItem.like = like;
    }

    public static final void setStar(InfoStreamFragment setPendingCollectTarget, Object star) {
        setPendingCollectTarget.star = star;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // View models are obtained here, before onLazyLoad registers observers on them. Without an
        // activity, all four stay null and every later use is skipped by its null check.
        super.onCreate(savedInstanceState);
        FragmentActivity it = getActivity();
        if (it != null) {
            feedViewModel = ViewModelProviders.of(it).get(InfoStreamViewModel.class);
            followViewModel = ViewModelProviders.of(this).get(FollowViewModel2.class);
            repo = ViewModelProviders.of(it).get(UserRecommendViewModel.class);
            pullBlackVM = ViewModelProviders.of(it).get(PersonalPageViewModel.class);
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down view-bound state in the reverse order of onLazyLoad: layout manager, scroll
        // listeners, fragment-owned observers, then the view cache. The adapter, layout manager
        // and observer instances themselves are kept.
        super.onDestroyView();
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(null);
        }
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView2 != null) {
            recyclerView2.clearOnScrollListeners();
        }
        InfoStreamViewModel infoStreamViewModel = feedViewModel;
        if (infoStreamViewModel != null) {
            LiveData likeState = infoStreamViewModel.getLikeState();
            if (likeState != null) {
                // Removal needs the same observer object that was registered. The lazy getters
                // guarantee that.
                likeState.removeObserver(getLoginStatusObserver());
            }
        }
        UserRecommendViewModel userRecommendViewModel = repo;
        if (userRecommendViewModel != null) {
            LiveData feedLiveData = userRecommendViewModel.getFeedLiveData();
            if (feedLiveData != null) {
                feedLiveData.removeObserver(getListObserver());
            }
        }
        UserRecommendViewModel userRecommendViewModel2 = repo;
        if (userRecommendViewModel2 != null) {
            LiveData itemLiveData = userRecommendViewModel2.getItemLiveData();
            if (itemLiveData != null) {
                itemLiveData.removeObserver(getSingleItemObserver());
            }
        }
        // Without clearing, _$_findCachedViewById would keep returning views from the destroyed
        // hierarchy after the view is recreated.
        _$_clearFindViewByIdCache();
    }

    /**
     * Stores the user in the view model first, so follow observers and the request-1400 login
     * replay can find it. When logged in, the target uid is set, then status 0 follows (with an
     * add-follow pingback), statuses 1 and 2 unfollow, and any other status does nothing. Without
     * a token, it only starts login.
     */
    public final void handleFollowClick(UserRecommend data) {
        if (data != null) {
            UserRecommendViewModel userRecommendViewModel = repo;
            if (userRecommendViewModel != null) {
                userRecommendViewModel.setRecommendUser(data);
            }
            if (UserPreference.INSTANCE.hasAccessToken()) {
                FollowViewModel2 followViewModel2 = followViewModel;
                if (followViewModel2 != null) {
                    followViewModel2.setTargetUserId(data.getUid());
                }
                switch (data.getStatus()) {
                    case 0:
                        PingbackClient instance = PingbackClient.getInstance();
                        String uid = data.getUid();
                        FollowViewModel2 followViewModel3 = followViewModel;
                        // The pingback pairs the target uid with the follow view model's own uid,
                        // or null when the view model is missing.
                        instance.sendAddFollow(uid, followViewModel3 != null ? followViewModel3.getUid() : null);
                        FollowViewModel2 followViewModel5 = followViewModel;
                        if (followViewModel5 != null) {
                            followViewModel5.follow();
                        }
                        break;
                    case 1:
                    case 2:
                        FollowViewModel2 followViewModel4 = followViewModel;
                        if (followViewModel4 != null) {
                            followViewModel4.unfollow();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                LoginActivity.companion.startFromFragment(this, 1400);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The lazy getters cast the stored value back to its type. Each creates its object on first
     * use and returns that same object afterwards.
     */
    public final LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) layoutManager.getValue();
    }

    public final Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> getListObserver() {
        return (Observer) feedListObserver.getValue();
    }

    public final Observer<Resource2<BasePagerData<InfoStreamListItem>>> getSingleItemObserver() {
        return (Observer) singleItemObserver.getValue();
    }

    public final InfoStreamAdapter getAdapter() {
        return (InfoStreamAdapter) adapter.getValue();
    }

    public static final PersonalPageViewModel getPullBlackViewModel(InfoStreamFragment getPullBlackViewModel) {
        return getPullBlackViewModel.pullBlackVM;
    }

    /**
     * Same lazy pattern; the observer is shared by the like-state registration and its removal.
     */
    public final Observer<Resource2<Boolean>> getLoginStatusObserver() {
        return (Observer) loginStatusObserver.getValue();
    }

    /**
     * Empties the view cache; a later lookup searches the current view again.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = _$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Caches views by id in a map created on first use. With no root view, it returns null and
     * caches nothing. A failed lookup stores null, so the next call searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View v = (View) _$_findViewCache.get(i);
        if (v == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            v = rootView.findViewById(i);
            _$_findViewCache.put(i, v);
        }
        return v;
    }

    /**
     * Holds the tag accessor and a factory that creates a fragment with no arguments.
     */
    public static final class Companion {
        public Companion() {
        }

        public final String getTag() {
            return TAG;
        }

        public final InfoStreamFragment newInstance() {
            return new InfoStreamFragment();
        }
    }

    /**
     * With RESULT_OK (-1), requests 1397, 1398 and 1400 replay the pending like, collect or follow
     * after login. Result 1379 for request 1399 removes the stored item. Result 1500 syncs a
     * returned "POST" item into the adapter. Result 4011 for request 4010 updates image collect
     * state, and other combinations are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != -1) {
            if (resultCode != 1379) {
                if (resultCode != 1500) {
                    if (resultCode == 4011 && requestCode == 4010) {
                        Serializable serializable = data != null ? data.getSerializableExtra("imagechanged") : null;
                        if (serializable instanceof ImageCollectModel) {
                            ImageCollectModel image = (ImageCollectModel) serializable;
                            String imageUrl = ImageCollectUpdater.INSTANCE.getImageUrl(image);
                            if (imageUrl != null) {
                                // The hash comparison only narrows the choice; the equals check
                                // decides. Only the exact keys "flow_comment" and "flow_post"
                                // update the adapter's data, through the comment or post update.
                                int hashCode = imageUrl.hashCode();
                                if (hashCode != -1500062447) {
                                    if (hashCode == 2116061262 && imageUrl.equals("flow_comment")) {
                                        List<InfoStreamListItem> data2 = getAdapter().getData();
                                        if (data2 != null) {
                                            ImageCollectUpdater.INSTANCE.updateCommentList(image, data2);
                                        }
                                    }
                                } else if (imageUrl.equals("flow_post")) {
                                    List<InfoStreamListItem> data3 = getAdapter().getData();
                                    if (data3 != null) {
                                        ImageCollectUpdater.INSTANCE.updateInfoStreamItems(image, data3);
                                    }
                                }
                            }
                        }
                    }
                } else if (data != null) {
                    Serializable receivedData = data.getSerializableExtra("POST");
                    if (receivedData instanceof InfoStreamListItem) {
                        // A returned item whose extra is not an InfoStreamListItem is ignored.
                        getAdapter().syncItemState((InfoStreamListItem) receivedData);
                    }
                }
            } else if (requestCode == 1399) {
                InfoStreamListItem like2 = like;
                if (like2 != null) {
                    getAdapter().removeItem(like2);
                }
            }
        } else if (requestCode != 1397) {
            if (requestCode != 1398) {
                if (requestCode == 1400) {
                    UserRecommendViewModel userRecommendViewModel = repo;
                    if (userRecommendViewModel != null) {
                        UserRecommend recommendUser = userRecommendViewModel.getRecommendUser();
                        if (recommendUser != null) {
                            handleFollowClick(recommendUser);
                        }
                    }
                }
            } else {
                Object tempStar = star;
                // The collect replay re-reads the stored item's collect status after login. A
                // status of 1 toggles it off, anything else stars it as a POST from "index_flow",
                // matching onCollectClick.
                if (tempStar != null && (tempStar instanceof InfoStreamListItem)) {
                    InfoStreamListItem _tempStar = (InfoStreamListItem) tempStar;
                    if (_tempStar.getCollectStatus() == 1) {
                        InfoStreamViewModel infoStreamViewModel = feedViewModel;
                        if (infoStreamViewModel != null) {
                            infoStreamViewModel.toggleStar(tempStar, null);
                        }
                    } else {
                        InfoStreamViewModel infoStreamViewModel2 = feedViewModel;
                        if (infoStreamViewModel2 != null) {
                            infoStreamViewModel2.starPost(_tempStar, ResourceType.POST.getKey(), "index_flow");
                        }
                    }
                }
            }
        } else {
            InfoStreamListItem like3 = like;
            if (like3 != null) {
                // The like replay repeats onLikeClick's decision on the stored item, including the
                // pingback on a like. With no stored item, nothing happens.
                if (like3.isLike() != 0) {
                    InfoStreamViewModel infoStreamViewModel3 = feedViewModel;
                    if (infoStreamViewModel3 != null) {
                        infoStreamViewModel3.unlikePost(like3, PraiseType.INFO_STREAM);
                    }
                } else {
                    InfoStreamViewModel infoStreamViewModel4 = feedViewModel;
                    if (infoStreamViewModel4 != null) {
                        infoStreamViewModel4.likePost(like3, PraiseType.INFO_STREAM);
                    }
                    PingbackClient.getInstance().sendItemLike(like3.getPostId(), "focus");
                }
            }
        }
    }

    /**
     * Simple class name, used as the long-press dialog tag via Companion.getTag.
     */
    public static final String TAG = InfoStreamFragment.class.getSimpleName();
    public static final Companion Companion = new Companion();
    /**
     * Id-to-view cache behind _$_findCachedViewById. It is null until the first lookup and is
     * cleared in onDestroyView.
     */
    public HashMap _$_findViewCache;
}
