package app.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.counter.CounterManager
import h.a.chat.ChatManager
import com.netease.nim.uikit.business.recent.RecentContactsCallback
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import im.priredor.chat.R

/**
 * Hosts the recent-contacts list and passes its callbacks on to ChatManager's callback and
 * CounterManager.
 */
class RecentSessionFragment:Fragment() {

    companion object {
        val TAG: String = RecentSessionFragment::class.java.simpleName
    }

    fun setupRecentList() {
        var recentContactsFragment = RecentContactsFragment()
        recentContactsFragment.setContainerId(R.id.messages_fragment)
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // This runs on every onViewCreated. replace swaps out any restored copy instead of
        // stacking another list.
        fragmentTransaction.replace(R.id.container, recentContactsFragment)
        fragmentTransaction.commit()

        // commit only schedules the transaction, so the callback is set before the child fragment
        // attaches.
        recentContactsFragment.setCallback(object : RecentContactsCallback {

            override fun getDigestOfTipMsg(recent: RecentContact): String? {

                // Stays empty when the message is not found or has no remote extension.
                var digist:String = ""

                // 获取最后一条消息的uuid
                val uuid = recent.recentMessageId
                //根据uuid获取消息
                val uuids = ArrayList<String>(1)
                uuids.add(uuid)
                val msgs = NIMClient.getService(MsgService:: class.java).queryMessageListByUuidBlock(uuids)

                //解析消息扩展字段
                if (msgs != null && msgs.isNotEmpty()) {
                    val msg = msgs[0]
                    val remote = msg.remoteExtension
                    if(remote != null && !remote.isEmpty()) {
                        digist= remote.get("content") as String
                    }
                }
                return digist
            }

            override fun getDigestOfAttachment(
                recentContact: RecentContact,
                attachment: MsgAttachment
            ): String? {
                return null
            }


            override fun onRecentContactsLoaded() {

            }

            override fun onUnreadCountChange(unreadCount: Int) {
                // The total unread count is handed on as is.
                CounterManager.getInstance().setCount(unreadCount)
            }

            override fun onItemClick(recent: RecentContact) {
                when (recent.sessionType) {
                    // Only P2P sessions open a conversation; clicks on any other session type do
                    // nothing.
                    SessionTypeEnum.P2P -> SessionConfig.startP2PSession(activity,recent.contactId,"talklist")
                    else -> {
                    }
                }
            }

            override fun isAppLogin(): Boolean {
                return ChatManager.getCallback().isAppLogin()
            }

            override fun openLogin() {
                ChatManager.getCallback().openLogin(context!!)
            }

            override fun onAvatarClick(contact: RecentContact) {
                var feilds = UserInfoHelper.getUserInfoExtensionMap(contact.contactId)
                // Nothing happens unless the contact's user-info extension holds a "uid" entry.
                if(feilds != null && feilds.containsKey("uid")) {
                    ChatManager.getCallback().openPersonalPage(context!!,feilds["uid"].toString())

                }
            }

            override fun loginIm() {
                ChatManager.getCallback().loginIm()
            }

            // Every kick-out status code is handled the same way.
            override fun onKickOut(code: StatusCode?) {
                ChatManager.getCallback().logout()
            }


        })
    }

    fun initContent() {
        setupRecentList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chat_fragment_recent_session, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContent()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

}
