/*
 * Shows the user's comment notifications as a paged list, using a MessageListViewModel set to the
 * "comment" message type. onCreate connects swipe-to-refresh and a near-end scroll listener to the
 * view model's refresh and loadMore. It then observes messageListLiveData, passing each result to
 * the adapter and switching the progress bar and the empty or error message. onStart refreshes
 * each time the screen becomes visible. Adapter callbacks turn a tapped message into an
 * InfoStreamDetailActivity launch, choosing the target comment from the message type and parent
 * id, or open a user's page.
 */
package im.priredor.topnews.activities.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.api.ResultState
import app.crop.KeyboardJumpHandler
import app.comment.CommentMessageAdapter
import app.ui.widget.list.ListDividerDecoration
import app.comment.reply.OkDialog
import app.result.setOnThrottledClickListener
import app.result.showToastResource
import app.common.AppUtils
import app.viewmodel.MessageListViewModel
import im.priredor.topnews.R
import im.priredor.topnews.activities.MainActivity
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity

class CommentMessageActivity : SuperActivity() {
    /**
     * Created lazily on first use in onCreate. The copy callback asks for confirmation in an
     * OkDialog and only then puts the text on the clipboard as plain text.
     */
    private val adapter by lazy {
        CommentMessageAdapter().apply {
            setOnCopy {
                val dialog = OkDialog()
                dialog.setOkListener {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("content", it)
                    clipboard.primaryClip = clip
                    showToastResource(R.string.copy_success)
                    dialog.dismiss()
                }
                supportFragmentManager.apply {
                    // Showing a DialogFragment after state is saved would fail when its
                    // transaction is committed, so a copy tap at that point is simply ignored.
                    if (!isStateSaved) {
                        dialog.show(this, "CopyDialog")
                    }
                }
            }
        }
    }

    /**
     * One instance is used both as the RecyclerView's layout manager and by the scroll listener,
     * so the listener reads positions from the manager that actually lays out the list.
     */
    private val layoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Assigned in onCreate. onStart uses it, which works because the lifecycle always runs
     * onCreate first.
     */
    private lateinit var viewModel: MessageListViewModel

    override fun getContentViewId(): Int = R.layout.activity_at_message

    override fun getTitleResId(): Int = R.string.comment

    /**
     * The activity finishes first. Only when it was opened with key_from_jump set to "kk_keyBoard"
     * is MainActivity started, with main_tab_bottom set to "message".
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val jump = intent.getStringExtra("key_from_jump")
        if (jump == "kk_keyBoard") {
            val mIntent = Intent()
            mIntent.putExtra("main_tab_bottom", "message")
            MainActivity.start(this, mIntent)
        }
    }

    companion object {
        fun start(context: Context) {
            context.run {
                startActivity(Intent(this, CommentMessageActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeyboardJumpHandler().handleKeyboardJump(this, intent?.extras)
        viewModel = ViewModelProviders.of(this).get(MessageListViewModel::class.java).apply {
            // The type is set before any refresh or loadMore call, because the first refresh
            // happens in onStart.
            setMessageType("comment")
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setOnRefreshListener {
            viewModel.refresh()
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the list is scrolled close to its end
                if (layoutManager.findLastVisibleItemPosition() + 5 > (adapter.itemCount)) {
                    // With 20 items, the last visible position 15 gives 15+5=20, which does not
                    // pass the check, while 16 gives 21>20. From there on, loadMore is called on
                    // every scroll event until more items arrive.
                    viewModel.loadMore()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
                ListDividerDecoration(
                        resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                        ContextCompat.getColor(this, R.color.divider_e5)
                )
        )
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        viewModel.messageListLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
                    findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    // The response's pagination goes to the view model before the adapter takes
                    // the data.
                    viewModel.setPagination(it.data?.pagination)
                    adapter.onDataLoaded(it)
                    // The empty-state text is shown only after a successful load leaves the
                    // adapter with no data. Otherwise it stays hidden, as the LOADING branch left
                    // it.
                    if (AppUtils.isListEmpty(adapter.data)) {
                        findViewById<TextView>(R.id.textMsg)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textMsg)?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_news_state_empty, 0, 0)
                        findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.recycler_text_empty)
                    }
                }
                // The progress bar is not shown here. It is made visible only once, at the end of
                // onCreate.
                ResultState.LOADING -> {
                    findViewById<TextView>(R.id.textMsg)?.visibility = View.GONE
                }
                ResultState.ERROR -> {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
                    // The error result is still passed to the adapter, so the list can react to
                    // the failure as well.
                    adapter.onDataLoaded(it)
                    findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textMsg)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textMsg)?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_news_empty, 0, 0)
                    findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.rcmd_text_error)
                }
                else -> {
                }
            }
        })
        // The target is the parent comment's id when the comment has one, otherwise the comment's
        // own id. For example, id "c2" with parent "c1" gives "c1". A "post" message clears the
        // target, so the post opens without one.
        adapter.setOnItemClick { msg ->
            var targetId = if (msg.comment_detail?.comment_parent_id.isNullOrEmpty()) {
                msg.comment_detail?.id
            } else {
                msg.comment_detail?.comment_parent_id
            }
            if (msg.type == "post") {
                targetId = null
            }
            InfoStreamDetailActivity.launch(this@CommentMessageActivity, msg.post_id, 0, targetId, msg.reply_comment_detail, false, "mpg")
        }
        // The target id follows the same rule as the item click. The comment passed along is the
        // reply for a top-level comment and the comment itself for a nested one, and both are null
        // for "post".
        adapter.setOnPostClick { msg ->
            val targetId = if (msg.type == "post") {
                null
            } else {
                if (msg.comment_detail?.comment_parent_id.isNullOrEmpty()) {
                    msg.comment_detail?.id
                } else {
                    msg.comment_detail?.comment_parent_id
                }
            }
            val targetComment = if (msg.type == "post") {
                null
            } else {
                if (msg.comment_detail?.comment_parent_id.isNullOrEmpty()) {
                    msg.reply_comment_detail
                } else {
                    msg.comment_detail
                }
            }
            InfoStreamDetailActivity.launch(this@CommentMessageActivity, msg.post_id, 0, targetId, targetComment, false, "mpg")
        }
        // For a "post" message, the comment being replied to is reply_comment_detail; otherwise it
        // is comment_detail. The target id comes from that comment. Unlike the other two handlers,
        // this launch passes true.
        adapter.setOnReplyClick { msg ->
            val parent = if (msg.type == "post") {
                msg.reply_comment_detail
            } else {
                msg.comment_detail
            }
            val targetId = if (parent?.comment_parent_id.isNullOrEmpty()) {
                parent?.id
            } else {
                parent?.comment_parent_id
            }
            // Despite its name, this holds a comment object rather than an id, and it is null for
            // "post".
            val commentId = if (msg.type == "post") {
                null
            } else {
                msg.reply_comment_detail
            }
            InfoStreamDetailActivity.launch(this@CommentMessageActivity, msg.post_id, 0, targetId, commentId, true, "mpg")
        }
        adapter.setOnUserClick { uid ->
            PersonalPageActivity.launch(this@CommentMessageActivity, uid)
        }
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        // Tapping the empty or error message retries the load, and the throttled listener prevents
        // rapid repeated refreshes.
        findViewById<TextView>(R.id.textMsg)?.setOnThrottledClickListener {
            viewModel.refresh()
        }
    }

    override fun onStart() {
        super.onStart()
        // This also runs on the first start, so it performs the initial load, and it reloads the
        // list every time the user comes back to the screen.
        viewModel.refresh()
    }
}
