package h.a.chat

import app.common.ImChatHelper
import app.logout.LogoutHelper
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nimlib.sdk.NIMSDK
import g.v.account.AccountHolder
import g.v.account.AccountService

/**
 * Entry point of the IM module. The app's account service (ImChatHelper) is created on first use
 * and kept in AccountHolder, so both hand out the same instance.
 */
object ChatManager {

    @JvmStatic
    fun getCallback(): AccountService {
        return AccountHolder.service ?: synchronized(this) {
            AccountHolder.service ?: ImChatHelper().also { AccountHolder.service = it }
        }
    }

    /**
     * Logs this device in to NIM with the account and token and records the account; the NIM stand-in
     * answers at once, so onSuccess then runs on the calling thread.
     */
    @JvmStatic
    fun login(account: String, token: String, onSuccess: () -> Unit) {
        NIMSDK.getAuthService().login(account, token)
        ChatContext.setAccount(account)
        onSuccess()
    }

    /**
     * Logs out of NIM and the UIKit, forgets the account and resets the unread counter.
     */
    @JvmStatic
    fun logout() {
        LogoutHelper.logout2()
    }

    /**
     * The chat screen, which the phone-binding flow closes once it is done.
     */
    @JvmStatic
    fun getActivityClass(): Class<P2PMessageActivity> = P2PMessageActivity::class.java
}
