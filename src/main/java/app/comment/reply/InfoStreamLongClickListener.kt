/*
 * Passes a long press on a stream item to the adapter callback's onLongClick and always returns
 * true, so the press is consumed even without a callback.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class InfoStreamLongClickListener(
    private val item: InfoStreamListItem,
    holder: RecyclerView.ViewHolder,
    private val adapter: InfoStreamDetailAdapter,
    position: Int
) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        adapter.callback?.onLongClick(item)
        return true
    }
}
