/*
 * Forwards a like tap to the adapter callback with the current liked flag, the item and the bound
 * position; any nonzero isLike counts as liked, so 0 gives false and 1 gives true.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class InfoStreamLikeClickListener(
    private val item: InfoStreamListItem,
    holder: RecyclerView.ViewHolder,
    private val adapter: InfoStreamDetailAdapter,
    private val position: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.callback?.onLikeClick(item.isLike != 0, item, position)
    }
}
