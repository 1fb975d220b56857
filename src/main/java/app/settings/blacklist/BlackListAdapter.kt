/*
 * Shows a paged list of blocked users, each with a nickname, an avatar and a remove button. Remove
 * clicks are passed to the FollowActionListener set through setListener. A full bind goes through
 * bindItem to bindHolder. A bind with payloads only redraws the status view from the item's
 * status. View holders are cached in the item view's tag, so a view is wrapped by only one holder.
 */
package app.settings.blacklist

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppInfo2
import app.common.AppUtils
import app.crop.PagingAdapter
import com.bumptech.glide.Glide
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.R
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.infostream.Follow

internal class BlackListAdapter(val mContext: Context) : PagingAdapter<RecyclerView.ViewHolder, Follow>() {
    private var listener: FollowActionListener? = null

    /**
     * A non-empty payload list means only the follow status changed, so just the status view is
     * refreshed; an empty list falls back to the base adapter's full bind. Adapter positions
     * include headers, so with one header, position 3 reads data[2].
     */
    override fun onBindViewHolder(
        vholder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(vholder, position)
        } else {
            val data = data ?: return
            (vholder as FollowViewHolder).apply {
                val status = data[position - getHeaderViewCount()].status
                // Status 1 shows followed and status 2 shows each_other_follow, both selected. Any
                // other value shows the unselected follow text.
                when (status) {
                    1 -> {
                        statusView.isSelected = true
                        statusView.text = mContext.resources.getString(R.string.followed)
                    }
                    2 -> {
                        statusView.isSelected = true
                        statusView.text = mContext.resources.getString(R.string.each_other_follow)
                    }
                    else -> {
                        statusView.isSelected = false
                        statusView.text = mContext.resources.getString(R.string.follow)
                    }
                }
            }
        }
    }

    /**
     * A null holder or item is ignored, leaving the row as it was last bound.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder?, item: Follow?, position: Int) {
        if (holder != null && item != null) {
            bindHolder(item, position, holder as FollowViewHolder)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating without a parent leaves the view with no layout params, so they are set here.
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, used for width and height.
        val itemView = View.inflate(parent.context, R.layout.item_black_list, null)
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, itemView, -1, -2)
        return FollowViewHolder.obtainHolder(itemView)
    }

    /**
     * The uid, follow and position are captured when the row is bound, so the click handlers act
     * on the values from this bind.
     */
    private fun bindHolder(follow: Follow, position: Int, holder: FollowViewHolder) {
        val portrait = follow.avatar
        val status = follow.status
        val sex = follow.gender
        val uid = follow.uid
        holder.titleView.text = follow.nickname()
        // Gender 1 selects the title; any other value clears it.
        when (sex) {
            1 -> holder.titleView.isSelected = true
            else -> holder.titleView.isSelected = false
        }
        // Clearing when there is no avatar stops a recycled row from keeping the previous user's
        // image or a pending load.
        if (!TextUtils.isEmpty(portrait)) {
            Glide.with(holder.avatarView.context)
                .asBitmap()
                .load(portrait)
                .apply(AppInfo2.getRequestOptions())
                .into(holder.avatarView)
        } else {
            Glide.with(holder.avatarView.context).clear(holder.avatarView)
        }
        // A null or empty uid makes the row click do nothing.
        holder.itemView.setOnClickListener {
            if (uid != null && !TextUtils.isEmpty(uid)) {
                PingbackClient.getInstance()
                    .sendMpgView(uid, UserPreference.INSTANCE.getUserId(), "list")
                PersonalPageActivity.launcher.launch(mContext, uid)
            }
        }
        // the current user cannot be removed from their own black list
        if (uid != UserPreference.INSTANCE.getUserId()) {
            holder.statusView.visibility = View.VISIBLE
            holder.statusView.isSelected = true
            holder.statusView.text = mContext.resources.getString(R.string.remove_from_black)
            holder.statusView.setOnClickListener {
                listener?.onActionClick(follow, position)
            }
        } else {
            holder.statusView.visibility = View.GONE
        }
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and with none set the
     * remove clicks do nothing.
     */
    fun setListener(listener: FollowActionListener) {
        this.listener = listener
    }

    interface FollowActionListener {
        fun onActionClick(follow: Follow, position: Int)
    }

    companion object {
        private val TAG: String = BlackListAdapter::class.java.simpleName
    }

    internal class FollowViewHolder private constructor(v: View) : RecyclerView.ViewHolder(v) {
        val avatarView: ImageView = v.findViewById(R.id.iv_follow_head)
        val titleView: TextView = v.findViewById(R.id.tv_follow_title)
        val statusView: TextView = v.findViewById(R.id.tv_follow_status)

        /**
         * Returns the holder already stored in the view's tag when there is one. Otherwise it
         * creates a holder and stores it in the tag for later calls.
         */
        companion object Factory {
            fun obtainHolder(convertView: View): RecyclerView.ViewHolder {
                var holder = convertView.getTag()
                if (holder !is FollowViewHolder) {
                    holder = FollowViewHolder(convertView)
                    convertView.tag = holder
                }
                return holder
            }
        }
    }
}
