package g.v.account

import plugin.host.account.IMessageListener

/**
 * Holds the account service and the sticker listener. Both stay null until someone sets them;
 * ChatManager.getCallback sets the service on first use.
 */
class AccountHolder {

    companion object {
        @Volatile
        var service: AccountService? = null

        @Volatile
        var messageListener: IMessageListener? = null
    }
}
