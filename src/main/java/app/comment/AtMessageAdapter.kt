package app.comment

import android.content.Context
import android.view.ViewGroup
import app.crop.PagingAdapter
import h.a.b.i.callbacks.ParamAction
import im.priredor.topnews.repository.def.message.Message

/**
 * Adapter for @-mention messages. A row looks like a comment notification (the mentioning comment
 * above a summary of the post or comment it belongs to), so rows are built and bound by a
 * CommentMessageAdapter kept as a binder; its clicks are routed to the callbacks set here.
 */
class AtMessageAdapter(val context: Context) :
    PagingAdapter<CommentMessageAdapter.CommentViewHolder, Message>() {

    /** Row-level events the screen reacts to. */
    interface MessageActionListener {
        fun onVideoPlay(data: Message)
        fun onItemClick(data: Message)
    }

    private var copyCallback: ((String) -> Unit)? = null
    private var postClickCallback: ((Message) -> Unit)? = null
    private var replyCallback: ((Message) -> Unit)? = null
    private var refreshCallback: ((Message) -> Unit)? = null
    private var userClickCallback: ((String) -> Unit)? = null
    private var actionListener: MessageActionListener? = null

    // Builds and binds the rows; never attached to a RecyclerView itself.
    private val binder = CommentMessageAdapter().apply {
        setOnCopy(ParamAction { text -> copyCallback?.invoke(text) })
        setOnPostClick(ParamAction { message -> postClickCallback?.invoke(message) })
        setOnReplyClick(ParamAction { message -> replyCallback?.invoke(message) })
        setOnUserClick(ParamAction { uid -> userClickCallback?.invoke(uid) })
        setOnItemClick(ParamAction { message -> actionListener?.onItemClick(message) })
    }

    fun setCopyCallback(callback: (String) -> Unit) {
        copyCallback = callback
    }

    fun setPostClickCallback(callback: (Message) -> Unit) {
        postClickCallback = callback
    }

    fun setReplyCallback(callback: (Message) -> Unit) {
        replyCallback = callback
    }

    /** Called to reopen a message's post with the input open (see AtMessageActivity). */
    fun setRefreshCallback(callback: (Message) -> Unit) {
        refreshCallback = callback
    }

    fun setUserClickCallback(callback: (String) -> Unit) {
        userClickCallback = callback
    }

    fun setActionListener(listener: MessageActionListener?) {
        actionListener = listener
    }

    /** Passes a reopen request for message on to the refresh callback. */
    fun refresh(message: Message) {
        refreshCallback?.invoke(message)
    }

    /** Tells the listener that the media of message started playing. */
    fun notifyVideoPlay(message: Message) {
        actionListener?.onVideoPlay(message)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): CommentMessageAdapter.CommentViewHolder {
        return binder.createItemViewHolder(parent, viewType)
    }

    override fun bindItem(viewHolder: CommentMessageAdapter.CommentViewHolder?, item: Message?, position: Int) {
        // A null holder or item binds nothing, as in CommentMessageAdapter.
        if (viewHolder == null || item == null) return
        binder.bindItem(viewHolder, item, position)
    }

    companion object {
        val TAG: String = AtMessageAdapter::class.java.simpleName
    }
}
