/*
 * Lets the user pick up to maxNum media items from the device's albums in a 4-column grid,
 * optionally shoot a new photo or video, and returns the picks to the caller. startForResult
 * passes the limit and any preselected items, and initData wires the views and observes three
 * GalleryViewModel LiveData streams in a chain: loading the album list selects the first album,
 * that selection triggers a refresh, and refresh results fill the grid. Scrolling near the end
 * pages in more items. The album dropdown is animated by toggleExpand through two ValueAnimators
 * that share listeners and the isExpanded and isAnimating flags. confirmSelection creates missing
 * video covers before returning RESULT_OK.
 */
package im.priredor.topnews.activities.common.gallery

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.gallery.GalleryAdapter
import app.gallery.GalleryPathAdapter
import app.network.api.ResultState
import app.storage.StoragePaths
import app.common.AppUtils
import app.result.openCameraAndGetPhoto
import app.result.openCameraAndGetVideo
import app.result.setOnThrottledClickListener
import app.viewmodel.GalleryViewModel

import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.custom.recyclerview.PullRefreshLayout
import im.priredor.topnews.repository.def.CustomGalleryBean

import java.io.File
import java.util.ArrayList

/**
 * 自定义相册页面
 **/
class VideoGalleryActivity : BaseActivity() {

    /**
     * Both getters run findViewById on every access; the view is not cached.
     */
    private val textMsg: TextView get() = findViewById(R.id.textMsg)
    private val progress: ProgressBar get() = findViewById(R.id.progress)

    /**
     * Set just before a camera app is launched and read in onActivityResult to find, check and
     * scan the captured file.
     */
    var captureFile: File? = null

    companion object {
        /**
         * Passed to both camera helpers; onActivityResult reacts only to results carrying this
         * code.
         */
        private const val REQUEST_OPEN_CAMERA = 5555

        /**
         * maxNum must be 1 to 100 or the activity finishes at once with RESULT_CANCELED. The
         * chosen items come back under the same "selected_list" key used here for the
         * preselection.
         */
        fun startForResult(activity: Activity, maxNum: Int, requestCode: Int, selected: ArrayList<CustomGalleryBean>?) {
            val intent = Intent(activity, VideoGalleryActivity::class.java)
            intent.putExtra("max_num", maxNum)
            if (selected != null) {
                intent.putParcelableArrayListExtra("selected_list", selected)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_video_gallery
    }

    override fun supportToolbar() = false

    /**
     * ViewModelProviders.of(this) scopes the view model to this activity, so its offset, mode and
     * pathListHeight live there rather than in the activity.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(GalleryViewModel::class.java)
    }

    private val mediaAdapter by lazy {
        GalleryAdapter()
    }

    /**
     * Four columns; scrollListener reads this manager's last visible position to decide when to
     * page.
     */
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(
            this,
            4
        )
    }

    private fun initData() {
        // Set first so every exit other than confirmSelection, such as the back button or an
        // invalid limit, reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)

        // A missing extra reads as 0 and fails the range check, so for example 0 or 101 closes the
        // page immediately.
        val maxNum = intent?.getIntExtra("max_num", 0) ?: 0
        if (maxNum <= 0 || maxNum > 100) {
            finish()
            return
        }

        // 返回按钮
        findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            finish()
        }

        // 相册切换
        findViewById<TextView>(R.id.text_gallery)?.text =
            getString(if (maxNum == 1) R.string.text_video else R.string.text_photo)
        // Tapping the album button toggles the dropdown. The title above shows the video label
        // when maxNum is 1 and the photo label otherwise, the same rule used by the camera header
        // and the "all" album.
        findViewById<LinearLayout>(R.id.btn_gallery)?.setOnClickListener {
            toggleExpand()
        }

        // 完成按钮
        findViewById<TextView>(R.id.btnGalleryOk)?.setOnThrottledClickListener {
            confirmSelection()
        }

        // 下拉刷新
        findViewById<PullRefreshLayout>(R.id.swipe_refresh)
            ?.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The spinner started by the pull is stopped by the SUCCESS or ERROR branch of
                    // the galleryLiveData observer.
                    viewModel.refresh()
                }
            })

        // 列表
        findViewById<RecyclerView>(R.id.recycle_view_media)?.layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recycle_view_media)?.adapter = mediaAdapter
        findViewById<RecyclerView>(R.id.recycle_view_path)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_view_path)?.adapter = pathAdapter

        // Runs after the first layout pass, so the height is the path list's full measured height.
        // It is stored as pathListHeight, the height the expand animator grows to. The list is hidden
        // only after this point, because a GONE view measures 0.
        findViewById<RecyclerView>(R.id.recycle_view_path)?.post {
            viewModel.pathListHeight = findViewById<RecyclerView>(R.id.recycle_view_path)?.height ?: 0
            findViewById<RecyclerView>(R.id.recycle_view_path)?.visibility = View.GONE
        }

        // 已选中图片数量回调
        mediaAdapter.setOnSelectionChangedListener {
            // Receives the current selected count: the button is disabled at 0 and reads count and
            // limit, for example 2 and 9.
            findViewById<TextView>(R.id.btnGalleryOk)?.isEnabled = it > 0
            findViewById<TextView>(R.id.btnGalleryOk)?.text =
                String.format(getString(R.string.gallery_ok), it, mediaAdapter.maxSelect)
        }

        mediaAdapter.maxSelect = maxNum
        viewModel.mode = maxNum

        // 默认选中的视频
        mediaAdapter.setSelectedItems(intent?.getParcelableArrayListExtra("selected_list"))

        // The header is the first grid cell. Tapping it opens the video camera when maxNum is 1
        // and the photo camera otherwise.
        val headView = View.inflate(this, R.layout.layout_header_gallery, null)
        headView.setOnThrottledClickListener(
            listener = {
                if (maxNum == 1) {
                    openVideoCamera()
                } else {
                    openPhotoCamera()
                }
            })
        mediaAdapter.addHeaderView(headView)

        // Registered here and removed again in onDestroy.
        findViewById<RecyclerView>(R.id.recycle_view_media).addOnScrollListener(scrollListener)

        // pathAdapter 相册选中
        pathAdapter.onPathClick = {
            viewModel.selectedPathLiveData.value = it
            findViewById<TextView>(R.id.text_gallery)?.text =
                if (it.id == "all") getString(if (maxNum == 1) R.string.text_video else R.string.text_photo) else it.name
            findViewById<LinearLayout>(R.id.btn_gallery)?.performClick()
        }

        // Shown before any data arrives; a SUCCESS from either stream hides it, and so does an
        // ERROR from the album-list stream or from the gallery stream while the grid is empty.
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        // Fires both for the first album chosen by the path-list observer and for taps in the path
        // list, which also click btn_gallery to collapse the dropdown. Null values do not refresh.
        viewModel.selectedPathLiveData.observe(this, Observer {
            it?.let {
                viewModel.refresh()
            }
        })
        // On SUCCESS the grid is replaced when the stored offset is 0 and appended to otherwise.
        // The offset is then overwritten from the response's pagination, or 0 without one.
        // Example: stored offset 0, the response brings items and pagination offset 40, so the
        // grid is replaced, 40 is stored, and the next page is appended.
        viewModel.galleryLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    findViewById<PullRefreshLayout>(R.id.swipe_refresh)?.setRefreshing(false)
                    findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE

                    // An empty or null page leaves the adapter untouched; the empty message below
                    // depends only on what the adapter already holds.
                    if (!AppUtils.isListEmpty(it.data?.data)) {
                        if (viewModel.offset == 0) {
                            mediaAdapter.replaceItems(it.data!!.data!!)
                        } else {
                            mediaAdapter.addData(it.data!!.data!!)
                        }
                    }
                    val offset = if (it.data?.pagination == null) {
                        0
                    } else {
                        it.data?.pagination!!.offset
                    }
                    viewModel.offset = offset
                    if (mediaAdapter.isEmpty()) {
                        textMsg.visibility = View.VISIBLE
                        textMsg?.text = getString(R.string.text_empty_data)
                    } else {
                        textMsg.visibility = View.GONE
                    }
                }
                ResultState.LOADING -> {
                    textMsg.visibility = View.GONE
                    if (mediaAdapter.isEmpty()) {
                    }
                }
                // Items already in the grid stay visible on error; only when the grid is empty are
                // the progress bar hidden and the error text shown, falling back to a generic
                // string.
                ResultState.ERROR -> {
                    findViewById<PullRefreshLayout>(R.id.swipe_refresh)?.setRefreshing(false)
                    if (mediaAdapter.isEmpty()) {
                        textMsg.visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progress)?.visibility =
                            View.GONE
                        textMsg?.text = it.message ?: getString(R.string.children_error)
                    }
                }
                else -> {
                }
            }
        })

        // A successful album list fills the dropdown and selects its first entry, which starts the
        // first gallery refresh through selectedPathLiveData. An empty list only shows the empty
        // message, so no gallery load happens.
        viewModel.pathListLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    progress.visibility = View.GONE
                    pathAdapter.replaceItems(it.data)
                    if (AppUtils.isListEmpty(it.data)) {
                        textMsg.visibility = View.VISIBLE
                        textMsg.text = getString(R.string.text_empty_data)
                    } else {
                        viewModel.selectedPathLiveData.value = it.data!![0]
                    }
                }
                ResultState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }
                ResultState.ERROR -> {
                    progress.visibility = View.GONE
                    textMsg.visibility = View.VISIBLE
                    textMsg?.text = it.message ?: getString(R.string.children_error)
                }
                else -> {
                }
            }
        })
        // Starts the chain: album list, then first album selected, then refresh, then grid.
        viewModel.loadPathList()
    }

    /**
     * The file is named after the current millisecond time inside DCIM/Camera on the external
     * storage root, and is kept in captureFile so the result handler can find it.
     */
    private fun openPhotoCamera() {
        captureFile = File(
            Environment.getExternalStorageDirectory().absolutePath +
                    File.separator + "DCIM" + File.separator + "Camera",
            System.currentTimeMillis().toString() + ".jpg"
        )
        openCameraAndGetPhoto(captureFile!!, REQUEST_OPEN_CAMERA)
    }

    /**
     * The same scheme with an .mp4 file, used when maxNum is 1.
     */
    private fun openVideoCamera() {
        captureFile = File(
            Environment.getExternalStorageDirectory().absolutePath +
                    File.separator + "DCIM" + File.separator + "Camera",
            System.currentTimeMillis().toString() + ".mp4"
        )
        openCameraAndGetVideo(captureFile!!, REQUEST_OPEN_CAMERA)
    }

    // 滚动监听
    private val scrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Pages only when the last load was not short and the last visible position plus 8
                // exceeds the item count. With 100 items, position 92 gives 100, which does not
                // load, while 93 gives 101, which does.
                if (!viewModel.loadedLessThanAPage() &&
                    gridLayoutManager.findLastVisibleItemPosition() + 8 > mediaAdapter.itemCount
                ) {
                    viewModel.loadMore()

                }
            }
        }
    }

    // 选择相册
    private val pathAdapter by lazy {
        GalleryPathAdapter()
    }

    // 选择路径列表展开动画
    private val openRotateAnim: RotateAnimation by lazy {
        // Turns the arrow from 0 to -180 degrees about its centre in 300 ms; fillAfter keeps it
        // flipped after the animation ends.
        val anim = RotateAnimation(
            0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.duration = 300
        anim.fillAfter = true
        anim
    }

    /**
     * The reverse turn, from -180 back to 0 degrees, also held at its end state.
     */
    private val closeRotateAnim: RotateAnimation by lazy {
        val anim = RotateAnimation(
            -180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.duration = 300
        anim.fillAfter = true
        anim
    }

    /**
     * toggleExpand flips isExpanded before starting an animator, so the listener below reads the
     * new state. The listener sets and clears isAnimating, and toggleExpand ignores taps while it
     * is true.
     */
    private var isExpanded = false
    private var isAnimating = false
    private val animatorListener by lazy {
        object : Animator.AnimatorListener {
            /**
             * Hides the list only after a collapse has brought its height to 0; after an expand it
             * stays visible.
             */
            override fun onAnimationEnd(animation: Animator) {
                if (!isExpanded) {
                    //折叠
                    findViewById<RecyclerView>(R.id.recycle_view_path)?.visibility = View.GONE
                }
                isAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            /**
             * Makes the list visible before an expand grows its height from 0, since a GONE view
             * would not show the growth.
             */
            override fun onAnimationStart(animation: Animator) {
                if (isExpanded) {
                    // 展开
                    findViewById<RecyclerView>(R.id.recycle_view_path)?.visibility = View.VISIBLE
                }
                isAnimating = true
            }
        }
    }

    private val updateListener by lazy {
        // On each frame the list height becomes the animated int. Reassigning layoutParams is what
        // makes the new height take effect.
        ValueAnimator.AnimatorUpdateListener {
            val layoutParams = findViewById<RecyclerView>(R.id.recycle_view_path).layoutParams
            layoutParams.height = it.animatedValue as Int
            findViewById<RecyclerView>(R.id.recycle_view_path).layoutParams = layoutParams
        }
    }

    // 展开动画
    private val expandAnimator by lazy {
        // Being lazy, this reads pathListHeight once, on the first expand, so the post at the path
        // list must have run by then. Later changes to pathListHeight are not picked up. The same
        // applies to collapseAnimator.
        val expandAnimator = ValueAnimator.ofInt(0, viewModel.pathListHeight)
        expandAnimator.setTarget(findViewById<RecyclerView>(R.id.recycle_view_path))
        expandAnimator.duration = 300
        expandAnimator.addUpdateListener(updateListener)
        expandAnimator.addListener(animatorListener)
        expandAnimator
    }

    // 收起动画
    private val collapseAnimator: ValueAnimator by lazy {
        // Runs from the stored full height down to 0 in 300 ms, mirroring expandAnimator.
        val collapseAnimator = ValueAnimator.ofInt(viewModel.pathListHeight, 0)
        collapseAnimator.setTarget(findViewById<RecyclerView>(R.id.recycle_view_path))
        val duration = 300
        collapseAnimator.duration = duration.toLong()
        collapseAnimator.addUpdateListener(updateListener)
        collapseAnimator.addListener(animatorListener)
        collapseAnimator
    }

    // 相册展开/收起动画
    private fun toggleExpand() {
        // Drops taps while either animator runs, so an expand and a collapse never overlap on the
        // same list.
        if (isAnimating) {
            return
        }

        if (isExpanded) {

            // 隐藏
            isExpanded = false
            // Clearing first drops the arrow's held rotation before the opposite turn starts.
            findViewById<ImageView>(R.id.image_gallery)?.clearAnimation()
            findViewById<ImageView>(R.id.image_gallery)?.startAnimation(closeRotateAnim)
            collapseAnimator.start()
        } else {
            // 展示
            isExpanded = true
            findViewById<ImageView>(R.id.image_gallery)?.clearAnimation()
            findViewById<ImageView>(R.id.image_gallery)?.startAnimation(openRotateAnim)
            expandAnimator.start()
        }
    }

    // 拍照回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only this activity's camera request with RESULT_OK, and only if the capture file
        // really exists as a regular file.
        if (requestCode == REQUEST_OPEN_CAMERA && resultCode == RESULT_OK) {
            if (captureFile != null && captureFile!!.exists() && captureFile!!.isFile) {
                // The media scanner broadcast asks the system to index the new file. The gallery
                // reload is posted 2000 ms after it rather than run at once.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = Uri.fromFile(captureFile)
                intent.data = uri
                sendBroadcast(intent)

                findViewById<RecyclerView>(R.id.recycle_view_media)?.postDelayed({
                    viewModel.refresh()
                }, 2000)
            }

        }
        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        // Pairs with the addOnScrollListener call in initData.
        findViewById<RecyclerView>(R.id.recycle_view_media)?.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }

    /**
     * Referencing the lazy animators here creates them if the dropdown was never toggled, reading
     * pathListHeight at that moment.
     */
    override fun onDetachedFromWindow() {
        findViewById<ImageView>(R.id.image_gallery)?.clearAnimation()
        findViewById<RecyclerView>(R.id.recycle_view_path)?.clearAnimation()
        expandAnimator.removeListener(animatorListener)
        expandAnimator.removeUpdateListener(updateListener)
        collapseAnimator.removeListener(animatorListener)
        collapseAnimator.removeUpdateListener(updateListener)
        super.onDetachedFromWindow()
    }

    private fun confirmSelection() {
        // The loop below changes these beans in place, so the returned list carries any new cover
        // paths and sizes.
        val result = mediaAdapter.getSelectedItems()

        // 遍历视频，当thumbPath为空，获取视频封面
        val beans = result
        // One retriever is reused for every video and released once after the loop.
        val mediaMetadataRetriever = MediaMetadataRetriever()
        val dir = StoragePaths.getVideoCoverDir()
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds, decodeFile below only fills outWidth and outHeight and loads no
        // pixels.
        options.inJustDecodeBounds = true
        beans?.forEach {
            // Only mp4 or avi items without a thumbPath get a cover; all other items pass through
            // unchanged.
            if (("video/mp4" == it.type || "video/avi" == it.type) && TextUtils.isEmpty(
                    it.thumbPath
                )
            ) {
                try {
                    // A file the retriever cannot open is skipped and keeps an empty thumbPath.
                    mediaMetadataRetriever.setDataSource(it.sdcardPath)
                } catch (e1: Exception) {
                    return@forEach
                }
                // If no frame is returned, the item also keeps an empty thumbPath.
                val thumbnail = mediaMetadataRetriever.frameAtTime
                if (thumbnail != null) {
                    // The cover is named after the current millisecond time and saved in the video
                    // cover directory; thumbPath then points to it.
                    val out = File(dir, System.currentTimeMillis().toString() + ".jpg")
                    AppUtils.saveBitmap(thumbnail, out)
                    it.thumbPath = out.absolutePath

                    BitmapFactory.decodeFile(it.thumbPath, options)
                    // Width and height are taken from the decoded cover when heights differ.
                    // Example: a bean with height 0 and a 1280x720 cover becomes width 1280 and
                    // height 720.
                    if (it.height != options.outHeight) {
                        //高度不一致时，更新图片的宽高
                        it.height = options.outHeight
                        it.width = options.outWidth
                    }
                }
            }
        }
        mediaMetadataRetriever.release()

        val intent = Intent()
        // Uses the same "selected_list" key as startForResult, so a caller can pass the result
        // back in as a later preselection.
        intent.putParcelableArrayListExtra("selected_list", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
