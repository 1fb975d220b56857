/*
 * Binds MeExtraItem.HorItem rows into item_hor_item views for a HeadFootAdapter. Each bind sets
 * the name text, loads the icon with Glide and replaces the click listener. The owner sets
 * itemClickListener to receive the target of each clicked item.
 */
package app.tabs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.crop.HeadFootAdapter
import com.bumptech.glide.Glide
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.KeyboardAdTarget
import im.priredor.topnews.repository.def.ad.MeExtraItem

/**
 * The grid of server items on the "My" tab (games, pages, mini-programs): icon over name. A click
 * hands the item's target to itemClickListener.
 */
class HorItemBinder : HeadFootAdapter<HorItemBinder.ViewHolder, MeExtraItem.HorItem>() {

    var itemClickListener: ((KeyboardAdTarget) -> Unit)? = null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hor_item, parent, false))

    override fun bindItem(viewHolder: ViewHolder?, item: MeExtraItem.HorItem?, position: Int) {
        // A null holder or item returns early, so the recycled view keeps whatever it showed for
        // its previous item.
        if (viewHolder == null || item == null) return
        viewHolder.title.text = item.name
        Glide.with(viewHolder.icon).load(item.icon).into(viewHolder.icon)
        // The listener is read at click time, so one assigned after binding still takes effect;
        // while it is null, clicks do nothing.
        viewHolder.itemView.setOnClickListener { itemClickListener?.invoke(item.target) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
    }
}
