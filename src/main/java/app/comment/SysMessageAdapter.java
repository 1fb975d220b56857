/*
 * Binds a paged list of system messages to three row layouts, chosen from each message's type
 * string. getItemType maps the type to view type 1, 2 or 3. createItemViewHolder inflates the
 * matching layout and wraps it in ActivityHolder, TipsHolder or PostHolder. bindItem then
 * dispatches on the holder's class to one bind method, which loads images with Glide and fills the
 * text views. Clicks on activity rows, and on the quoted post or comment of post rows, are
 * forwarded through two listener fields that are read at click time; tips rows get a no-op click
 * action.
 */
package app.comment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crop.PagingAdapter;
import h.a.b.i.callbacks.ParamAction;
import app.common.AppUtils;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.message.Message;
import im.priredor.topnews.repository.def.message.PostItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Row data comes from the inherited getData(); this class only decides view types, holders and
 * binding.
 */
public final class SysMessageAdapter extends PagingAdapter<RecyclerView.ViewHolder, Message> {

    /**
     * Set once in the static initializer to the simple class name.
     */
    public static final String TAG;

    /**
     * Receives the message of a tapped activity row; while it is null those taps are ignored.
     */
    public ParamAction<Message> itemClickListener;
    /**
     * Receives the message whose quoted post or comment was tapped in a post row; while it is null
     * such taps do nothing.
     */
    public ParamAction<Message> commentClickListener;

    public final void setCommentClickListener(ParamAction<Message> paramAction) {
        this.commentClickListener = paramAction;
    }

    /**
     * Read by ItemClickAction on each tap, not when a row is bound.
     */
    public final ParamAction<Message> getItemClickListener() {
        return this.itemClickListener;
    }

    public final ParamAction<Message> getCommentClickListener() {
        return this.commentClickListener;
    }

    /**
     * View types are 1 for activity and skin_notice, 2 for complain, comment_delete and illegal,
     * and 3 for toutiao and hot. Matching is exact and case-sensitive, so "Hot" falls through to
     * the base class value.
     */
    @Override
    public int getItemType(int i) {
        List<Message> data = getData();
        Message message;
        String type;
        // A null list, a null entry at i or a null type falls back to the base class's type.
        if (data == null || (message = data.get(i)) == null || (type = message.getType()) == null) {
            return super.getItemType(i);
        }

        switch (type) {
            case "activity":
            case "skin_notice":
                return 1;
            case "complain":
            case "comment_delete":
            case "illegal":
                return 2;
            case "toutiao":
            case "hot":
                return 3;
            default:
                return super.getItemType(i);
        }
    }

    /**
     * Layouts are inflated with no parent, so the root loses the layout params from its XML; that
     * is why the size is set explicitly right after.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view;
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Type 3 gets the post layout and 1 the activity layout. Every other value, including 2
        // and whatever the base class returned, gets the tips layout.
        if (i != 3) {
            switch (i) {
                case 1:
                    view = View.inflate(viewGroup.getContext(), R.layout.item_message_sys_activities, null);
                    Intrinsics.checkExpressionValueIsNotNull(view, "View.inflate(parent.cont…age_sys_activities, null)");
                    break;
                default:
                    view = View.inflate(viewGroup.getContext(), R.layout.item_message_sys_tips, null);
                    Intrinsics.checkExpressionValueIsNotNull(view, "View.inflate(parent.cont…m_message_sys_tips, null)");
                    break;
            }
        } else {
            view = View.inflate(viewGroup.getContext(), R.layout.item_message_sys_post, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "View.inflate(parent.cont…m_message_sys_post, null)");
        }
        // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT, so rows span the list's width and
        // take their height from their content.
        AppUtils.setViewSize(RecyclerView.LayoutParams.class, view, -1, -2);
        // This switch must stay in step with the layout choice above, because each holder's
        // constructor looks up view ids that only its own layout is expected to contain.
        switch (i) {
            case 1:
                return ActivityHolder.Companion.getOrCreate(view);
            default:
                return TipsHolder.Companion.getOrCreate(view);
            case 3:
                return PostHolder.Companion.getOrCreate(view);
        }
    }

    /**
     * Dispatch goes by the holder's class rather than by i, so the bind method always matches the
     * holder created for this view type.
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final Message message, int i) {
        // A null message leaves the holder untouched, so a reused row keeps showing what it was
        // last bound to.
        if (message != null) {
            if (holder instanceof ActivityHolder) {
                bindActivityHolder((ActivityHolder) holder, message);
            } else if (holder instanceof PostHolder) {
                bindPostHolder((PostHolder) holder, message);
            } else if (holder instanceof TipsHolder) {
                bindTipsHolder((TipsHolder) holder, message);
            }
        }
    }

    /**
     * Fills a tips row with a circle-cropped icon, plus title, content and date shown as plain
     * text.
     */
    public final void bindTipsHolder(TipsHolder tipsHolder, Message message) {
        // DiskCacheStrategy.RESOURCE stores the decoded and transformed bitmap on disk, so later
        // loads do not redo the circle crop from the source.
        com.bumptech.glide.RequestBuilder avatarRequest = com.bumptech.glide.Glide.with(tipsHolder.getAvatarView()).asBitmap().apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)).circleCrop());
        avatarRequest.load(message.getIcon());
        avatarRequest.into(tipsHolder.getAvatarView());
        tipsHolder.getTitleView().setText(message.getTitle());
        tipsHolder.getDescView().setText(message.getContent());
        tipsHolder.getDateView().setText(message.getDatetime());
        View view = tipsHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        // Tips rows get the no-op action, so itemClickListener is never called for them.
        CommonUtilKt.setOnThrottledClickListener(view, (Function1) EmptyClickAction.INSTANCE);
    }

    /**
     * Fills a post row. The header (icon, title, date) comes from the message itself. The quoted
     * block (title, description, thumbnail) comes from comment_detail for hot or from post_detail
     * for toutiao.
     */
    public final void bindPostHolder(PostHolder postHolder, final Message message) {
        com.bumptech.glide.RequestBuilder avatarRequest = com.bumptech.glide.Glide.with(postHolder.getAvatarView()).asBitmap().apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)).circleCrop());
        avatarRequest.load(message.getIcon());
        avatarRequest.into(postHolder.getAvatarView());
        postHolder.getTitleView().setText(message.getTitle());
        postHolder.getDateView().setText(message.getDatetime());
        // The type must be non-null here, since hashCode is called on it directly.
        String type = message.getType();
        // The hash values only pre-filter the branch. Each path still confirms the exact string
        // with equals, and any other type leaves title and description null.
        int hashCode = type.hashCode();
        String imageUrl = null;
        String postDesc;
        String postTitle;
        // "hot" quotes a comment, "toutiao" quotes a post
        if (hashCode != -1134307907) {
            if (hashCode != 103501 || !type.equals("hot")) {
                postTitle = null;
                postDesc = null;
            } else {
                CommentListItem comment_detail = message.getComment_detail();
                if (comment_detail == null) {
                    postTitle = null;
                    postDesc = null;
                } else {
                    // The title is "@" plus the author's nickname. With no author the title is
                    // just "@".
                    StringBuilder sb = new StringBuilder();
                    sb.append('@');
                    AuthorItem author = comment_detail.getAuthor();
                    sb.append(author != null ? author.nickname() : "");
                    postTitle = sb.toString();
                    // The description is the comment's contentFormat() with no prefix, unlike the
                    // post branch, which can prepend a voice label.
                    postDesc = comment_detail.contentFormat();
                    // Thumbnail choice is the first image's thumb when the list has items,
                    // otherwise the author's avatar. Later images are never used, and with no
                    // images and no author imageUrl stays null.
                    if (AppUtils.isListEmpty(comment_detail.getImgs())) {
                        AuthorItem avatarAuthor = comment_detail.getAuthor();
                        if (avatarAuthor != null) {
                            imageUrl = avatarAuthor.getAvatar();
                        }
                    } else {
                        List<ImageItem> imgs = comment_detail.getImgs();
                        if (imgs != null) {
                            imageUrl = imgs.get(0).getThumb();
                        } else {
                            throw null;
                        }
                    }
                }
            }
        } else if (!type.equals("toutiao")) {
            postTitle = null;
            postDesc = null;
        } else {
            PostItem post_detail = message.getPost_detail();
            if (post_detail == null) {
                postTitle = null;
                postDesc = null;
            } else {
                // Same title rule as for comments: "@" plus nickname, or just "@" without an
                // author.
                StringBuilder titleBuilder = new StringBuilder();
                titleBuilder.append('@');
                AuthorItem author = post_detail.getAuthor();
                titleBuilder.append(author != null ? author.nickname() : "");
                postTitle = titleBuilder.toString();
                StringBuilder descBuilder = new StringBuilder();
                String voicePrefix;
                // A non-empty voice value puts the string resource R.string.vocre_text before the
                // description; otherwise the description is just contentFormat().
                if (TextUtils.isEmpty(post_detail.getVoice())) {
                    voicePrefix = "";
                } else {
                    View view = postHolder.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
                    voicePrefix = view.getContext().getString(R.string.vocre_text);
                }
                descBuilder.append(voicePrefix);
                descBuilder.append(post_detail.contentFormat());
                postDesc = descBuilder.toString();
                // Same thumbnail rule as the comment branch: first image's thumb, else the
                // author's avatar, else null.
                if (AppUtils.isListEmpty(post_detail.getImgs())) {
                    AuthorItem avatarAuthor = post_detail.getAuthor();
                    if (avatarAuthor != null) {
                        imageUrl = avatarAuthor.getAvatar();
                    }
                } else {
                    List<ImageItem> imgs = post_detail.getImgs();
                    if (imgs != null) {
                        imageUrl = imgs.get(0).getThumb();
                    } else {
                        throw null;
                    }
                }
            }
        }
        // Title and description are set on every bind even when null; TextView then shows empty
        // text, so nothing from a recycled row stays visible.
        postHolder.getPostTitleView().setText(postTitle);
        postHolder.getPostDescView().setText(postDesc);
        // Unlike the header avatar, this thumbnail is not circle-cropped. A null imageUrl is still
        // passed on, so the view's earlier request is replaced rather than left showing an older
        // image.
        com.bumptech.glide.RequestBuilder imageRequest = com.bumptech.glide.Glide.with(postHolder.getPostAvatarView()).asBitmap().apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE));
        imageRequest.load(imageUrl);
        imageRequest.into(postHolder.getPostAvatarView());
        // Only the quoted block gets a listener in this method; a tap on it passes this row's
        // message to commentClickListener.
        CommonUtilKt.setOnThrottledClickListener(postHolder.getPostContainer(), new CommentClickAction(message));
    }

    /**
     * Fills activity and skin_notice rows, which share view type 1 and therefore this holder.
     */
    public final void bindActivityHolder(ActivityHolder activityHolder, final Message message) {
        com.bumptech.glide.RequestBuilder avatarRequest = com.bumptech.glide.Glide.with(activityHolder.getAvatarView()).asBitmap().apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)).circleCrop());
        avatarRequest.load(message.getIcon());
        avatarRequest.into(activityHolder.getAvatarView());
        activityHolder.getTitleView().setText(message.getTitle());
        // The content is parsed as HTML here, whereas tips rows show it as plain text.
        activityHolder.getDescView().setText(Html.fromHtml(message.getContent()));
        // Width is set in both branches because holders are reused across the two types. Without
        // the else branch, a row bound after a skin_notice would keep the fixed width from
        // AppUtils.dp2px(185); -1 restores MATCH_PARENT.
        if (Intrinsics.areEqual("skin_notice", message.getType())) {
            activityHolder.getImageContainer().getLayoutParams().width = (int) AppUtils.dp2px(185.0f);
        } else {
            activityHolder.getImageContainer().getLayoutParams().width = -1;
        }
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(activityHolder.getContentImageView());
        // Unlike the avatar, the content image gets no circle crop; only the RESOURCE disk cache
        // option is applied.
        requestManager.applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE));
        requestManager.load(message.getImg()).into(activityHolder.getContentImageView());
        activityHolder.getDateView().setText(message.getDatetime());
        View view = activityHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        // The whole row is clickable and forwards its message to itemClickListener.
        CommonUtilKt.setOnThrottledClickListener(view, (Function1<? super View, Unit>) new ItemClickAction(message));
    }

    public final void setItemClickListener(ParamAction<Message> paramAction) {
        this.itemClickListener = paramAction;
    }

    /**
     * Caches the six views of the activity layout so binding does not search the hierarchy again.
     */
    public static final class ActivityHolder extends RecyclerView.ViewHolder {
        public static final Companion Companion = new Companion(null);
        public final ImageView avatarView;
        public final TextView dateView;
        public final TextView titleView;
        public final TextView descView;
        public final ImageView contentImageView;
        public final FrameLayout imageContainer;

        public final ImageView getAvatarView() {
            return this.avatarView;
        }

        public final FrameLayout getImageContainer() {
            return this.imageContainer;
        }

        public final ImageView getContentImageView() {
            return this.contentImageView;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public final TextView getDescView() {
            return this.descView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public static final class Companion {
            public Companion() {
            }

            /**
             * Returns the ActivityHolder stored in the view's tag, or builds one and stores it
             * there. A tag of any other type counts as absent and is overwritten.
             */
            public final ActivityHolder getOrCreate(View view) {
                Object cached;
                Intrinsics.checkParameterIsNotNull(view, "convertView");
                Object tag = view.getTag();
                if (!(tag instanceof ActivityHolder)) {
                    cached = null;
                } else {
                    cached = tag;
                }
                ActivityHolder activityHolder = (ActivityHolder) cached;
                if (activityHolder != null) {
                    return activityHolder;
                }
                ActivityHolder newHolder = new ActivityHolder(view, null);
                view.setTag(newHolder);
                return newHolder;
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * Each id must be present in the inflated layout. Kotlin's null check throws with the
         * quoted expression as its message if one is missing, and a view of the wrong class fails
         * its cast.
         */
        public ActivityHolder(View view) {
            super(view);
            View avatar = view.findViewById(R.id.imageAvatar);
            Intrinsics.checkExpressionValueIsNotNull(avatar, "itemView.findViewById(R.id.imageAvatar)");
            this.avatarView = (ImageView) avatar;
            View date = view.findViewById(R.id.textDate);
            Intrinsics.checkExpressionValueIsNotNull(date, "itemView.findViewById(R.id.textDate)");
            this.dateView = (TextView) date;
            View title = view.findViewById(R.id.textTitle);
            Intrinsics.checkExpressionValueIsNotNull(title, "itemView.findViewById(R.id.textTitle)");
            this.titleView = (TextView) title;
            View desc = view.findViewById(R.id.textDesc);
            Intrinsics.checkExpressionValueIsNotNull(desc, "itemView.findViewById(R.id.textDesc)");
            this.descView = (TextView) desc;
            View content = view.findViewById(R.id.imageContent);
            Intrinsics.checkExpressionValueIsNotNull(content, "itemView.findViewById(R.id.imageContent)");
            this.contentImageView = (ImageView) content;
            View container = view.findViewById(R.id.imageContainer);
            Intrinsics.checkExpressionValueIsNotNull(container, "itemView.findViewById(R.id.imageContainer)");
            this.imageContainer = (FrameLayout) container;
        }

        public ActivityHolder(View view, DefaultConstructorMarker defaultConstructorMarker) {
            this(view);
        }
    }

    /**
     * Caches the header avatar, date and title, plus the quoted block's container, title,
     * description and thumbnail.
     */
    public static final class PostHolder extends RecyclerView.ViewHolder {
        public static final Companion Companion = new Companion(null);
        public final ImageView avatarView;
        public final ImageView postAvatarView;
        public final View postContainer;
        public final TextView dateView;
        public final TextView postDescView;
        public final TextView postTitleView;
        public final TextView titleView;

        public final ImageView getAvatarView() {
            return this.avatarView;
        }

        public final ImageView getPostAvatarView() {
            return this.postAvatarView;
        }

        public final View getPostContainer() {
            return this.postContainer;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public final TextView getPostDescView() {
            return this.postDescView;
        }

        public final TextView getPostTitleView() {
            return this.postTitleView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public static final class Companion {
            public Companion() {
            }

            /**
             * Same tag-based reuse as ActivityHolder's getOrCreate, keyed on PostHolder.
             */
            public final PostHolder getOrCreate(View view) {
                Object cached;
                Intrinsics.checkParameterIsNotNull(view, "convertView");
                Object tag = view.getTag();
                if (!(tag instanceof PostHolder)) {
                    cached = null;
                } else {
                    cached = tag;
                }
                PostHolder postHolder = (PostHolder) cached;
                if (postHolder != null) {
                    return postHolder;
                }
                PostHolder newHolder = new PostHolder(view, null);
                view.setTag(newHolder);
                return newHolder;
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public PostHolder(View view) {
            super(view);
            View avatar = view.findViewById(R.id.imageAvatar);
            Intrinsics.checkExpressionValueIsNotNull(avatar, "itemView.findViewById(R.id.imageAvatar)");
            this.avatarView = (ImageView) avatar;
            View postAvatar = view.findViewById(R.id.imagePostAvatar);
            Intrinsics.checkExpressionValueIsNotNull(postAvatar, "itemView.findViewById(R.id.imagePostAvatar)");
            this.postAvatarView = (ImageView) postAvatar;
            View date = view.findViewById(R.id.textDate);
            Intrinsics.checkExpressionValueIsNotNull(date, "itemView.findViewById(R.id.textDate)");
            this.dateView = (TextView) date;
            View title = view.findViewById(R.id.textTitle);
            Intrinsics.checkExpressionValueIsNotNull(title, "itemView.findViewById(R.id.textTitle)");
            this.titleView = (TextView) title;
            // Kept as a plain View because it only serves as the click target of the quoted block.
            View container = view.findViewById(R.id.postContainer);
            Intrinsics.checkExpressionValueIsNotNull(container, "itemView.findViewById<View>(R.id.postContainer)");
            this.postContainer = container;
            View postTitle = view.findViewById(R.id.textPostTitle);
            Intrinsics.checkExpressionValueIsNotNull(postTitle, "itemView.findViewById(R.id.textPostTitle)");
            this.postTitleView = (TextView) postTitle;
            View postDesc = view.findViewById(R.id.textPostDesc);
            Intrinsics.checkExpressionValueIsNotNull(postDesc, "itemView.findViewById(R.id.textPostDesc)");
            this.postDescView = (TextView) postDesc;
        }

        public PostHolder(View view, DefaultConstructorMarker defaultConstructorMarker) {
            this(view);
        }
    }

    /**
     * Caches the four views of a tips row: avatar, date, title and description.
     */
    public static final class TipsHolder extends RecyclerView.ViewHolder {
        public static final Companion Companion = new Companion(null);
        public final ImageView avatarView;
        public final TextView dateView;
        public final TextView titleView;
        public final TextView descView;

        public final ImageView getAvatarView() {
            return this.avatarView;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public final TextView getDescView() {
            return this.descView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public static final class Companion {
            public Companion() {
            }

            /**
             * Same tag-based reuse as the other holders; a view tagged with a different holder
             * type gets a new TipsHolder.
             */
            public final TipsHolder getOrCreate(View view) {
                Object cached;
                Intrinsics.checkParameterIsNotNull(view, "convertView");
                Object tag = view.getTag();
                if (!(tag instanceof TipsHolder)) {
                    cached = null;
                } else {
                    cached = tag;
                }
                TipsHolder tipsHolder = (TipsHolder) cached;
                if (tipsHolder != null) {
                    return tipsHolder;
                }
                TipsHolder newHolder = new TipsHolder(view, null);
                view.setTag(newHolder);
                return newHolder;
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public TipsHolder(View view) {
            super(view);
            View avatar = view.findViewById(R.id.imageAvatar);
            Intrinsics.checkExpressionValueIsNotNull(avatar, "itemView.findViewById(R.id.imageAvatar)");
            this.avatarView = (ImageView) avatar;
            View date = view.findViewById(R.id.textDate);
            Intrinsics.checkExpressionValueIsNotNull(date, "itemView.findViewById(R.id.textDate)");
            this.dateView = (TextView) date;
            View title = view.findViewById(R.id.textTitle);
            Intrinsics.checkExpressionValueIsNotNull(title, "itemView.findViewById(R.id.textTitle)");
            this.titleView = (TextView) title;
            View desc = view.findViewById(R.id.textDesc);
            Intrinsics.checkExpressionValueIsNotNull(desc, "itemView.findViewById(R.id.textDesc)");
            this.descView = (TextView) desc;
        }

        public TipsHolder(View view, DefaultConstructorMarker defaultConstructorMarker) {
            this(view);
        }
    }

    /**
     * Has no members; the static initializer creates one instance and drops it.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Forwards a click on an activity item to the item click listener.
    private final class ItemClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        /**
         * Captured at bind time, so a tap reports the message the row was last bound to, while the
         * listener itself is looked up later.
         */
        private final Message message;

        ItemClickAction(Message message) {
            super(1);
            this.message = message;
        }

        @Override
        public Unit invoke(View view) {
            Intrinsics.checkParameterIsNotNull(view, "it");
            // The listener is read when the tap happens, so a listener set after the row was bound
            // still receives the click.
            ParamAction<Message> itemClickListener = getItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.invoke(message);
            }
            return Unit.INSTANCE;
        }
    }

    // Forwards a click on the quoted post or comment to the comment click listener.
    private final class CommentClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        private final Message message;

        CommentClickAction(Message message) {
            super(1);
            this.message = message;
        }

        @Override
        public Unit invoke(View view) {
            Intrinsics.checkParameterIsNotNull(view, "it");
            // Same late lookup as ItemClickAction, but against commentClickListener.
            ParamAction<Message> commentClickListener = getCommentClickListener();
            if (commentClickListener != null) {
                commentClickListener.invoke(message);
            }
            return Unit.INSTANCE;
        }
    }

    static {
        // The Companion instance is created and discarded; only TAG is kept.
        new Companion(null);
        String simpleName = SysMessageAdapter.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "SysMessageAdapter::class.java.simpleName");
        TAG = simpleName;
    }
}
