/*
 * Shows visitor messages in a paging list. createItemViewHolder inflates each row and wraps it in
 * a ViewHolder, and bindItem fills that row from a VisitorMessage through bind. Binding sets the
 * avatar and verification badge, the name with a gender icon, the last part of the address as a
 * city, a constellation tag and an optional introduction. It also installs fresh click listeners
 * on every bind, so a recycled row acts on the message it now shows. Row taps go to clickListener.
 * Taps on the constellation tag open a web page only for a logged-in user whose message has both a
 * birthday and a fit-value URL.
 */
package app.comment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import h.a.b.i.callbacks.ParamAction
import h.a.b.i.ui.pingback.PingbackClient
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.crop.PagingAdapter
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.common.WebViewActivity
import im.priredor.topnews.activities.custom.ConstellationTagView
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.repository.def.message.VisitorMessage

class VisitorMessageAdapter : PagingAdapter<VisitorMessageAdapter.ViewHolder, VisitorMessage>() {

    /**
     * Receives the message of a tapped row; while it is null, row taps do nothing.
     */
    var clickListener: ParamAction<VisitorMessage>? = null

    companion object {
        val TAG: String = VisitorMessageAdapter::class.java.simpleName
    }

    class ViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

        companion object {
            // Reuses the holder kept in the view's tag, creating it on first use.
            fun from(view: View): ViewHolder {
                var holder = view.tag as? ViewHolder
                if (holder == null) {
                    holder = ViewHolder(view)
                    view.tag = holder
                }
                return holder
            }
        }

        /**
         * Views are looked up once when the holder is built, so binding makes no findViewById
         * calls.
         */
        val avatar: UserAvatar = view.findViewById(R.id.imageAvatar)
        val title: TextView = view.findViewById(R.id.textTitle)
        val introduce: TextView = view.findViewById(R.id.textIntroduce)
        val city: TextView = view.findViewById(R.id.tvCity)
        val constellation: ConstellationTagView = view.findViewById(R.id.textConstellation)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is inflated without a parent, so it gets no layout params from a root. The next
        // line passes -1 for width and -2 for height, which are Android's MATCH_PARENT and
        // WRAP_CONTENT values.
        var view: View = View.inflate(parent.context, R.layout.item_message_visitor, null)
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, view,-1,-2)
        return ViewHolder.from(view)
    }

    override fun bindItem(holder: ViewHolder?, data: VisitorMessage?, position: Int) {
        // Binds only when both the holder and the data are present; otherwise the row is left as
        // it was.
        if (data != null && holder != null) {
            bind(holder, data)
        }
    }

    private fun bind(holder: ViewHolder, message: VisitorMessage) {
        holder.avatar.setAvatar(message.avatar)
        holder.avatar.setAuthIcon(message.verifyIcon)
        // The badge shows only for verifyStatus 1.
        holder.avatar.setAuthVisible(message.verifyStatus == 1)
        holder.title.text = message.nickname()
        // Only gender 2 gets the female icon; any other value, including unknown ones, shows the
        // male icon.
        val sexIconId = if (message.gender == 2) R.drawable.ic_female else R.drawable.ic_male
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexIconId, 0)
        // For an address like "A-B-" this yields "B". When no part is usable, the city view is set
        // to GONE so it takes no space instead of showing blank.
        val city = getLastAddressPart(message.address)
        if (city == null || city.isEmpty()) {
            holder.city.visibility = View.GONE
        } else {
            holder.city.text = city
            holder.city.visibility = View.VISIBLE
        }
        holder.constellation.bindData(
            message.uid,
            message.birthday,
            message.fitValue,
            message.fitValueUrl
        )
        // Set again on each bind so the lambda captures the message now shown, not one from an
        // earlier use of this recycled view.
        holder.constellation.setOnClickListener {
            // Without an access token the user is sent to login and nothing else happens.
            if (!UserPreference.INSTANCE.hasAccessToken()) {
                LoginActivity.companion.start(it.context)
                return@setOnClickListener
            }
            val fitValueUrl = message.fitValueUrl
            if (fitValueUrl.isNullOrEmpty()) return@setOnClickListener
            if (message.birthday.isEmpty()) return@setOnClickListener
            val activity = it.context
            // startForResult needs a FragmentActivity. With any other context the tap is ignored
            // and no pingback is sent.
            if (activity is FragmentActivity) {
                WebViewActivity.startForResult(activity, message.fitValueUrl, 10)
                PingbackClient.getInstance().sendFateTestClick("visited")
            }
        }

        val introduce = message.introduce
        if (!introduce.isNullOrEmpty()) {
            holder.introduce.visibility = View.VISIBLE
            holder.introduce.text = message.introduce
        } else {
            holder.introduce.visibility = View.GONE
        }
        // Passes the bound message to clickListener; a null listener makes this a no-op.
        holder.itemView.setOnThrottledClickListener {
            clickListener?.invoke(message)
        }

    }

    // Returns the last non-empty part of a "-"-separated address.
    private fun getLastAddressPart(address: String?): CharSequence? {
        var lastitemContent: CharSequence? = null
        val addressContentArray = address?.split("-")
        // Counting starts at the last index. Kotlin's split always returns at least one element,
        // so a non-null address never gives an empty array. A null address gives index 0.
        var nonEmptyContentIndex = if (addressContentArray?.isNotEmpty() == true) addressContentArray.size - 1 else 0
        // Walks backwards from the last part. The loop runs index+1 times, so the index stops at 0
        // and never goes below it. Example: "Guangdong-Shenzhen-" splits into three parts, the
        // empty third is skipped and "Shenzhen" is returned. A null address runs once, gets null
        // and returns null. Inputs made only of empty parts, such as "" or "--", also return null.
        for (i in 0..nonEmptyContentIndex ) {
            val nonEmptyContent = addressContentArray?.get(nonEmptyContentIndex);
            if (nonEmptyContent != null && nonEmptyContent.isNotEmpty()) {
                lastitemContent = nonEmptyContent
                break
            }
            nonEmptyContentIndex--
        }

        return lastitemContent
    }

}
