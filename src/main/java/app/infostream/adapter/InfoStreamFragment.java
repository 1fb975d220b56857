/*
 * Shows the post feed in a RecyclerView and routes its row actions to an InfoStreamViewModel taken
 * from the activity. onCreate fetches the view model. onLazyLoad then sets up the list, the
 * adapter listener, five LiveData observers and the scroll listeners, and calls scrollToTop, whose
 * delayed message makes RefreshHandler call loadOlder(true). Loaded pages reach the list observer,
 * which merges them or hands them to the adapter and drives the progress, empty-status and
 * refresh-toast views. selectedItem and pendingItem remember the row an action began on, so
 * onActivityResult can finish that action after a login or a detail screen.
 */
package app.infostream.adapter;

import android.animation.Animator;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.priredor.kkadvertise.platform.AdManagerHolder;

import app.audio.player.PlayerManager;
import h.a.b.i.callbacks.Action;
import h.a.b.i.callbacks.ParamAction;
import h.a.b.i.ui.pingback.PingbackClient;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import app.crop.BaseFragment;
import app.crop.ShareDialog;
import app.collect.ImageCollectUpdater;
import app.ui.widget.list.ListDividerDecoration;
import app.comment.reply.FeedAdHelper;
import app.comment.reply.OkDialog;
import h.a.b.g.b0.video.AutoPlayScrollListener;
import h.a.b.g.b0.video.VideoAttachListener;
import app.common.Logger;
import app.result.CommonUtilKt;
import app.viewmodel.InfoStreamViewModel;
import app.viewmodel.MessageBadgeViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.recyclerview.PullRefreshLayout;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.PraiseType;
import im.priredor.topnews.repository.def.infostream.ReplyItem;
import im.priredor.topnews.repository.def.star.ImageCollectModel;
import im.priredor.topnews.repository.def.star.ResourceType;
import im.priredor.topnews.repository.def.star.StarResponseModel;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯流
 */
public final class InfoStreamFragment extends BaseFragment {

    public static final Companion companion = new Companion();
    /**
     * Simple class name, read through the companion as the log tag in the list observer and as the
     * fragment tag of the copy dialog.
     */
    public static final String tag = InfoStreamFragment.class.getSimpleName();
    /**
     * Row a collect click started from, typed Object. When the user first has to log in,
     * onActivityResult for request 1398 reads it back and repeats the star or unstar call.
     */
    public Object pendingItem;
    /**
     * Row of the last like, detail, comment or video action. onActivityResult uses it to replay a
     * like after login (request 1397) and to remove the row when a 1399 request comes back with
     * result code 1379.
     */
    public InfoStreamListItem selectedItem;
    /**
     * Set in onCreate only when an activity exists, otherwise left null, which is why each use in
     * this class checks it for null first.
     */
    public InfoStreamViewModel viewModel;
    /**
     * Set true in onAnimationStart and false in onAnimationEnd. animateRefreshToast returns early
     * while it is true, so a second call during a running toast animation is ignored.
     */
    public boolean isAnimating;
    /**
     * Maps view id to view for _$_findCachedViewById. It is created on the first lookup and
     * emptied in onDestroyView.
     */
    public HashMap _$_findViewCache;
    /**
     * Handler on the main looper that turns the delayed message queued by scrollToTop into
     * loadOlder(true).
     */
    public RefreshHandler handler;
    /**
     * Built once on first access by AdapterProvider, so the same adapter instance is handed to the
     * RecyclerView each time onLazyLoad runs.
     */
    public final Lazy adapter$delegate;
    /**
     * The observers are kept in lazies so onDestroyView can remove exactly the objects onLazyLoad
     * registered; a newly built observer would not match the registered one.
     */
    public final Lazy loadStateObserver$delegate;
    public final Lazy listObserver$delegate;

    public InfoStreamFragment() {
        LazyKt.lazy(UploadTimesSupplier.INSTANCE);
        LazyKt.lazy(new BadgeViewModelProvider());
        // The handler keeps the fragment only through a weak reference, so a message still waiting
        // in the queue does not keep a destroyed fragment reachable.
        handler = new RefreshHandler(this);
        // Adapter and observers are built on first use, which happens in onLazyLoad after the view
        // exists.
        adapter$delegate = LazyKt.lazy(new AdapterProvider());
        loadStateObserver$delegate = LazyKt.lazy(new LoadStateObserverProvider());
        listObserver$delegate = LazyKt.lazy(new ListObserverProvider());
    }

    /**
     * Static accessors through which the anonymous and inner classes below read and write this
     * fragment's state.
     */
    public static final InfoStreamAdapter access$getAdapter(InfoStreamFragment infoStreamFragment) {
        return infoStreamFragment.getAdapter();
    }

    public static final InfoStreamViewModel access$getViewModel$p(InfoStreamFragment infoStreamFragment) {
        return infoStreamFragment.viewModel;
    }

    public static final void access$animateRefreshToast(InfoStreamFragment infoStreamFragment) {
        infoStreamFragment.animateRefreshToast();
    }

    /**
     * Sets up the feed once the view exists: pull-to-refresh, the RecyclerView with its adapter
     * and row listener, the view-model observers, the refresh button and the video and paging
     * scroll listeners. Each view lookup is null-checked, so a view missing from the layout skips
     * only its own step.
     */
    @Override
    public void onLazyLoad() {
        View view = getView();
        if (view != null) {
            PullRefreshLayout refreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh, the refresh button and the last-look row all call
                        // loadOlder(false); only RefreshHandler passes true. The pingback label
                        // tells the pull gesture apart from the last-look reload.
                        InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                        if (viewModel != null) {
                            viewModel.loadOlder(false);
                        }
                        PingbackClient.getInstance().sendRefresh("dropdown");
                    }
                });
            }
        }
        // Held in a final local because the last-look callback and the paging scroll listener both
        // read it later.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView2 != null) {
            // Divider height and color come from a dimension and a color resource.
            recyclerView2.addItemDecoration(new ListDividerDecoration(getResources().getDimensionPixelSize(R.dimen.list_divider_height), getResources().getColor(R.color.list_divider_bg)));
        }
        RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(getAdapter());
        }
        // The detail, video, like and collect callbacks store their row first, because
        // onActivityResult only receives codes and must find the row again in selectedItem or
        // pendingItem.
        getAdapter().setListener(new InfoStreamAdapter.InfoStreamListener() {
            @Override
            public void onVideoMuteToggle(InfoStreamListItem item, boolean flag) {
                InfoStreamFragment.access$setSelectedItem$p(InfoStreamFragment.this, item);
                if (item != null) {
                    String postId = item.getPostId();
                    if (postId != null) {
                        // A true flag opens the video screen with startForResult; false goes
                        // through startForResultWithFlag and passes the false flag on. Both use
                        // request 1399, so a 1379 result later removes this row, and a null post
                        // id skips both the screen and the pingback.
                        if (flag) {
                            VideoPlayDetailActivity.Companion.startForResult(InfoStreamFragment.this, postId, ReplyItem.Type.POST.toString(), 1399);
                        } else {
                            VideoPlayDetailActivity.Companion.startForResultWithFlag(InfoStreamFragment.this, postId, ReplyItem.Type.POST.toString(), 1399, flag);
                        }
                        PingbackClient.getInstance().sendViewInbox(postId, "flow", "video");
                    }
                }
            }

            @Override
            public void onShareClick(InfoStreamListItem data) {
                // isLike is an int: any non-zero value counts as liked, so this click unlikes;
                // zero likes. The click therefore toggles the like state.
                boolean liked = data.isLike() != 0;
                InfoStreamFragment.access$setSelectedItem$p(InfoStreamFragment.this, data);
                // Without an access token the toggle is deferred. Login starts with request 1397,
                // and on RESULT_OK onActivityResult repeats this same branch using selectedItem.
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    String string = InfoStreamFragment.this.getString(R.string.please_login);
                    CommonUtilKt.showToast(string);
                    LoginActivity.companion.startFromFragment(InfoStreamFragment.this, 1397);
                } else if (liked) {
                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                    if (viewModel != null) {
                        viewModel.unlikePost(data, PraiseType.INFO_STREAM);
                    }
                } else {
                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                    if (viewModel != null) {
                        viewModel.likePost(data, PraiseType.INFO_STREAM);
                    }
                    // The like pingback is sent only on the like path, not when unliking.
                    PingbackClient.getInstance().sendItemLike(data.getPostId(), "flow");
                }
            }

            @Override
            public void onCollectClick(InfoStreamListItem data) {
                int collectStatus = data.getCollectStatus();
                // Only status 1 counts as collected; any other value, such as 0 or 2, leads to
                // starPost.
                boolean collected = collectStatus == 1;
                // Stored in pendingItem, not selectedItem, because the 1398 login result reads
                // pendingItem.
                InfoStreamFragment.access$setPendingItem$p(InfoStreamFragment.this, (Object) data);
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    String string = InfoStreamFragment.this.getString(R.string.please_login);
                    CommonUtilKt.showToast(string);
                    LoginActivity.companion.startFromFragment(InfoStreamFragment.this, 1398);
                } else if (collected) {
                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                    if (viewModel != null) {
                        // Unstar passes null as its second argument. The outcome arrives on
                        // starOperationState, whose observer marks the row uncollected.
                        viewModel.toggleStar(data, null);
                    }
                } else {
                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                    if (viewModel != null) {
                        // The outcome arrives on starResult, whose observer marks the row
                        // collected and passes on the returned primary key.
                        viewModel.starPost(data, ResourceType.POST.getKey(), "index_flow");
                    }
                }
            }

            @Override
            public void onMoreClick(final InfoStreamListItem item) {
                // Builds a ShareWebItem for the row and shows ShareDialog. The dialog's remove
                // action drops the row from the adapter directly, with no view-model call.
                ShareDialog shareDialog = new ShareDialog();
                shareDialog.setOnRemoveListener(new ShareDialog.OnRemoveListener() {
                    @Override
                    public void onRemove() {
                        InfoStreamFragment.access$getAdapter(InfoStreamFragment.this).removeItem(item);
                    }
                });
                Bundle bundle = new Bundle();
                List<ImageItem> imgs;
                int size;
                // A null item or a null image list counts as zero images, which falls through to
                // the avatar thumbnail.
                if (item != null && (imgs = item.getImgs()) != null) {
                    size = imgs.size();
                } else {
                    size = 0;
                }
                // Media posts use the first image as thumbnail, others the author's avatar
                boolean useImageThumb = false;
                if (size > 0) {
                    List<ImageItem> firstImgs;
                    ImageItem firstImage;
                    String type;
                    if (item != null && (firstImgs = item.getImgs()) != null && (firstImage = CollectionsKt.firstOrNull(firstImgs)) != null) {
                        type = firstImage.getType();
                    } else {
                        type = null;
                    }
                    if (type != null) {
                        // Only these ten exact spellings choose the first image's thumb. For
                        // example, a first image of type png uses that image's thumb, while a
                        // mixed-case type such as Jpg, an unknown type or a null type falls back
                        // to the author's avatar.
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
                                useImageThumb = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
                String thumb = null;
                // The thumbnail stays null when the chosen image or the author is missing.
                if (useImageThumb) {
                    if (item != null) {
                        List<ImageItem> thumbImgs = item.getImgs();
                        if (thumbImgs != null) {
                            ImageItem thumbImage = CollectionsKt.firstOrNull(thumbImgs);
                            if (thumbImage != null) {
                                thumb = thumbImage.getThumb();
                            }
                        }
                    }
                } else {
                    AuthorItem author;
                    if (item != null && (author = item.getAuthor()) != null) {
                        thumb = author.getAvatar();
                    }
                }
                String title;
                // Null or empty content fills the share_post_title format with the author's
                // nickname, which is null when there is no author. Otherwise contentFormat of the
                // item becomes the title.
                if (TextUtils.isEmpty(item != null ? item.getContent() : null)) {
                    String string = InfoStreamFragment.this.getString(R.string.share_post_title);
                    AuthorItem author;
                    String nickname;
                    if (item != null && (author = item.getAuthor()) != null) {
                        nickname = author.nickname();
                    } else {
                        nickname = null;
                    }
                    title = String.format(string, nickname);
                } else if (item != null) {
                    title = item.contentFormat();
                } else {
                    title = null;
                }
                // String concatenation turns a missing item or post id into the text null here,
                // while the id field passed to ShareWebItem falls back to an empty string just
                // below.
                String url = "https://news.example/share/post?id=" + (item != null ? item.getPostId() : null);
                String string = InfoStreamFragment.this.getString(R.string.share_post_content);
                String postId;
                if (item == null || (postId = item.getPostId()) == null) {
                    postId = "";
                }
                // ShareWebItem takes, in order, the url, thumbnail, the fixed share_post_content
                // text, the title, the post id and the source flow. It is stored under extra with
                // the type flow beside it.
                bundle.putSerializable("extra", new ShareWebItem(url, thumb, string, title, postId, "flow"));
                bundle.putString("type", "flow");
                shareDialog.setArguments(bundle);
                FragmentActivity activity = InfoStreamFragment.this.getActivity();
                // Without an activity, or without its fragment manager, the dialog is not shown.
                if (activity != null) {
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    if (supportFragmentManager != null) {
                        shareDialog.show(supportFragmentManager, "share");
                    }
                }
            }

            @Override
            public void onItemClick(InfoStreamListItem data) {
                // Opens the detail screen in mode 1, and onCommentClick below uses mode 2. Both
                // use request 1399, so a 1379 result removes the row, and any 1500 result updates
                // a row from its POST extra.
                InfoStreamFragment.access$setSelectedItem$p(InfoStreamFragment.this, data);
                String postId = data.getPostId();
                if (postId != null) {
                    InfoStreamDetailActivity.Companion.startForResult(InfoStreamFragment.this, postId, 1399, 1, false, "flow");
                    PingbackClient.getInstance().sendViewDetail(data.getPostId(), "flow", null);
                }
            }

            @Override
            public void onLastLookClick() {
                InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                if (viewModel != null) {
                    // Reloads with loadOlder(false) and jumps the list to position 0, the top of
                    // the list.
                    viewModel.loadOlder(false);
                }
                linearLayoutManager.scrollToPosition(0);
                PingbackClient.getInstance().sendRefresh("lastread");
            }

            @Override
            public void onCommentClick(InfoStreamListItem data) {
                InfoStreamFragment.access$setSelectedItem$p(InfoStreamFragment.this, data);
                String postId = data.getPostId();
                if (postId != null) {
                    InfoStreamDetailActivity.Companion.startForResult(InfoStreamFragment.this, postId, 1399, 2, false, "flow");
                    PingbackClient.getInstance().sendViewDetail(data.getPostId(), "flow", null);
                }
            }

            @Override
            public void onCommentVoiceLongPress(CommentListItem comment) {
            }

            @Override
            public void onVoiceLongPress(InfoStreamListItem data) {
            }
        });
        // likeState and the list observer use the fragment as lifecycle owner and are removed
        // in onDestroyView; the other three use the view lifecycle owner and go with the view.
        InfoStreamViewModel infoStreamViewModel = this.viewModel;
        if (infoStreamViewModel != null) {
            LiveData<Resource2<Boolean>> likeState = infoStreamViewModel.getLikeState();
            if (likeState != null) {
                // Uses the lazy observer instance so onDestroyView can remove this same object.
                likeState.observe(this, getLoadStateObserver());
            }
        }
        InfoStreamViewModel infoStreamViewModel2 = this.viewModel;
        if (infoStreamViewModel2 != null) {
            LiveData<Resource2<Boolean>> unlikeState = infoStreamViewModel2.getUnlikeState();
            if (unlikeState != null) {
                // On a TRUE success the praised item is marked with false, while
                // likeState's observer marks it with true.
                unlikeState.observe(getViewLifecycleOwner(), new Observer<Resource2<Boolean>>() {
                    @Override
                    public final void onChanged(Resource2<Boolean> resource) {
                        if (resource != null) {
                            // Only a SUCCESS whose data is TRUE acts here. Loading, error and
                            // FALSE results are ignored, unlike likeState, whose observer also
                            // toasts errors.
                            switch (resource.status) {
                                case SUCCESS:
                                    if (Boolean.TRUE.equals(resource.data)) {
                                        InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                                        if ((viewModel != null ? viewModel.getPraisedItem() : null) != null) {
                                            InfoStreamAdapter adapter = InfoStreamFragment.access$getAdapter(InfoStreamFragment.this);
                                            InfoStreamViewModel viewModel2 = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                                            Object praisedItem = viewModel2 != null ? viewModel2.getPraisedItem() : null;
                                            if (praisedItem == null) {
                                                throw new NullPointerException();
                                            }
                                            adapter.updateLikeStatus(praisedItem, false);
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
        InfoStreamViewModel infoStreamViewModel3 = this.viewModel;
        if (infoStreamViewModel3 != null) {
            LiveData<Resource2<List<StarResponseModel>>> starResult = infoStreamViewModel3.getStarResult();
            if (starResult != null) {
                starResult.observe(getViewLifecycleOwner(), new Observer<Resource2<List<StarResponseModel>>>() {
                    @Override
                    public final void onChanged(Resource2<List<StarResponseModel>> resource) {
                        if (resource != null) {
                            switch (resource.status) {
                                case SUCCESS: {
                                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                                    String primaryKey = null;
                                    Object starringItem;
                                    if (viewModel != null) {
                                        // The row is read from the view model, not from a click,
                                        // so it is whatever row the view model recorded for the
                                        // last star request.
                                        starringItem = viewModel.getStarredItem();
                                    } else {
                                        starringItem = null;
                                    }
                                    List<StarResponseModel> models = resource.data;
                                    // The primary key comes from the first response model only. A
                                    // null or empty list leaves it null, and the adapter still
                                    // marks the row as collected.
                                    if (models != null && !models.isEmpty()) {
                                        primaryKey = resource.data.get(0).getOtsInfo().getPrimaryKey();
                                    }
                                    // A recorded item of any other type, or none at all, leaves
                                    // the adapter unchanged.
                                    if (starringItem instanceof InfoStreamListItem) {
                                        InfoStreamFragment.access$getAdapter(InfoStreamFragment.this).updateCollectStatus((InfoStreamListItem) starringItem, true, primaryKey);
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
        InfoStreamViewModel infoStreamViewModel4 = this.viewModel;
        if (infoStreamViewModel4 != null) {
            LiveData<Resource2<Object>> starOperationState = infoStreamViewModel4.getStarOperationState();
            if (starOperationState != null) {
                starOperationState.observe(getViewLifecycleOwner(), new Observer<Resource2<Object>>() {
                    @Override
                    public final void onChanged(Resource2<Object> resource) {
                        if (resource != null) {
                            switch (resource.status) {
                                case SUCCESS: {
                                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                                    Object unstarringItem;
                                    if (viewModel != null) {
                                        // favoriteItem is the row the view model recorded for the
                                        // unstar. The adapter clears its collect flag and passes
                                        // no key.
                                        unstarringItem = viewModel.getFavoriteItem();
                                    } else {
                                        unstarringItem = null;
                                    }
                                    if (unstarringItem instanceof InfoStreamListItem) {
                                        InfoStreamFragment.access$getAdapter(InfoStreamFragment.this).updateCollectStatus((InfoStreamListItem) unstarringItem, false, null);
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
        InfoStreamViewModel infoStreamViewModel5 = this.viewModel;
        if (infoStreamViewModel5 != null) {
            LiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> infoStreamList = infoStreamViewModel5.getInfoStreamList();
            if (infoStreamList != null) {
                infoStreamList.observe(this, getListObserver());
            }
        }
        // Queues the delayed message that makes RefreshHandler call loadOlder(true) about 400 ms
        // later, after all observers above are registered.
        scrollToTop();
        TextView textView = (TextView) _$_findCachedViewById(R.id.btn_refresh);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                    if (viewModel != null) {
                        viewModel.loadOlder(false);
                    }
                }
            });
        }
        RecyclerView recyclerView4 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView4 != null) {
            recyclerView4.addOnChildAttachStateChangeListener(new VideoAttachListener());
        }
        RecyclerView recyclerView5 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView5 != null) {
            recyclerView5.addOnScrollListener(new AutoPlayScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // super keeps the base listener's autoplay handling, and the paging check runs
                    // after it.
                    super.onScrolled(recyclerView, dx, dy);
                    // Load more when the last visible item is close to the end
                    if (linearLayoutManager.findLastVisibleItemPosition() + 3 > InfoStreamFragment.access$getAdapter(InfoStreamFragment.this).getItemCount()) {
                        // Example: with 20 items the check is true once the last visible position
                        // is 18 or 19, since 18 + 3 = 21 > 20. The last row's timestamp is set as
                        // the cursor before loadNewer is called; an empty list or a missing
                        // timestamp leaves the cursor as it was.
                        List<InfoStreamListItem> data = InfoStreamFragment.access$getAdapter(InfoStreamFragment.this).getData();
                        if (data != null) {
                            InfoStreamListItem lastItem = CollectionsKt.lastOrNull(data);
                            if (lastItem != null) {
                                String timestamp = lastItem.getTimestamp();
                                if (timestamp != null) {
                                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                                    if (viewModel != null) {
                                        viewModel.setCursor(timestamp);
                                    }
                                }
                            }
                        }
                        InfoStreamViewModel viewModel2 = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                        if (viewModel2 != null) {
                            viewModel2.loadNewer();
                        }
                    }
                }
            });
        }
    }

    /**
     * Jumps to position 0 only when the RecyclerView has children, then always queues message 1220
     * for 400 ms later, which RefreshHandler answers with loadOlder(true). Each call queues
     * another message.
     */
    public final void scrollToTop() {
        int childCount;
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            childCount = recyclerView.getChildCount();
        } else {
            childCount = 0;
        }
        if (childCount > 0) {
            RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
            if (recyclerView2 != null) {
                recyclerView2.scrollToPosition(0);
            }
        }
        this.handler.sendEmptyMessageDelayed(1220, 400L);
    }

    /**
     * Slides tv_refresh_toast 150 pixels down over 500 ms, holds it there for 2000 ms with an
     * animator that both starts and ends at 150, then slides it back to 0 over 500 ms, 3000 ms in
     * all. Callers make the view visible and set its text; the end listener hides it again with
     * GONE and clears isAnimating.
     */
    public final void animateRefreshToast() {
        if (this.isAnimating) {
            return;
        }
        final TextView textView = (TextView) _$_findCachedViewById(R.id.tv_refresh_toast);
        if (textView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator inAnimator = ObjectAnimator.ofFloat(textView, "translationY", 150.0f);
            inAnimator.setDuration(500L);
            ObjectAnimator loadAnimator = ObjectAnimator.ofFloat(textView, "translationY", 150.0f);
            loadAnimator.setDuration(2000L);
            ObjectAnimator outAnimator = ObjectAnimator.ofFloat(textView, "translationY", 0.0f);
            outAnimator.setDuration(500L);
            animatorSet.playSequentially(inAnimator, loadAnimator, outAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    textView.setVisibility(8);
                    InfoStreamFragment.access$setAnimating$p(InfoStreamFragment.this, false);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    InfoStreamFragment.access$setAnimating$p(InfoStreamFragment.this, true);
                }
            });
            animatorSet.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Serializable serializable = null;
        // Dispatch goes on resultCode first. RESULT_OK (-1) branches on request 1397 or 1398; 1379
        // acts only for request 1399; 1500 acts whatever the request; 4011 acts only for request
        // 4010. Any other combination does nothing.
        if (resultCode != -1) {
            if (resultCode != 1379) {
                if (resultCode != 1500) {
                    if (resultCode == 4011 && requestCode == 4010) {
                        // The image-collect screen returns the changed ImageCollectModel under
                        // imagechanged. The source string that ImageCollectUpdater derives from it
                        // decides whether comment rows or post rows in the adapter's data are
                        // updated.
                        if (intent != null) {
                            serializable = intent.getSerializableExtra("imagechanged");
                        }
                        if (serializable instanceof ImageCollectModel) {
                            ImageCollectModel model = (ImageCollectModel) serializable;
                            String imageUrl = ImageCollectUpdater.INSTANCE.getImageUrl(model);
                            if (imageUrl != null) {
                                // Each hash comparison is paired with equals, so only an exact
                                // flow_post or flow_comment string acts. Any other value, a null
                                // string or a null adapter list changes nothing.
                                int hashCode = imageUrl.hashCode();
                                if (hashCode != -1500062447) {
                                    if (hashCode == 2116061262 && imageUrl.equals("flow_comment")) {
                                        List<InfoStreamListItem> data = getAdapter().getData();
                                        if (data != null) {
                                            ImageCollectUpdater.INSTANCE.updateCommentList(model, data);
                                        }
                                    }
                                } else if (imageUrl.equals("flow_post")) {
                                    List<InfoStreamListItem> data = getAdapter().getData();
                                    if (data != null) {
                                        ImageCollectUpdater.INSTANCE.updateInfoStreamItems(model, data);
                                    }
                                }
                            }
                        }
                    }
                } else if (intent != null) {
                    // A 1500 result carries the changed post under POST, and the adapter updates
                    // that row's status from it. An extra of any other type is ignored.
                    Serializable postExtra = intent.getSerializableExtra("POST");
                    if (postExtra instanceof InfoStreamListItem) {
                        getAdapter().updateItemStatus((InfoStreamListItem) postExtra);
                    }
                }
            } else if (requestCode == 1399) {
                // Result 1379 on request 1399 removes selectedItem, the row whose detail or video
                // screen was opened.
                InfoStreamListItem infoStreamListItem = this.selectedItem;
                if (infoStreamListItem != null) {
                    getAdapter().removeItem(infoStreamListItem);
                }
            }
        } else if (requestCode != 1397) {
            if (requestCode == 1398) {
                // Replays the collect toggle of onCollectClick after login. The collect status is
                // read again at this point, so a status that changed in the meantime picks the
                // matching call.
                Object obj = this.pendingItem;
                if (obj != null && obj instanceof InfoStreamListItem) {
                    InfoStreamListItem item = (InfoStreamListItem) obj;
                    if (item.getCollectStatus() == 1) {
                        InfoStreamViewModel infoStreamViewModel = this.viewModel;
                        if (infoStreamViewModel != null) {
                            infoStreamViewModel.toggleStar(obj, null);
                        }
                    } else {
                        InfoStreamViewModel infoStreamViewModel = this.viewModel;
                        if (infoStreamViewModel != null) {
                            infoStreamViewModel.starPost(item, ResourceType.POST.getKey(), "index_flow");
                        }
                    }
                }
            }
        } else {
            // Runs after a successful login started from onLikeClick. It mirrors that method,
            // including sending the like pingback only on the likePost path.
            InfoStreamListItem infoStreamListItem = this.selectedItem;
            if (infoStreamListItem != null) {
                // Request 1397 is the login started by the like toggle in onShareClick.
                if (infoStreamListItem.isLike() != 0) {
                    InfoStreamViewModel infoStreamViewModel = this.viewModel;
                    if (infoStreamViewModel != null) {
                        infoStreamViewModel.unlikePost(infoStreamListItem, PraiseType.INFO_STREAM);
                    }
                } else {
                    InfoStreamViewModel infoStreamViewModel = this.viewModel;
                    if (infoStreamViewModel != null) {
                        infoStreamViewModel.likePost(infoStreamListItem, PraiseType.INFO_STREAM);
                    }
                    PingbackClient.getInstance().sendItemLike(infoStreamListItem.getPostId(), "flow");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The view model is scoped to the activity, so other fragments of the same activity
            // get the same instance and its LiveData.
            this.viewModel = ViewModelProviders.of(activity).get(InfoStreamViewModel.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the ads registered under the ad_feed key; onResume resumes the same key.
        AdManagerHolder.Companion.getInstance().onDestroy("ad_feed");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        if (recyclerView != null) {
            // Removes the scroll listeners, including the paging one that holds the layout
            // manager. The two observers registered with the fragment as owner are then removed,
            // because that owner outlives the view and they would otherwise keep writing into a
            // fragment without a view.
            recyclerView.clearOnScrollListeners();
        }
        InfoStreamViewModel infoStreamViewModel = this.viewModel;
        if (infoStreamViewModel != null) {
            LiveData<Resource2<Boolean>> likeState = infoStreamViewModel.getLikeState();
            if (likeState != null) {
                likeState.removeObserver(getLoadStateObserver());
            }
        }
        InfoStreamViewModel infoStreamViewModel2 = this.viewModel;
        if (infoStreamViewModel2 != null) {
            LiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> infoStreamList = infoStreamViewModel2.getInfoStreamList();
            if (infoStreamList != null) {
                infoStreamList.removeObserver(getListObserver());
            }
        }
        // Cleared last so later lookups after a new view is created cannot return views from the
        // destroyed hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onInvisible() {
        // Stops audio playback and releases all Jzvd players before super, so no media keeps
        // playing while the feed is hidden.
        PlayerManager.getInstance().stop();
        Jzvd.releaseAllVideos();
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManagerHolder.Companion.getInstance().onResume("ad_feed");
    }

    @Override
    public void onVisible() {
        super.onVisible();
        Jzvd.setVideoImageDisplayType(2);
    }

    public static final void access$setSelectedItem$p(InfoStreamFragment infoStreamFragment, InfoStreamListItem item) {
        infoStreamFragment.selectedItem = item;
    }

    public static final void access$setAnimating$p(InfoStreamFragment infoStreamFragment, boolean animating) {
        infoStreamFragment.isAnimating = animating;
    }

    public static final void access$setPendingItem$p(InfoStreamFragment infoStreamFragment, Object item) {
        infoStreamFragment.pendingItem = item;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view, or else looks it up in getView and caches the result. Without a
     * view it returns null and caches nothing. A null lookup result is stored but reads back as a
     * miss, so that search is repeated next time.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View findViewById = rootView.findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    /**
     * Each getter resolves its lazy on the first call and returns the same instance afterwards.
     */
    public final Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> getListObserver() {
        return (Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>) listObserver$delegate.getValue();
    }

    public final InfoStreamAdapter getAdapter() {
        return (InfoStreamAdapter) adapter$delegate.getValue();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_feed_list;
    }

    public final Observer<Resource2<Boolean>> getLoadStateObserver() {
        return (Observer<Resource2<Boolean>>) loadStateObserver$delegate.getValue();
    }

    /**
     * Returns the activity-scoped MessageBadgeViewModel, or null when the fragment has no
     * activity.
     */
    private final class BadgeViewModelProvider implements Function0<MessageBadgeViewModel> {
        @Override
        public final MessageBadgeViewModel invoke() {
            FragmentActivity activity = InfoStreamFragment.this.getActivity();
            if (activity != null) {
                return ViewModelProviders.of(activity).get(MessageBadgeViewModel.class);
            }
            return null;
        }
    }

    private final class AdapterProvider implements Function0<InfoStreamAdapter> {
        @Override
        public final InfoStreamAdapter invoke() {
            // Builds the adapter with this fragment and a long-press callback. The pressed text is
            // offered in an OkDialog; confirming copies it to the clipboard as plain text labelled
            // content, shows content_already_copy and dismisses the dialog. The toast and the
            // dismiss run whether or not a clipboard manager was obtained.
            InfoStreamAdapter infoStreamAdapter = new InfoStreamAdapter(InfoStreamFragment.this);
            infoStreamAdapter.setLongPressCallback(new ParamAction<String>() {
                @Override
                public final void invoke(final String content) {
                    final OkDialog dialog = new OkDialog();
                    dialog.setOkListener(new Action() {
                        @Override
                        public final void invoke() {
                            Context context = InfoStreamFragment.this.getContext();
                            Object systemService;
                            if (context != null) {
                                systemService = context.getSystemService("clipboard");
                            } else {
                                systemService = null;
                            }
                            ClipboardManager manager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
                            if (manager != null) {
                                manager.setPrimaryClip(ClipData.newPlainText("content", content));
                            }
                            CommonUtilKt.showToastResource(R.string.content_already_copy);
                            dialog.dismiss();
                        }
                    });
                    FragmentManager childFragmentManager = InfoStreamFragment.this.getChildFragmentManager();
                    // Shown on the child fragment manager under the fragment's tag.
                    dialog.show(childFragmentManager, InfoStreamFragment.companion.getTag());
                }
            });
            return infoStreamAdapter;
        }
    }

    /**
     * Shared observer for likeState. A success with TRUE marks the praised item with true,
     * and an error toasts the message or a generic fallback.
     */
    private final class LoadStateObserverProvider implements Function0<Observer<Resource2<Boolean>>> {
        @Override
        public final Observer<Resource2<Boolean>> invoke() {
            return new Observer<Resource2<Boolean>>() {
                @Override
                public final void onChanged(Resource2<Boolean> resource) {
                    if (resource != null) {
                        switch (resource.status) {
                            case SUCCESS:
                                if (Boolean.TRUE.equals(resource.data)) {
                                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                                    if ((viewModel != null ? viewModel.getPraisedItem() : null) != null) {
                                        InfoStreamAdapter adapter = InfoStreamFragment.access$getAdapter(InfoStreamFragment.this);
                                        InfoStreamViewModel viewModel2 = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                                        // The praised item is read a second time after the null
                                        // check; the throw turns a value that vanished in between
                                        // into an immediate failure before updateLikeStatus.
                                        Object praisedItem = viewModel2 != null ? viewModel2.getPraisedItem() : null;
                                        if (praisedItem == null) {
                                            throw new NullPointerException();
                                        }
                                        adapter.updateLikeStatus(praisedItem, true);
                                    }
                                }
                                break;
                            case ERROR: {
                                String message = resource.message;
                                if (message == null) {
                                    message = InfoStreamFragment.this.getString(R.string.unknown_error);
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
    }

    private final class ListObserverProvider implements Function0<Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>> {
        @Override
        public final Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> invoke() {
            // Applies each list resource to the adapter and the surrounding views. SUCCESS merges
            // or appends the page and updates the toast, progress and status views; ERROR shows a
            // network message only for an empty list; LOADING shows a progress bar or the refresh
            // spinner.
            return new Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>>() {
                @Override
                public final void onChanged(Resource2<BasePagerData<List<InfoStreamListItem>>> resource) {
                    Logger.d(InfoStreamFragment.companion.getTag(), "====onData===");
                    Pagination pagination = null;
                    ResultState status;
                    if (resource != null) {
                        status = resource.status;
                    } else {
                        status = null;
                    }
                    // A null resource or a null status is ignored.
                    if (status == null) {
                        return;
                    }
                    InfoStreamAdapter adapter = InfoStreamFragment.access$getAdapter(InfoStreamFragment.this);
                    switch (status) {
                        case SUCCESS: {
                            if (resource != null) {
                                FragmentActivity activity = InfoStreamFragment.this.getActivity();
                                if (activity != null) {
                                    // FeedAdHelper gets the resource before any of its data is
                                    // read below, so whatever it changes there is what the counts,
                                    // the merge and the adapter see.
                                    FeedAdHelper.addInfoStreamAds(activity, resource);
                                }
                            }
                            BasePagerData<List<InfoStreamListItem>> pagerData = resource.data;
                            Pagination currentPagination;
                            String direct;
                            if (pagerData != null && (currentPagination = pagerData.getPagination()) != null) {
                                direct = currentPagination.getDirect();
                            } else {
                                direct = null;
                            }
                            // Direction down marks a page of newer rows for the top. They are
                            // placed in front of the current rows, and the whole list replaces the
                            // adapter data through setPagerData. Any other direction, or no
                            // pagination, goes to onPagerData.
                            if ("down".equals(direct)) {
                                List<InfoStreamListItem> data = resource.data.getData();
                                if (data != null) {
                                    // Only response code 0 shows the refresh toast. It reports the
                                    // number of new posts, e.g. 10 rows with 2 ads show 8, or the
                                    // no-data text with an fl_nomore pingback when the page is
                                    // empty.
                                    if (resource.code == 0) {
                                        if (!data.isEmpty()) {
                                            // The animation starts first, and the view is made
                                            // visible and given its text right after; the end
                                            // listener hides it again.
                                            InfoStreamFragment.access$animateRefreshToast(InfoStreamFragment.this);
                                            TextView toastView = (TextView) InfoStreamFragment.this._$_findCachedViewById(R.id.tv_refresh_toast);
                                            toastView.setVisibility(0);
                                            String string = InfoStreamFragment.this.getString(R.string.toast_hint);
                                            // Only the rows that are not ads count as new posts.
                                            int posts = 0;
                                            for (InfoStreamListItem post : data) {
                                                if (!"ad".equals(post.getType())) {
                                                    posts++;
                                                }
                                            }
                                            toastView.setText(String.format(string, posts));
                                        } else {
                                            InfoStreamFragment.access$animateRefreshToast(InfoStreamFragment.this);
                                            TextView toastView = (TextView) InfoStreamFragment.this._$_findCachedViewById(R.id.tv_refresh_toast);
                                            toastView.setVisibility(0);
                                            toastView.setText(InfoStreamFragment.this.getString(R.string.toast_no_data));
                                            PingbackClient.getInstance().sendPingback("fl_nomore.gif");
                                        }
                                    }
                                    List<InfoStreamListItem> currentData = adapter.getData();
                                    // Before merging, the current first row's post id is saved as
                                    // LAST_LOOK and the adapter's last-look position is reset. The
                                    // new rows then go in front, e.g. 5 new and 20 shown give 25
                                    // rows with the new 5 first. With an empty adapter the page is
                                    // used as it came.
                                    if (currentData != null && !currentData.isEmpty()) {
                                        InfoStreamListItem firstItem = CollectionsKt.firstOrNull(currentData);
                                        if (firstItem != null) {
                                            CacheManager.getInstance().putString(SettingKey.LAST_LOOK, firstItem.getPostId());
                                            adapter.resetLastLookPosition();
                                        }
                                        resource.data.setData(CollectionsKt.plus(data, currentData));
                                    }
                                }
                                adapter.setPagerData(resource);
                            } else {
                                adapter.onPagerData(resource);
                            }
                            // Both direction branches then hide the progress bar, stop the
                            // pull-to-refresh spinner and store the page's pagination, or null, as
                            // the view model's last pagination.
                            ProgressBar progressBar = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                            if (progressBar != null) {
                                progressBar.setVisibility(8);
                            }
                            PullRefreshLayout refreshLayout = (PullRefreshLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                            if (viewModel != null) {
                                BasePagerData<List<InfoStreamListItem>> resultData = resource.data;
                                if (resultData != null) {
                                    pagination = resultData.getPagination();
                                }
                                viewModel.setLastPagination(pagination);
                            }
                            // With no rows after the update the status layout shows no_data;
                            // otherwise it is hidden.
                            if (adapter.isEmpty()) {
                                LinearLayout statusLayout = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                if (statusLayout != null) {
                                    statusLayout.setVisibility(0);
                                }
                                TextView msgView = (TextView) InfoStreamFragment.this._$_findCachedViewById(R.id.textMsg);
                                if (msgView != null) {
                                    msgView.setText(InfoStreamFragment.this.getText(R.string.no_data));
                                }
                                break;
                            }
                            LinearLayout statusLayout = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                            if (statusLayout != null) {
                                statusLayout.setVisibility(8);
                            }
                            break;
                        }
                        case ERROR: {
                            // An error always stops the spinner, but it changes the list only when
                            // the adapter is empty. Then the adapter receives the error resource,
                            // and infostream_net_error is shown when the resource has no page data
                            // or an empty list; a non-empty list skips the message.
                            PullRefreshLayout refreshLayout = (PullRefreshLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (adapter.isEmpty()) {
                                adapter.setPagerData(resource);
                                ProgressBar progressBar = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                                if (progressBar != null) {
                                    progressBar.setVisibility(8);
                                }
                                BasePagerData<List<InfoStreamListItem>> pagerData = resource.data;
                                if ((pagerData != null ? pagerData.getData() : null) != null) {
                                    List<InfoStreamListItem> data = resource.data.getData();
                                    if (data == null || data.size() != 0) {
                                        break;
                                    }
                                }
                                LinearLayout statusLayout = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                if (statusLayout != null) {
                                    statusLayout.setVisibility(0);
                                }
                                TextView msgView = (TextView) InfoStreamFragment.this._$_findCachedViewById(R.id.textMsg);
                                if (msgView != null) {
                                    msgView.setText(InfoStreamFragment.this.getText(R.string.infostream_net_error));
                                }
                            }
                            break;
                        }
                        case LOADING: {
                            // With no rows, the progress bar replaces the status layout. With
                            // rows, an id of down from the view model scrolls to the top if any
                            // child exists and shows the refresh spinner; any other id changes
                            // nothing.
                            if (adapter.isEmpty()) {
                                LinearLayout statusLayout = (LinearLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.ll_status_layout);
                                if (statusLayout != null) {
                                    statusLayout.setVisibility(8);
                                }
                                ProgressBar progressBar = (ProgressBar) InfoStreamFragment.this._$_findCachedViewById(R.id.progress);
                                if (progressBar != null) {
                                    progressBar.setVisibility(0);
                                }
                                break;
                            }
                            InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(InfoStreamFragment.this);
                            if ("down".equals(viewModel != null ? viewModel.getInfoStreamId() : null)) {
                                RecyclerView recyclerView = (RecyclerView) InfoStreamFragment.this._$_findCachedViewById(R.id.recyclerView);
                                if ((recyclerView != null ? recyclerView.getChildCount() : 0) > 0) {
                                    RecyclerView recyclerView2 = (RecyclerView) InfoStreamFragment.this._$_findCachedViewById(R.id.recyclerView);
                                    if (recyclerView2 != null) {
                                        recyclerView2.scrollToPosition(0);
                                    }
                                }
                                PullRefreshLayout refreshLayout = (PullRefreshLayout) InfoStreamFragment.this._$_findCachedViewById(R.id.swipeRefreshLayout);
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
            };
        }
    }

    /**
     * Runs on the main looper and holds the fragment weakly. Message 1220 triggers loadOlder(true)
     * only while the fragment is still reachable; every message is then passed on to super.
     */
    public static final class RefreshHandler extends Handler {
        public final WeakReference<InfoStreamFragment> activityRef;

        public RefreshHandler(InfoStreamFragment infoStreamFragment) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(infoStreamFragment);
        }

        @Override
        public void handleMessage(Message message) {
            WeakReference<InfoStreamFragment> weakReference = this.activityRef;
            if (weakReference != null) {
                InfoStreamFragment infoStreamFragment = weakReference.get();
                if (infoStreamFragment != null && message.what == 1220) {
                    InfoStreamViewModel viewModel = InfoStreamFragment.access$getViewModel$p(infoStreamFragment);
                    if (viewModel != null) {
                        viewModel.loadOlder(true);
                    }
                }
            }
            super.handleMessage(message);
        }
    }

    /**
     * Holds the shared tag accessor and a factory that creates the fragment with no arguments.
     */
    public static final class Companion {
        public Companion() {
        }

        public final String getTag() {
            return InfoStreamFragment.tag;
        }

        public final InfoStreamFragment newInstance() {
            return new InfoStreamFragment();
        }
    }
}
