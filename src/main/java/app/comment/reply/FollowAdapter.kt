/*
 * Shows a paged list of Follow records as rows with an avatar, name, intro, follow-status button,
 * optional more-actions icon and constellation tag. A full bind goes through bindItem into
 * bindViewHolder. refreshItem swaps one record in the list and notifies it with a payload, so
 * onBindViewHolder redraws only the status button. Status and more-icon taps go to the
 * FollowActionListener given by setListener; other taps open a personal page, the login screen or
 * a web page. Adapter positions are data indices plus getHeaderViewCount().
 */
package app.comment.reply

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils
import h.a.b.i.ui.pingback.PingbackClient
import app.crop.PagingAdapter
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.common.WebViewActivity
import im.priredor.topnews.activities.custom.ConstellationTagView
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.infostream.Follow

/**
 * source only decides whether the remark icon can appear (0 only) and the label sent with the
 * fate-test click (1 gives "fans", any other value gives "focus").
 */
class FollowAdapter(val mContext: Context,
                    val source: Int,//0 关注人tab，1 粉丝tab
                    private val showRemark: Boolean//是否显示备注按钮
) : PagingAdapter<RecyclerView.ViewHolder, Follow>() {

    companion object {
        private val TAG = FollowAdapter::class.java.simpleName
    }


    /**
     * Stays null until setListener is called, and until then status and more-icon taps do nothing.
     */
    private var listener: FollowActionListener? = null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated without a parent, so it has no RecyclerView layout params; the next
        // line gives it full width and content height.
        val inflater = android.view.View.inflate(parent.context, R.layout.item_follow_list, null)
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, inflater, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // A freshly inflated view has no tag, so obtain builds a new holder and stores it in the
        // tag.
        return FollowViewHolder.FACTORY.obtain(inflater)
    }

    override fun onBindViewHolder(vholder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the superclass does a full bind; any payload, such as the one
        // refreshItem sends, updates only the status button's text and selected state.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(vholder, position)
        } else {
            data?.run {
                val dataHolder = vholder as FollowViewHolder
                // data holds no header rows, so with one header, adapter position 3 reads data[2].
                val follow = this[position - getHeaderViewCount()]
                // Status 1 and 2 both select the button and differ only in text; any other value,
                // null included, shows the unselected follow text.
                when (follow.status) {
                    1 -> {
                        dataHolder.statusView.isSelected = true
                        dataHolder.statusView.text = mContext.resources.getString(R.string.attended)
                    }
                    2 -> {
                        dataHolder.statusView.isSelected = true
                        dataHolder.statusView.text = mContext.resources.getString(R.string.eachother_fallow)
                    }
                    else -> {
                        dataHolder.statusView.isSelected = false
                        dataHolder.statusView.text = mContext.resources.getString(R.string.news_interest_follow)
                    }
                }
            }
        }

    }

    fun refreshItem(obj: Follow) {
        // indexOf matches by Follow equality, so a record absent from the list, or a null list,
        // gives -1.
        val index = data?.indexOf(obj) ?: -1
        // indexOf never returns size, so in practice this only rejects -1.
        if (index !in 0..(data?.size ?: 0)) {
            return
        }
        data?.let { list ->
            if (list.isNotEmpty()) {
                (list as MutableList<Follow>)[index] = obj
            }
        }
        // The "payload" argument sends this row down the partial-redraw path in onBindViewHolder
        // instead of a full rebind.
        this.notifyItemChanged(index + getHeaderViewCount(), "payload")
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, follow: Follow?, position: Int) {
        // A null holder or record leaves the row as it is, with recycled content still showing.
        if (holder == null || follow == null) return
        bindViewHolder(follow, position, holder as FollowViewHolder)
    }

    fun bindViewHolder(
        follow: Follow, position: Int,
        b: FollowViewHolder) {
        val status = follow.status
        val gender = follow.gender
        val uid = follow.uid
        b.titleView.text = follow.nickname()
        // Only gender 1 selects the title, so the layout's state styling can tell it apart from
        // every other value.
        if (gender == 1) {
            b.titleView.isSelected = true
        } else {
            b.titleView.isSelected = false
        }
        b.avatarView.setAvatar(follow.avatar)
        b.avatarView.setAuthIcon(follow.verifyIcon)
        b.avatarView.setAuthVisible(follow.verifyStatus == 1)
        // Listeners are set again on each bind, so a recycled row always acts on the record it was
        // last bound to.
        b.itemView.setOnClickListener {
            // A null or empty uid makes the tap do nothing; otherwise a page view is reported with
            // source "list" before the personal page opens.
            uid?.run {
                if (TextUtils.isEmpty(uid)) {
                    return@setOnClickListener
                }
                PingbackClient.getInstance().sendMpgView(uid, UserPreference.INSTANCE.getUserId(), "list")
                PersonalPageActivity.launcher.launch(mContext, uid)
            }
        }
        if (!TextUtils.isEmpty(follow.introduce)) {
            b.introduceView.visibility = View.VISIBLE
            b.introduceView.text = follow.introduce
        } else {
            b.introduceView.visibility = View.GONE
        }
        // On the current user's own row the follow button is hidden and gets no new click
        // listener.
        if (uid != UserPreference.INSTANCE.getUserId()) {
            b.statusView.visibility = View.VISIBLE
            when (status) {
                1 -> {
                    b.statusView.isSelected = true
                    b.statusView.text = mContext.resources.getString(R.string.attended)
                }
                2 -> {
                    b.statusView.isSelected = true
                    b.statusView.text = mContext.resources.getString(R.string.eachother_fallow)
                }
                else -> {
                    b.statusView.isSelected = false
                    b.statusView.text = mContext.resources.getString(R.string.news_interest_follow)
                }
            }
            // position is the value given to the bind, passed unchanged to the listener.
            b.statusView.setOnClickListener { listener?.onFollowClick(follow, position) }
        } else {
            b.statusView.visibility = View.GONE
        }
        //设置显示关注、粉丝备注按钮
        if (follow.canRemarkNickName() && showRemark && source == 0) {
            b.moreAction.visibility = View.VISIBLE
            b.moreAction.setOnClickListener { listener?.onMoreClick(follow, position) }
        } else {
            b.moreAction.visibility = View.GONE
        }

        //星座运势
        b.constellationView.bindData(follow.uid, follow.birthday, follow.fitValue, follow.fitValueUrl)
        // Without an access token the tap opens login; with one, the web page opens only when the
        // URL and birthday are non-empty and the context is a FragmentActivity, and only then is
        // the fate-test click reported.
        b.constellationView.setOnClickListener {
            if (!UserPreference.INSTANCE.hasAccessToken()) {
                LoginActivity.launch(mContext)
            } else {
                if(!follow.fitValueUrl.isNullOrEmpty() && !follow.birthday.isNullOrEmpty() && mContext is FragmentActivity) {
                    WebViewActivity.startForResult(mContext,follow.fitValueUrl, 1411)
                    PingbackClient.getInstance().sendFateTestClick(if (source == 1) "fans" else "focus")
                }
            }
        }
    }


    fun setListener(listener: FollowActionListener) {
        this.listener = listener
    }

    /**
     * Receives taps on the status button (onFollowClick) and the more icon (onMoreClick), each
     * with the record and bind position.
     */
    interface FollowActionListener {
        fun onFollowClick(follow: Follow, position: Int)

        fun onMoreClick(follow: Follow, position: Int)
    }

    /**
     * The constructor is private, so holders come only from FACTORY.obtain, which keeps one holder
     * per view.
     */
    class FollowViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: UserAvatar = itemView.findViewById(R.id.user_avatar)
        val titleView: TextView = itemView.findViewById(R.id.tv_follow_title)
        val statusView: TextView = itemView.findViewById(R.id.tv_follow_status)
        val introduceView: TextView = itemView.findViewById(R.id.textIntroduce)
        val constellationView: ConstellationTagView = itemView.findViewById(R.id.tvConstellation)
        val moreAction : ImageView = itemView.findViewById(R.id.ivMoreAction)

        companion object FACTORY {
            fun obtain(convertView: View): RecyclerView.ViewHolder {
                val holder = convertView.tag as? FollowViewHolder
                if (holder == null) {
                    val newHolder = FollowViewHolder(convertView)
                    convertView.tag = newHolder
                    return newHolder
                } else {
                    return holder
                }
            }
        }

    }

}
