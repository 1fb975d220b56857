/*
 * Lists recommended users with a follow label and feeds list changes through DiffUtil.
 * createDiffCallback compares the current data with the pending diff items. An item counts as
 * changed only when its uid or status differs, and every change carries a true payload.
 * onBindPayload turns that payload into bindFollowState, which redraws just the follow label,
 * while onBindViewHolder does a full bind. updateFollowStatus lets a caller show a follow result
 * by storing an updated copy of the matching user through setItem.
 */
package follow.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.result.setOnThrottledClickListener
import app.crop.DiffListAdapter
import app.databinding.UserInfoBinding
import im.priredor.topnews.R
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend

class UserRecommendAdapter : DiffListAdapter<UserRecommend>() {

    /**
     * Receives the user whose follow label was tapped, holding the status current at tap time;
     * while it is null, taps do nothing.
     */
    var followListener: ((UserRecommend) -> Unit)? = null

    override fun createDiffCallback(): DiffUtil.Callback {
        // getData() is passed as the old list and getDiffItems() as the new one, matching the
        // constructor's parameter order.
        return DiffCallback(getData(), getDiffItems())
    }

    class DiffCallback(
        private val oldList: List<UserRecommend>,
        private val newList: List<UserRecommend>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items are matched by equals on the whole object, not by uid alone.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            // Only uid and status are compared, so a change to any other field, such as name or
            // avatar, is not reported as a content change.
            if (old.uid == new.uid && old.status == new.status) {
                return true
            }
            return false
        }

        // A true payload makes the holder rebind only its follow state.
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return true
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = getItem(position)
        if (holder is ViewHolder) {
            holder.bind(user, followListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder.create(parent)
    }

    // Replaces the last user with the given uid by a copy carrying the new follow status.
    fun updateFollowStatus(uid: String, status: Int) {
        var update: (() -> Unit)? = null
        // Each match overwrites update, so with duplicate uids only the last matching index is
        // changed. setItem runs after the loop rather than while getData() is being iterated. An
        // empty uid matches nothing and leaves the list unchanged.
        getData().forEachIndexed { index, userRecommend ->
            if (uid.isNotEmpty() && userRecommend.uid == uid) {
                update = {
                    val user = userRecommend.copy().apply { this.status = status }
                    setItem(user, index)
                }
            }
        }
        update?.invoke()
    }

    override fun onBindPayload(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.size > 0) {
            // Only the first payload is read. A payload that is not Boolean true, or a holder of
            // another type, leaves the row untouched here.
            val it = payloads.first()
            if (it is Boolean) {
                if (it && holder is ViewHolder) {
                    val user = getItem(position)
                    holder.bindFollowState(user)
                }
            }
        }
    }

    class ViewHolder(private val binding: UserInfoBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parentView: ViewGroup): ViewHolder {
                // attachToRoot is false: the parent supplies layout params, while RecyclerView
                // adds the view itself.
                val binding = DataBindingUtil.inflate<UserInfoBinding>(
                    LayoutInflater.from(parentView.context),
                    R.layout.item_recommended_user,
                    parentView,
                    false
                )
                return ViewHolder(
                    binding
                )
            }
        }

        private var user: UserRecommend? = null

        fun bind(user: UserRecommend, listener: ((UserRecommend) -> Unit)?) {
            // Kept so the follow click reads the holder's current user, which bindFollowState may
            // replace after this bind.
            this.user = user

            binding.userProfilePortrait.setAuthVisible(user.verifyStatus == 1)
            binding.userProfilePortrait.setAuthIcon(user.verifyIcon)
            binding.userProfilePortrait.setAvatar(user.avatar)
            binding.tvName.text = user.nickname() ?: ""
            // Only gender 1 gets the male icon; any other value shows the female one.
            val sexDrawable = if (user.gender == 1) R.drawable.ic_male else R.drawable.ic_female
            binding.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexDrawable, 0)

            // Verified users show verifyName, falling back to introduce when it is null. The label
            // is hidden when the chosen text is empty.
            val contentInfo = if (user.verifyStatus == 1) {
                user.verifyName ?: user.introduce
            } else user.introduce
            binding.tvLabel1.text = contentInfo
            binding.tvLabel1.visibility = if (contentInfo.isEmpty()) View.GONE else View.VISIBLE
            // Selected for any non-zero status. Status 0 shows follow, 1 shows followed, and any
            // other value, e.g. 2, shows followed_by_each.
            binding.tvLabel2.isSelected = user.status != 0
            binding.tvLabel2.text = when (user.status) {
                0 -> binding.root.context.getString(R.string.follow)
                1 -> binding.root.context.getString(R.string.followed)
                else -> binding.root.context.getString(R.string.followed_by_each);
            }
            binding.tvLabel2.setOnThrottledClickListener {
                // Reads this.user at tap time instead of the bind argument, so after a payload
                // update the listener gets the new status without a full rebind.
                this.user?.let {
                    listener?.invoke(it)
                }
            }
            binding.root.setOnThrottledClickListener {
                // A null uid opens the page with an empty string.
                PersonalPageActivity.launch(it.context, user.uid ?: "")
            }
        }

        fun bindFollowState(user: UserRecommend) {
            // Updates the stored user so the follow click passes the new status. Text and
            // selection follow the same rules as bind.
            this.user = user
            binding.tvLabel2.isSelected = user.status != 0
            binding.tvLabel2.text = when (user.status) {
                0 -> binding.root.context.getString(R.string.follow)
                1 -> binding.root.context.getString(R.string.followed)
                else -> binding.root.context.getString(R.string.followed_by_each);
            }
        }
    }
}
