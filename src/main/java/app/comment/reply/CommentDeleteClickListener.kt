/*
 * Forwards a delete tap on a comment to the adapter callback's onCommentDelete with the bound
 * comment; when the adapter has no callback the tap is ignored.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.repository.def.infostream.CommentListItem

class CommentDeleteClickListener(
    private val comment: CommentListItem,
    private val adapter: InfoStreamDetailAdapter,
    holder: RecyclerView.ViewHolder,
    position: Int,
    private val item: CommentListItem
) : (View) -> Unit {

    override fun invoke(view: View) {
        adapter.callback?.onCommentDelete(comment)
    }
}
