/*
 * Extends ImageItem with a comment id, a post id and a status, and can clone the inherited image
 * fields into a fresh instance.
 */
package im.priredor.topnews.repository.def.star;

import im.priredor.topnews.repository.def.infostream.ImageItem;

public final class ImageInfo extends ImageItem {
    public String commentId;
    public String postId;
    /**
     * There is no setter for status, so it is changed only through the public field.
     */
    public int status;

    /**
     * Fills a new ImageInfo from the inherited ImageItem values only. commentId, postId and status
     * keep their defaults of null, null and 0, so callers who need them must set them on the copy.
     */
    public final ImageInfo copy() {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImg(getImg());
        imageInfo.setFileSize(getFileSize());
        imageInfo.setThumb(getThumb());
        imageInfo.setThumbnail(getThumbnail());
        imageInfo.setWidth(getWidth());
        imageInfo.setHeight(getHeight());
        imageInfo.setDuration(getDuration());
        imageInfo.setType(getType());
        imageInfo.setPrimaryKey(getPrimaryKey());
        imageInfo.setCollectStatus(getCollectStatus());
        imageInfo.setOrigin(getOrigin());
        return imageInfo;
    }

    public final String getCommentId() {
        return this.commentId;
    }

    public final String getPostId() {
        return this.postId;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public final void setPostId(String postId) {
        this.postId = postId;
    }
}
