/*
 * Binds each Message in a paged list to a row with two parts. The upper part shows the message's
 * reply comment detail: author, date, text, voice clip and images. The lower part summarises the
 * post or comment the message refers to, with an "@nickname" title, its text and one thumbnail.
 * bindItem drives the flow: it calls bindComment, which finishes with bindVoice and bindImages,
 * then calls bindPost and wires the row taps. Every tap goes to one of the ParamAction fields set
 * by the host screen, and a field left null makes its tap do nothing.
 */
package app.comment;


import im.priredor.topnews.R;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import h.a.b.i.callbacks.ParamAction;
import app.crop.PagingAdapter;
import app.common.AppUtils;
import app.result.CommonUtilKt;

import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.message.Message;
import im.priredor.topnews.repository.def.message.PostItem;
import im.priredor.topnews.voice.VoiceProgressView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Rows are created by createItemViewHolder and filled by bindItem, the two PagingAdapter hooks
 * shown. The adapter keeps no per-row state, so each bind must set or reset every view it touches,
 * or a recycled row would keep data from its earlier item.
 */
public final class CommentMessageAdapter extends PagingAdapter<CommentMessageAdapter.CommentViewHolder, Message> {
    public static final Companion Companion = new Companion(null);
    public static final String TAG;
    /**
     * Host callbacks. Each click handler reads its field through the getter when the tap happens,
     * not when the row is bound, so replacing a callback also affects rows already on screen.
     * onCopy and onUserClick receive strings (formatted comment text and author uid); the other
     * three receive the whole Message.
     */
    public ParamAction<String> onCopy;
    public ParamAction<Message> onItemClick;
    public ParamAction<Message> onReplyClick;
    public ParamAction<Message> onPostClick;
    public ParamAction<String> onUserClick;

    static {
        String simpleName = CommentMessageAdapter.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "CommentMessageAdapter::class.java.simpleName");
        TAG = simpleName;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final void setOnUserClick(ParamAction<String> paramAction) {
        this.onUserClick = paramAction;
    }

    public final void setOnCopy(ParamAction<String> paramAction) {
        this.onCopy = paramAction;
    }

    public final ParamAction<Message> getOnItemClick() {
        return this.onItemClick;
    }

    public final ParamAction<Message> getOnPostClick() {
        return this.onPostClick;
    }

    public final ParamAction<Message> getOnReplyClick() {
        return this.onReplyClick;
    }

    public final ParamAction<String> getOnUserClick() {
        return this.onUserClick;
    }

    public final ParamAction<String> getOnCopy() {
        return this.onCopy;
    }

    @Override
    public CommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // A null root leaves the inflated view without layout params from a parent, so they are
        // supplied on the next line.
        View view = View.inflate(parent.getContext(), R.layout.item_message_comment, null);
        Intrinsics.checkExpressionValueIsNotNull(view, "View.inflate(parent.cont…em_message_comment, null)");
        // The -1 and -2 passed here equal the platform's MATCH_PARENT and WRAP_CONTENT values.
        AppUtils.setViewSize(RecyclerView.LayoutParams.class, view, -1, -2);
        // from() reuses a holder already kept in the view's tag; a freshly inflated view has none,
        // so a new holder is created and tagged.
        return CommentViewHolder.Companion.from(view);
    }

    @Override
    public void bindItem(CommentViewHolder holder, Message item, int position) {
        // A null item or holder leaves the row exactly as it was.
        if (item != null && holder != null) {
            CommentListItem reply_comment_detail = item.getReply_comment_detail();
            // Without a reply comment detail, an empty comment clears the upper comment views, so
            // a recycled row keeps nothing from an earlier bind.
            bindComment(reply_comment_detail != null ? reply_comment_detail : new CommentListItem(), holder);
            bindPost(holder, item);
            View itemView = holder.itemView;
            if (itemView != null) {
                // Row taps report the whole message to onItemClick, and the listener is replaced
                // on every bind so it always carries the current item.
                CommonUtilKt.setOnThrottledClickListener(itemView, new ItemClick(item));
            }
            CollapsibleTextView textDesc = holder.getTextDesc();
            // checkExpressionValueIsNotNull throws if the layout lacks the view, so the textDesc
            // id must exist in the row layout.
            Intrinsics.checkExpressionValueIsNotNull(textDesc, "holder.textDesc");
            // bindComment made the text long-clickable, so it takes its own touches and a tap on
            // it would not reach the row; DescClick gives it the same onItemClick result.
            CommonUtilKt.setOnThrottledClickListener(textDesc, new DescClick(item));
        }
    }

    public final void setOnPostClick(ParamAction<Message> paramAction) {
        this.onPostClick = paramAction;
    }

    public final void setOnReplyClick(ParamAction<Message> paramAction) {
        this.onReplyClick = paramAction;
    }

    public final void bindPost(CommentViewHolder commentViewHolder, Message message) {
        // The type is hashed with no null check, so every Message passed here must carry a
        // non-null type.
        String type = message.getType();
        int hashCode = type.hashCode();
        // These stay null unless a branch fills them. For a type other than post or comment, or a
        // missing detail, both texts are cleared and null goes to the image load, so no stale
        // summary survives recycling.
        String postTitle = null;
        String postDesc = null;
        String imageUrl = null;
        // 3446944 is the hash of "post", 950398559 the hash of "comment"
        if (hashCode != 3446944) {
            // Matching the hash and then calling equals() picks the branch as a string switch
            // would; equals() rejects any other string that shares the hash.
            if (hashCode == 950398559 && type.equals("comment")) {
                CommentListItem comment = message.getComment_detail();
                if (comment != null) {
                    StringBuilder append = new StringBuilder().append('@');
                    AuthorItem author = comment.getAuthor();
                    // A comment without an author shows only "@".
                    postTitle = append.append(author != null ? author.nickname() : "").toString();
                    postDesc = comment.contentFormat();
                    // With no images, the comment author's avatar becomes the thumbnail; with
                    // images, only the first one's thumb is used. For example, three images show
                    // the thumb at index 0.
                    if (AppUtils.isListEmpty(comment.getImgs())) {
                        AuthorItem commentAuthor = comment.getAuthor();
                        if (commentAuthor != null) {
                            imageUrl = commentAuthor.getAvatar();
                        }
                    } else {
                        List<ImageItem> imgs = comment.getImgs();
                        if (imgs == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        imageUrl = imgs.get(0).getThumb();
                    }
                }
            }
        } else if (type.equals("post")) {
            PostItem post = message.getPost_detail();
            if (post != null) {
                StringBuilder append = new StringBuilder().append('@');
                AuthorItem author = post.getAuthor();
                postTitle = append.append(author != null ? author.nickname() : "").toString();
                String voiceLabel;
                // A post with a voice clip gets the voice_tag string prefixed to its text. With no
                // voice, the prefix is "" and the text is contentFormat() alone.
                if (TextUtils.isEmpty(post.getVoice())) {
                    voiceLabel = "";
                } else {
                    View itemView = commentViewHolder.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
                    voiceLabel = itemView.getContext().getString(R.string.voice_tag);
                }
                postDesc = new StringBuilder().append(voiceLabel).append(post.contentFormat()).toString();
                // Thumbnail choice follows the same rule as the comment branch: the author avatar
                // when there are no images, otherwise the first image's thumb.
                if (AppUtils.isListEmpty(post.getImgs())) {
                    AuthorItem postAuthor = post.getAuthor();
                    if (postAuthor != null) {
                        imageUrl = postAuthor.getAvatar();
                    }
                } else {
                    List<ImageItem> imgs = post.getImgs();
                    if (imgs == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    imageUrl = imgs.get(0).getThumb();
                }
            }
        }
        TextView textPostTitle = commentViewHolder.getTextPostTitle();
        Intrinsics.checkExpressionValueIsNotNull(textPostTitle, "holder.textPostTitle");
        textPostTitle.setText(postTitle);
        TextView textPostDesc = commentViewHolder.getTextPostDesc();
        Intrinsics.checkExpressionValueIsNotNull(textPostDesc, "holder.textPostDesc");
        textPostDesc.setText(postDesc);
        // The thumbnail is loaded as a bitmap, and DiskCacheStrategy.RESOURCE stores the decoded
        // result on disk rather than the source bytes. Glide.with(view) ties the request to that
        // view's lifecycle.
        com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(commentViewHolder.getImagePost()).asBitmap().apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE));
        requestBuilder.load(imageUrl);
        // Loading into the same ImageView cancels any earlier request for it, so a recycled row
        // does not later receive an old thumbnail.
        requestBuilder.into(commentViewHolder.getImagePost());
        // btnShare is the postContainer view; tapping it sends the message to onPostClick, and the
        // reply button sends it to onReplyClick.
        View btnShare = commentViewHolder.getBtnShare();
        if (btnShare != null) {
            CommonUtilKt.setOnThrottledClickListener(btnShare, new PostClick(message));
        }
        View btnReply = commentViewHolder.getBtnReply();
        Intrinsics.checkExpressionValueIsNotNull(btnReply, "holder.btnReply");
        CommonUtilKt.setOnThrottledClickListener(btnReply, new ReplyClick(message));
    }

    public final void bindComment(CommentListItem commentListItem, CommentViewHolder commentViewHolder) {
        AuthorItem it = commentListItem.getAuthor();
        String str = "holder.textDesc";
        int i2 = 0;
        // A missing author clears avatar, badge and nickname from the previous bind.
        if (it != null) {
            commentViewHolder.getAvatar().setAvatar(it.getAvatar());
            commentViewHolder.getAvatar().setAuthIcon(it.getVerifyIcon());
            UserAvatar avatar = commentViewHolder.getAvatar();
            // The verify icon is always set, but the badge is visible only when verify status
            // equals 1; the else branch hides it again for rows without an author.
            avatar.setAuthVisible(it.getVerifyStatus() == 1);
            TextView textTitle = commentViewHolder.getTextTitle();
            Intrinsics.checkExpressionValueIsNotNull(textTitle, "holder.textTitle");
            textTitle.setText(it.nickname());
        } else {
            commentViewHolder.getAvatar().setAvatar(null);
            commentViewHolder.getAvatar().setAuthVisible(false);
            commentViewHolder.getTextTitle().setText(null);
        }
        TextView textDate = commentViewHolder.getTextDate();
        Intrinsics.checkExpressionValueIsNotNull(textDate, "holder.textDate");
        // The datetime string is shown as given, with no formatting here.
        textDate.setText(commentListItem.getDatetime());
        TextView textDesc = commentViewHolder.getTextDesc();
        Intrinsics.checkExpressionValueIsNotNull(textDesc, str);
        // Visibility starts at 0 (VISIBLE); empty or null content switches it to 8 (GONE), so a
        // text-less comment takes no space.
        if (TextUtils.isEmpty(commentListItem.getContent())) {
            i2 = 8;
        }
        textDesc.setVisibility(i2);
        // The content is still passed when the view is hidden, so its stored text always belongs
        // to the current item.
        commentViewHolder.getTextDesc().setFullString(commentListItem.getContent());
        commentViewHolder.getTextDesc().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public final boolean onLongClick(View view) {
                ParamAction<String> paramAction = CommentMessageAdapter.this.getOnCopy();
                if (paramAction != null) {
                    // The copied text is contentFormat(), which may differ from the raw content
                    // shown above. Returning true consumes the long press even when onCopy is
                    // null.
                    paramAction.invoke(commentListItem.contentFormat());
                }
                return true;
            }
        });
        UserAvatar avatar2 = commentViewHolder.getAvatar();
        Intrinsics.checkExpressionValueIsNotNull(avatar2, "holder.imageAvatar");
        // Avatar and nickname taps both forward the author's uid to onUserClick; a missing author
        // or uid makes the tap do nothing.
        CommonUtilKt.setOnThrottledClickListener(avatar2, new AvatarClick(commentListItem));
        TextView textTitle2 = commentViewHolder.getTextTitle();
        Intrinsics.checkExpressionValueIsNotNull(textTitle2, "holder.textTitle");
        CommonUtilKt.setOnThrottledClickListener(textTitle2, new TitleClick(commentListItem));
        // Voice and images come last; each either shows and fills its view or hides it, which also
        // clears state left by an earlier item.
        bindVoice(commentListItem, commentViewHolder);
        bindImages(commentListItem, commentViewHolder);
    }

    public final void bindVoice(CommentListItem commentListItem, CommentViewHolder commentViewHolder) {
        // Without a voice URL, the player is hidden and none of its other state is touched.
        if (TextUtils.isEmpty(commentListItem.getVoice())) {
            RelativeLayout voiceView = commentViewHolder.getVoiceView();
            Intrinsics.checkExpressionValueIsNotNull(voiceView, "holder.voiceView");
            voiceView.setVisibility(8);
            return;
        }
        RelativeLayout voiceView2 = commentViewHolder.getVoiceView();
        Intrinsics.checkExpressionValueIsNotNull(voiceView2, "holder.voiceView");
        voiceView2.setVisibility(0);
        Long duration = commentListItem.getDuration();
        // A missing duration sets the maximum to 0. The long is cast to int, so a value above
        // Integer.MAX_VALUE wraps around.
        commentViewHolder.getVoiceView().setMax((int) (duration != null ? duration.longValue() : 0L));
        VoiceProgressView voiceView3 = commentViewHolder.getVoiceView();
        Intrinsics.checkExpressionValueIsNotNull(voiceView3, "holder.voiceView");
        voiceView3.setUrl(commentListItem.getVoice());
        // A tap calls register() on this same player through VoiceClickListener.
        commentViewHolder.getVoiceView().setOnClickListener(new VoiceClickListener(commentViewHolder));
    }

    public final void bindImages(CommentListItem commentListItem, CommentViewHolder commentViewHolder) {
        // A non-empty image list shows the grid, hands it the list and attaches a click handler
        // for this comment and row; an empty or null list hides the grid.
        if (!AppUtils.isListEmpty(commentListItem.getImgs())) {
            LinearLayout multiImage = commentViewHolder.getMultiImage();
            Intrinsics.checkExpressionValueIsNotNull(multiImage, "holder.multiImage");
            multiImage.setVisibility(0);
            commentViewHolder.getMultiImage().setList(commentListItem.getImgs());
            commentViewHolder.getMultiImage().setOnItemClickListener(new ImageClickListener(commentListItem, commentViewHolder));
            return;
        }
        LinearLayout multiImage2 = commentViewHolder.getMultiImage();
        Intrinsics.checkExpressionValueIsNotNull(multiImage2, "holder.multiImage");
        multiImage2.setVisibility(8);
    }

    public final void setOnItemClick(ParamAction<Message> paramAction) {
        this.onItemClick = paramAction;
    }

    /**
     * Click handler in function form, used for row taps; it looks up onItemClick at tap time, so a
     * later setOnItemClick still reaches rows that were already bound.
     */
    final class ItemClick extends Lambda<Unit> implements Function1<View, Unit> {
        private final Message message;

        ItemClick(Message message) {
            super(1);
            this.message = message;
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ParamAction<Message> paramAction = CommentMessageAdapter.this.getOnItemClick();
            if (paramAction != null) {
                paramAction.invoke(this.message);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Same result as ItemClick, attached to the comment text, which would otherwise keep the tap
     * for itself.
     */
    final class DescClick extends Lambda<Unit> implements Function1<View, Unit> {
        private final Message message;

        DescClick(Message message) {
            super(1);
            this.message = message;
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ParamAction<Message> paramAction = CommentMessageAdapter.this.getOnItemClick();
            if (paramAction != null) {
                paramAction.invoke(this.message);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Sends the message it was built with to onPostClick, read when the post summary is tapped.
     */
    final class PostClick extends Lambda<Unit> implements Function1<View, Unit> {
        private final Message message;

        PostClick(Message message) {
            super(1);
            this.message = message;
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ParamAction<Message> paramAction = CommentMessageAdapter.this.getOnPostClick();
            if (paramAction != null) {
                paramAction.invoke(this.message);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Sends the message it was built with to onReplyClick, read when the reply button is tapped.
     */
    final class ReplyClick extends Lambda<Unit> implements Function1<View, Unit> {
        private final Message message;

        ReplyClick(Message message) {
            super(1);
            this.message = message;
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ParamAction<Message> paramAction = CommentMessageAdapter.this.getOnReplyClick();
            if (paramAction != null) {
                paramAction.invoke(this.message);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Reports the uid of the author of the comment it was built with; a null author, uid or
     * callback ends the tap with no effect.
     */
    final class AvatarClick extends Lambda<Unit> implements Function1<View, Unit> {
        private final CommentListItem comment;

        AvatarClick(CommentListItem comment) {
            super(1);
            this.comment = comment;
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            AuthorItem author = this.comment.getAuthor();
            if (author != null) {
                String uid = author.getUid();
                if (uid != null) {
                    ParamAction<String> paramAction = CommentMessageAdapter.this.getOnUserClick();
                    if (paramAction != null) {
                        paramAction.invoke(uid);
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Same behaviour as AvatarClick, attached to the nickname text.
     */
    final class TitleClick extends Lambda<Unit> implements Function1<View, Unit> {
        private final CommentListItem comment;

        TitleClick(CommentListItem comment) {
            super(1);
            this.comment = comment;
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            AuthorItem author = this.comment.getAuthor();
            if (author != null) {
                String uid = author.getUid();
                if (uid != null) {
                    ParamAction<String> paramAction = CommentMessageAdapter.this.getOnUserClick();
                    if (paramAction != null) {
                        paramAction.invoke(uid);
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Finds each child view once in the constructor and keeps it in a final field, so binds read
     * fields instead of searching the view tree on every pass.
     */
    public static final class CommentViewHolder extends RecyclerView.ViewHolder {
        public static final Companion Companion = new Companion(null);
        public final UserAvatar avatar;
        public final View btnReply;
        public final View btnShare;
        public final ImageView imagePost;
        public final MultiImageView multiImage;
        public final TextView textDate;
        public final CollapsibleTextView textDesc;
        public final TextView textPostDesc;
        public final TextView textPostTitle;
        public final TextView textTitle;
        public final VoiceProgressView voiceView;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns the holder stored in the view's tag when there is one, or else creates one
             * and stores it, so repeated calls with the same view give the same holder.
             */
            public final CommentViewHolder from(View convertView) {
                Intrinsics.checkParameterIsNotNull(convertView, "convertView");
                Object tag = convertView.getTag();
                // A tag of any other type counts as absent and is replaced by the new holder.
                if (!(tag instanceof CommentViewHolder)) {
                    tag = null;
                }
                CommentViewHolder commentViewHolder = (CommentViewHolder) tag;
                if (commentViewHolder == null) {
                    commentViewHolder = new CommentViewHolder(convertView, null);
                    convertView.setTag(commentViewHolder);
                }
                return commentViewHolder;
            }
        }

        public CommentViewHolder(View view, DefaultConstructorMarker defaultConstructorMarker) {
            this(view);
        }

        /**
         * Every id must exist in the layout, since findViewById returns null for a missing one;
         * each found view must also be of the type it is cast to.
         */
        public CommentViewHolder(View view) {
            super(view);
            this.avatar = (UserAvatar) view.findViewById(R.id.imageAvatar);
            this.textDate = (TextView) view.findViewById(R.id.textDate);
            this.textTitle = (TextView) view.findViewById(R.id.textTitle);
            this.textDesc = (CollapsibleTextView) view.findViewById(R.id.textDesc);
            this.imagePost = (ImageView) view.findViewById(R.id.imagePostAvatar);
            // The postContainer view is stored as btnShare, so the whole post summary area acts as
            // that button.
            this.btnShare = view.findViewById(R.id.postContainer);
            this.textPostTitle = (TextView) view.findViewById(R.id.textPostTitle);
            this.textPostDesc = (TextView) view.findViewById(R.id.textPostDesc);
            this.btnReply = view.findViewById(R.id.btnReply);
            this.voiceView = (VoiceProgressView) view.findViewById(R.id.voiceView);
            this.multiImage = (MultiImageView) view.findViewById(R.id.multi_image);
        }

        public final View getBtnReply() {
            return this.btnReply;
        }

        public final UserAvatar getAvatar() {
            return this.avatar;
        }

        public final ImageView getImagePost() {
            return this.imagePost;
        }

        public final MultiImageView getMultiImage() {
            return this.multiImage;
        }

        public final View getBtnShare() {
            return this.btnShare;
        }

        public final TextView getTextDate() {
            return this.textDate;
        }

        public final CollapsibleTextView getTextDesc() {
            return this.textDesc;
        }

        public final TextView getTextPostDesc() {
            return this.textPostDesc;
        }

        public final TextView getTextPostTitle() {
            return this.textPostTitle;
        }

        public final TextView getTextTitle() {
            return this.textTitle;
        }

        public final VoiceProgressView getVoiceView() {
            return this.voiceView;
        }
    }
}
