/*
 * Copies the collect state of changed images into the image lists held by posts, comments and
 * nested comments. Each public update method first checks that the model's imageOwner has the
 * expected type. It then finds the matching item by postId or comment_id, and hands that item's
 * imgs to copyImageStatus. The items are changed in place and nothing is returned, so callers must
 * refresh their views themselves. getImageUrl reads the first image's origin from the same model.
 */
package app.collect

import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.star.ImageCollectModel

object ImageCollectUpdater {

    /**
     * Only the first post whose postId equals the owner's is updated. An owner of another type, or
     * no matching post, leaves the list untouched.
     */
    fun updateInfoStreamItems(changedData: ImageCollectModel, sourceData: List<InfoStreamListItem>) {
        val imageOwner = changedData.imageOwner
        if (imageOwner !is InfoStreamListItem) return
        val item = sourceData.find { it.postId == imageOwner.postId } ?: return
        copyImagesFromInfoStream(changedData.imageList, item)
    }

    fun updateCommentItems(changedData: ImageCollectModel, sourceData: List<CommentListItem>) {
        val imageOwner = changedData.imageOwner
        if (imageOwner !is CommentListItem) return
        val item = sourceData.find { it.comment_id == imageOwner.comment_id } ?: return
        copyImagesFromComment(changedData.imageList, item)
    }

    /**
     * Reply lists also hold CommentListItem, so they use the top-level comment lookup and never
     * search the children.
     */
    fun updateReplyItems(changedData: ImageCollectModel, sourceData: List<CommentListItem>) {
        updateCommentItems(changedData, sourceData)
    }

    /**
     * Only the children of each top-level comment are searched, never the top-level comments
     * themselves. The method returns after the first match, so at most one child is updated.
     */
    fun updateNestedCommentItems(changedData: ImageCollectModel, sourceData: List<CommentListItem>) {
        val imageOwner = changedData.imageOwner
        if (imageOwner !is CommentListItem) return
        for (item in sourceData) {
            // comments without children are skipped
            (item.children ?: continue).find { it.comment_id == imageOwner.comment_id }?.let {
                copyImagesFromComment(changedData.imageList, it)
                return
            }
        }
    }

    fun updateInfoStreamItem(changedData: ImageCollectModel, sourceData: InfoStreamListItem) {
        val item = changedData.imageOwner
        if (item !is InfoStreamListItem || item.postId != sourceData.postId) return
        copyImagesFromInfoStream(changedData.imageList, sourceData)
    }

    /**
     * Searches the comments attached to each post and stops at the first comment_id match, even if
     * a later post holds the same comment.
     */
    fun updateCommentList(changedData: ImageCollectModel, sourceData: List<InfoStreamListItem>) {
        val imageOwner = changedData.imageOwner
        if (imageOwner !is CommentListItem) return
        for (item in sourceData) {
            val comment = item.comment
            // posts without comments are skipped
            if (comment.isNullOrEmpty()) continue
            comment.find { it.comment_id == imageOwner.comment_id }?.let {
                copyImagesFromComment(changedData.imageList, it)
                return
            }
        }
    }

    fun updateCommentItem(changedData: ImageCollectModel, sourceData: CommentListItem) {
        val item = changedData.imageOwner
        if (item !is CommentListItem || sourceData.comment_id != item.comment_id) return
        copyImagesFromComment(changedData.imageList, sourceData)
    }

    private fun copyImagesFromInfoStream(images: List<ImageItem>, item: InfoStreamListItem) {
        val imgs = item.imgs
        if (imgs.isNullOrEmpty()) return

        copyImageStatus(images, imgs)
    }

    private fun copyImagesFromComment(images: List<ImageItem>, item: CommentListItem) {
        val imgs = item.imgs
        if (imgs.isNullOrEmpty()) return

        copyImageStatus(images, imgs)
    }

    /**
     * For each changed image, the first target image for which isSameTo holds takes its primaryKey
     * and collectStatus. Target images with no counterpart keep their values. The work grows with
     * the product of the two list sizes.
     */
    private fun copyImageStatus(source: List<ImageItem>, target: List<ImageItem>) {
        for (item in source) {
            for (targetItem in target) {
                if (targetItem.isSameTo(item)) {
                    targetItem.primaryKey = item.primaryKey
                    targetItem.collectStatus = item.collectStatus
                    break
                }
            }
        }
    }

    /**
     * Returns null when there is no owner or the image list is empty.
     */
    fun getImageUrl(changedData: ImageCollectModel): String? {
        return if (changedData.imageOwner == null || changedData.imageList.isEmpty())
            null
        else
            changedData.imageList[0].origin
    }
}
