/*
 * Mutable pair of a post id and a comment id, serialized under the JSON keys post_id and
 * comment_id.
 */
package im.priredor.topnews.repository.def.star;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoStarOtherModel {
    @SerializedName("comment_id")
    public String commentId;
    @SerializedName("post_id")
    public String postId;

    public VideoStarOtherModel() {
        // Mask 3 sets bits 1 and 2, so the defaults constructor discards both passed values and
        // both ids start as null.
        this((String) null, (String) null, 3, (DefaultConstructorMarker) null);
    }

    public final String getCommentId() {
        return this.commentId;
    }

    public final String getPostId() {
        return this.postId;
    }

    public final void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public final void setPostId(String postId) {
        this.postId = postId;
    }

    public VideoStarOtherModel(String postId, String commentId) {
        this.postId = postId;
        this.commentId = commentId;
    }

    // Bit 1 of mask defaults postId to null, bit 2 defaults commentId to null.
    public VideoStarOtherModel(String postId, String commentId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : postId, (mask & 2) != 0 ? null : commentId);
    }
}
