/*
 * Shows the "at" messages list: a paged list backed by a view model with pull-to-refresh,
 * load-more on scroll and a tap-to-retry placeholder. onCreate sets the message type, wires the
 * list, observes the view model's result stream and then starts the first load. Adapter callbacks
 * turn a tapped message into launch arguments for the post detail screen or the user page. Views
 * are looked up on every access, while the adapter and layout manager are each built once and
 * reached through the private getters at the end of the class.
 */
package im.priredor.topnews.activities.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.api.ResultState
import app.audio.player.PlayerManager
import h.a.b.i.ui.pingback.PingbackClient
import app.crop.KeyboardJumpHandler
import app.ui.widget.list.ListDividerDecoration
import app.comment.reply.OkDialog
import app.comment.AtMessageAdapter
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.result.showToastResource
import app.viewmodel.MessageListViewModel
import im.priredor.topnews.R
import im.priredor.topnews.activities.MainActivity
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.message.Message

class AtMessageActivity : SuperActivity() {

    /**
     * Each access calls findViewById again; nothing is cached.
     */
    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    private val swipeRefresh: SwipeRefreshLayout get() = findViewById(R.id.swipeRefresh)
    private val progress: View get() = findViewById(R.id.progress)
    private val textMsg: TextView get() = findViewById(R.id.textMsg)

    private lateinit var viewModel: MessageListViewModel

    /**
     * Built on first access. The copy callback asks for confirmation in an OkDialog, and only the
     * OK button puts the text on the clipboard.
     */
    private val adapterLazy: AtMessageAdapter by lazy {
        val adapter = AtMessageAdapter(this)
        adapter.setCopyCallback { text: String ->
            val dialog = OkDialog().apply {
                setOkListener {
                    val clipboard =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("content", text)
                    clipboard.setPrimaryClip(clip)
                    showToastResource(R.string.tips_copy_success)
                    dismiss()
                }
            }
            dialog.show(supportFragmentManager, "CopyDialog")
        }
        adapter
    }

    private val layoutManagerLazy: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Written by the action listener when a message's video plays or its item is clicked; no other
     * code in this class reads it.
     */
    private var currentMessage: Message? = null


    override fun getContentViewId(): Int {
        return R.layout.activity_at_message
    }

    override fun getTitleResId(): Int {
        return R.string.title_at_message
    }

    /**
     * super runs first, so this screen closes; a jump to the main screen's message tab follows
     * only when the launch extra equals "kk_keyBoard".
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val from = intent.getStringExtra("key_from_jump")
        if (from != null) {
            if (from == "kk_keyBoard") {
                // Opened from the keyboard: go on to the message tab of the main screen
                MainActivity.start(this, Intent().apply {
                    putExtra(
                        "main_tab_bottom",
                        "message"
                    )
                })
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the launch extras to the keyboard jump handler before any list setup.
        KeyboardJumpHandler().handleKeyboardJump(this, intent?.extras)

        viewModel = ViewModelProviders.of(this)[MessageListViewModel::class.java]
        // The type must be set before the first refresh below, so the first request is for "at"
        // messages.
        viewModel.setMessageType("at")

        swipeRefresh?.setOnRefreshListener {
            viewModel.refresh()
        }

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Loads more once the last visible row is within five of the end. With 20 items,
                // position 15 gives 20 > 20, which is false; position 16 gives 21 > 20, so it
                // loads. Every scroll event past that point calls loadMore again.
                if (layoutManager.findLastVisibleItemPosition() + 5 > adapter.itemCount) {
                    viewModel.loadMore()
                }
            }
        })
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(
            ListDividerDecoration(
                resources.getDimensionPixelSize(R.dimen.divider_comment),
                ContextCompat.getColor(this, R.color.color_f5)
            )
        )

        recyclerView?.adapter = adapter


        // Both placeholders use textMsg: an empty-list icon on success and a no-network icon on
        // error. LOADING hides it.
        viewModel.messageListLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    swipeRefresh?.isRefreshing = false
                    progress?.visibility = View.GONE
                    // The pagination is stored on the view model before the adapter takes the
                    // data, so the next loadMore can read it.
                    viewModel.pagination = it.data?.pagination
                    adapter.onDataLoaded(it)
                    // The empty placeholder is shown only when the adapter has no rows after this
                    // load. A non-empty success does not hide it here; the LOADING state does
                    // that.
                    if (AppUtils.isEmpty(adapter.data)) {
                        textMsg?.visibility = View.VISIBLE
                        textMsg?.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.icon_no_message,
                            0,
                            0
                        )
                        textMsg?.text = getText(R.string.empty_communicate)
                    }
                }
                ResultState.LOADING -> {
                    textMsg?.visibility = View.GONE
                }
                // The no-network placeholder is shown even when rows loaded earlier are still in
                // the list.
                ResultState.ERROR -> {
                    swipeRefresh?.isRefreshing = false
                    adapter.onDataLoaded(it)
                    progress?.visibility = View.GONE
                    textMsg?.visibility = View.VISIBLE
                    textMsg?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_net, 0, 0)
                    textMsg?.text = getText(R.string.no_net)
                }
                else -> {
                }
            }
        })
        // For a comment message, the comment to focus on is the parent id, or the comment's own id
        // when the parent id is empty. For example, a parent id of "" with id "42" gives "42". A
        // "post" message gives null.
        adapter.setPostClickCallback {
            val id = it.comment_detail?.comment_parent_id
            val commentId = if (it.type != "post"){
                if (TextUtils.isEmpty(id)) it.comment_detail?.id else id
            }else{
                null
            }
            val item = it.reply_comment_detail
            InfoStreamDetailActivity.launcher(
                this,
                it.post_id,
                0,
                commentId,
                item,
                false,
                "mpg"
            )
        }
        adapter.setReplyCallback {
            val id = it.comment_detail?.comment_parent_id
            val commentId = if (it.type != "post"){
                if (TextUtils.isEmpty(id)) it.comment_detail?.id else id
            }else{
                null
            }

            // The comment object follows the same rule as the id: with no parent id the reply
            // detail is passed, otherwise the comment detail.
            val item = if (it.type != "post") {
                if (TextUtils.isEmpty(id)) it.reply_comment_detail else it.comment_detail
            } else {
                null
            }
            InfoStreamDetailActivity.launcher(
                this,
                it.post_id,
                0,
                commentId,
                item,
                false,
                "mpg"
            )
        }
        // The detail object is chosen the other way round: a "post" message uses
        // reply_comment_detail and any other type uses comment_detail. The detail's parent id is
        // used, or its own id when that is empty. This is the only launch here that passes true.
        adapter.setRefreshCallback {
            val item = if (it.type == "post") it.reply_comment_detail else it.comment_detail
            var id = item?.comment_parent_id
            if(TextUtils.isEmpty(id)){
                id = item?.id
            }
            val content = if (it.type != "post")  it.reply_comment_detail else null

            InfoStreamDetailActivity.launcher(
                this,
                it.post_id,
                0,
                id,
                content,
                true,
                "mpg"
            )
        }
        adapter.setUserClickCallback {
            val launcher = PersonalPageActivity
            launcher.launch(this, it)
        }

        // Remember the message whose post was played or opened
        adapter.setActionListener(object : AtMessageAdapter.MessageActionListener {
            override fun onVideoPlay(data: Message) {
                currentMessage = data
            }

            override fun onItemClick(data: Message) {
                currentMessage = data
                // Nothing is launched or reported when the message has no post id.
                data.post_id?.let {
                    InfoStreamDetailActivity.launcherForResult(
                        this@AtMessageActivity,
                        it,
                        1399,
                        2,
                        "mpg"
                    )
                    // The detail-view report is sent right after the launch, with the same "mpg"
                    // source.
                    PingbackClient.getInstance().sendViewDetail(
                        data.post_id,
                        "mpg",
                        null
                    )
                }
            }

        })

        // The progress view shows for the first load and is hidden by the observer on success or
        // error.
        progress?.visibility = View.VISIBLE
        viewModel.refresh()

        // Tapping the placeholder, whether it shows empty or no network, retries from the first
        // page.
        textMsg?.setOnThrottledClickListener {
            viewModel.refresh()
        }
    }


    override fun onPause() {
        // Playback is stopped before super.onPause, so audio does not keep playing after the
        // screen leaves the foreground.
        PlayerManager.getInstance().stop()
        super.onPause()
    }

    /**
     * These getters return the lazy instances, so the scroll listener, the RecyclerView and the
     * observer all share the same layout manager and adapter.
     */
    private val layoutManager: LinearLayoutManager
        get() = layoutManagerLazy

    private val adapter: AtMessageAdapter
        get() = adapterLazy


    companion object {
        /**
         * Starts the screen with no extras, so the keyboard back jump in onBackPressed does not
         * apply.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AtMessageActivity::class.java))
        }
    }
}
