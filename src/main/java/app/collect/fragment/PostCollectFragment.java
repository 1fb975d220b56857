/*
 * Lists the user's collected posts as a vertical list on top of BaseStarFragment, supplying its
 * resource type, adapter, layout manager, divider and empty text. createViewModel and
 * createAdapter store the view model and adapter in fields that the row listener, the result
 * observers and onActivityResult all read, so those two must run first. Row taps go to the view
 * model, and its like, unlike, star and unstar results come back through LiveData observers that
 * update the matching row only on success. Results returned from another screen update or remove a
 * row.
 */
package app.collect.fragment;


import im.priredor.topnews.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.collect.adapter.InfoStreamActionListener;
import app.collect.adapter.InfoStreamAdapter;
import app.ui.widget.list.ListDividerDecoration;
import app.crop.DiffListAdapter;
import app.crop.ShareDialog;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.stats.EventReporter;
import app.viewmodel.CollectViewModel;
import app.viewmodel.InteractionViewModel;

import im.priredor.topnews.activities.custom.recyclerview.CatchErrorLinearLayoutManager;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.star.CollectModel;
import im.priredor.topnews.repository.def.star.ResourceType;
import im.priredor.topnews.repository.def.star.StarResponseModel;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.List;

public final class PostCollectFragment extends BaseStarFragment {
    /**
     * Views cached by id for _$_findCachedViewById; the map is created on first lookup and cleared
     * in onDestroyView.
     */
    public HashMap _$_findViewCache;
    /**
     * Set by createAdapter and null before that, so onActivityResult and the result observers
     * depend on it having run.
     */
    public InfoStreamAdapter adapter;
    /**
     * The same object createViewModel returns as a CollectViewModel, kept with its subtype so the
     * like and star calls and their results can be reached.
     */
    public InteractionViewModel postViewModel;
    /**
     * Shared factory whose newInstance returns a new fragment with no arguments.
     */
    public static final Factory factory = new Factory(null);

    public static final class Factory {
        public Factory() {
        }

        /**
         * Takes an unused marker and delegates to the no-argument constructor; the static field is
         * built this way.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final PostCollectFragment newInstance() {
            return new PostCollectFragment();
        }
    }

    /**
     * Empties the map but keeps it, so the next lookup searches the current view hierarchy.
     */
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * Returns the cached view for the id, or else searches the fragment's root view and caches
     * what it finds. Before the view exists getView() is null, so it returns null and caches
     * nothing. A null from findViewById is stored, but get then yields null, so the search runs
     * again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.POST;
    }

    @Override
    public DiffListAdapter<CollectModel> createAdapter() {
        // Kept in a field so the share handler, the result observers and onActivityResult all
        // reach this same adapter.
        this.adapter = new InfoStreamAdapter(this);
        InfoStreamAdapter infoStreamAdapter = this.adapter;
        infoStreamAdapter.setListener(new InfoStreamActionListener() {
            @Override
            public void onLikeToggled(InfoStreamListItem post) {
                // The row's star (InfoStreamViewHolder hands its taps here, as in search and topics).
                // Status 1 means already starred, so the click unstars. Any other value stars.
                // Rows only change when the star or unstar observer sees SUCCESS.
                if (post.getCollectStatus() == 1) {
                    access$getPostViewModel$p(PostCollectFragment.this).unstarPost(post);
                } else {
                    access$getPostViewModel$p(PostCollectFragment.this).starPost(post);
                }
            }

            @Override
            public void onShareClicked(InfoStreamListItem post) {
                ShareDialog shareDialog = new ShareDialog();
                Bundle bundle = new Bundle();

                // Media posts share the first image's thumbnail, others the author's avatar.
                List<ImageItem> imgs = post.getImgs();
                // Type of the first image, or null when the post has no images; the null check
                // after firstOrNull covers a null first element.
                String type = null;
                if (imgs != null && !imgs.isEmpty()) {
                    ImageItem firstImage = CollectionsKt.firstOrNull(imgs);
                    type = firstImage != null ? firstImage.getType() : null;
                }
                boolean isMedia = false;
                if (type != null) {
                    // Only these exact spellings count as media, all upper or all lower case. A
                    // first image of type "png" supplies its thumbnail, while "Png" or "webp"
                    // falls back to the author's avatar.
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
                String thumb;
                if (isMedia) {
                    List<ImageItem> images = post.getImgs();
                    ImageItem firstImage = images != null ? CollectionsKt.firstOrNull(images) : null;
                    thumb = firstImage != null ? firstImage.getThumb() : null;
                } else {
                    AuthorItem author = post.getAuthor();
                    // Either branch can leave thumb null, for example when there is no author, and
                    // it is passed on as it is.
                    thumb = author != null ? author.getAvatar() : null;
                }

                String description;
                // For empty or null content the title resource is formatted with the author's
                // nickname, and null is passed when there is no author.
                if (TextUtils.isEmpty(post.getContent())) {
                    AuthorItem author = post.getAuthor();
                    description = String.format(PostCollectFragment.this.getString(R.string.share_post_title),
                            author != null ? author.nickname() : null);
                } else {
                    description = post.contentFormat();
                }

                // A null post id becomes the empty string for the id argument.
                String postId = post.getPostId();
                ShareWebItem item = new ShareWebItem("https://app.example/share/post?id=" + post.getPostId(), thumb,
                        PostCollectFragment.this.getString(R.string.share_post_content), description, postId == null ? "" : postId, "flow");
                // The item and the "flow" source go into the dialog's arguments under "extra" and
                // "type".
                bundle.putSerializable("extra", item);
                bundle.putString("type", "flow");
                shareDialog.setArguments(bundle);
                // The dialog is shown only while the fragment is attached to an activity;
                // otherwise nothing is shown.
                FragmentActivity activity = PostCollectFragment.this.getActivity();
                if (activity != null) {
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    if (supportFragmentManager != null) {
                        shareDialog.show(supportFragmentManager, "share");
                    }
                }
                // The share count goes up as soon as the dialog is requested, whether or not it
                // was shown or the share was completed.
                access$getAdapter$p(PostCollectFragment.this).incrementShareCount(post);
            }

            @Override
            public void onCollectToggled(InfoStreamListItem post) {
                // The row's like.
                // A value of 1 means already liked. Only a new like is reported to EventReporter;
                // an unlike is not.
                if (post.isLike() == 1) {
                    access$getPostViewModel$p(PostCollectFragment.this).unlikePost(post);
                } else {
                    access$getPostViewModel$p(PostCollectFragment.this).likePost(post);
                    EventReporter.getInstance().reportPostLike(post.getPostId(), "flow");
                }
            }
        });
        return infoStreamAdapter;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // One post per row.
        return new CatchErrorLinearLayoutManager(getContext());
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        // Uses the binding root's context, so this must only be called after the binding exists.
        View root = getBinding().getRoot();
        int color = ContextCompat.getColor(root.getContext(), R.color.list_divider_bg);
        return new ListDividerDecoration(dimensionPixelSize, color);
    }

    @Override
    public String getEmptyText() {
        // Text shown when no posts are collected.
        return "你还没有收藏帖子";
    }

    @Override
    public void onAddClicked(View view) {
        // No action for collected posts.
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Only the result code is checked and the request code is ignored: 1500 replaces the
        // matching row with the returned post, and 1379 removes it. A null intent, or an extra
        // that is not an InfoStreamListItem, changes nothing.
        if (i2 == 1500) {
            Object serializableExtra;
            if (intent != null) {
                serializableExtra = intent.getSerializableExtra("POST");
            } else {
                serializableExtra = null;
            }
            if (serializableExtra instanceof InfoStreamListItem) {
                this.adapter.updatePost((InfoStreamListItem) serializableExtra);
            }
        } else if (i2 == 1379) {
            Object serializableExtra2;
            if (intent != null) {
                serializableExtra2 = intent.getSerializableExtra("POST");
            } else {
                serializableExtra2 = null;
            }
            if (serializableExtra2 instanceof InfoStreamListItem) {
                this.adapter.removePost((InfoStreamListItem) serializableExtra2);
            }
        }
    }

    /**
     * Accessor the inner listener and observer classes use to reach the adapter field.
     */
    public static final InfoStreamAdapter access$getAdapter$p(PostCollectFragment postCollectFragment) {
        return postCollectFragment.adapter;
    }

    @Override
    public CollectViewModel createViewModel() {
        // Scoped to this fragment, so the same InteractionViewModel is returned for as long as the
        // fragment lives.
        ViewModel viewModel = ViewModelProviders.of(this).get(InteractionViewModel.class);
        InteractionViewModel interactionViewModel = (InteractionViewModel) viewModel;
        // observeViewModel and the row actions dereference this field, so they fail with a null
        // reference if this method has not run first.
        this.postViewModel = interactionViewModel;
        return interactionViewModel;
    }

    public static final InteractionViewModel access$getPostViewModel$p(PostCollectFragment postCollectFragment) {
        return postCollectFragment.postViewModel;
    }

    @Override
    public void observeViewModel() {
        // Base observers first, then four more for the results of the row actions.
        super.observeViewModel();
        this.postViewModel.getLikeResult().observe(this, new Observer<Resource2<Boolean>>() {
            @Override
            public void onChanged(Resource2<Boolean> result) {
                // A like changes the row only when the call succeeded and returned true. The row
                // updated is the post the view model holds as pending, not one carried in the
                // result.
                if ((result != null ? result.status : null) == ResultState.SUCCESS && Boolean.TRUE.equals(result.data)) {
                    InfoStreamListItem item = access$getPostViewModel$p(PostCollectFragment.this).getPendingLikePost();
                    if (item != null) {
                        access$getAdapter$p(PostCollectFragment.this).setLiked(item, true);
                    }
                }
            }
        });
        this.postViewModel.getUnlikeResult().observe(this, new Observer<Resource2<Boolean>>() {
            @Override
            public void onChanged(Resource2<Boolean> result) {
                if ((result != null ? result.status : null) == ResultState.SUCCESS && Boolean.TRUE.equals(result.data)) {
                    InfoStreamListItem item = access$getPostViewModel$p(PostCollectFragment.this).getPendingUnlikePost();
                    if (item != null) {
                        access$getAdapter$p(PostCollectFragment.this).setLiked(item, false);
                    }
                }
            }
        });
        this.postViewModel.getStarResult().observe(this, new Observer<Resource2<List<StarResponseModel>>>() {
            @Override
            public void onChanged(Resource2<List<StarResponseModel>> result) {
                String primaryKey = null;
                if ((result != null ? result.status : null) == ResultState.SUCCESS) {
                    Object target = access$getPostViewModel$p(PostCollectFragment.this).getPendingStarItem();
                    List<StarResponseModel> data = result.data;
                    if (data != null && !data.isEmpty()) {
                        // The first response's primary key goes to the row with the collected
                        // flag; a null or empty list leaves the key null.
                        primaryKey = result.data.get(0).getOtsInfo().getPrimaryKey();
                    }
                    // Pending star items of any other type are ignored here.
                    if (target instanceof InfoStreamListItem) {
                        access$getAdapter$p(PostCollectFragment.this).setCollected((InfoStreamListItem) target, true, primaryKey);
                    }
                }
            }
        });
        CollectViewModel collectViewModel = this.postViewModel;
        collectViewModel.getUnstarResult().observe(this, new Observer<Resource2<Object>>() {
            @Override
            public void onChanged(Resource2<Object> result) {
                if ((result != null ? result.status : null) == ResultState.SUCCESS) {
                    Object target = access$getPostViewModel$p(PostCollectFragment.this).getPendingUnstarItem();
                    if (target instanceof InfoStreamListItem) {
                        // Unstarring clears the row's key by passing null.
                        access$getAdapter$p(PostCollectFragment.this).setCollected((InfoStreamListItem) target, false, null);
                    }
                }
            }
        });
    }

    @Override
    public void removeViewModelObservers() {
        // Drops the same four LiveData observers that observeViewModel adds, so any observer added
        // there needs a matching removal here.
        super.removeViewModelObservers();
        this.postViewModel.getLikeResult().removeObservers(this);
        this.postViewModel.getUnlikeResult().removeObservers(this);
        this.postViewModel.getStarResult().removeObservers(this);
        CollectViewModel collectViewModel = this.postViewModel;
        collectViewModel.getUnstarResult().removeObservers(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared once the view is destroyed, so views from the old hierarchy are not returned for
        // the next one.
        _$_clearFindViewByIdCache();
    }
}
