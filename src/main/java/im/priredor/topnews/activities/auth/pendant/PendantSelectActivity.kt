/*
 * Shows a four-column grid of avatar pendants grouped under header rows, lets the user pick one,
 * and stores the applied pendant in the user info. Placeholder rows fill the grid first.
 * PendantViewModel then loads pages, and the pendantListLiveData observer wraps them into header
 * and item rows that either replace the grid or are appended to it. A pick goes through
 * markSelected, which holds it in currentPendant and redraws the preview and the action button;
 * the button then routes by status, is_add and ad_status to an add request, a rewarded video, or a
 * direct apply. Add, apply and reset results return through view model LiveData and are posted on
 * LiveEventBus keys that this screen also observes, keeping its selection in step.
 */
package im.priredor.topnews.activities.auth.pendant

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.priredor.kkadvertise.platform.AdManagerHolder
import com.priredor.kkadvertise.platform.LoadVideoAdvertListener
import h.a.b.g.widget.ItemLayoutConfig
import app.pendant.PendantMultiAdapter
import app.pendant.PendantViewModel
import app.network.api.ResultState
import app.result.showToast
import app.result.dip2px
import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.repository.def.pendant.PendantBean
import im.priredor.topnews.repository.def.pendant.PendantBeanWrap
import im.priredor.topnews.repository.def.pendant.PendantListBean
import org.jetbrains.anko.startActivity

class PendantSelectActivity : BaseActivity() {

    companion object {
        /**
         * Starts this screen with no extras, so all its state comes from UserPreference and the
         * view model.
         */
        fun launch(context: Context) {
            context.startActivity<PendantSelectActivity>()
        }
    }

    private lateinit var pendantViewModel: PendantViewModel
    /**
     * The pendant last accepted by markSelected, or null after a reset or a null event. The action
     * button reads it when tapped, and list reloads do not change it.
     */
    private var currentPendant: PendantBean? = null

    /**
     * Built lazily on first access, which is fillPlaceholders, with two item layouts and an empty
     * mutable list that setNewData and addData later fill.
     */
    private val adapter: PendantMultiAdapter by lazy {
        PendantMultiAdapter(R.layout.item_head_personality_decoration_nor, R.layout.item_head_personality_decoration_item, mutableListOf())
    }

    override fun getTitleStr(): String? {
        return "头像挂件"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_pendant
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here: initData creates pendantViewModel, which observeViewModel and
        // bindObservers both dereference.
        super.onCreate(savedInstanceState)
        initData()
        observeViewModel()
        bindObservers()
    }

    private fun bindObservers() {
        // Any PendantBean posted on this key becomes the selection, including this screen's own
        // post after an apply. Any other payload, null included, clears it.
        LiveEventBus.get<Any>("event_update_pendant").observe(this, Observer {
            if (it is PendantBean) {
                markSelected(it)
            } else {
                markSelected(null)
            }
        })
        LiveEventBus.get<Any>("event_update_pendant_list").observe(this, Observer {
            pendantViewModel.reloadPendantSets()
        })
        LiveEventBus.get<Any>("event_update_avatar").observe(this, Observer {
            // Only a non-empty string updates the preview; an empty one leaves the current avatar
            // shown.
            val avatar = it as String
            if (avatar.isNotEmpty()) {
                findViewById<UserAvatar>(R.id.iv_avatar)?.setAvatar(avatar)
            }
        })
        adapter.setLoadMoreView(ItemLayoutConfig())
        // Each load-more trigger asks the view model for the next page. The result arrives in the
        // same pendantListLiveData observer, which then decides whether to append it.
        adapter.setOnLoadMoreListener(
            {
                pendantViewModel.loadMorePendantSets()
            },
            findViewById(R.id.recyclerView)
        )
        findViewById<UserAvatar>(R.id.iv_avatar).setOnClickListener { view ->
            val currentUser = UserPreference.INSTANCE.getUserInfo()
            // The viewer gets a one-item list holding the stored avatar URL, plus the tapped
            // view's measured size.
            val urls = arrayListOf(currentUser.avatar)
            val size = ImagePagerActivity.ImageSize(view.measuredWidth, view.measuredHeight)
            ImagePagerActivity.launchForPerson(this, urls, true, true, size)
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data.isNullOrEmpty()) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position] as PendantBeanWrap
            // Header rows carry no pendant, so tapping one leaves the selection as it was.
            if (!item.isHeader) {
                markSelected(item.t as PendantBean)
            }
        }
        findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            reset()
        }
        findViewById<FrameLayout>(R.id.fl_btn).setOnClickListener {
            // Status 0 does nothing. With status 1 and is_add 0, ad_status 0 adds the pendant
            // directly and ad_status 1 plays a video first. With is_add 1, the pendant is applied.
            // Other codes, or a null currentPendant, take no action.
            when (currentPendant?.status) {
                0 -> return@setOnClickListener
                1 -> {
                    when (currentPendant?.is_add) {
                        0 -> {
                            when (currentPendant?.ad_status) {
                                0 -> saveSelection(currentPendant)
                                1 -> loadAdThenApply(currentPendant)
                            }
                        }
                        1 -> {
                            // This inverts the applied-state test in updateButtons: the pendant is
                            // applied only when its id is null, empty, or differs from the stored
                            // pendantId.
                            if (null == currentPendant?.id || currentPendant?.id?.isEmpty() == true || currentPendant?.id != UserPreference.INSTANCE.getUserInfo().pendantId) {
                                applyPendant(currentPendant)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_submit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The submit item opens PendantEditActivity, and the call still falls through to super.
        if (item?.itemId == R.id.btnSubmit) {
            PendantEditActivity.launch(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad manager is one shared instance, so this screen forwards its onDestroy, onPause
        // and onResume to it.
        AdManagerHolder.instance.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        AdManagerHolder.instance.onPause()
    }

    override fun onResume() {
        super.onResume()
        AdManagerHolder.instance.onResume()
    }

    private fun initData() {
        // Placeholders go in before the first fetch, so the grid shows its shape while the request
        // is pending. A first page then replaces them through setNewData.
        fillPlaceholders()
        pendantViewModel =
            ViewModelProviders.of(this).get(PendantViewModel::class.java)
        pendantViewModel.reloadPendantSets()
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // itemCount holds the last adapter position. With the 14 placeholder rows it is
                // 13, so only position 13 gets a bottom gap of 50dp converted to pixels.
                val itemCount = (parent.adapter?.itemCount ?: 0) - 1
                val index = parent.getChildAdapterPosition(view)
                if (index >= itemCount) {
                    outRect.set(0, 0, 0, this@PendantSelectActivity.dip2px(50f))
                }
            }
        })

        // The preview starts from the stored avatar and pendant, not from any grid row.
        // currentPendant stays null until the user selects something.
        findViewById<UserAvatar>(R.id.iv_avatar)?.setAvatar(UserPreference.INSTANCE.getUserInfo().avatar)
        findViewById<UserAvatar>(R.id.iv_avatar)?.setPendant(UserPreference.INSTANCE.getUserInfo().pendantUrl)
    }

    private fun fillPlaceholders() {
        // Two headers with 4 and then 8 blank PendantBean items, giving 14 rows in total.
        val placeholders = mutableListOf<PendantBeanWrap>()
        placeholders.add(PendantBeanWrap(true, "推荐"))
        for (i in 0 until 4) {
            val bean = PendantBean()
            placeholders.add(PendantBeanWrap(bean))
        }
        placeholders.add(PendantBeanWrap(true, "星座"))
        for (i in 0 until 8) {
            val bean = PendantBean()
            placeholders.add(PendantBeanWrap(bean))
        }
        adapter.setNewData(placeholders)
    }

    private fun observeViewModel() {
        pendantViewModel.pendantListLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    it.data?.let { data ->
                        if (pendantViewModel.getPagination()?.offset ?: 0 > 0 && (data.pagination?.offset
                                ?: 0) > (pendantViewModel.getPagination()?.offset
                                ?: 0) && data.pagination.totalPage != 1
                        ) {
                            adapter.addData(wrapPendants(data.data))
                        } else {
                            adapter.setNewData(wrapPendants(data.data))
                        }
                    }
                    // This must run after the append-or-replace test, because that test compares
                    // against the previous page's offset.
                    pendantViewModel.setPagination(it?.data?.pagination)
                    findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    // The empty state appears only when the grid has no rows at all. An empty page
                    // appended to existing rows leaves them visible.
                    if (adapter.data.isEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.iv_status)
                            .setBackgroundResource(R.drawable.icon_status_no_more)
                        findViewById<TextView>(R.id.textMsg)?.text = "还没有头像挂件"
                        findViewById<TextView>(R.id.btn_refresh).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.GONE
                    }
                    adapter.loadMoreComplete()
                    // Loading ends where the view model asks no further page (see loadMorePendantSets).
                    val page = it?.data?.pagination
                    // For example, offset 40 with totalCount 40 ends loading, while offset 20 of
                    // 40 keeps it open.
                    if (it?.data?.data.isNullOrEmpty() || page == null || page.offset >= page.totalCount) {
                        adapter.loadMoreEnd(true)
                    }
                }
                ResultState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    // When rows are already present, an error only fails the load-more footer and
                    // the list stays as it was.
                    if (adapter.data.isEmpty()) {
                        findViewById<ImageView>(R.id.iv_status)
                            .setBackgroundResource(R.drawable.icon_status_error)
                        findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.err_tip)
                    }
                    adapter.loadMoreFail()
                }
                ResultState.LOADING -> {
                    findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.GONE
                    // Because fillPlaceholders leaves the data non-empty, the spinner does not
                    // show on the initial load. It shows only once the grid has been emptied.
                    if (adapter.data.isEmpty()) {
                        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
                    }
                }
                else -> {
                }
            }
        })
        pendantViewModel.addLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    // Only a true result counts. The bean is flagged as added locally and then
                    // handed to applyPendant, so add and apply are two requests in sequence.
                    if (it.data?.data == true) {
                        it.data?.pendantBean?.is_add = 1
                        applyPendant(it.data?.pendantBean)
                    }
                }
                ResultState.ERROR -> {
                    // This fallback text is used when the error carries no message.
                    showToast(it?.message ?: "添加失败")
                }
                else -> {
                }
            }
        })
        pendantViewModel.removeLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    // On a true result, the returned bean becomes the stored pendant in
                    // UserPreference and the button takes the disabled applied state. The bean is
                    // then posted, so the event observer reselects it and updateButtons, now
                    // matching pendantId, shows that same state.
                    if (it.data?.data == true) {
                        val userInfo = UserPreference.INSTANCE.getUserInfo()
                        userInfo.pendantUrl = it.data?.pendantBean?.pendant_url
                        userInfo.pendantId = it.data?.pendantBean?.id
                        UserPreference.INSTANCE.saveUserInfo(userInfo)
                        findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_btn).text = "已更换头像挂件"
                        findViewById<LinearLayout>(R.id.ll_btn).isEnabled = false
                        findViewById<TextView>(R.id.tv_btn).isEnabled = false
                        LiveEventBus.get<Any>("event_update_pendant")
                            .post(it.data?.pendantBean)
                    }
                }
                else -> {
                }
            }
        })
        pendantViewModel.flagLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    if (it.data == true) {
                        // The stored pendant is cleared with empty strings, which the id checks in
                        // updateButtons and the action button treat as matching no pendant.
                        // Posting null then clears the selection through the event observer.
                        val userInfo = UserPreference.INSTANCE.getUserInfo()
                        userInfo.pendantUrl = ""
                        userInfo.pendantId = ""
                        UserPreference.INSTANCE.saveUserInfo(userInfo)
                        LiveEventBus.get<Any>("event_update_pendant")
                            .post(null)
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Flattens each set into a header row carrying its name, followed by one row per pendant. For
     * example, set A with 3 pendants and set B with a null list give 5 rows: header A, three
     * items, header B. Null or empty input yields an empty list.
     */
    private fun wrapPendants(list: List<PendantListBean>?): ArrayList<PendantBeanWrap> {
        val wraps = ArrayList<PendantBeanWrap>()
        list?.let { origin ->
            if (list.isEmpty()) {
                return wraps
            }
            origin.forEach {
                wraps.add(PendantBeanWrap(true, it.name))
                it.pendantList?.forEach { p ->
                    wraps.add(PendantBeanWrap(p))
                }
            }
        }
        return wraps
    }

    /**
     * Only onClose calls saveSelection, so the add request is sent after the video is closed.
     */
    private fun loadAdThenApply(pendant: PendantBean?) {
        AdManagerHolder.instance.keyboardLoadVideoAd("pendant", this, object :
            LoadVideoAdvertListener {
            override fun onLoadSuccess() {
            }

            override fun onLoadFailed() {
            }

            override fun onClose() {
                saveSelection(pendant)
            }
        })
    }

    /**
     * Sends the apply request through removePendant. The removeLiveData observer handles the
     * outcome and saves the pendant to UserPreference.
     */
    private fun applyPendant(pendant: PendantBean?) {
        pendantViewModel.removePendant(pendant)
    }

    /**
     * Clears the selection and preview at once, then calls fetchFlag. The stored pendant is
     * cleared only when flagLiveData reports true.
     */
    private fun reset() {
        markSelected(null)
        loadPendants()
    }

    private fun loadPendants() {
        pendantViewModel.fetchFlag()
    }

    /**
     * Selects every item row whose id equals the given pendant's id and clears all other rows;
     * null clears them all. It then redraws the whole grid, stores the pick and refreshes the
     * buttons. On an empty grid it returns early, and both currentPendant and the buttons stay
     * unchanged.
     */
    private fun markSelected(pendant: PendantBean?) {
        if (adapter.data.isNullOrEmpty()) {
            return
        }
        adapter.data.forEach { p ->
            if (p != null && !p.isHeader) {
                p.t.isSelect = p.t.id == pendant?.id
            }
        }
        adapter.notifyDataSetChanged()
        currentPendant = pendant
        updateButtons(pendant)
    }

    /**
     * A null pendant hides the reset and action buttons and removes the preview pendant. Otherwise
     * the button's text, lock icon and enabled state follow the status, is_add and ad_status
     * codes; unlisted codes keep the previous button state.
     */
    private fun updateButtons(pendant: PendantBean?) {
        if (null == pendant) {
            findViewById<TextView>(R.id.tv_reset).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_btn).visibility = View.GONE
            findViewById<UserAvatar>(R.id.iv_avatar).setPendant(null)
        } else {
            findViewById<TextView>(R.id.tv_reset).visibility = View.VISIBLE
            findViewById<UserAvatar>(R.id.iv_avatar).setPendant(pendant.pendant_url)
            findViewById<FrameLayout>(R.id.fl_btn).visibility = View.VISIBLE
            when (pendant.status) {
                0 -> {
                    findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_btn).text = "挂件不可用"
                    findViewById<LinearLayout>(R.id.ll_btn).isEnabled = false
                    findViewById<TextView>(R.id.tv_btn).isEnabled = false
                }
                1 -> {
                    when (pendant.is_add) {
                        0 -> {
                            // Only ad_status 1 shows the lock icon and the video-unlock text.
                            if (pendant.ad_status != 1) {
                                findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_btn).text = "添加并更换头像挂件"
                            } else {
                                findViewById<ImageView>(R.id.iv_lock).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_btn).text = "看视频解锁头像挂件"
                            }
                            findViewById<LinearLayout>(R.id.ll_btn).isEnabled = true
                            findViewById<TextView>(R.id.tv_btn).isEnabled = true
                        }
                        1 -> {
                            // The isNotEmpty check stops an empty id from matching the empty
                            // pendantId that a reset stores.
                            if (pendant.id.isNotEmpty() && pendant.id == UserPreference.INSTANCE.getUserInfo().pendantId) {
                                findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_btn).text = "已更换头像挂件"
                                findViewById<LinearLayout>(R.id.ll_btn).isEnabled = false
                                findViewById<TextView>(R.id.tv_btn).isEnabled = false
                            } else {
                                findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_btn).text = "更换头像挂件"
                                findViewById<LinearLayout>(R.id.ll_btn).isEnabled = true
                                findViewById<TextView>(R.id.tv_btn).isEnabled = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the add request. Success returns through addLiveData, which then applies the pendant.
     */
    private fun saveSelection(pendant: PendantBean?) {
        pendantViewModel.addPendant(pendant)
    }
}
