/*
 * Passes a long press on a comment to the adapter callback's onCommentLongClick and always returns
 * true, marking the event consumed even when no callback is set.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.repository.def.infostream.CommentListItem

class CommentLongClickListener(
    private val comment: CommentListItem,
    private val adapter: InfoStreamDetailAdapter,
    holder: RecyclerView.ViewHolder,
    position: Int,
    private val item: CommentListItem
) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        adapter.callback?.onCommentLongClick(comment)
        return true
    }
}
