/*
 * Hosts a ready-made express ad view inside a RecyclerView item's container. `obtain` returns the
 * holder cached in the item view's tag, or creates and caches one. `bind` takes the ad view from
 * either an `InfoStreamListItem` or a `CommentListItem` and moves it into the container. If that
 * view is already the container's first child, nothing changes.
 */
package app.comment.ad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.priredor.kkadvertise.R
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class ExpressAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val container: ViewGroup = itemView.findViewById(R.id.express_ad_container)
    val mAdClose: ImageView = itemView.findViewById<View>(R.id.iv_ad_close) as ImageView
    fun bind(vholder: RecyclerView.ViewHolder, data: Any) {
        val ad = (if (data is InfoStreamListItem) {
            data.ttfeedAd
        } else if (data is CommentListItem) {
            data.ttfeedAd
        } else {
            null
        }) as View
        val holder = vholder as ExpressAdViewHolder
        // The ad view is already shown in this holder
        if (holder.container.childCount > 0) {
            if (holder.container.getChildAt(0) === ad) return
        }
        // Clearing first keeps the container down to the single ad view added below.
        if (holder.container.childCount > 0) {
            holder.container.removeAllViews()
        }
        // A view can only have one parent, so detach it from the old one first
        if (ad.parent != null) {
            (ad.parent as ViewGroup).removeView(ad)
        }
        holder.container.addView(ad)
    }
    companion object {
        val TAG = ExpressAdViewHolder::class.java.name

        /**
         * Storing the holder in the view's tag means repeated calls for the same view return one
         * shared holder.
         */
        fun obtain(convertView: View): RecyclerView.ViewHolder {
            var holder = convertView.tag
            if (holder !is ExpressAdViewHolder) {
                holder = ExpressAdViewHolder(convertView)
                convertView.tag = holder
            }
            return holder
        }
    }
}
