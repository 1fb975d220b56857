/*
 * Shows one ResourceType's collected items in a paged list, with subclasses supplying the adapter,
 * layout manager, item decoration, empty text and type. onCreateView builds the view model,
 * binding and RecyclerView, may trigger a first refresh, then registers the LiveData observers.
 * The collectLiveData observer switches between loading, empty, content and error views, and
 * either replaces or appends each page. Edit mode turns on only through updateUserVisible while
 * isPageReady is true, and the save actions run only while isActive. Their results remove items or
 * refresh the list, then close edit mode through notifyComplete.
 */
package app.collect.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.R
import app.crop.BaseFragment
import app.crop.DiffListAdapter
import im.priredor.topnews.activities.common.gallery.CustomGalleryActivity
import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView
import h.a.b.g.b0.video.AutoPlayScrollListener
import h.a.b.g.b0.video.VideoAttachListener
import app.collect.ImportDialog
import app.collect.adapter.CollectAdapter as StarListAdapter
import app.databinding.RefreshListBinding
import app.network.api.Resource2
import app.network.api.ResultState
import app.permission.PermissionHelper
import im.priredor.topnews.repository.def.CustomGalleryBean
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.star.CollectModel
import im.priredor.topnews.repository.def.star.ImageCollectModel
import im.priredor.topnews.repository.def.star.ImportFromLocal
import im.priredor.topnews.repository.def.star.ResourceType
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.viewmodel.CollectViewModel as StarListViewModel
import kotlin.properties.Delegates

abstract class BaseStarFragment : BaseFragment() {

    lateinit var binding: RefreshListBinding
    lateinit var viewModel: StarListViewModel
    private lateinit var adapter: DiffListAdapter<CollectModel>

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var itemDecoration: RecyclerView.ItemDecoration

    var listCallback: ((List<CollectModel>) -> Unit)? = null
    var onComplete: (() -> Unit)? = null // 完成编辑模式后回调

    /**
     * Set from outside; when true and the type is an image type, the next successful load opens an
     * ImportDialog and then clears the flag, so the dialog appears once per request.
     */
    var bannerPending: Boolean = false
    /**
     * True only between onCreateView and onDestroyView, so a visibility change after the view is
     * gone never starts a refresh.
     */
    private var viewCreated = false
    private var editMode = false
    /**
     * The refresh fires only when the value actually changes, so repeated identical hints do not
     * reload. A hint that arrives before the view exists is kept, and onCreateView performs the
     * refresh later.
     */
    var lastUserVisible by Delegates.observable(false) { _, old, new ->
        if (old != new) refreshIfVisible()
    }

    abstract fun createAdapter(): DiffListAdapter<CollectModel>
    abstract fun createLayoutManager(): RecyclerView.LayoutManager
    abstract fun createItemDecoration(): RecyclerView.ItemDecoration

    /**
     * Each returned view is added as a header in list order; null adds nothing.
     */
    open fun getExtraViews(parent: ViewGroup?): List<View>? = null

    /** 空提示文字 */
    abstract fun getEmptyText(): String
    abstract fun getResourceType(): ResourceType

    /** 提示导入按钮是否可见 */
    open fun isAddVisible(): Boolean = false

    /** 可选初始化 */
    open fun setupViews() {}

    /** 添加按钮点击事件 */
    open fun onAddClicked(view: View) {}

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The returned view is binding.root, not the value from super.
        super.onCreateView(inflater, container, savedInstanceState)

        viewModel = createViewModel()
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_star, container, false)
        binding.lifecycleOwner = this
        rootView = binding.root

        adapter = createAdapter()
        layoutManager = createLayoutManager()
        itemDecoration = createItemDecoration()

        setupRecyclerView(container)
        // Must be set before refreshIfVisible, or the first refresh for an already-visible page is
        // skipped.
        viewCreated = true
        refreshIfVisible()
        setupViews()
        observeViewModel()
        return binding.root
    }

    open fun createViewModel(): StarListViewModel {
        return ViewModelProvider(this).get(StarListViewModel::class.java)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lastUserVisible = isVisibleToUser
    }

    /**
     * With the default false, edit mode can never turn on and every save action returns early.
     */
    open fun isPageReady(): Boolean {
        return false   // 默认 false
    }

    fun isActive(): Boolean {
        return editMode && isPageReady()
    }

    /**
     * Needs both a created view and a visible page, so hidden tabs do not load until shown.
     */
    private fun refreshIfVisible() {
        if (viewCreated && lastUserVisible) {
            viewModel.refresh(getResourceType().key)
        }
    }

    fun setupRecyclerView(container: ViewGroup?) {
        binding.tipText.text = getEmptyText()
        binding.retryText.setOnThrottledClickListener { v -> onAddClicked(v) }

        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.innerRecyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.setAdapter(adapter)

        binding.recyclerView.setRefreshEnabled(false)
        // Pull-to-refresh is off; paging comes only from the load-more listener, which asks the
        // view model for the next page of this type's key.
        binding.recyclerView.setLoadMoreEnabled(true)
        val extraViews = getExtraViews(container)
        if (extraViews != null) {
            for (v in extraViews) {
                binding.recyclerView.addHeaderView(v)
            } // 可拓展Header View
        }

        binding.recyclerView.setLoadMoreListener(object :
            BaseRefreshRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadCollectList(getResourceType().key)
            }
        })
    }


    @CallSuper
    open fun observeViewModel() {
        // The attach and scroll listeners go on the inner RecyclerView, where the child views and
        // scroll events live.
        binding.recyclerView.innerRecyclerView.addOnChildAttachStateChangeListener(VideoAttachListener())
        binding.recyclerView.innerRecyclerView.addOnScrollListener(AutoPlayScrollListener())
        // Ties the load-more footer to the list result, the hasMore flag and the retry action, so
        // footer states follow the same data as this observer.
        binding.recyclerView.bindLoadMoreState(
            this,
            viewModel.collectLiveData,
            viewModel.hasMore,
            viewModel.retryAction
        )

        viewModel.collectLiveData.observe(viewLifecycleOwner) { resource ->
            resource ?: return@observe
            when (resource.status) {
                ResultState.LOADING -> {
                    // The full-screen spinner appears only for a first load; later pages rely on
                    // the footer.
                    if (adapter.data.isEmpty()) {
                        showLoading()
                    }
                }
                ResultState.SUCCESS -> {
                    val data = resource.data ?: return@observe
                    // An empty page while more data exists requests the next page at once instead
                    // of showing the empty view. For example, empty pages keep chaining until one
                    // has items or hasMore turns false.
                    if (data.list.isEmpty() && viewModel.hasMore.value == true) {
                        viewModel.loadCollectList(getResourceType().key)
                        return@observe
                    }

                    // 追加/刷新列表数据
                    val currentList = adapter.data
                    // After a refresh, the page replaces the list and the flag is cleared so later
                    // pages append. Otherwise, the page appends, unless the list is empty.
                    if (viewModel.isRefreshing) {
                        adapter.submitData(data.list)
                        viewModel.isRefreshing = false
                    } else {
                        if (currentList.isNullOrEmpty()) {
                            adapter.submitData(data.list)
                        } else {
                            adapter.addData(data.list)
                        }
                    }

                    // Re-enters multi-select after new items arrive, so a page loaded during edit
                    // mode shows selection controls too.
                    if (isActive() && adapter is StarListAdapter) {
                        (adapter as StarListAdapter).enterMultiSelect()
                    }

                    // Checked after merging, so an empty page added to a non-empty list still
                    // shows content.
                    if (adapter.data.isEmpty()) {
                        showEmptyState()
                    } else {
                        showContent()
                    }

                    if (getResourceType().isImage() && bannerPending) {
                        // Posted so the dialog opens after the list handles the new data. The flag
                        // is cleared even when the context is gone.
                        binding.recyclerView.post {
                            context?.let { ctx ->
                                val title =
                                    if (getResourceType() == ResourceType.OTHER) null else getResourceType().title
                                val listener = View.OnClickListener {
                                    requestStoragePermission()
                                }
                                ImportDialog(ctx, title, listener).show()
                            }
                            bannerPending = false
                        }
                    }
                }
                ResultState.ERROR -> {
                    // Guards against an error arriving before the adapter is created, and keeps
                    // existing rows visible when a later page fails.
                    if (::adapter.isInitialized && adapter.data.isEmpty()) {
                        showErrorState()
                    }
                }
                else -> {
                }
            }
        }

        viewModel.changeTypeResult.observe(viewLifecycleOwner) { r ->
            if (r?.status == ResultState.SUCCESS) {
                // After a successful type change, the moved items are removed locally rather than
                // reloaded, and edit mode closes.
                adapter.removeData(viewModel.pendingItems)
                notifyComplete()
            }
            if (r?.status == ResultState.ERROR) {
                r.message?.takeIf { it.isNotEmpty() }?.let { showToast(it.toString()) }
            }
        }

        viewModel.topResult.observe(viewLifecycleOwner) { r ->
            if (r?.status == ResultState.SUCCESS) {
                refreshList()
            }
            if (r?.status == ResultState.ERROR) {
                r.message?.takeIf { it.isNotEmpty() }?.let { showToast(it.toString()) }
            }
        }

        viewModel.unstarResult.observe(viewLifecycleOwner) { r ->
            if (r?.status == ResultState.SUCCESS) {
                // For POST, a successful unstar leaves the list and edit mode unchanged in this
                // observer.
                if (getResourceType() != ResourceType.POST) {
                    adapter.removeData(viewModel.selectedItems)
                    notifyComplete()
                }
            }
            if (r?.status == ResultState.ERROR) {
                r.message?.takeIf { it.isNotEmpty() }?.let { showToast(it.toString()) }
            }
        }

        viewModel.uploadProgress.observe(viewLifecycleOwner) { current ->
            if (viewModel.uploadType == getResourceType().key) {
                val result: Resource2<ImportFromLocal?>? = current?.let {
                    when (it.status) {
                        ResultState.SUCCESS -> {
                            viewModel.resetUploadState()  // 成功后重置
                            Resource2.successBare(ImportFromLocal()) // 成功
                        }
                        ResultState.LOADING -> {
                            // While loading, the code field carries the overall upload percentage,
                            // from 0 to 100.
                            val total = current.code

                            val progressModel = ImportFromLocal().apply {
                                maxSize = viewModel.uploadImages.size
                            }
                            if (progressModel.maxSize > 0) {
                                Log.e("import", "totalProgress: $total")
                                if (total < 100) {
                                    // The overall percentage is split evenly across images. With 3
                                    // images and a total of 50: the slice is 33, the index is
                                    // min(1, 2) = 1, and the progress is (50 − 33) × 100 / 33 = 51
                                    // percent of the second image.
                                    val singlePercent = 100 / progressModel.maxSize
                                    // Clamped to the last image, because integer slices leave a
                                    // remainder. With 3 images and a total of 99, 99 / 33 = 3
                                    // becomes index 2, with progress 100.
                                    val index = minOf(total / singlePercent, progressModel.maxSize - 1)
                                    val progress = minOf((total - index * singlePercent) * 100 / singlePercent, 100)
                                    progressModel.currentImportIndex = index
                                    progressModel.currentImportProgress = progress
                                    Resource2.loading(progressModel) // 正在上传
                                } else {
                                    // A total of 100 or more reports the last image as finished.
                                    progressModel.currentImportIndex = progressModel.maxSize - 1
                                    progressModel.currentImportProgress = 100
                                    Resource2.loading(progressModel) // 正在上传
                                }
                            } else {
                                // 没有图片直接返回
                                progressModel.currentImportIndex = 0
                                // With no images recorded, the raw total is reported as the
                                // progress of image 0.
                                progressModel.currentImportProgress = total

                                Resource2.loading(progressModel) // 正在上传
                            }
                        }
                        ResultState.ERROR -> {
                            viewModel.resetUploadState()  // 错误后重置
                            Resource2.error(current.message, null) // 错误
                        }
                        else -> null
                    }
                }
                // A null result, such as for an unhandled status, is still passed on, so
                // subclasses must accept null.
                refreshVisibility(result)
            }
        }
    }

    @CallSuper
    open fun removeViewModelObservers() {
        // Called from onDestroyView; it also removes importResult observers, which this class
        // never adds.
        viewModel.collectLiveData.removeObservers(this)
        viewModel.importResult.removeObservers(this)
        viewModel.unstarResult.removeObservers(this)
        viewModel.topResult.removeObservers(this)
        viewModel.changeTypeResult.removeObservers(this)
        viewModel.uploadProgress.removeObservers(this)
    }

    /**
     * Hook for subclasses to show import progress; the base does nothing.
     */
    open fun refreshVisibility(importUiState: Resource2<ImportFromLocal?>?) {
    }

    fun showLoading() {
        binding.container.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.tipText.visibility = View.GONE
        binding.retryText.visibility = View.GONE

        // The progress bar and status layout are found by id in the fragment's root view, not
        // through the binding.
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.GONE
    }

    fun showContent() {
        // The header container is shown only when it holds children, which avoids an empty gap.
        if (binding.container.childCount > 0) {
            binding.container.visibility = View.VISIBLE
        }
        binding.recyclerView.visibility = View.VISIBLE
        binding.tipText.visibility = View.GONE
        binding.retryText.visibility = View.GONE

        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textMsg).visibility = View.GONE
    }

    fun showEmptyState() {
        binding.container.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE

        binding.tipText.visibility = View.VISIBLE
        // The import button shows only when the subclass enables it through isAddVisible.
        binding.retryText.visibility = if (isAddVisible()) View.VISIBLE else View.GONE

        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.GONE
    }

    fun showErrorState() {
        binding.container.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE

        binding.tipText.visibility = View.GONE
        binding.retryText.visibility = View.GONE

        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.VISIBLE
        // The retry button calls the same retry action as the load-more footer.
        view?.findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.msg_network_err)
        view?.findViewById<TextView>(R.id.btn_refresh)?.let { btn ->
            btn.setOnThrottledClickListener {
                viewModel.retryAction()
            }
        }
    }

    fun requestStoragePermission() {
        // After the permission is granted, the custom gallery opens with
        // REQUEST_CODE_SELECT_IMAGES, so its result arrives in onActivityResult.
        PermissionHelper.getInstance()
            .requestPermissions(
                this,
                getString(R.string.need_storage_permission),
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
            ) {
                CustomGalleryActivity.launch(this, 10, REQUEST_CODE_SELECT_IMAGES)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SELECT_IMAGES && resultCode == Activity.RESULT_OK) {
            // 接收返回的 selected_list
            if (data != null) {
                // The chosen images and this type's key go to prepareUpload; progress then comes
                // back through uploadProgress for this key.
                val list = data.getParcelableArrayListExtra<CustomGalleryBean>("selected_list")
                viewModel.prepareUpload(list!!, getResourceType().key)
            }
        } else if (requestCode == 4010 && resultCode == 4011) {
            data?.let {
                // Another screen returns an ImageCollectModel under "imagechanged"; any other
                // payload is ignored.
                val item = data.getSerializableExtra("imagechanged")
                if (item !is ImageCollectModel) {
                    return
                }
                if (adapter is StarListAdapter) {
                    addNewImages(item)
                }
            }
        }
    }

    /**
     * The cast is unchecked, so callers must first confirm that the adapter is a StarListAdapter,
     * as onActivityResult does.
     */
    fun addNewImages(imageCollectModel: ImageCollectModel) {
        val newStarList = ArrayList<ImageItem>()
        imageCollectModel.imageList.forEach { item ->
            if (item.collectStatus == 0) {
                newStarList.add(item)
            }
        }
        if (newStarList.isNotEmpty()) {
            (adapter as StarListAdapter).selectRemovedItems(newStarList)
        }
    }

    /** 刷新表格列表（刷新表格数据并返回 Top） */
    fun refreshList() {
        // Scrolls to the top before reloading so the fresh first page is in view, then closes edit
        // mode.
        requireView().findViewById<BaseRefreshRecyclerView>(R.id.rvStar).scrollToPosition(0)
        viewModel.refresh(getResourceType().key)
        notifyComplete()
    }

    /**
     * Unstars the selected items; the outcome is handled by the unstarResult observer.
     */
    fun saveListWithKey() {
        if(!isActive()) return
        if (adapter is StarListAdapter) {
            val list = (adapter as StarListAdapter).selectedItems
            if (list.isNotEmpty()) {
                viewModel.unstarItems(list, getResourceType())
            }
        }
    }

    /** 保存并设置 Top（调用 ViewModel） */
    fun saveListToViewModel() {
        if(!isActive()) return
        if (adapter is StarListAdapter) {
            val list = (adapter as StarListAdapter).selectedItems
            if (list.isNotEmpty()) {
                // The result arrives through topResult, whose success reloads the whole list from
                // the top.
                viewModel.setAsTop(list)
            }
        }
    }

    /**
     * Controls edit mode despite its name. On a ready page it toggles multi-select and the footer
     * text only when the value changes; on a page that isn't ready, it forces edit mode off.
     */
    fun updateUserVisible(visible: Boolean) {
        if (isPageReady()) {
            if (editMode != visible) { // 避免重复刷新
                editMode = visible
                applyLoadMoreText(editMode)
            }
        } else {
            editMode = false
        }
    }

    // 关闭编辑模式时应该用这个
    fun notifyComplete() {
        updateUserVisible(false)
        onComplete?.invoke()
    }

    fun saveImages() {
        if(!isActive()) return
        // Limited to image types; the moved items are removed by the changeTypeResult observer.
        if (getResourceType().isImage() && adapter is StarListAdapter) {
            val list = (adapter as StarListAdapter).selectedItems
            if (list.isNotEmpty()) {
                viewModel.changeCollectType2(
                    binding.root.context,
                    getResourceType(),
                    list
                )
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_star
    }

    override fun onInvisible() {
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared before observers are removed, so a late visibility change cannot refresh without
        // a view.
        viewCreated = false
        removeViewModelObservers()
    }

    fun updateLoadMoreText(show: Boolean) {
        if (isPageReady()) {
            (adapter as? StarListAdapter)?.let {
                // In multi-select the load-more text is hidden, and it returns when selection
                // ends; adapters of other types are left unchanged.
                if (show) {
                    it.enterMultiSelect()
                    binding.recyclerView.setLoadMoreTextVisibility(false)
                } else {
                    it.exitMultiSelect()
                    binding.recyclerView.setLoadMoreTextVisibility(true)
                }
            }
        }
    }

    fun applyLoadMoreText(show: Boolean) {
        updateLoadMoreText(show)
    }

    companion object {
        /**
         * Must match the request code checked in onActivityResult, or picked images are never
         * uploaded.
         */
        const val REQUEST_CODE_SELECT_IMAGES = 10010
    }
}
