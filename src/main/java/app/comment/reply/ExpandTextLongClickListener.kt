/*
 * On a long press, passes the holder's expandTextView text, or null when that text is null, to the
 * adapter's stringListener and consumes the event; the holder must be an InfoStreamViewHolder or
 * the cast throws.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ExpandTextLongClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: InfoStreamDetailAdapter,
    position: Int
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        adapter.stringListener?.invoke(
            (holder as InfoStreamDetailAdapter.InfoStreamViewHolder).expandTextView.text?.toString())
        return true
    }
}
