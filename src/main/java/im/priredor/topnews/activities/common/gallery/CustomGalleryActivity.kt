/*
 * Lets the user pick up to a given number of media items from the device gallery, filtered by
 * folder path, and returns the picks to the caller. The launch helpers pass the limit and any
 * earlier selection as extras. initData checks the limit, wires the views and observes the view
 * model. Loading the path list selects its first path, which triggers a refresh. Each gallery page
 * then either replaces or extends the grid. The path list slides open and shut through two height
 * animators that share isPathListOpen and isAnimating. A camera shot is handed to the media
 * scanner before the grid reloads. Confirming sets the activity result and also posts the picks to
 * app-wide LiveData.
 */
package im.priredor.topnews.activities.common.gallery

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import h.a.b.i.callbacks.ParamAction
import app.network.api.ResultState
import app.gallery.GalleryAdapter2
import app.gallery.GalleryPathAdapter
import app.gallery.SectionSpanSizeLookup
import app.common.AppUtils
import app.result.openCameraAndGetPhoto
import app.result.setOnThrottledClickListener
import app.viewmodel.GalleryViewModel
import im.priredor.topnews.R
import im.priredor.topnews.PrireDorApp
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.custom.recyclerview.PullRefreshLayout
import im.priredor.topnews.repository.def.CustomGalleryBean
import java.io.File

@Suppress("DEPRECATION_ERROR")
class CustomGalleryActivity : BaseActivity() {

    /**
     * Each of these getters calls findViewById on every access, so the views are looked up again
     * each time and never cached.
     */
    private val recycle_view_path: RecyclerView get() = findViewById(R.id.recycle_view_path)
    private val recycle_view_media: RecyclerView get() = findViewById(R.id.recycle_view_media)
    private val image_gallery: View get() = findViewById(R.id.image_gallery)
    private val swipe_refresh: PullRefreshLayout get() = findViewById(R.id.swipe_refresh)
    private val text_gallery: TextView get() = findViewById(R.id.text_gallery)
    private val btn_gallery: View get() = findViewById(R.id.btn_gallery)
    private val btn_back: View get() = findViewById(R.id.btn_back)
    private val btnGalleryOk: TextView get() = findViewById(R.id.btnGalleryOk)
    private val textMsg: TextView get() = findViewById(R.id.textMsg)
    private val progress: View get() = findViewById(R.id.progress)

    companion object {
        // The result reaches this activity's onActivityResult under requestCode. A maxNum outside
        // 1..100 makes the gallery finish at once with RESULT_CANCELED, and list pre-selects
        // items.
        fun launch(
            activity: Activity,
            maxNum: Int,
            requestCode: Int,
            list: ArrayList<CustomGalleryBean>?
        ) {
            val intent = Intent(activity, CustomGalleryActivity::class.java)
            intent.putExtra("max_num", maxNum)
            if (list != null) intent.putParcelableArrayListExtra("selected_list", list)
            activity.startActivityForResult(intent, requestCode)
        }

        // Same as the Activity version, but the result is delivered to the fragment and list
        // defaults to no preselection.
        fun launch(
            fragment: Fragment,
            maxNum: Int,
            requestCode: Int,
            list: ArrayList<CustomGalleryBean>? = null
        ) {
            val intent = Intent(fragment.activity, CustomGalleryActivity::class.java)
            intent.putExtra("max_num", maxNum)
            if (list != null) intent.putParcelableArrayListExtra("selected_list", list)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Scoped to this activity, so the same GalleryViewModel instance, with its offset and
     * pathListHeight, is returned for as long as this activity's ViewModel store lives.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(GalleryViewModel::class.java)
    }

    /**
     * Holds the target file of a pending camera shot between openCamera and onActivityResult.
     */
    private var cameraFile: File? = null
    private val mediaAdapter by lazy {
        GalleryAdapter2(this)
    }

    // Loads the next page once the list is scrolled close to its end.
    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // No more pages are requested once the last load came back short. For example,
                // with 100 items and item 93 last visible, 93 + 8 = 101 > 100 calls loadMore, and
                // it is called again on every scroll event while this stays true.
                if (!viewModel.loadedLessThanAPage() &&
                    gridLayoutManager.findLastVisibleItemPosition() + 8 > mediaAdapter.itemCount
                ) {
                    viewModel.loadMore()
                }
            }
        }
    }

    /**
     * Four columns; the span of each item is decided by SectionSpanSizeLookup from the adapter and
     * this manager.
     */
    private val gridLayoutManager by lazy {
        GridLayoutManager(this, 4).apply {
            spanSizeLookup = SectionSpanSizeLookup(mediaAdapter, this)
        }
    }

    /**
     * The factory object serves as the lazy initializer, so one animation instance is built and
     * reused on every toggle.
     */
    private val rotateDownAnimation by lazy(RotateDownAnimationFactory)

    private val rotateUpAnimation by lazy(RotateUpAnimationFactory)

    /**
     * isPathListOpen is the target state and is flipped before an animator starts, so the listener
     * knows the direction. isAnimating makes togglePathList ignore clicks until the current
     * animation ends.
     */
    private var isPathListOpen = false
    private var isAnimating = false

    private val pathAnimatorListener by lazy {
        object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // The list is hidden only after a close finishes and shown only when an open
                // starts, so it stays visible for the whole animation either way.
                if (!isPathListOpen) {
                    recycle_view_path?.visibility = View.GONE
                }
                isAnimating = false
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                if (isPathListOpen) {
                    recycle_view_path?.visibility = View.VISIBLE
                }
                isAnimating = true
            }
        }
    }

    private val pathAnimatorUpdateListener by lazy {
        object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Writing the animated int into the height and reassigning layoutParams requests a
                // new layout on every frame.
                val layoutParams = recycle_view_path.layoutParams
                layoutParams.height = animation.animatedValue as Int
                recycle_view_path.layoutParams = layoutParams
            }
        }
    }

    private val openPathAnimator by lazy {
        // The end height is read once, when this lazy animator is first used. A later change to
        // pathListHeight does not reach it, so it keeps whatever height the list had measured by then.
        ValueAnimator.ofInt(0, viewModel.pathListHeight).apply {
            setTarget(recycle_view_path)
            duration = 300
            addUpdateListener(pathAnimatorUpdateListener)
            addListener(pathAnimatorListener)
        }
    }

    private val closePathAnimator by lazy {
        // Like the open animator, it reads the stored height once, when first used. It shrinks the
        // list from that height to 0, and the end listener then sets it GONE.
        ValueAnimator.ofInt(viewModel.pathListHeight, 0).apply {
            setTarget(recycle_view_path)
            duration = 300
            addUpdateListener(pathAnimatorUpdateListener)
            addListener(pathAnimatorListener)
        }
    }

    private val pathAdapter by lazy {
        GalleryPathAdapter().apply {
            // Publishing the path triggers a grid refresh through its observer. The id "all" shows
            // the localized label. performClick runs togglePathList to close the list, but that is
            // skipped if an animation is still running.
            onPathClick = {
                viewModel.selectedPathLiveData.value = it
                text_gallery?.text =
                    if (it.id == "all") getString(R.string.all)
                    else it.name
                btn_gallery?.performClick()
            }
        }
    }

    private fun initData() {
        // Every exit counts as a cancel unless confirmSelection later replaces this with
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
        val intent = intent
        val maxNum = intent?.getIntExtra("max_num", 0) ?: 0
        // A missing extra reads as 0 and fails this check, as does 101, so the screen closes with
        // no result data.
        if (maxNum <= 0 || maxNum > 100) {
            finish()
            return
        }

        btn_back?.setOnClickListener { finish() }
        text_gallery?.text = getString(R.string.all)
        btn_gallery?.setOnClickListener { togglePathList() }
        btnGalleryOk?.setOnThrottledClickListener { confirmSelection() }
        swipe_refresh?.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.refresh()
            }
        })
        recycle_view_media?.layoutManager = gridLayoutManager
        recycle_view_media?.adapter = mediaAdapter
        recycle_view_path?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycle_view_path?.adapter = pathAdapter
        // Remember the measured height of the path list before hiding it; the animators expand to it.
        recycle_view_path?.post {
            // post runs after layout, so the height read here is the measured one, not 0.
            viewModel.pathListHeight = recycle_view_path?.height ?: 0
            recycle_view_path?.visibility = View.GONE
        }
        recycle_view_media?.addOnScrollListener(scrollListener)

        mediaAdapter.setSelectionListener(object : ParamAction<Int> {
            override fun invoke(count: Int) {
                // The button is enabled only with at least one pick; the text shows count and
                // limit, e.g. 3 of 9.
                btnGalleryOk?.isEnabled = count > 0
                btnGalleryOk?.text =
                    String.format(
                        getString(R.string.gallery_ok), count, mediaAdapter.maxSelectCount
                    )

            }
        })
        mediaAdapter.maxSelectCount = maxNum
        // Null when the launcher passed no list.
        mediaAdapter.selectedBeans = intent?.getParcelableArrayListExtra("selected_list")

        mediaAdapter.setClickListener(View.OnClickListener {
            openCamera()
        })

        progress?.visibility = View.VISIBLE

        // A non-null path reloads the grid; the first value comes from pathListLiveData
        // succeeding.
        viewModel.selectedPathLiveData.observe(this, Observer {
            if (it != null) {
                viewModel.refresh()
            }
        })
        viewModel.galleryLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    swipe_refresh?.setRefreshing(false)
                    progress?.visibility = View.GONE
                    if (!AppUtils.isListEmpty(it.data?.data)) {
                        // viewModel.offset still holds its value from before this response: 0
                        // means the grid contents are replaced, anything else means the page is
                        // appended.
                        if (viewModel.offset == 0) {
                            mediaAdapter.updateAlbumGallery(it.data!!.data!!)
                        } else {
                            mediaAdapter.appendGalleries(it.data!!.data!!)
                        }
                    }
                    // With no pagination in the response, offset falls back to 0, so the next
                    // response replaces the grid.
                    viewModel.offset = it.data?.pagination?.offset ?: 0
                    if (mediaAdapter.isEmpty()) {
                        textMsg?.visibility = View.VISIBLE
                        textMsg?.text = getString(R.string.no_more_data)
                    }

                    if (mediaAdapter.isEmpty()) {
                        textMsg.visibility = View.VISIBLE
                        textMsg?.text = getString(R.string.no_more_data)
                    } else {
                        textMsg.visibility = View.GONE
                    }
                }

                ResultState.LOADING -> {
                    textMsg.visibility = View.GONE
                }

                ResultState.ERROR -> {
                    swipe_refresh?.setRefreshing(false)
                    // The error text is shown only when nothing is loaded, so items already shown
                    // stay in place after a failed page.
                    if (mediaAdapter.isEmpty()) {
                        textMsg.visibility = View.VISIBLE
                        progress?.visibility = View.GONE
                        textMsg?.text = it.message ?: getString(R.string.load_failure)
                    }
                }

                else -> {
                }
            }
        })
        viewModel.pathListLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    progress.visibility = View.GONE
                    pathAdapter.replaceItems(it.data)
                    if (AppUtils.isListEmpty(it.data)) {
                        textMsg.visibility = View.VISIBLE
                        textMsg.text = getString(R.string.no_more_data)
                    } else {
                        // Auto-selecting the first path starts the gallery load through the
                        // selectedPathLiveData observer.
                        viewModel.selectedPathLiveData.value = it.data!![0]
                    }
                }

                ResultState.LOADING -> {
                    progress.visibility = View.VISIBLE
                }

                ResultState.ERROR -> {
                    progress.visibility = View.GONE
                    textMsg.visibility = View.VISIBLE
                    textMsg?.text = it.message ?: getString(R.string.load_failure)
                }

                else -> {
                }
            }
        })
        // Starts the chain: paths, then first path, then gallery pages.
        viewModel.loadPathList()
    }

    private fun openCamera() {
        // The photo is saved as DCIM/Camera/<current millis>.jpg on external storage. Request code
        // 5555 is matched in onActivityResult.
        val dir = File(
            Environment.getExternalStorageDirectory().absolutePath +
                    File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera"
        )
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        cameraFile = File(dir, fileName)
        this.openCameraAndGetPhoto(cameraFile!!, 5555)
    }

    private fun togglePathList() {
        if (isAnimating) return
        if (isPathListOpen) {
            isPathListOpen = false
            image_gallery?.clearAnimation()
            image_gallery?.startAnimation(rotateUpAnimation)
            closePathAnimator.start()
        } else {
            isPathListOpen = true
            image_gallery?.clearAnimation()
            image_gallery?.startAnimation(rotateDownAnimation)
            openPathAnimator.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 5555 && resultCode == Activity.RESULT_OK) {
            // Only a file that actually exists is sent to the media scanner. The reload waits 2000
            // ms after the broadcast.
            if (cameraFile != null && cameraFile!!.exists() && cameraFile!!.isFile) {
                val uri = Uri.fromFile(cameraFile!!)
                val scanIntent = Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri
                )
                sendBroadcast(scanIntent)

                recycle_view_media?.postDelayed({
                    viewModel.refresh()
                }, 2000)

            }
        }
        // Called for every request code, including 5555.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getContentViewId(): Int = R.layout.layout_custom_gallery_activity

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initData()
    }

    override fun onDestroy() {
        // Removes the listener added in initData, so the view no longer calls back into
        // scrollListener.
        recycle_view_media?.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }

    override fun supportToolbar(): Boolean = false

    override fun onDetachedFromWindow() {
        image_gallery?.clearAnimation()
        recycle_view_path?.clearAnimation()
        // Touching these lazy animators here builds them if they were never used; a new one would
        // read pathListHeight at that moment.
        openPathAnimator.removeListener(pathAnimatorListener)
        openPathAnimator.removeUpdateListener(pathAnimatorUpdateListener)
        closePathAnimator.removeListener(pathAnimatorListener)
        closePathAnimator.removeUpdateListener(pathAnimatorUpdateListener)
        super.onDetachedFromWindow()
    }

    private fun confirmSelection() {
        // The picks go both to the caller's result and to the app-wide LiveData; postValue
        // delivers later on the main thread, and that step is skipped if the LiveData is null.
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(
            "selected_list",
            mediaAdapter.selectedBeans
        ))
        PrireDorApp.getApp().selectedBeansLiveData?.postValue(mediaAdapter.selectedBeans)
        finish()
    }
}
