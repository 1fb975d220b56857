/*
 * Sends a delete tap on a stream item to the adapter callback's onDeleteClick, doing nothing when
 * no callback is registered on the adapter.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class InfoStreamDeleteClickListener(
    private val item: InfoStreamListItem,
    holder: RecyclerView.ViewHolder,
    private val adapter: InfoStreamDetailAdapter,
    position: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.callback?.onDeleteClick(item)
    }
}
