/*
 * Exposes the 25 views of an info-stream item as public final fields. These cover containers,
 * three image views, a multi-image view, a comment list, text views, an avatar and a voice
 * progress view. A subclass supplies them all through the single constructor, which forwards the
 * binding component, root and local field count to ViewDataBinding and then stores each view.
 * Because the fields are final and set only here, any later view swap needs a new binding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.voice.VoiceProgressView;

public abstract class InfoStreamItemBinding extends ViewDataBinding {
    public final FrameLayout headerContainer;

    public final FrameLayout footerContainer;

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final ImageView thirdImage;

    public final LinearLayout titleContainer;

    public final LinearLayout actionContainer;

    public final LinearLayout shareContainer;

    public final LinearLayout commentContainer;

    public final LinearLayout likeContainer;

    public final LinearLayout bottomContainer;

    /**
     * Typed as the app's MultiImageView, so the view handed in must be that type or a subclass.
     */
    public final MultiImageView multiImages;

    public final RecyclerView commentList;

    public final TextView titleText;

    public final TextView sourceText;

    public final TextView timeText;

    public final View dividerLine;

    public final TextView summaryText;

    public final TextView tagText;

    /**
     * Typed as CollapsibleTextView rather than a plain TextView; callers get that subtype without
     * casting.
     */
    public final CollapsibleTextView contentText;

    public final TextView likeCountText;

    public final TextView commentCountText;

    public final TextView shareCountText;

    public final UserAvatar userAvatar;

    /**
     * Typed as VoiceProgressView; the subclass must cast its slot to this type before passing it.
     */
    public final VoiceProgressView voiceProgress;

    /**
     * Views are matched to fields purely by position after the first three arguments, so
     * reordering the caller's casts silently moves views between fields.
     */
    public InfoStreamItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout headerContainer, FrameLayout footerContainer, ImageView firstImage,
        ImageView secondImage, ImageView thirdImage, LinearLayout titleContainer,
        LinearLayout actionContainer, LinearLayout shareContainer,
        LinearLayout commentContainerView, LinearLayout likeContainerView,
        LinearLayout bottomContainerView, MultiImageView multiImagesView,
        RecyclerView commentListView, TextView titleTextView, TextView sourceTextView,
        TextView timeTextView, View dividerLineView, TextView summaryTextView,
        TextView tagTextView, CollapsibleTextView contentTextView,
        TextView likeCountTextView, TextView commentCountTextView,
        TextView shareCountTextView, UserAvatar userAvatarView,
        VoiceProgressView voiceProgressView) {
        // The superclass is initialised first, and only then are the view fields assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerContainer = headerContainer;
        this.footerContainer = footerContainer;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.titleContainer = titleContainer;
        this.actionContainer = actionContainer;
        this.shareContainer = shareContainer;
        // From here the parameter names carry a View suffix that the fields drop; each is stored
        // under the unsuffixed field name.
        this.commentContainer = commentContainerView;
        this.likeContainer = likeContainerView;
        this.bottomContainer = bottomContainerView;
        this.multiImages = multiImagesView;
        this.commentList = commentListView;
        this.titleText = titleTextView;
        this.sourceText = sourceTextView;
        this.timeText = timeTextView;
        this.dividerLine = dividerLineView;
        this.summaryText = summaryTextView;
        this.tagText = tagTextView;
        this.contentText = contentTextView;
        this.likeCountText = likeCountTextView;
        this.commentCountText = commentCountTextView;
        this.shareCountText = shareCountTextView;
        this.userAvatar = userAvatarView;
        this.voiceProgress = voiceProgressView;
    }
}
